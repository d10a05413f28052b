/*
 * Builds a title bar by inflating the common_headerbar layout as this view's single child, then
 * exposes its title, logo, right-side area and notice widgets as public fields. Both constructors
 * run init, and init must finish before any of the setters are used.
 */
package com.caltenor.dabai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class HeaderLayout extends LinearLayout {
	private View mHeader;
	private LayoutInflater mInflater;
	public RelativeLayout headerRight;
	private LinearLayout mLayoutMiddle;
	public ImageView mImageAdd;
	public ImageView mIvLogo;
	private LinearLayout mPicture;
	private LinearLayout mhd;
	public TextView headerTitle; 
	public TextView righttext;
	public ImageView noticeimg;
	public TextView noticenum;
	public HeaderLayout(Context context) {
		super(context);
		init(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	      

	}

	private void init(Context context) {
		// In the layout editor the method returns early, so no header is inflated and every view
		// field stays null.
		if (isInEditMode())
			return;
		mInflater = LayoutInflater.from(context);
		mHeader = mInflater.inflate(R.layout.common_headerbar, null);
		this.addView(mHeader);
		// Because the header is inflated with a null parent, addView gives it default layout
		// params; the width is widened here so the bar spans the whole layout.
		mHeader.getLayoutParams().width = LayoutParams.FILL_PARENT;
		initViews();
	}
	public void hideImage(){
		mIvLogo.setVisibility(View.GONE);
		headerRight.setVisibility(View.GONE);
	}
	public void setHeaderTitle(String title){
		headerTitle.setText(title);
	}
	
	public void ShowImg(){
		mImageAdd.setVisibility(View.VISIBLE);
		
	}
	

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mhd = (LinearLayout) findViewById(R.id.mheader_title);
		mIvLogo = (ImageView) findViewById(R.id.mheader_iv_logo);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerRight = (RelativeLayout) findViewById(R.id.header_right);
		righttext=(TextView) findViewById(R.id.header_right_text);
	     noticeimg=(ImageView) findViewById(R.id.notice_img);
	    noticenum=(TextView) findViewById(R.id.notice_number);

	}

	/**
	 * Searches only inside the inflated header, while findViewById starts its search from this
	 * layout.
	 */
	public View findViewByHeaderId(int id) {
		return mHeader.findViewById(id);
	}

}
