/*
 * Lists the car models of one series, named by the incoming "id" and "name" extras, and lets the
 * user pick one. onCreate reads the extras and opens the "city", "customer_info" and "carlist"
 * preferences. It then posts the series id with itself as the callback, and
 * successCallback(Object, int) turns the reply into CarInfo rows bound to the list. Tapping a row
 * saves the car in MyApp. With no stored customer id, the car's fields go into the "carinfo"
 * preferences and are appended to the JSON array in "carlist", two other screens are finished, and
 * MyApp.mycartype picks what comes next; otherwise a detail screen opens. The other callback
 * overloads have empty bodies.
 */
package com.caltenor.dabai.carlist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.CardetailInfoAct;
import com.caltenor.dabai.act.MainteManualAct;
import com.caltenor.dabai.act.WriteCarInfoAct;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.carsystem.MainCarSysActivity;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncCallback so it can pass itself to VolleyHttp; only the (Object, int) success
 * overload does any work.
 */
public class CarSystemAct extends BaseActivity implements
		AsyncCallback {
	private HeaderLayout headerLayout;
	private ListView listView;
	private ArrayList<CarInfo> arrayList;
	private String name;
	private String id;
	SharedPreferences cityinfo;
	SharedPreferences customer_info;
	SharedPreferences mycarlist;
	SharedPreferences mycarinfo;
	/**
	 * Endpoint for the series' model list, posted to in initdata.
	 */
	private  String url = "http://api.service.example/api/customer/autoinfolist/";
	/**
	 * Set in onCreate, so it points at the most recently created instance.
	 */
	public static CarSystemAct carSystemAct;
	/**
	 * Scratch value shared by every row; convert sets it and reads it straight back, so rows do
	 * not see each other's value.
	 */
	float f ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carSystemAct = this;
		// "city" supplies city_code for saved cars, "customer_info" holds the customer_id that
		// picks the click path, and "carlist" holds the locally saved car array.
		cityinfo = getSharedPreferences("city", MODE_PRIVATE);
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);
		mycarlist = getSharedPreferences("carlist", MODE_PRIVATE);
		setContentView(R.layout.carsystem_layout);
		Intent intent = getIntent();
		// id is sent as auto_series_id; name becomes the header title.
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		// Created before the request is sent, because the success callback appends to it.
		arrayList = new ArrayList<CarInfo>();
		initdata();
		initViews();
		initEvents();
	}
	private void initdata() {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("auto_series_id", id);
		// Besides the series id, the request carries fixed client fields: mobile_model "1", the OS
		// release, the device model as device_id, and soft_version "1.0".
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Passes this activity as the callback with flag 1, key "datalist" and the POST method.
		new VolleyHttp(context, url, datas, this, 1, "datalist",MyApp.Method_POST);		
	}
	@Override
    protected void initViews() {
		headerLayout = (HeaderLayout) findViewById(R.id.carsystem_header);
		headerLayout.setHeaderTitle(name);
	    listView = (ListView) findViewById(R.id.carsystem_list);
     }
     @Override
    protected void initEvents() {
    	 // The header logo acts as a back button.
    	 headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
      }
     
	/**
	 * Replies in JSONObject form are ignored here.
	 */
	@Override
	public void successCallback(JSONObject obj) {
		
	}
	@Override
	public void successCallback(Object obj, int flag) {
		// Expects a JSON array whose first element holds "auto_infos", read as text and parsed
		// again; any JSONException is only printed, and the adapter is then not set.
		try {
			JSONArray result = new JSONArray(obj.toString());
			// Only the first element is used; an empty array throws and leaves the list blank.
			JSONObject brand = result.getJSONObject(0);
			JSONArray autoinfo = new JSONArray(brand.getString("auto_infos"));
			// Each entry becomes one CarInfo; all listed keys must be present, or getString throws
			// and ends the loop early.
			for (int i = 0; i < autoinfo.length(); i++) {
				final JSONObject jsonobj = autoinfo.getJSONObject(i);
				CarInfo carinfo = new CarInfo();
				carinfo.setId(jsonobj.getString("id"));
				carinfo.setAuto_brand_id(jsonobj.getString("auto_brand_id"));
				carinfo.setAuto_brand_name(jsonobj.getString("auto_brand_name"));
				carinfo.setAuto_make_id(jsonobj.getString("auto_make_id"));
				carinfo.setAuto_make_name(jsonobj.getString("auto_make_name"));
				carinfo.setAuto_series_id(jsonobj.getString("auto_series_id"));
				carinfo.setAuto_series_name(jsonobj
						.getString("auto_series_name"));
				carinfo.setEngine_capacity(jsonobj
						.getString("engine_capacity"));
				carinfo.setTransmission(jsonobj.getString("transmission"));
				carinfo.setAuto_make_logo(jsonobj.getString("auto_make_logo"));
				carinfo.setYear(jsonobj.getString("year"));
				carinfo.setEc_unit(jsonobj.getString("ec_unit"));
				arrayList.add(carinfo);
			}
			// The adapter is backed by arrayList and inflates carsystem_item for each row.
			listView.setAdapter(new CommonAdapter<CarInfo>(context, arrayList,
					R.layout.carsystem_item) {

				@Override
				public void convert(ViewHolder helper, final CarInfo item) {
					// A value "1.6" shows as "1.6L", while "2" shows as "2.0L" because the float is
					// printed; a capacity that is not a number is shown as it is, without the unit.
					try {
						f = Float.parseFloat(item.getEngine_capacity());
						helper.setText(R.id.car_detail, item.getYear() + "款" + item.getTransmission() + f + "L");
					} catch (NumberFormatException e) {
						helper.setText(R.id.car_detail, item.getYear() + "款" + item.getTransmission() + item.getEngine_capacity());
					}
					// The whole row is the click target for choosing this model.
					helper.getView(R.id.car_item_l).setOnClickListener(new View.OnClickListener() {
								//选择车型做的操作
								@Override
								public void onClick(View arg0) {
									// The tapped item is stored under "item" and read back, so the
									// guest path below works on what getCar returns, then saves it
									// again after blanking the owner fields.
									MyApp.getInstance().saveCar("item", item);
									// An empty or missing customer_id sends the choice into local
									// storage only; otherwise the else branch opens the detail
									// screen.
									if ("".equals(customer_info.getString("customer_id", ""))) {
										CarInfo carinfo = MyApp.getInstance().getCar("item");
										carinfo.setMileage("");
										// The purchase year defaults to the model year.
										carinfo.setBuy_year(carinfo.getYear());
										carinfo.setAuto_licence("");
										carinfo.setCity_code("");
										carinfo.setEngine_no("");
										carinfo.setCarframe_no("");
										SharedPreferences mycarinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
										// Each key gets its own edit and commit; customer_auto_id
										// here comes from the CarInfo, while the list entry below
										// stores an empty string for it.
										mycarinfo.edit().putString("auto_info_id", carinfo.getId()).commit();
										mycarinfo.edit().putString("auto_series_name", carinfo.getAuto_series_name()).commit();
										mycarinfo.edit().putString("auto_make_logo", carinfo.getAuto_make_logo()).commit();
										mycarinfo.edit().putString("city_code", cityinfo.getString("city_code", "")).commit();
										mycarinfo.edit().putString("auto_licence", "").commit();
										mycarinfo.edit().putString("mileage", "").commit();
										mycarinfo.edit().putString("year", carinfo.getYear()).commit();
										mycarinfo.edit().putString("engine_capacity", carinfo.getEngine_capacity()).commit();
										mycarinfo.edit().putString("ec_unit", carinfo.getEc_unit()).commit();
										mycarinfo.edit().putString("customer_auto_id", carinfo.getCustomer_auto_id()).commit();
										mycarinfo.edit().putString("engine_no", "").commit();
										mycarinfo.edit().putString("carframe_no", "").commit();
										MyApp.getInstance().saveCar("item", carinfo);
										// A missing or empty "carlist" starts a new one-element
										// array; otherwise the stored array is parsed and the
										// entry appended, so picking the same model twice stores
										// it twice.
										if ("".equals(mycarlist.getString("carlist", ""))) {
											JSONArray jatray = new JSONArray();
											JSONObject json = new JSONObject();
											try {
												json.put("transmission", carinfo.getTransmission());
												json.put("auto_brand_id", carinfo.getAuto_brand_id());
												json.put("auto_make_name", carinfo.getAuto_make_name());
												json.put("auto_brand_name", carinfo.getAuto_brand_name());
												json.put("engine_capacity", carinfo.getEngine_capacity());
												json.put("auto_info_id", carinfo.getId());
												json.put("auto_series_name", carinfo.getAuto_series_name());
												json.put("auto_make_logo", carinfo.getAuto_make_logo());
												json.put("city_code", cityinfo.getString("city_code", ""));
												json.put("auto_licence", "");
												json.put("mileage", "");
												json.put("year", carinfo.getYear());
												json.put("engine_capacity", carinfo.getEngine_capacity());
												json.put("ec_unit", carinfo.getEc_unit());
												json.put("customer_auto_id", "");
												json.put("engine_no", "");
												json.put("carframe_no", "");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											jatray.put(json);
											mycarlist.edit().putString("carlist", jatray.toString()).commit();
										}else{
											JSONArray jatray;
											try {
												// If the stored text is not valid JSON, the error is
												// printed and nothing is appended or written.
												jatray = new JSONArray(mycarlist.getString("carlist", ""));
												JSONObject json = new JSONObject();
												try {
													json.put("transmission", carinfo.getTransmission());
													json.put("auto_brand_id", carinfo.getAuto_brand_id());
													json.put("auto_make_name", carinfo.getAuto_make_name());
													json.put("auto_brand_name", carinfo.getAuto_brand_name());
													json.put("engine_capacity", carinfo.getEngine_capacity());
													json.put("auto_info_id", carinfo.getId());
													json.put("auto_series_name", carinfo.getAuto_series_name());
													json.put("auto_make_logo", carinfo.getAuto_make_logo());
													json.put("city_code", cityinfo.getString("city_code", ""));
													json.put("auto_licence", "");
													json.put("mileage", "");
													json.put("year", carinfo.getYear());
													json.put("engine_capacity", carinfo.getEngine_capacity());
													json.put("ec_unit", carinfo.getEc_unit());
													json.put("customer_auto_id", "");
													json.put("engine_no", "");
													json.put("carframe_no", "");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												jatray.put(json);
												mycarlist.edit().putString("carlist", jatray.toString()).commit();
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
										// Marks that at least one car is now stored on the device.
										getSharedPreferences("carinfo", MODE_PRIVATE).edit().putBoolean("hascar", true).commit();
										// Relies on both static activity references having been
										// set by those screens before this one was reached.
										SlideMainActivity.slideMainActivity.finish();
										MainCarSysActivity.mainCarSysActivity.finish();
										// MyApp.mycartype decides the next step: "carmanage" and
										// "slectecar" just close this screen, "writecar" opens
										// WriteCarInfoAct with MyApp.order_type, "mainmanual"
										// opens MainteManualAct, and any other value leaves this
										// screen open.
										if ("carmanage".equals(
												MyApp.mycartype)) {// 从车辆管理来
											finish();
										} else if ("slectecar".equals(MyApp.mycartype)) {
											finish();
										} else if ("writecar"
												.equals(MyApp.mycartype)) {
											Intent intent = new Intent();
											intent.putExtra("order_type",MyApp.order_type);
											intent.setClass(CarSystemAct.this, WriteCarInfoAct.class);
											startActivity(intent);
											finish();
										} else if ("mainmanual"
												.equals(MyApp.mycartype)) {
											Intent intent = new Intent();
											intent.setClass(CarSystemAct.this,MainteManualAct.class);
											startActivity(intent);
											finish();
										}
									}else{
										// When a customer id exists, nothing is written locally;
										// CardetailInfoAct opens with type "1" and this screen
										// stays underneath.
										Intent intent = new Intent();
										intent.putExtra("type", "1");
										intent.setClass(CarSystemAct.this.context, CardetailInfoAct.class);
										startActivity(intent);
									}
								}
							});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The multi-value success overloads are never used by this screen and do nothing.
	 */
	@Override
	public void successCallback(Object obj, Object obj2, int flag) {
	}
	@Override
	public void successCallback(Object obj, Object obj2, Object obj3, int flag) {
	}
	@Override
	public void successCallback(Object obj, Object obj2, Object obj3,
			Object obj4, int flag) {
	}
	@Override
	public void successCallback(Object obj, Object obj2, Object obj3,
			Object obj4, Object obj5, int flag) {
	}
	@Override
	public void noIntent() {
	}
	/**
	 * Errors are discarded; messageToUser is not shown and the list simply stays empty.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int flag) {
	}
}
