/*
 * Shows a grouped list of car series for one make. onCreate reads the make id and display name
 * from the launching Intent, titles the header and calls initdatas, which posts the make id and
 * device details through VolleyHttp with this activity as the AsyncCallback.
 * successCallback(Object, int) parses the reply into one Category per brand, each holding its
 * series names and ids, then binds them through CategoryAdapter and installs ItemClickListener. A
 * tap on a row opens CarSystemAct with that row's id and name.
 */
package com.caltenor.dabai.carsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.carlist.CarSystemAct;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCarSysActivity extends Activity implements AsyncCallback {
	private HeaderLayout headerLayout;
	ArrayList<Category> listData;
	String title;
	String id;
	String url;
	private CategoryAdapter mCustomBaseAdapter;
	ListView listView;
	/**
	 * Assigned this instance in onCreate, so it holds the most recently created one.
	 */
	public static MainCarSysActivity	mainCarSysActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainCarSysActivity=this;
		setContentView(R.layout.car_systemmain);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("name");
		headerLayout = (HeaderLayout) findViewById(R.id.car_system_header);
		headerLayout.setHeaderTitle(title);
		listView = (ListView) findViewById(R.id.listView1);
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// initdatas reads this field, so it has to be assigned before that call.
		url = "http://api.carsystem.example/api/customer/autobrandlist/";
		initdatas();
	}

	private void initdatas() {
		// A missing "id" extra leaves id null, and HashMap stores that null under auto_make_id as
		// is.
		Map<String, String> params = new HashMap<String, String>();
		params.put("auto_make_id", id);
		params.put("mobile_model", "1");
		params.put("system_version", Build.VERSION.RELEASE);
		params.put("device_id", Build.MODEL);
		params.put("soft_version", "1.0");
		// The request starts from this constructor call; this activity is passed as the
		// AsyncCallback that receives the reply.
		new VolleyHttp(MainCarSysActivity.this, url, params,
				MainCarSysActivity.this, 1, "datalist", MyApp.Method_POST);

	}

	@Override
	public void successCallback(JSONObject response) {

	}

	/**
	 * Expects object to print as a JSON array such as
	 * [{"auto_brand_name":"B","auto_series":[{"name":"S1","id":"7"}]}], which yields one Category
	 * named B holding item S1 with id 7.
	 */
	@Override
	public void successCallback(Object object, int resultcode) {
		try {
			listData = new ArrayList<Category>();
			Category categoryOne;
			JSONArray aray = new JSONArray(object.toString());
			for (int i = 0; i < aray.length(); i++) {
				categoryOne = new Category(aray.getJSONObject(i).getString(
						"auto_brand_name"));
				// getString gives the JSON text of auto_series, so the value may be a nested array
				// or a string holding one; either way it is parsed again here.
				JSONArray jArray = new JSONArray(aray.getJSONObject(i)
						.getString("auto_series"));
				// Each series adds its name and its id in the same pass, so names and ids are
				// added in matching order.
				for (int j = 0; j < jArray.length(); j++) {
					categoryOne.addItem(jArray.getJSONObject(j).getString(
							"name"));
					categoryOne.addId(jArray.getJSONObject(j).getString(
							"id"));
				}
				listData.add(categoryOne);
			}
			// Each parsed reply builds a new list and adapter, replacing any earlier ones.
			mCustomBaseAdapter=new CategoryAdapter(getBaseContext(), listData);

			listView.setAdapter(mCustomBaseAdapter);
			listView.setOnItemClickListener(new ItemClickListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void successCallback(Object value, Object value2, int resultcode) {

	}

	@Override
	public void successCallback(Object value, Object value2, Object value3,
			int resultcode) {

	}

	@Override
	public void successCallback(Object value, Object value2, Object value3,
			Object value4, int resultcode) {

	}

	@Override
	public void successCallback(Object value, Object value2, Object value3,
			Object value4, Object value5, int resultcode) {

	}

	@Override
	public void noIntent() {
	}

	@Override
	public void errorCallback(ProcessStopException e,
			String error_messageToUser, int resultcode, int type) {
	}


	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			Intent intent = new Intent();
			intent.setClass(MainCarSysActivity.this, CarSystemAct.class);
			// The adapter maps the row position to the id and name sent as CarSystemAct's "id" and
			// "name" extras, the same keys this activity reads in onCreate.
			intent.putExtra("id", mCustomBaseAdapter.getid(position));
			intent.putExtra("name", (String) mCustomBaseAdapter.getItem(position));
			MainCarSysActivity.this.startActivity(intent);
			
		}

	}

}
