/*
 * Reuses the open-city list, but the chosen city is saved to preferences and the screen closes
 * without returning a result.
 */
package com.caltenor.dabai.act;

/**
 * 车辆所在城市：点击的城市存入 city 配置（city_name、city_code）
 */
public class CityListAct extends OpenCityAct {

	@Override
	protected void pick(String cityId, String cityName) {
		getSharedPreferences("city", MODE_PRIVATE).edit().putString("city_name", cityName)
				.putString("city_code", cityId).commit();
		finish();
	}
}
