/*
 * Supplies one image view per picture address for a carousel, loaded through Universal Image
 * Loader, and opens the matching link with an ACTION_VIEW intent when tapped.
 */
package com.caltenor.dabai.fastscroll;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图片：按地址加载，点击打开对应的链接
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private String[] picUrls;
	private String[] linkUrls;

	public ImageAdapter(Context context, String[] picUrls, String[] linkUrls) {
		this.context = context;
		this.picUrls = picUrls;
		this.linkUrls = linkUrls;
	}

	@Override
	public int getCount() {
		return picUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return picUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused; the listener is set again below because the position it
		// captures changes with each call.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ImageLoader.getInstance().displayImage(picUrls[position], imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// linkUrls is read at the same position as picUrls, so it needs an entry per
				// picture; an empty string means no link.
				if (!"".equals(linkUrls[position])) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrls[position])));
				}
			}
		});
		return imageView;
	}
}
