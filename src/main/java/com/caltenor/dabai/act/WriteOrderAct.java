/*
 * Collects the final order details before submission. Shop, time and prices come from launch
 * extras. A coupon and a service address come back from child screens through onActivityResult,
 * and the current car comes from MyApp. The submit button posts everything to the order endpoint.
 * On success, the returned id goes into MyApp.orderid and the order detail screen replaces this
 * one.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.DateUtils;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写订单：显示所选商家、时间与价格，可选优惠券；上门服务还要选服务地址。提交后打开订单详情
 */
public class WriteOrderAct extends BaseActivity implements AsyncCallback, View.OnClickListener {
	/**
	 * Request codes for the child screens; onActivityResult treats any code other than COUPON as
	 * the address result.
	 */
	private static final int COUPON = 1;
	private static final int ADDRESS = 2;
	HeaderLayout headerLayout;
	TextView total_price, select_youhuijuan, select_address;
	/**
	 * vid, address, lat and lng start empty, so submit sends empty strings when no coupon or
	 * address was picked.
	 */
	String order_type, price, vid = "", address = "", lat = "", lng = "";
	/**
	 * Set from the coupon screen's bselect result and sent back to it as select; starts at 0.
	 */
	int bselect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_order_layout);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// serve_time, begintime and endtime must be numeric strings, or parsing throws and
		// onCreate stops. serve_time is multiplied by 1000 before DateUtils.getDate.
		Intent intent = getIntent();
		order_type = intent.getStringExtra("ordertpye");
		price = intent.getStringExtra("price");
		headerLayout = (HeaderLayout) findViewById(R.id.write_order_header);
		headerLayout.setHeaderTitle("填写订单");
		((TextView) findViewById(R.id.service_store_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.service_address)).setText(intent.getStringExtra("address"));
		((TextView) findViewById(R.id.server_time)).setText(DateUtils.getDate(Long.parseLong(intent.getStringExtra("serve_time")) * 1000)
				+ " " + clock(intent.getStringExtra("begintime")) + "-" + clock(intent.getStringExtra("endtime")));
		((TextView) findViewById(R.id.item_old_price)).setText("￥" + intent.getStringExtra("sprice"));
		total_price = (TextView) findViewById(R.id.total_price);
		total_price.setText("￥" + price);
		select_youhuijuan = (TextView) findViewById(R.id.select_youhuijuan);
		select_address = (TextView) findViewById(R.id.select_address);
		// Only type "1" hides the address picker, and onClick applies the same test when deciding
		// whether an address is required.
		if ("1".equals(order_type)) {
			select_address.setVisibility(View.GONE);
		}
	}

	/**
	 * 当天的秒数转 时:分
	 */
	private static String clock(String seconds) {
		// Example: "34200" gives 9:30, since 34200 / 3600 is 9 and the remainder 1800 / 60 is 30.
		// A null or non-numeric string throws NumberFormatException.
		long s = Long.parseLong(seconds);
		return String.format("%d:%02d", s / 3600, s % 3600 / 60);
	}

	@Override
	protected void initEvents() {
		headerLayout.mIvLogo.setOnClickListener(this);
		select_youhuijuan.setOnClickListener(this);
		select_address.setOnClickListener(this);
		findViewById(R.id.xiadan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == headerLayout.mIvLogo) {
			finish();
		} else if (v.getId() == R.id.select_youhuijuan) {
			Intent intent = new Intent(context, AvailCuptonAct.class);
			intent.putExtra("time_limit_id", getIntent().getStringExtra("time_limit_id"));
			intent.putExtra("order_type", order_type);
			intent.putExtra("companies_id", getIntent().getStringExtra("company_id"));
			intent.putExtra("select", bselect);
			startActivityForResult(intent, COUPON);
		} else if (v.getId() == R.id.select_address) {
			startActivityForResult(new Intent(context, CarAddressAct.class), ADDRESS);
		} else if (!"1".equals(order_type) && "".equals(address)) {
			Toast.makeText(context, "请选择服务地址", Toast.LENGTH_SHORT).show();
		} else {
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves earlier choices untouched, because data is read only on
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == COUPON) {
			vid = data.getStringExtra("vid");
			bselect = data.getIntExtra("bselect", 0);
			String vprice = data.getStringExtra("vprice");
			select_youhuijuan.setText("优惠券 -￥" + vprice);
			// The discount always applies to the original price, so a new coupon replaces the old
			// one rather than stacking. Example: price 80 and vprice 15.5 give 64.50, while price
			// 50 and vprice 60 give 0.00 because of Math.max.
			total_price.setText("￥" + String.format("%.2f", Math.max(0, Double.parseDouble(price) - Double.parseDouble(vprice))));
		} else {
			address = data.getStringExtra("address");
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
			select_address.setText(address);
		}
	}

	private void submit() {
		CarInfo car = MyApp.getInstance().getCar("item");
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", getSharedPreferences("customer_info", MODE_PRIVATE).getString("customer_id", ""));
		// With no car chosen, customer_auto_id is sent empty.
		datas.put("customer_auto_id", car == null ? "" : car.getCustomer_auto_id());
		datas.put("company_id", getIntent().getStringExtra("company_id"));
		datas.put("time_limit_id", getIntent().getStringExtra("time_limit_id"));
		datas.put("serve_time", getIntent().getStringExtra("serve_time"));
		datas.put("order_type", order_type);
		datas.put("partlist", getSharedPreferences("order", MODE_PRIVATE).getString("partlist", ""));
		datas.put("vid", vid);
		datas.put("address", address);
		datas.put("lat", lat);
		datas.put("lng", lng);
		new VolleyHttp(context, "http://api.carservice.example/api/customer/useraddorder/", datas, this, 1,
				"order_id", MyApp.Method_POST);
	}

	@Override
	public void successCallback(Object object, int flag) {
		// The order id is handed on through the static MyApp.orderid, not an intent extra.
		MyApp.orderid = object.toString();
		startActivity(new Intent(context, OldOrderDetailAct.class));
		finish();
	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int flag) {
		// A resultcode of 200 shows no message. Any other code shows the failure toast, and the
		// screen stays open.
		if (resultcode != 200) {
			Toast.makeText(context, "下单失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void successCallback(JSONObject obj) {
	}

	@Override
	public void successCallback(Object obj, Object obj1, int flag) {
	}

	@Override
	public void successCallback(Object obj, Object obj1, Object obj2, int flag) {
	}

	@Override
	public void successCallback(Object obj, Object obj1, Object obj2, Object obj3, int flag) {
	}

	@Override
	public void successCallback(Object obj, Object obj1, Object obj2, Object obj3, Object obj4, int flag) {
	}

	@Override
	public void noIntent() {
	}
}
