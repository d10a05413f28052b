/*
 * Shows one order's details, fetched by posting MyApp.orderid. The order status sets the header
 * label and the bottom button text. For status "0" a once-a-second timer counts down to the
 * payment deadline, and the activity closes when time runs out. Rows for the order's parts are
 * shown or filled according to each part's project_sort_num. The boolean "iswx" intent extra
 * decides whether status "1" gets a home button or none.
 */
package com.caltenor.dabai.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldOrderDetailAct extends BaseActivity implements AsyncCallback {
	
	private HeaderLayout headerLayout;
	String url;
	TextView my_order_tpye,time_text,car_type,own_name,own_phone,my_time,my_address,total_money,cancel_button,back_button,layout1_name
	,layout1_pice,layout2_name,layout2_pice,layout3_name,layout3_pice,layout4_name,layout4_pice,layout5_name,layout5_pice
	,layout6_name,layout6_pice,layout7_pice,layout8_pice,total_price;
	RelativeLayout layout1,layout2,layout3,layout4,layout5,layout6;
	Timer timer;
	public static final int CHANGE = 111;
	/**
	 * Seconds left until the payment deadline, refreshed from the response and decremented by the
	 * handler.
	 */
	long t=0;
	long minute, second, differ = 0;
	/**
	 * Read from the "iswx" intent extra; defaults to false when absent.
	 */
	Boolean isSuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		isSuccess = getIntent().getBooleanExtra("iswx", false);
		Toast.makeText(context, isSuccess.toString(), Toast.LENGTH_SHORT).show();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		url = "https://api.carservice.example/api/customer/userorderdetail/";
		headerLayout = (HeaderLayout) this
				.findViewById(R.id.datail_header);
		headerLayout.setHeaderTitle("订单详情");
		my_order_tpye=(TextView)findViewById(R.id.my_order_tpye);
		time_text=(TextView)findViewById(R.id.time_text);
		car_type=(TextView)findViewById(R.id.car_type);
		own_name=(TextView)findViewById(R.id.own_name);
		own_phone=(TextView)findViewById(R.id.own_phone);
		my_time=(TextView)findViewById(R.id.my_time);
		my_address=(TextView)findViewById(R.id.my_address);
		total_money=(TextView)findViewById(R.id.total_money);
		cancel_button=(TextView)findViewById(R.id.cancel_button);
		back_button=(TextView)findViewById(R.id.back_button);
		
		layout1=(RelativeLayout)findViewById(R.id.layout1);
		layout1_name=(TextView)findViewById(R.id.layout1_name);
		layout1_pice=(TextView)findViewById(R.id.layout1_pice);
		layout2=(RelativeLayout)findViewById(R.id.layout2);
		layout2_name=(TextView)findViewById(R.id.layout2_name);
		layout2_pice=(TextView)findViewById(R.id.layout2_pice);
		layout3=(RelativeLayout)findViewById(R.id.layout3);
		layout3_name=(TextView)findViewById(R.id.layout3_name);
		layout3_pice=(TextView)findViewById(R.id.layout3_pice);
		layout4=(RelativeLayout)findViewById(R.id.layout4);
		layout4_name=(TextView)findViewById(R.id.layout4_name);
		layout4_pice=(TextView)findViewById(R.id.layout4_pice);
		layout5=(RelativeLayout)findViewById(R.id.layout5);
		layout5_name=(TextView)findViewById(R.id.layout5_name);
		layout5_pice=(TextView)findViewById(R.id.layout5_pice);
		layout6=(RelativeLayout)findViewById(R.id.layout6);
		layout6_name=(TextView)findViewById(R.id.layout6_name);
		layout6_pice=(TextView)findViewById(R.id.layout6_pice);
		layout7_pice=(TextView)findViewById(R.id.layout7_pice);
		layout8_pice=(TextView)findViewById(R.id.layout8_pice);
		
		total_price=(TextView)findViewById(R.id.total_price);
		
		// The request is sent only after every view is bound, since the reply writes into them.
		initData();
	}

	/**
	 * The response's "data" value reaches successCallback(Object, int) as tag 1.
	 */
	private void initData() {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("order_id", MyApp.orderid);
		new VolleyHttp(context, url, datas, this, 1, "data",
				MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Also closes the activity held in FastServiceAct.fastServiceAct when the order was
				// booked through it.
				if (FastServiceAct.fastServiceAct != null) {
					FastServiceAct.fastServiceAct.finish();
				}
				finish();
			}
		});
	}

	@Override
	public void successCallback(JSONObject result) {

	}

	@Override
	public void successCallback(Object result, int tag) {
		try {
			JSONObject json = new JSONObject(result.toString());
			JSONObject order_info = json.getJSONObject("order_info");
			car_type.setText(order_info.getString("auto_series_name"));
			own_name.setText(order_info.getString("customer_name"));
			own_phone.setText(order_info.getString("customer_tel"));
			// serve_time is in seconds and is turned into milliseconds for Date. For example,
			// 1500000000 becomes 1500000000000 ms, then a local-time string.
			Long time=Long.parseLong(order_info.getString("serve_time"))*1000;
			String time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date(time));
			my_time.setText(time1);
			my_address.setText(order_info.getString("serve_address"));
			layout7_pice.setText(order_info.getString("pay_time_fee"));
			layout8_pice.setText(order_info.getString("pay_serve_fee"));
			total_money.setText("￥"+order_info.getString("pay_money"));
			total_price.setText("￥"+order_info.getString("pay_money"));
			String tpye = order_info.getString("order_status");
			// Worked out for every status, though only status "0" starts the countdown. For
			// example, an expiry of 1000300 with a current time of 1000000 gives 300.
			differ=Long.parseLong(order_info.getString("pay_expiration_time"))-(System.currentTimeMillis() / 1000);
			if("0".equals(tpye)){
				my_order_tpye.setText("待支付");
				// Ticks start at once and repeat every second, each one posting CHANGE to the
				// handler below.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(CHANGE);

					}
				}, 0, 1000);
				back_button.setText("去支付");
			}
			// Status "1" shows the home button only when opened with iswx true; otherwise the
			// button is hidden.
			if("1".equals(tpye)){
				my_order_tpye.setText("等待4店确认");
				if (isSuccess) {
					back_button.setText("回到主页");
				}else {
					back_button.setVisibility(View.GONE);
				}
			}
			if("2".equals(tpye)||"3".equals(tpye)){
				back_button.setText("完成");
			}
			
			if("4".equals(tpye)){
				back_button.setText("重新下单");
			}
			
			if("5".equals(tpye)){
				back_button.setText("去评价");
			}
			
			
			// Each part fills the row for its sort number: 1 goes to layout1 and 2 to layout2,
			// while 3 goes to layout5, 4 to layout4, 5 to layout3 and 6 to layout6. Unmatched
			// numbers are ignored, and a later part with the same number overwrites an earlier
			// one.
			JSONArray auto_parts = json.getJSONArray("auto_parts");
			for (int i = 0; i < auto_parts.length(); i++) {
				if ("1".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout1.setVisibility(View.VISIBLE);
					layout1_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout1_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
				if ("2".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout2.setVisibility(View.VISIBLE);
					layout2_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout2_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
				if ("3".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout5.setVisibility(View.VISIBLE);
					layout5_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout5_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
				if ("4".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout4.setVisibility(View.VISIBLE);
					layout4_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout4_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
				
				if ("5".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout3.setVisibility(View.VISIBLE);
					layout3_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout3_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
				
				if ("6".equals(auto_parts.getJSONObject(i).getString(
						"project_sort_num"))) {
					layout6.setVisibility(View.VISIBLE);
					layout6_name.setText(auto_parts.getJSONObject(i).getString("auto_part_name"));
					layout6_pice.setText("￥"+auto_parts.getJSONObject(i).getString("paymoney"));
				}
			
			}
		

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void successCallback(Object result, Object picture, int tag) {

	}

	@Override
	public void successCallback(Object result, Object picture,
			Object customerAutoId, int tag) {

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

	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {



	}
	

	/**
	 * Each message takes one second off differ and shows it as minutes:seconds with no zero
	 * padding. For example, 125 becomes 124 and shows "2:4".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			differ--;
			// When differ reaches 1 or below, the countdown stops and this screen closes.
			if (differ > 1) {
				minute = differ / 60;
				second = differ % 60;			
				time_text
						.setText(minute + ":"
								+ second );
			} else {
				timer.cancel();
				OldOrderDetailAct.this.finish();
			}

			super.handleMessage(msg);
		};

	};

	/**
	 * Stops the timer so it no longer posts to the handler after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

}
