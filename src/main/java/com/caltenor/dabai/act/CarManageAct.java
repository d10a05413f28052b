/*
 * Shows the signed-in customer's cars in a list loaded from a server by POST, and lets the user
 * open a car's details or delete it. The customer id comes from the "customer_info" preferences.
 * The list request (code 1) is parsed into CarInfo objects, stored as a "hascar" flag and bound to
 * a fresh adapter. A long press asks for confirmation, then sends a delete request (code 2), whose
 * message is shown as a toast before the list is requested again.
 */
package com.caltenor.dabai.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.CheckDialog;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarManageAct extends BaseActivity implements AsyncCallback,
		View.OnClickListener {
	ListView mycar_list;
	ImageView imageView;
	float f;
	TextView delectcar;
	RelativeLayout back_layout;
	TextView add_car_button;
	ProessageUtil proessageUtil;
	List<CarInfo> carInfos;
	String url;
	SharedPreferences customer_info;
	String durl;
	SharedPreferences mycarinfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_manage);
		// Only the list reply reads these preferences, writing the "hascar" flag after each
		// successful parse.
		mycarinfo = getSharedPreferences("carinfo",
				Context.MODE_PRIVATE);
		initViews();
		initEvents();
	};

	@Override
	protected void initViews() {
		// The list and delete requests both post form fields to these endpoints.
		url = "http://api.carservice.example/api/customer/cusautolist/";
		durl = "http://api.carservice.example/api/customer/deletecustomerauto/";
		customer_info = getSharedPreferences("customer_info",
				Context.MODE_PRIVATE);
		mycar_list = (ListView) findViewById(R.id.mycar_list);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		add_car_button = (TextView) findViewById(R.id.add_car_button);
		proessageUtil = new ProessageUtil(this);
		// The progress dialog is shown only here, so reloads from onResume or after a delete run
		// without it.
		proessageUtil.showDialog();
		initData();
	}

	private void initData() {
		Map<String, String> datas = new HashMap<>();
		// A missing customer id is sent as an empty string instead of failing locally.
		datas.put("customer_id",
				customer_info.getString("customer_id", ""));
		// Result code 1 marks the list request; the single "data" key matches the two-argument
		// successCallback that parses the array.
		new VolleyHttp(context, url, datas, this, 1,
				"data", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CarManageAct.this.finish();
			}
		});
		add_car_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Sets the static MyApp.mycartype to "carmanage" before the add flow opens.
				MyApp.mycartype = "carmanage";
				intent.setClass(CarManageAct.this, SlideMainActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start onCreate has already requested the list through initViews, and onResume
		// follows, so the list is fetched twice; later resumes refresh it after returning from add
		// or detail screens.
		initData();
	}

	@Override
	public void successCallback(JSONObject value) {

	}

	@Override
	public void successCallback(Object result, int resultCode) {
		// The dialog is dismissed before parsing, so it closes even when the JSON is malformed.
		proessageUtil.dissmisDialog();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result.toString());
			// A new list is built for each reply, so repeated reloads never append duplicates.
			carInfos = new ArrayList<>();
			// Each getString throws if its key is missing, so one incomplete entry aborts the
			// loop, skipping the flag update and leaving the previous adapter on screen.
			for (int i = 0; i < jsonArray.length(); i++) {
				CarInfo info = new CarInfo();
				info.setAuto_brand_id(jsonArray.getJSONObject(i).getString(
						"auto_brand_id"));
				info.setAuto_licence(jsonArray.getJSONObject(i).getString(
						"auto_licence"));
				info.setCustomer_auto_id(jsonArray.getJSONObject(i).getString(
						"customer_auto_id"));
				info.setAuto_make_logo(jsonArray.getJSONObject(i).getString(
						"auto_make_logo"));
				info.setMileage(jsonArray.getJSONObject(i).getString(
						"mileage"));
				info.setAuto_brand_name(jsonArray.getJSONObject(i).getString(
						"auto_brand_name"));
				info.setAuto_make_name(jsonArray.getJSONObject(i).getString(
						"auto_make_name"));
				info.setAuto_series_name(jsonArray.getJSONObject(i).getString(
						"auto_series_name"));
				info.setEngine_capacity(jsonArray.getJSONObject(i).getString(
						"engine_capacity"));
				// The id comes from auto_info_id, which differs from customer_auto_id, the value
				// used for delete and detail.
				info.setId(jsonArray.getJSONObject(i)
						.getString("auto_info_id"));
				info.setTransmission(jsonArray.getJSONObject(i)
						.getString("transmission"));
				info.setEc_unit(jsonArray.getJSONObject(i).getString("ec_unit"));
				info.setEngine_no(jsonArray.getJSONObject(i).getString("engine_no"));
				info.setMileage(jsonArray.getJSONObject(i).getString("mileage"));
				info.setCarframe_no(jsonArray.getJSONObject(i).getString("carframe_no"));
				info.setBuy_year(jsonArray.getJSONObject(i).getString("buy_year"));
				info.setYear(jsonArray.getJSONObject(i).getString("year"));
				carInfos.add(info);
			}
			// An empty array stores hascar as false, otherwise true.
			if (carInfos.size()==0) {
				mycarinfo.edit().putBoolean("hascar", false).commit();
			} else {
				mycarinfo.edit().putBoolean("hascar", true).commit();
			}
			initListview();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initListview() {
		// A new adapter is set on every reply instead of updating the old one.
		mycar_list.setAdapter(new CommonAdapter<CarInfo>(context, carInfos,
				R.layout.car_manage_item) {

			@Override
			public void convert(ViewHolder helper,
					final CarInfo item) {
				helper.setText(R.id.car_detail_n,
						item.getAuto_series_name());
				// An empty licence string shows placeholder text saying no plate has been added.
				if (("").equals(item.getAuto_licence())) {
					helper.setText(R.id.car_cards, "没有添加车牌信息");
				} else {
					helper.setText(R.id.car_cards,
							item.getAuto_licence());
				}
				helper.setImageByUrl(R.id.car_img, item.getAuto_make_logo());
				// Mileage is wrapped in a label and unit, so "12000" is shown as 行驶里程12000公里.
				helper.setText(R.id.car_miles, "行驶里程"
						+ item.getMileage() + "公里");
				helper.getView(R.id.car_info_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The whole item is saved in MyApp under "item", and its fields also
						// travel as extras with type "2".
						MyApp.getInstance().saveCar("item", item);
						Intent intent = new Intent();
						intent.putExtra("type", "2");
						intent.putExtra("customer_auto_id", item.getCustomer_auto_id());
						intent.putExtra("logo", item.getAuto_make_logo());
						intent.putExtra("mileage", item.getMileage());
						intent.putExtra("auto_licence", item.getAuto_licence());
						intent.putExtra("buyyear", item.getBuy_year());
						intent.putExtra("engine_no", item.getEngine_no());
						intent.putExtra("carframe_no", item.getCarframe_no());
						intent.setClass(CarManageAct.this, CardetailInfoAct.class);
						startActivity(intent);
					}
				});
				helper.getView(R.id.car_info_layout).setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						// customer_auto_id must be numeric, since Integer.parseInt throws
						// otherwise; the dialog hands back an int value, and only a value above
						// zero triggers a delete.
						CheckDialog dialog = new CheckDialog(CarManageAct.this.context, Integer.parseInt(item.getCustomer_auto_id()), R.style.mystyle,
								R.layout.customdialog, "确认", "你确定要删除该辆车吗？", new CheckDialog.getCheckItem() {
							@Override
							public void getCheckitem(int value) {
								if (value>0) {
									delCar(value);
								}
							}
						});
						dialog.show();
						// consume the long press so the detail page is not opened as well
						return true;
					}
				});
			}
		});
	}

	@Override
	public void successCallback(Object result, Object result2, int resultCode) {
		// Only result code 2, the delete reply, is handled; result2 holds the server message, and
		// the list is then reloaded.
		switch (resultCode) {
		case 2:
			Toast.makeText(context, result2.toString(), Toast.LENGTH_LONG).show();
			initData();
			break;

		default:
			break;
		}

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			int resultCode) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, int resultCode) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, Object result5, int resultCode) {

	}

	@Override
	public void noIntent() {
		// With no network the dialog is dismissed so it does not stay on screen.
		proessageUtil.dissmisDialog();
	}

	@Override
	public void errorCallback(ProcessStopException exception,
			String messageToUser, int resultCode, int methodCode) {
		// Errors only dismiss the dialog; the list keeps its previous contents.
		proessageUtil.dissmisDialog();
	}

	@Override
	public void onClick(View view) {

	}
	
	/**
	 * The car id is sent as a string with device details; device_id carries Build.MODEL.
	 */
	private void delCar(int id) {
		Map<String, String> datas = new HashMap<>();
		datas.put("customer_id",
				customer_info.getString("customer_id", ""));
		datas.put("customer_auto_id", id+"");
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Code 2 with the keys "resultcode" and "msg" routes the reply to the three-argument
		// successCallback, which toasts the second value.
		new VolleyHttp(context, durl, datas, this, 2, 
				"resultcode", "msg", MyApp.Method_POST);
	}
}
