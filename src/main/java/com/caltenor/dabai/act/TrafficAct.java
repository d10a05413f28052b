/*
 * Shows the current car's licence plate, engine number and frame number from the carinfo
 * preferences, each defaulting to an empty string. The stored city_code is turned into a city name
 * by scanning the citylist JSON. The code itself is shown when no entry matches.
 */
package com.caltenor.dabai.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.beans.TraficInfo;
import com.caltenor.dabai.view.HeaderLayout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 违章查询：显示当前车辆的行驶证信息（车牌、发动机号、车架号、城市名）
 */
public class TrafficAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_act);
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.gongju_header);
		headerLayout.setHeaderTitle("违章查询");
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences carinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
		TraficInfo info = new TraficInfo();
		info.setAuto_licence(carinfo.getString("auto_licence", ""));
		info.setEngine_no(carinfo.getString("engine_no", ""));
		info.setCarframe_no(carinfo.getString("carframe_no", ""));
		info.setCity_code(carinfo.getString("city_code", ""));
		((TextView) findViewById(R.id.car_card_nmuber)).setText(info.getAuto_licence());
		((TextView) findViewById(R.id.engine_numbers)).setText(info.getEngine_no());
		((TextView) findViewById(R.id.frame_number)).setText(info.getCarframe_no());
		String area = info.getCity_code();
		try {
			JSONArray cities = new JSONArray(getSharedPreferences("citycarinfo", MODE_PRIVATE).getString("citylist", "[]"));
			// Example: with code "5" and an entry whose city_id is "5", that entry's city_name is
			// shown; with no such entry, "5" is shown.
			for (int i = 0; i < cities.length(); i++) {
				if (area.equals(cities.getJSONObject(i).getString("city_id"))) {
					area = cities.getJSONObject(i).getString("city_name");
				}
			}
		} catch (JSONException e) {
			// A bad entry stops the scan, leaving whatever area held at that point.
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.traffic_area)).setText(area);
	}
}
