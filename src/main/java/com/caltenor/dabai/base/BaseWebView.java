/*
 * Activity that shows the page at MyApp.myweburl in a WebView under a header. onCreate reads the
 * "title" extra, then calls initViews to set the header and load the page, then initEvents to wire
 * the back button.
 */
package com.caltenor.dabai.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.view.HeaderLayout;

public class BaseWebView extends BaseActivity{
	String title;
	WebView webView1;
	String url;
	HeaderLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_coupon);
		Intent inintent=getIntent();
		title = inintent.getStringExtra("title");
		initViews();
		initEvents();
		
	}
	/**
	 * 初始化布局中的视图控件
	 */
	@Override
	protected void initViews() {
		headerLayout = (HeaderLayout) findViewById(R.id.get_coupon_header);
		// An empty title shows the default coupon heading and "无" hides the header; any other
		// value, including null when the extra is missing, is passed to setHeaderTitle.
		if ("".equals(title)) {
			headerLayout.setHeaderTitle("领取优惠劵");
		}else if("无".equals(title)){
			headerLayout.setVisibility(View.GONE);
		}else {
			headerLayout.setHeaderTitle(title);
		}
		
		webView1 = (WebView) findViewById(R.id.webView1);
		 
		// Read from the shared static field, so it must be set before this activity starts.
		url=MyApp.myweburl;

		 webView1.getSettings().setJavaScriptEnabled(true);
		 
		  WebSettings webSettings = webView1.getSettings();
	         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	         
		// 在本页面内打开链接，不跳到浏览器
		webView1.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link in the same view and returning true keeps navigation inside
					// the WebView rather than handing it to a browser.
					view.loadUrl(url);
					return true;
				}
		
			});
		   webView1.loadUrl(url);
		
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		// 返回按钮的响应事件
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
}
