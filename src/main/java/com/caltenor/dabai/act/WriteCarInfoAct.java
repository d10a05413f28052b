/*
 * Gathers the mileage for the current car before an in-store or at-home service order and passes
 * it on to IntellSelcectAct. onCreate builds the screen only when the carinfo preferences hold a
 * true hascar flag; otherwise it opens MainTabActivity and closes. initViews and onResume fill the
 * car name, logo and mileage from the car MyApp holds under the key item. The order button writes
 * the typed mileage back to that car and to MyApp.mileage. In one branch, addCar posts the car to
 * the server first, and successCallback(Object, Object, int) stores the returned id before moving
 * on.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WriteCarInfoAct extends BaseActivity implements View.OnClickListener,
		AsyncCallback {
	LinearLayout select_mcar_info, select_mTime;
	TextView miles_order_button, mcar_name;
	EditText select_miles;
	HeaderLayout headerLayout;
	/**
	 * customer_info supplies customer_id, and an empty value marks a user without one; mycarinfo
	 * holds the hascar flag.
	 */
	SharedPreferences customer_info, mycarinfo, citycarinfo;
	/**
	 * murl is set in initViews. order_type comes from the launching intent: "1" gives the in-store
	 * title, and any other value, including none, gives the at-home title.
	 */
	String murl, order_type;
	TextView my_miles;
	/**
	 * my_miles and my_biaozhi are looked up only when a car is held under item, so otherwise they
	 * stay null.
	 */
	ImageView my_biaozhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_miles);
		mycarinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
		MyApp.getInstance().addActivity(this);
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);

		// Only a stored "hascar" flag of true builds this screen; otherwise MainTabActivity is
		// opened and this screen, whose views were never set up, closes.
		if (mycarinfo.getBoolean("hascar", false)) {
			
			initViews();
			initEvents();

		} else {
			Intent intent = new Intent();
			intent.setClass(WriteCarInfoAct.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the car row each time the screen comes back to the front, so a car chosen on
		// another screen shows up. The name joins series, year, 款, capacity and L, so series X,
		// year 2015 and capacity 1.6 give X2015款1.6L.
		if (MyApp.getInstance().getCar("item")!= null && !"".equals(MyApp.getInstance().getCar("item"))){
			CarInfo carInfo = MyApp.getInstance().getCar("item");
			mcar_name.setText(carInfo.getAuto_series_name()+carInfo.getYear()+"款"+carInfo.getEngine_capacity()+"L");
			my_biaozhi =  (ImageView) findViewById(R.id.my_biaozhi);
			select_miles.setText(carInfo.getMileage());
			// Moves the cursor to just after the last character of the restored mileage.
			select_miles.setSelection(carInfo.getMileage().length());
			my_miles =  (TextView) findViewById(R.id.my_miles);
			imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), my_biaozhi, options);
		}
	}
	
	@Override
	protected void initViews() {
			murl = "http://api.autoshop.example/api/customer/userindex/";
			order_type = getIntent().getStringExtra("order_type");
			citycarinfo = getSharedPreferences("citycarinfo", MODE_PRIVATE);
			select_mcar_info = (LinearLayout) findViewById(R.id.select_mcar_info);
			select_mTime = (LinearLayout) findViewById(R.id.select_mTime);
			select_miles = (EditText) findViewById(R.id.select_miles);
			headerLayout = (HeaderLayout) findViewById(R.id.mile_header);
			if ("1".equals(order_type)){
				headerLayout.setHeaderTitle("填写到店信息");
			}else {
				headerLayout.setHeaderTitle("填写上门信息");
			}
			miles_order_button = (TextView) findViewById(R.id.miles_order_button);
			mcar_name=(TextView) findViewById(R.id.mcar_name);
			if (MyApp.getInstance().getCar("item")!= null  &&  !"".equals(MyApp.getInstance().getCar("item"))){
				CarInfo carInfo = MyApp.getInstance().getCar("item");
				mcar_name.setText(carInfo.getAuto_series_name()+carInfo.getYear()+"款"+carInfo.getEngine_capacity()+"L");
				my_biaozhi =  (ImageView) findViewById(R.id.my_biaozhi);
				select_miles.setText(carInfo.getMileage());
				select_miles.setSelection(carInfo.getMileage().length());
				my_miles =  (TextView) findViewById(R.id.my_miles);
				imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), my_biaozhi, options);
			}
	}

	@Override
	protected void initEvents() {
			select_mcar_info.setOnClickListener(this);
			select_mTime.setOnClickListener(this);
			select_miles.setOnClickListener(this);
			// The header logo acts as a back button that closes the screen.
			headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					select_miles.setFocusable(true);
				}
			});
			miles_order_button.setOnClickListener(this);

	}

	/**
	 * 添加车辆接口
	 */
	public void addCar() {
			// Sends the held car's customer_auto_id and licence with the typed mileage. VolleyHttp
			// is given flag 1 and the names customer_auto_id and msg, and the successful reply is
			// handled by successCallback(Object, Object, int).
			CarInfo car = MyApp.getInstance().getCar("item");
			String aurl = "https://api.autoshop.example/api/customer/addauto/";
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("customer_id", customer_info.getString("customer_id", ""));
			datas.put("customer_auto_id",car.getCustomer_auto_id());
			datas.put("auto_licence", car.getAuto_licence());
			datas.put("mileage", select_miles.getText().toString());
			datas.put("mobile_model", "1");
			datas.put("system_version", android.os.Build.VERSION.RELEASE);
			datas.put("device_id", android.os.Build.MODEL);
			datas.put("soft_version", "1.0");
			new VolleyHttp(context, aurl, datas, this, 1,
					"customer_auto_id", "msg", MyApp.Method_POST);
	}

	@Override
	public void onClick(View v) {

			Intent mIntent = new Intent();
			switch (v.getId()) {
			case R.id.miles_order_button:
				mycarinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
				// The hascar check here defaults to true and the one below defaults to false. So
				// addCar runs only when no hascar value is stored and customer_id is not empty,
				// while a stored true or an empty customer_id goes straight to IntellSelcectAct.
				if (mycarinfo.getBoolean("hascar", true)) {
					// An empty mileage field stops here with a prompt; whitespace alone counts as
					// filled.
					if ("".equals(select_miles.getText().toString())) {
						Toast.makeText(context, "请填写公里数", Toast.LENGTH_LONG).show();
					} else if ("".equals(customer_info.getString("customer_id", "")) || mycarinfo.getBoolean("hascar", false)) {
						MyApp.getInstance().getCar("item").setMileage(select_miles.getText().toString());
						mIntent.putExtra("order_type", order_type);
						mIntent.putExtra("mileage", select_miles.getText().toString());
						// The static MyApp.mileage gets the same text as the mileage extra.
						MyApp.mileage =select_miles.getText().toString();
						mIntent.setClass(WriteCarInfoAct.this,
								IntellSelcectAct.class);
						startActivity(mIntent);
					} else {
						MyApp.getInstance().getCar("item").setMileage(select_miles.getText().toString());
						addCar();
					}
				} else {
					// Reached when hascar is stored as false; the screen closes after the notice.
					Toast.makeText(context, "您还没有车辆可以选择", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
				
			case R.id.select_mcar_info:
				// Without a customer_id, the car is picked through SlideMainActivity with
				// MyApp.mycartype set to slectecar. Otherwise SelectMyCarAct is started for a
				// result with request code 1, which onActivityResult handles.
				if ("".equals(customer_info.getString("customer_id", ""))) {
					MyApp.mycartype = "slectecar";
					mIntent.setClass(WriteCarInfoAct.this, SlideMainActivity.class);
					startActivity(mIntent);
				} else {
					mIntent.setClass(WriteCarInfoAct.this,
							SelectMyCarAct.class);
					startActivityForResult(mIntent, 1);
				}
				break;
			}
	}


	@Override
	public void successCallback(JSONObject result) {

	}

	@Override
	public void successCallback(Object result, int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, int flag) {
		// result carries the customer_auto_id from the addCar reply. It is saved on the held car
		// before the same hand-off the order button makes.
		MyApp.getInstance().getCar("item").setCustomer_auto_id(result.toString());
		Intent mIntent = new Intent();
		mIntent.putExtra("order_type", order_type);
		mIntent.putExtra("mileage", select_miles.getText().toString());
		MyApp.mileage =select_miles.getText().toString();
		mIntent.setClass(WriteCarInfoAct.this, IntellSelcectAct.class);
		startActivity(mIntent);
	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, Object result5, int flag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void errorCallback(ProcessStopException result, String result2,
			int result3, int flag) {

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Only a RESULT_OK return refreshes the row. The name here is the series name alone,
		// without year or capacity, and the mileage field keeps what was typed.
		if (resultCode == RESULT_OK){
			imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), my_biaozhi, options);
			 mcar_name.setText(MyApp.getInstance().getCar("item").getAuto_series_name());
			
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}
	
}
