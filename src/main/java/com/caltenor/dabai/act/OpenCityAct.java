/*
 * Lists city names parsed from the citylist JSON in the citycarinfo preferences and reports the
 * tapped city through pick. ids and names are filled in step, so one list position indexes both.
 * Subclasses override pick to change what is done with the choice.
 */
package com.caltenor.dabai.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 已开通城市列表（首页保存在 citycarinfo 的 citylist），点击的城市作为结果返回
 */
public class OpenCityAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_act);
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.city_header);
		headerLayout.setHeaderTitle("选择城市");
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> ids = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		try {
			// A missing key falls back to an empty array, which gives an empty list rather than an
			// error.
			JSONArray cities = new JSONArray(getSharedPreferences("citycarinfo", MODE_PRIVATE).getString("citylist", "[]"));
			for (int i = 0; i < cities.length(); i++) {
				ids.add(cities.getJSONObject(i).getString("city_id"));
				names.add(cities.getJSONObject(i).getString("city_name"));
			}
		} catch (JSONException e) {
			// A bad entry stops parsing. Earlier cities stay listed, and because ids is filled
			// before names, every listed position still has its id.
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.city_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(ids.get(position), names.get(position));
			}
		});
	}

	/**
	 * Returns the city as city_id and city_name extras with RESULT_OK, then closes.
	 */
	protected void pick(String cityId, String cityName) {
		Intent intent = new Intent();
		intent.putExtra("city_id", cityId);
		intent.putExtra("city_name", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
