/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * handler to fall back on. When a throwable arrives, it logs it and writes its stack traces into a
 * timestamped zip in the log cache directory. It then starts a looper thread that shows a dialog
 * that cannot be cancelled. One button uploads and deletes the crash files if the network is up;
 * the other deletes them. Both buttons end the process with System.exit(0). init must run before
 * any crash reaches uncaughtException, because handling uses the context and rootDir that init
 * sets.
 */
package com.caltenor.dabai.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.caltenor.dabai.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = "CrashHandler";
	/* 单例对象 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * Set by init; used to build the dialogs, check the network and read package info.
	 */
	private Context context;
	/* 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;	
	/* 存储崩溃日志文件夹信息 */
	private File rootDir = null;
	
	/**
	 * Private, so INSTANCE is the only object.
	 */
	private CrashHandler(){}

	public static CrashHandler getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 */
	public void init(Context context){
		// The old default handler is read before setDefaultUncaughtExceptionHandler(this) replaces
		// it. If the two steps were swapped, uncaughtExceptionHandler would point back at this
		// object and delegation would be lost.
		this.context = context;
		/* 获取系统默认的UncaughtException处理类 */
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		/* 设置该CrashHandler为程序的默认处理类 */
		Thread.setDefaultUncaughtExceptionHandler(this);
		//初始化崩溃日志目录
		rootDir = FileUtil.getCacheDir(context, MyApp.LOG_CACHE_DIR);			
	}
	
	/**
	 * 当UncaughtException发生时会转入该方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates only when handleException returns false, which happens for a null throwable or
		// a log directory that cannot be created. After a successful handle, the process ends only
		// through a dialog button.
		if(!handleException(ex) && uncaughtExceptionHandler != null){
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 自定义错误处理，收集错误信息，发送错误报告等操作均在此完成.
	 * @param ex   异常信息
	 * @return  true 如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if(ex == null){
			return false;
		}
		//写日志
		LogManager.writeLog(2, TAG, ex);		
		//保存崩溃日志文件
		//是否存在存储崩溃日志的文件夹
		if(!rootDir.exists()){
			// If mkdirs fails, the crash goes to the saved handler with no zip and no dialog.
			if(!rootDir.mkdirs()){//是否创建成功
				return false;
			}
		}
		//存储异常信息文件
		saveCrashInfoile(ex);
		
		//询问用户是否上传崩溃日志进行分析
		new Thread() {
			public void run(){
				// The dialog needs a thread with a Looper: prepare gives this new thread one, and
				// the loop call below keeps it handling dialog events until System.exit ends the
				// process.
				Looper.prepare();
				//Dialog对话框
				new AlertDialog.Builder(context)
				.setTitle("\ufffd\ufffd\u02be\ufffd\ufffd\u03e2")
				.setMessage("\ufffd\ufffd\u01f8\ufffd\ufffd\ufffd\ufffd\ufffd\udab3\udd3d\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\u01f7\ufffd\ufffd\u03f4\ufffd\ufffd\ucce3\ufffd\ufffd\u03e2(\ufffd\u03f4\ufffd\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)\ufffd\ufffd")
				.setCancelable(false)
				.setPositiveButton("\u0237\ufffd\ufffd",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no connection the upload is skipped and the crash files stay in
						// rootDir, but the process still exits.
						if(NetworkUtil.isConnection(context) == true){//网络有连接
							ProgressDialog progressDialog = new ProgressDialog(context);
							progressDialog.setMessage("\ufffd\ucce3\ufffd\ufffd\u03e2\ufffd\u03f4\ufffd\ufffd\ufffd..");
							progressDialog.setCancelable(false);
							progressDialog.show();
							try{//上传异常报告
								// Deletion runs only if uploadFiles returns without throwing; on
								// any throwable the files stay and the error is logged.
								FileUtil.uploadFiles(rootDir, "");
								//删除错误日志
								FileUtil.deleteFiles(rootDir);
							}catch (Throwable ex) {
								LogManager.writeLog(2, TAG, ex);
							}
							progressDialog.dismiss();
						}
						//关闭程序
						System.exit(0);
					}
				})
				.setNegativeButton("\u0221\ufffd\ufffd",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除错误日志
						FileUtil.deleteFiles(rootDir);
						//关闭程序
						System.exit(0);
					}
				}).show();
				Looper.loop();
			}
		}.start();		
		return true;
	}

	/**
	 * 保存错误信息到日志文件
	 * @param ex 异常信息
	 */
	private void saveCrashInfoile(Throwable ex) {
		//用于格式化日期,作为日志文件名的一部分
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		// One timestamp names both the zip and its entry. The yyyyMMddHHmmss pattern gives 14
		// digits, so the file is "<14 digits>-crash.zip" holding "<14 digits>-crash.log".
		long timestamp = System.currentTimeMillis();
		//获得error日志。
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Each cause in the chain is printed again as its own full trace after the top-level
		// trace.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		File file = new File(rootDir, dateFormat.format(new Date(timestamp))+"-crash.zip");
		FileOutputStream fos = null;
		ZipOutputStream zipOutputStream = null;
		try { 
			// A zip left from a crash in the same second has the same name and is replaced.
			if (file.exists()) {
				file.delete();
			}
			if(!file.createNewFile()){
				LogManager.writeLog(2, TAG, "create zip file failed.");
				return ;
			}
			fos = new FileOutputStream(file);
			zipOutputStream = new ZipOutputStream(fos);
			zipOutputStream.putNextEntry(new ZipEntry(dateFormat.format(new Date(timestamp))+"-crash.log"));
			zipOutputStream.write(result.getBytes());
			zipOutputStream.flush();
			try{//获取版本号信息
				PackageManager packageManager = context.getPackageManager();
				// The version code is written into the same entry right after the trace bytes. A
				// lookup failure only leaves it out.
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 256);
				String version = String.valueOf(packageInfo.versionCode);
				zipOutputStream.write(("versionCode:"+version).getBytes());
				zipOutputStream.flush();
			}catch (PackageManager.NameNotFoundException e) {
				//写日志信息。
				LogManager.writeLog(2, TAG, e);
			}			
		} catch (IOException e) {
			//写日志信息。
			LogManager.writeLog(2, TAG, e);
		} finally{
			// Closing the zip stream also closes fos, so the second close acts on an already
			// closed stream.
			try{
				if(zipOutputStream != null){
					zipOutputStream.close();
				}
				if(fos != null){
					fos.close();
				}				
			}catch (IOException e) {
				//写日志信息。
				LogManager.writeLog(2, TAG, e);
			}
		}
	}

}
