/*
 * Runs a phone-number login that uses a verification code. The send button requests an SMS code,
 * and on success it saves the number as "oldtel" and starts a 60-second countdown that keeps the
 * button disabled. Once the code has been sent, a voice-code link is also offered. The login
 * button checks the code field and the agreement flag, and that the number still matches "oldtel".
 * It then posts the login, adding the cached car's details when one exists. The response is copied
 * into the "customer_info", "userinfo" and "mjpush" preferences before the activity closes.
 * Request tags route replies: 1 is the SMS code, 2 is the login and 3 is the voice code.
 */
package com.caltenor.dabai.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeLoging extends BaseActivity implements AsyncCallback,
		OnClickListener {

	ImageView agreeimg;
	EditText phone, phonenum;
	TextView button, orderbutton, voidce_code, totice;
	String purl, lurl, password;
	public static final int UPDATE_TIME = 1;
	private HeaderLayout headerLayout;
	SharedPreferences customer_info, jpush;
	LinearLayout linearLayout;
	ProessageUtil proessageUtil;
	/**
	 * Seconds left in the resend countdown; it is reset to 60 whenever the countdown ends or
	 * noIntent runs.
	 */
	int n = 60; // 60s
	public static final int CHANGE = 1;
	/**
	 * When true, login is refused with the "tick the agreement" toast; each click on the agreement
	 * row flips it.
	 */
	boolean isCheck = false;
	CarInfo carInfo = new CarInfo();
	/**
	 * False when the app holds no cached car or reading it throws; loding then leaves out every
	 * car field.
	 */
	boolean hascar = true;
	String vcode;
	// 储存用户手机号，用户判断是否更换手机号
	SharedPreferences userinfo;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_act_layout);
		customer_info=getSharedPreferences("customer_info", Activity.MODE_PRIVATE);
		try {
			// A null result, or any exception from the lookup, leaves carInfo at its empty default
			// and clears hascar.
			if (!"".equals(MyApp.getInstance().getCar("item"))&&MyApp.getInstance().getCar("item")!=null) {
				carInfo = MyApp.getInstance().getCar("item");
			}else{
				hascar=false;
			}
		} catch (Exception e) {
			hascar = false;
		}
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		userinfo = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		purl = "https://api.carservice.example/api/customer/smsverificode/";
		lurl = "https://api.carservice.example/api/customer/vcoderegisterlogin/";
		headerLayout = (HeaderLayout) findViewById(R.id.register_header);
		headerLayout.setHeaderTitle("验证码登入");
		button = (TextView) findViewById(R.id.regist_button);
		orderbutton = (TextView) findViewById(R.id.regist_order_button);
		phone = (EditText) findViewById(R.id.register_phone);
		phonenum = (EditText) findViewById(R.id.register_nomuber);
		linearLayout = (LinearLayout) findViewById(R.id.regist_agreement);
		agreeimg = (ImageView) findViewById(R.id.regist_agree_img);
		jpush = getSharedPreferences("mjpush", Activity.MODE_PRIVATE);
		totice = (TextView) findViewById(R.id.totice);
		voidce_code = (TextView) findViewById(R.id.voidce_code);

	}

	@Override
	protected void initEvents() {
		button.setOnClickListener(this);
		orderbutton.setOnClickListener(this);
		phone.setOnClickListener(this);
		phonenum.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Saving the number here lets onClick later reject a login whose number was changed after the
	 * code was sent.
	 */
	public void Change() {
		userinfo.edit().putString("oldtel", phone.getText().toString())
				.commit();
		timer = new Timer();
		// With no start delay the first tick lands at once, so the label goes 59, 58, … 1. The
		// 60th tick brings n to 0 and re-enables the button.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(UPDATE_TIME);
			}
		}, 0, 1000);
	}

	/**
	 * Runs on the main thread, because the Timer thread may not touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			n--;
			if (n > 0) {
				button.setText("已发送" + n + "秒");
			} else {
				// Cancels the timer and restores the button so that another code can be requested.
				timer.cancel();
				n = 60;
				button.setText("发送验证码");
				button.setEnabled(true);
				button.setBackgroundResource(R.drawable.btn_bottombar);
			}
		};
	};

	@Override
	public void successCallback(JSONObject result) {

	}

	@Override
	public void successCallback(Object result, int tag) {
		switch (tag) {
		// The SMS request succeeded: the send button is disabled and the voice-code link is shown.
		// The countdown that re-enables the button then starts.
		case 1:
			button.setEnabled(false);
			button.setBackgroundResource(R.drawable.btn_number_default);
			totice.setText("验证码已发送,没有接收到？");
			voidce_code.setVisibility(View.VISIBLE);
			voidce_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			voidce_code.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getVoice();
				}
			});
			Change();
			break;
		}
	}

	/**
	 * 在activity界面使用请加入下面两行代码 可进行应用统计 请放在每个Activity中，不要放在BaseActivity中
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void successCallback(Object result, Object picture, int tag) {
		switch (tag) {
		// The voice-code request (tag 3) names two response keys, and its reply is handled here.
		// Only a toast is shown.
		case 3:
			Toast.makeText(context, "等待接听语音验证码", Toast.LENGTH_LONG).show();
			break;
		}

	}

	@SuppressWarnings("null")
	@Override
	public void successCallback(Object result, Object picture,
			Object customerAutoId, int tag) {
		switch (tag) {
		case 2:
			try {
				// The login reply is an array, and only its first element is read. The "vip" field
				// is skipped when it is an empty string; otherwise its sale, status and code are
				// stored.
				JSONArray jsonArray = new JSONArray(result.toString());
				JSONObject json = jsonArray.getJSONObject(0);
				if (!"".equals(json.getString("vip"))) {
					JSONObject json1 = json.getJSONObject("vip");
					customer_info.edit()
							.putString("vip_sale", json1.getString("vip_sale"))
							.commit();
					customer_info.edit()
							.putString("status", json1.getString("status"))
							.commit();
					customer_info.edit()
							.putString("vip_code", json1.getString("vip_code"))
							.commit();
				}

				userinfo.edit().putString("id", json.getString("id")).commit();
				userinfo.edit().putString("tel", json.getString("tel")).commit();
				customer_info.edit()
						.putString("customer_id", json.getString("id"))
						.commit();
				customer_info.edit()
						.putString("name", json.getString("name")).commit();

				if (hascar) {
					// Writes the returned customer_auto_id onto the car object the app returns for
					// "item", not onto the local carInfo field.
					MyApp.getInstance().getCar("item")
							.setCustomer_auto_id(customerAutoId.toString());
				}

				customer_info
						.edit()
						.putString("signature", json.getString("signature"))
						.commit();
				customer_info
						.edit()
						.putString("account_balance",
								json.getString("account_balance")).commit();
				customer_info
						.edit()
						.putString("headpic", json.getString("headpic"))
						.commit();
				// The tags array is stored as its JSON text, so readers must parse it back into an
				// array.
				JSONArray jsonArray1 = json.getJSONArray("jpush_tags");
				jpush.edit()
						.putString("jpush_alias", json.getString("jpush_alias"))
						.commit();
				jpush.edit().putString("jpush_tags", jsonArray1.toString())
						.commit();
				jpush.edit().putString("picture", picture.toString()).commit();

				// Reached only when every key above is present. A missing key throws
				// JSONException, which is printed, and the dialog stays up and the activity stays
				// open.
				proessageUtil.dissmisDialog();
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void successCallback(Object result, Object picture,
			Object customerAutoId, Object extra1, int tag) {

	}

	@Override
	public void successCallback(Object result, Object picture,
			Object customerAutoId, Object extra1, Object extra2, int tag) {

	}

	@Override
	public void noIntent() {
		if (proessageUtil != null) {
			proessageUtil.dissmisDialog();
		}
		if (timer != null) {
			timer.cancel();
		}
		n = 60;
		button.setText("发送验证码");
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.btn_bottombar);

	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {
		// Result codes are compared as strings: 159 means the code has expired and 158 means no
		// such code.
		if ("159".equals(resultcode + "")) {
			Toast.makeText(context, "验证码已经失效", Toast.LENGTH_SHORT).show();
			proessageUtil.dissmisDialog();
		}
		if ("158".equals(resultcode + "")) {
			Toast.makeText(context, "验证码不存在", Toast.LENGTH_SHORT).show();
			proessageUtil.dissmisDialog();
		}
		// Any other failure of the login request (tag 2), including a network error (code 0).
		if (tag == 2 && resultcode != 158 && resultcode != 159) {
			Toast.makeText(context, "网络出了一点问题请稍后再试.....", Toast.LENGTH_LONG)
					.show();
			proessageUtil.dissmisDialog();
		}

	}

	/**
	 * Asks the server to deliver the code by voice call to the number now in the phone field. The
	 * reply comes back on tag 3.
	 */
	public void getVoice() {
		String vurl = "https://api.carservice.example/api/customer/voiceverificode/";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("tel", phone.getText().toString());
		new VolleyHttp(context, vurl, datas, this, 3, "resultcode", "msg",
				MyApp.Method_POST);
	}

	/**
	 * Shows a progress dialog and posts the login (tag 2) with the phone, the typed code and
	 * device details. The device model fills both MyApp.build and device_id.
	 */
	private void loding() {
		proessageUtil = new ProessageUtil(this);
		proessageUtil.showDialog();
		String build = android.os.Build.MODEL;
		MyApp.build = build;
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("tel", phone.getText().toString());
		datas.put("vcode", phonenum.getText().toString());
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		// Car fields are sent only when a cached car was found in onCreate.
		if (hascar) {
			datas.put("auto_info_id", carInfo.getId());
			datas.put("auto_licence", carInfo.getAuto_licence());
			datas.put("mileage", carInfo.getMileage());
			datas.put("buy_year", carInfo.getYear());
			datas.put("city_code", carInfo.getCity_code());
		}
		new VolleyHttp(context, lurl, datas, this, 2, "customer_info",
				"carousels", "customer_auto_id", MyApp.Method_POST);
	}

	/**
	 * Requests the SMS code (tag 1). Nothing here disables the button; that happens in the success
	 * callback.
	 */
	private void initphone() {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("tel", phone.getText().toString());
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, purl, datas, this, 1, "data",
				MyApp.Method_POST);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.regist_button:

			// An empty number gives the empty-field toast. Any length other than 11 gives the
			// format toast, so for example a 10-digit entry never reaches initphone.
			if (phone.getText().length() == 0) {
				Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
			} else {

				if (phone.getText().length() != 11) {
					Toast.makeText(context, "电话号码格式不对", Toast.LENGTH_LONG)
							.show();
				} else {
					initphone();
				}
			}
			break;
		case R.id.regist_agreement:
			if (!isCheck) {
				agreeimg.setBackgroundResource(R.drawable.input_ico_agree_default);
				isCheck = true;
			} else {
				agreeimg.setBackgroundResource(R.drawable.input_ico_agree_selected);
				isCheck = false;
			}
			break;
		case R.id.regist_order_button:
			// Checks run in this order: the code is entered, the agreement flag is clear, and the
			// number equals the stored "oldtel". Only then does loding run.
			if (phonenum.getText().length() == 0) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
			} else {
				if (isCheck) {
					Toast.makeText(context, "请勾选协议", Toast.LENGTH_LONG).show();

				} else {
					// If no code was ever requested, "oldtel" defaults to "". A non-empty number
					// then fails this test.
					if (userinfo.getString("oldtel", "").equals(
							phone.getText().toString())) {
						loding();
					} else {
						Toast.makeText(context, "该手机号码与获取验证码手机号不一致",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}

}
