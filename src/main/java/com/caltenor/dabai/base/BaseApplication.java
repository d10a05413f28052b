/*
 * Application startup that can turn on file logging, stores the application context in a static
 * field, installs the crash handler and configures the Universal Image Loader singleton. The order
 * matters: appContext is assigned before CrashHandler.init and before ImageViewDownLoadCache,
 * because both take it. Images are cached in memory and on disk, and the disk location depends on
 * whether external storage is mounted.
 */
package com.caltenor.dabai.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.caltenor.dabai.slide.Logger;
import com.caltenor.dabai.util.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseApplication extends Application {

    public static final String SPName = "com.caltenor.dabai";// 缓存的名字
    public static Context appContext;

    private static String TAG = BaseApplication.class.getSimpleName();

    /**
     * Fixed at false, so Logger.initLog is skipped and only the Logger.d calls run.
     */
    private static boolean isBugMsgToFile = false;

    @Override
    public void onCreate() {

        if (isBugMsgToFile) {
            Logger.initLog(getApplicationContext());
        }
        Logger.d(TAG, "onCreate ~ start");
        super.onCreate();
        // Must come before CrashHandler and the image loader setup, because both read appContext.
        appContext = getApplicationContext();
        CrashHandler.getInstance().init(appContext);

        /** 初始化 图片下载与缓存 */
        ImageViewDownLoadCache();

        Logger.d(TAG, "onCreate ~ end");
    }

    private void ImageViewDownLoadCache() {
        Logger.d(TAG, "ImageViewDownLoadCache ~ start");
        File cacheDir=null;
        // When external storage is mounted, the cache sits in Demo/Cache on it; otherwise
        // StorageUtils supplies a directory named AppName/Cache.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否插入SD卡
            // 项目在SD卡中文件路径
            cacheDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "Demo/Cache");
        } else {
            cacheDir = StorageUtils.getOwnCacheDirectory(
                    getApplicationContext(), "AppName/Cache");
        }

        // Sets up three loader threads below normal priority, with LIFO order so the newest
        // requested image loads first. The memory cache limit is 5 * 1024 * 1024 = 5242880 bytes,
        // the disk cache is 50 MB holding at most 100 files named by MD5, and the timeouts are
        // 5000 ms to connect and 30000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                appContext).memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
                // 加载图片的线程池大小
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(
                                5 * 1024 * 1024))
                // 设置内存缓存的最大值
                .memoryCacheSize(5 * 1024 * 1024)
                // 设置硬盘缓存大小
                .discCacheSize(50 * 1024 * 1024)
                // 硬盘缓存的文件名生成器
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)// 最大文件数量的一个目录
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(
                        DisplayImageOptions.createSimple())
                // 连接超时 5 秒，读取超时 30 秒
                .imageDownloader(
                        new BaseImageDownloader(appContext, 5 * 1000,
                                30 * 1000)).build();

        // Must run before any ImageLoader.getInstance() display call elsewhere in the app.
        ImageLoader.getInstance().init(config);

        Logger.d(TAG, "ImageViewDownLoadCache ~ end");
    }

}
