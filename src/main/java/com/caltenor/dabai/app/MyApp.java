/*
 * Application subclass that holds app-wide state: static session values such as uid, token,
 * location and the current order id, plus tag-keyed in-memory stores for plain objects, CarInfo,
 * JSONObject and string lists. Activities can be registered so they can later be finished
 * together. The class also owns the shared Volley request queue, created in onCreate or lazily by
 * getRequestQueue, and a JSON-to-object helper that wraps parse errors. The stores are instance
 * fields, so callers share them only when they go through the same object, normally the one
 * returned by getInstance.
 */
package com.caltenor.dabai.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.util.ProcessStopException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class MyApp extends Application {

	// --------------------------------静态--------------------------------------
	public  static final int TAG_ACTION_LOGIN1 = 1;
	public static final int TAG_ACTION_LOGIN2 = 2;
	public static final int TAG_ACTION_LOGIN3 = 3;

	public static final int TAG_ACTION_LOGIN4 = 4;
	public static final int TAG_ACTION_LOGIN5 = 5;

	public static final int TAG_ACTION_LOGIN6 = 6;

	public static final int TAG_ACTION_LOGIN7 = 7;

	public static final int TAG_ACTION_LOGIN8 = 222;

	public static final int TAG_ACTION_FOGIN1 = 110;

	public static final int TAG_ACTION_FOGIN2 = 111;
	public static final int TAG_ACTION_FOGIN3 = 113;
	public static final int TAG_ACTION_FOGIN4 = 114;

	public static final int TAG_ACTION_FOGIN5 = 115;
	public static final String MYURL = "http://api.carwash.example/";

	public static final String TAG_GROUPBUYING = "group_buying";// 团购

	/**
	 * Untyped store keyed by tag, so readers of getMap must cast the value back to the type that
	 * was saved.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();// 要传的参数
	private Map<String, CarInfo> car = new HashMap<String, CarInfo>();
private Map<String,JSONObject> jo = new HashMap<String,JSONObject>();
	/**
	 * Activities in the order addActivity was called; exit and restatapp walk this order.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private Map<String,ArrayList<String>> mlist = new HashMap<String,ArrayList<String>>();
	public static String ACTION_MAIN = "com.caltenor.dabai4s.MainActivity";

	public static final int ERRORCODE_001 = 1;
	public static final String ERRORCODE_001_DESC = "405001:josn parsing exceptions.";

	/** 赋值给全局变量MyApp.Method_POST,MyApp.Method_GET用作判断请求方式Post,Get */
	public static int Method_POST = 1;

	/**
	 * Paired with Method_POST = 1; callers pass one of the two to choose the request method.
	 */
	public static int Method_GET = 0;

	public static String LOCATION = "";
	public static String uid = null;

	public static String token = null;

	public static String total_sum = null;

	public static String poor_sum = null;

	public static String middle_sum = null;

	public static String good_sum = null;

	public static String company_id = null;

	public static String myweburl = null;

	public static String build = null;

	public static String orderid= null;

	/**
	 * Coordinates stay at 0.0 until some caller assigns them.
	 */
	public static double lat = 0.0;
	public static double lng = 0.0;
	public static String mycartype = null;
	public static String order_type=null;
	public static final String IMAGE_CACHE_DIR = "thumbs";
	public static final String APK_CACHE_DIR = "apkCache";
	public static final String LOG_CACHE_DIR = "log";
	public static final int maxCacheSizeInBytes = 1000000;
	public static ImageLoader imageLoader;
	private static MyApp instance;
	public static ObjectMapper objectMapper;
	public static String mileage = "0";
	public static RequestQueue requestQueue ;
	public static  final String URL_UPLOADEXCEPTION = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Creating the queue here means getRequestQueue finds it non-null and reuses it.
		requestQueue = Volley.newRequestQueue(this) ;
	}

	/**
	 * Builds an object with new when none is stored yet, and later calls return that same object.
	 */
	public static MyApp getInstance() {
		if (instance == null) {
			instance = new MyApp();
		}
		return instance;
	}
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every registered activity from first to last, but leaves the list as it was.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * Finishes every registered activity except the first, for example [A, B, C] leaves only A
	 * running; with zero or one entry nothing happens.
	 */
	public void restatapp() {
		for (int i = 0; i < activityList.size(); i++) {
			if (i != 0){
				activityList.get(i).finish();
			}
		}
	}
	/**
	 * A second save under the same tag replaces the first, and getJO returns null for a tag never
	 * saved or already cleared.
	 */
	public void saveJO(String tag,JSONObject jsonObject){
		jo.put(tag, jsonObject);
	}
	public JSONObject getJO(String tag){
		return jo.get(tag);
	}
	public  void clearJO(String tag){
		jo.remove(tag);
	}
	public void saveMlist(String tag,ArrayList<String> marrayList){
		mlist.put(tag,marrayList);
	}
	public ArrayList<String> getMlist(String tag){
		return mlist.get(tag);
	}
	public  void clearMlist(String tag){
		mlist.remove(tag);
	}

	public void saveCar(String tag, CarInfo carinfo) {
		car.put(tag, carinfo);
	}

	public CarInfo getCar(String tag) {
		return car.get(tag);
	}

	public void clearCar(String tag) {
		car.remove(tag);
	}

	public void saveMap(String tag, Object value) {
		map.put(tag, value);
	}

	public Object getMap(String tag) {
		return map.get(tag);
	}

	public void clearMap(String tag) {
		map.remove(tag);
	}
	
	/**
	 * Creates the shared ObjectMapper on first use. Any parse or mapping exception is rethrown as
	 * ProcessStopException with ERRORCODE_001 and its description, keeping the cause.
	 */
	public static <T> T readValue(String valuesBlob, Class<T> valueType) throws ProcessStopException {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		try {
			return objectMapper.readValue(valuesBlob, valueType);
		} catch (Exception e) {
			throw new ProcessStopException(ERRORCODE_001, ERRORCODE_001_DESC, e);
		}

	}


	/**
	 * Uses the application context, so the queue does not hold on to the Activity passed in.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * On API 14 and above this returns raw pixel bytes, getByteCount long; for example a 100x100
	 * ARGB_8888 bitmap gives 40000 bytes. Older versions return JPEG data at quality 100 instead,
	 * so the two branches produce different byte formats.
	 */
	@SuppressLint("NewApi")
	public static byte[] convertBitmapToBytes(Bitmap bmp) {
		if (Build.VERSION.SDK_INT >= 14) {
			ByteBuffer bb = ByteBuffer.allocate(bmp.getByteCount());
			bmp.copyPixelsToBuffer(bb);
			return bb.array();
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		}
	}
}
