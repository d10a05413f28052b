/*
 * Seeds the state the booking screens read: customer id, city id and the has-car flag in their
 * preference files. It also saves a car through MyApp under the key item. Call prepare before
 * building the screen under test.
 */
package com.caltenor.dabai.act;

import android.content.Context;

import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.CarInfo;

import org.robolectric.RuntimeEnvironment;

/** Test helper: customer 1 logged in, in 深圳, booking for the car the server holds as his first. */
class Booking {

	/**
	 * commit writes each preference synchronously, so the values are in place when the next
	 * activity is built.
	 */
	static void prepare() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
		app.getSharedPreferences("citycarinfo", Context.MODE_PRIVATE).edit().putString("cityid", "440300").commit();
		app.getSharedPreferences("carinfo", Context.MODE_PRIVATE).edit().putBoolean("hascar", true).commit();
		CarInfo car = new CarInfo();
		car.setId("1001");
		car.setCustomer_auto_id("1");
		car.setAuto_series_name("速腾");
		car.setYear("2015");
		car.setEngine_capacity("1.4");
		car.setMileage("15000");
		car.setCity_code("440300");
		car.setAuto_make_logo("http://api.carservice.example/img/make3.png");
		MyApp.getInstance().saveCar("item", car);
	}
}
