/*
 * Signs a customer in with phone number and password, shows a progress dialog while the request
 * runs, and saves the returned customer id in the customer_info preferences that other screens
 * read. The password is MD5-hashed before sending, and device fields are added as in the other
 * request screens. The login click creates and shows the dialog before sending; the three-argument
 * success callback, noIntent and errorCallback each dismiss it. The header's right text opens
 * NoticeLoging.
 */
package com.caltenor.dabai.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.util.MD5;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note: 登陆
 */
public class LoginAct extends BaseActivity implements AsyncCallback {
	private HeaderLayout headerLayout;

	// 登录按钮
	TextView loginButton;
	// 手机号
	EditText login_account;
	// 密码
	EditText login_pwd;

	/**
	 * Created on each login click and dismissed by the callbacks, which rely on it being set
	 * before the request was sent.
	 */
	ProessageUtil proessageUtil;
	// 记录是否第一次登陆
	SharedPreferences isF;

	String url;

	String sign;
	String passward;
	String timedate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		isF = this.getSharedPreferences("isFirstInfo", Context.MODE_PRIVATE);
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause of this activity to the JPush SDK.
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	@Override
	protected void initViews() {
		url = "https://api.shop.example/api/customer/userlogin/";
		loginButton = (TextView) findViewById(R.id.login_button);
		headerLayout = (HeaderLayout) this.findViewById(R.id.login_header);
		headerLayout.mIvLogo.setVisibility(View.GONE);
		headerLayout.righttext.setVisibility(View.VISIBLE);
		login_account = (EditText) findViewById(R.id.login_account);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
	}

	private void initData() {
		String build = android.os.Build.MODEL;
		// The device model is also kept in the app-wide MyApp.build field.
		MyApp.build = build;
		// 密码
		passward = MD5.getMD5(login_pwd.getText().toString());
		// password
		passward = MD5.getMD5(login_pwd.getText().toString());
		// 组建请求参数
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("tel", login_account.getText().toString());
		// The password field carries the MD5 digest of what was typed, not the plain text.
		datas.put("password", passward);
		// 手机信息
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", build);
		datas.put("soft_version", "1.0");

		// This request passes the extra "customer_info" key; this screen's reply handling is in
		// the three-argument successCallback.
		new VolleyHttp(context, url, datas, this , 1,"customer_info","msg", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must be non-empty, or no dialog or request is started.
				if (login_account.getText().length() == 0
						|| login_pwd.getText().length() == 0) {
					Toast.makeText(context, "账号密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					proessageUtil = new ProessageUtil(LoginAct.this);
					proessageUtil.showDialog();
					initData();
				}

			}
		});

		headerLayout.headerRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(LoginAct.this, NoticeLoging.class);
				startActivity(it);
			}
		});
	}
  
	@Override
	public void successCallback(JSONObject result) {

	}

	@Override
	public void successCallback(Object datas, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, int tag) {

		// datas2 holds the message shown to the user; datas must be a JSON array whose first
		// object has an id.
		Toast.makeText(context, datas2.toString(), Toast.LENGTH_SHORT).show();
		JSONArray array;
		try {
			array = new JSONArray(datas.toString());
			JSONObject obj = array.getJSONObject(0);
			SharedPreferences customer_info = this.getSharedPreferences(
					"customer_info", Context.MODE_PRIVATE);
			// commit writes synchronously, so the id is stored before the next screen starts and
			// reads it.
			customer_info.edit().putString("customer_id", obj.getString("id"))
					.commit();
		} catch (JSONException e) {
			// A malformed reply is only logged; the navigation below still happens.
			e.printStackTrace();
		}
		Intent it = new Intent();
		// Both branches open MainTabActivity and store isfirst as true.
		if (isF.getBoolean("isfirst", false)) {
			it.setClass(this, MainTabActivity.class);
			isF.edit().putBoolean("isfirst", true).commit();
		} else {
			it.setClass(this, MainTabActivity.class);
			isF.edit().putBoolean("isfirst", true).commit();
		}
		startActivity(it);
		proessageUtil.dissmisDialog();
		finish();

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
		proessageUtil.dissmisDialog();
	}

	@Override
	public void errorCallback(ProcessStopException mProcessStopException,
			String mErrStr, int resultcode, int tag) {

		// The code is compared as a string: 102 shows the wrong-credentials message, 0 the network
		// message, and any other code shows nothing but still closes the dialog.
		if ("102".equals(resultcode + "")) {
			Toast.makeText(context, "账号密码错误.....", Toast.LENGTH_LONG).show();
		}
		if ("0".equals(resultcode + "")) {
			Toast.makeText(context, "网络出了一点问题请稍后再试.....", Toast.LENGTH_LONG).show();
		}
		proessageUtil.dissmisDialog();

	}

}
