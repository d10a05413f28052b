/*
 * Sets the shared context, the image loader, and display options that cache in memory and on disc.
 * Subclasses must call super.onCreate before using any of them.
 */
package com.caltenor.dabai.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 页面基类：子类在 setContentView 之后自己调用 initViews() 和 initEvents()
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * initEvents may rely on fields that initViews sets, as WriteOrderAct's header does, so call
	 * initViews first.
	 */
	protected abstract void initViews();

	protected abstract void initEvents();
}
