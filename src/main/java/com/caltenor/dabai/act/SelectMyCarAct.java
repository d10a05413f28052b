/*
 * Reuses the car management layout, without its add button, so the user can pick one of their
 * cars. initViews posts the stored customer_id to the car-list endpoint, with this activity as the
 * callback. successCallback turns the JSON array into CarInfo objects and binds them to the list.
 * Tapping a row stores that car in MyApp under "item", returns RESULT_OK with no extras, and
 * closes.
 */
package com.caltenor.dabai.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择当前车辆：点击的车辆成为 MyApp 的 "item" 并返回
 */
public class SelectMyCarAct extends BaseActivity implements AsyncCallback {
	ListView mycar_list;
	/**
	 * Only ever appended to; each successful response adds its cars after any already present.
	 */
	List<CarInfo> carInfos = new ArrayList<CarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_manage);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mycar_list = (ListView) findViewById(R.id.mycar_list);
		findViewById(R.id.add_car_button).setVisibility(View.GONE);
		Map<String, String> datas = new HashMap<String, String>();
		// Falls back to an empty id when no customer is stored.
		datas.put("customer_id", getSharedPreferences("customer_info", MODE_PRIVATE).getString("customer_id", ""));
		new VolleyHttp(context, "http://api.carservice.example/api/customer/cusautolist/", datas, this, 1,
				"data", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void successCallback(Object result, int tag) {
		try {
			// result is read through toString and must be a JSON array string with one object per
			// car.
			JSONArray cars = new JSONArray(result.toString());
			for (int i = 0; i < cars.length(); i++) {
				JSONObject car = cars.getJSONObject(i);
				CarInfo info = new CarInfo();
				// Every key below is required. getString throws on a missing one, which ends the
				// loop. Cars parsed before it are kept, but the failing car is never added.
				info.setId(car.getString("auto_info_id"));
				info.setCustomer_auto_id(car.getString("customer_auto_id"));
				info.setAuto_series_name(car.getString("auto_series_name"));
				info.setAuto_make_logo(car.getString("auto_make_logo"));
				info.setAuto_licence(car.getString("auto_licence"));
				info.setMileage(car.getString("mileage"));
				info.setYear(car.getString("year"));
				info.setEngine_capacity(car.getString("engine_capacity"));
				info.setEc_unit(car.getString("ec_unit"));
				info.setBuy_year(car.getString("buy_year"));
				info.setEngine_no(car.getString("engine_no"));
				info.setCarframe_no(car.getString("carframe_no"));
				carInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the list shows whatever was collected.
		mycar_list.setAdapter(new CommonAdapter<CarInfo>(context, carInfos, R.layout.car_manage_item) {
			@Override
			public void convert(ViewHolder helper, final CarInfo item) {
				helper.setText(R.id.car_detail_n, item.getAuto_series_name());
				helper.setText(R.id.car_cards, item.getAuto_licence());
				helper.setImageByUrl(R.id.car_img, item.getAuto_make_logo());
				helper.setText(R.id.car_miles, "行驶里程" + item.getMileage() + "公里");
				// A new listener is set on every convert call, so a recycled row always selects
				// the car it currently shows.
				helper.getView(R.id.car_info_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The choice travels through MyApp under the "item" key rather than the
						// result intent.
						MyApp.getInstance().saveCar("item", item);
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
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

	/**
	 * Errors are ignored, leaving the list empty and the screen open.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int flag) {
	}

	@Override
	public void noIntent() {
	}
}
