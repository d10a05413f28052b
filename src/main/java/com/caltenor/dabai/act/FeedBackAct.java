/*
 * Collects a free-text suggestion and optional contact details and posts them, with the customer
 * id and device fields, to the suggestion endpoint. initViews sets the URL, views and preferences
 * that initEvents and initData use, so onCreate calls them in that order. Typing only recolours
 * the submit button; the click handler does the real empty check. On success the server's message
 * is toasted and the screen closes.
 */
package com.caltenor.dabai.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Note: 意见反馈
 */
public class FeedBackAct extends BaseActivity implements AsyncCallback {
	private HeaderLayout headerLayout;
	EditText detail;
	EditText tell;
	TextView button;
	private TextWatcher watcher;
	/**
	 * Only read here; customer_id in it is written by the login screen after a successful sign-in.
	 */
	SharedPreferences customer_info;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		url = "http://api.shop.example/api/customer/useraddsuggestion/";
		headerLayout = (HeaderLayout) findViewById(R.id.feedback_header);
		headerLayout.setHeaderTitle("意见反馈");
		detail = (EditText) findViewById(R.id.feedback_detail);
		tell = (EditText) findViewById(R.id.feedback_call);
		button = (TextView) findViewById(R.id.feed_back_order);
		customer_info = this.getSharedPreferences("customer_info",
				Context.MODE_PRIVATE);
	}
	/**
	 * Builds the form from the current field values and sends it with VolleyHttp as a POST with
	 * request tag 1; only the content is checked beforehand, so contact_info may be empty.
	 */
	private void initData(){
		Map<String, String> datas = new HashMap<String, String>();
		// An empty string is sent if no customer id has been stored.
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("content", detail.getText().toString());
		datas.put("contact_info", tell.getText().toString());// 联系方式
		// 手机信息
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this , 1,"msg", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the button colour changes: the theme colour while there is text, the
				// feed_back_button colour once the box is cleared; clicks stay enabled either way.
				if (!"".equals(s.toString())) {
					button.setBackgroundResource(R.color.theme_color);
				} else {
					button.setBackgroundResource(R.color.feed_back_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		detail.addTextChangedListener(watcher);
		detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content is required, and this check runs on every click whatever the button
				// colour.
				if("".equals(detail.getText().toString())){
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					initData();
				}
			}
		});
	}

	@Override
	public void successCallback(JSONObject result) {

	}

	/**
	 * Toasts the server reply and closes the screen; the other callbacks keep the screen open with
	 * no message.
	 */
	@Override
	public void successCallback(Object datas, int tag) {
		Toast.makeText(context, datas.toString(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void successCallback(Object datas, Object datas2, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			Object datas4, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			Object datas4, Object datas5, int tag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void errorCallback(ProcessStopException mProcessStopException,
			String mErrStr, int resultcode, int tag) {
		
	}

}
