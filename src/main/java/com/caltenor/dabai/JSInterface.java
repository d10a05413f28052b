/*
 * Exposes @JavascriptInterface methods that let the web page reach device info, location, push
 * alias and tags, social logins, sharing, payment and navigation on MainActivity. Most replies are
 * built as a "javascript:callback(json)" string and posted as a what=5000 message to the front of
 * MainActivity's handler queue. Login requests post what=6000 with a provider name, and refresh
 * posts 3000. Location comes from DabaiAPP.lat/lng when both are set. Otherwise a one-shot
 * LocationClient fetch stores them there and replies through the inner listener, using the
 * callback name saved in LocCallback.
 */
package com.caltenor.dabai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSInterface {
	/**
	 * Created anew by each getLocInfo call that finds no cached coordinates; exit stops the
	 * current one.
	 */
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;

	MainActivity context;
	WebView webView;
	String LocCallback;
	String jpush_alias;
	Set<String> tagSet;
	public JSInterface() {
	}

	/**
	 * Keeps the activity whose handler, fields and methods almost every bridge method reaches
	 * through.
	 */
	public JSInterface(MainActivity context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	
	/**
	 * Stops a location client only if getLocInfo has created one.
	 */
	@JavascriptInterface
	public void exit(){
		if (mLocationClient != null)
			mLocationClient.stop();
	}
	
	@JavascriptInterface
	public void refresh(){
		// Message 3000 is acted on by MainActivity's handler; this method only posts it.
		context.mHandler.sendEmptyMessage(3000);
	}

	@JavascriptInterface
	public void getInfo(String callback) {
		System.out.println("getInfo:" + callback);
		Log.v("Dabai", "getInfo:" + callback);

		// Stays empty if the package lookup fails, so soft_version is then sent as "".
		String appVersion = "";
		PackageManager manager = context.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			appVersion = info.versionName; // 版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println("appVersion:" + appVersion);

		JSONObject object = new JSONObject();

		try {
			object.put("mobile_model", "1");
			object.put("system_version", Build.VERSION.RELEASE + "-"
					+ Build.MODEL);
			object.put("device_id", Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID));
			object.put("soft_version", appVersion);
			object.put("is_webview", "1");
			object.put("is_weilogin", "1");

			String jsonresult = object.toString();

			System.out.println("jsonresult:" + jsonresult);

			// With callback "cb" this gives javascript:cb({"mobile_model":"1",...}), posted as
			// what 5000 for MainActivity's handler.
			String urlString = "javascript:" + callback + "(" + jsonresult
					+ ")";

			
			// The message comes from this class's own handler pool. sendMessageAtFrontOfQueue sets
			// its target to context.mHandler, so the activity's handler receives it.
			Message msg = mHandler.obtainMessage();
			msg.obj = urlString;
			msg.what = 5000;

			context.mHandler.sendMessageAtFrontOfQueue(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void getLocInfo(String callback){
		Log.v("Dabai", "getLocInfo:" + callback);
		// Saved before either branch because the asynchronous listener reads it later. A second
		// call made before a fix arrives overwrites it, so only the latest callback is answered.
		LocCallback = callback;
		// When both cached coordinates are present, the reply is built from them at once and no
		// location request is started.
		if(DabaiAPP.lat != null && DabaiAPP.lat != "" && DabaiAPP.lng != null && DabaiAPP.lng != ""){
			JSONObject locObject = new JSONObject();
			try {
				locObject.put("lat", DabaiAPP.lat);
				locObject.put("lng", DabaiAPP.lng);
				
				
				
				String urlString = "javascript:" + callback + "(" + locObject.toString()
						+ ")";
				
				Message msg = mHandler.obtainMessage();
				msg.obj = urlString;
				msg.what = 5000;
				
				context.mHandler.sendMessageAtFrontOfQueue(msg);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else {
			mLocationClient = new LocationClient(context); // 声明LocationClient类
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener( mMyLocationListener );
			mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			
			LocationClientOption option = new LocationClientOption();
			
	         
	         option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			
			option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
			option.setOpenGps(true);//可选，默认false,设置是否使用gps
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Caches the fix in DabaiAPP as strings (latitude 31.23 becomes "31.23") so later
		 * getLocInfo calls skip the request. It then replies to LocCallback the same way
		 * getLocInfo's cached path does.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			DabaiAPP.lat = location.getLatitude() + "";
			DabaiAPP.lng = location.getLongitude() + "";
			
			
			
			JSONObject locObject = new JSONObject();
			try {
				locObject.put("lat", DabaiAPP.lat);
				locObject.put("lng", DabaiAPP.lng);
				
				String urlString = "javascript:" + LocCallback + "(" + locObject.toString()
						+ ")";
				
				Message msg = mHandler.obtainMessage();
				msg.obj = urlString;
				msg.what = 5000;
				
				context.mHandler.sendMessageAtFrontOfQueue(msg);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@JavascriptInterface
	public void jpush(String callback){
		Log.v("Dabai", "jpush:" + callback);
		// The separator is the literal ":*_", with input shaped "callbackName:*_urlEncodedJson".
		// Limit -1 keeps trailing empty pieces, so "cb:*_" yields ["cb", ""]. Input with no
		// separator has only rs[0], and reading rs[1] throws ArrayIndexOutOfBoundsException.
		String pattern = "\\:\\*\\_";
		Pattern pat = Pattern.compile(pattern);
		String rs[] = pat.split(callback, -1);
		// The callback name is stored on MainActivity.jpushCallback; this method never calls it
		// itself.
		context.jpushCallback = rs[0];
		String push = rs[1];
		try {
			Log.v("Dabai", "push:" + push + "\nencode:" + URLDecoder.decode(push));
			// An empty decoded payload skips tag setup entirely. URLDecoder.decode(String) decodes
			// with the platform default charset.
			if(!"".equals(URLDecoder.decode(push))){
				JSONObject jsonObject = new JSONObject(URLDecoder.decode(push));
				if(jsonObject != null){
					JSONArray array = jsonObject.optJSONArray("jpush_tags");
					// getString throws JSONException when jpush_alias is absent, which aborts
					// before any tags are set. jpush_tags is optional, and a missing array yields
					// an empty tag set.
					jpush_alias = jsonObject.getString("jpush_alias");
					
	
					// Alias and tags live in fields so the MSG_SET_ALIAS retry resends the same
					// values.
					tagSet = new HashSet<String>();
					for (int i = 0; array != null && i < array.length(); i++) {
	
						tagSet.add(array.getString(i));
						Log.v("Dabai", "tag:" + array.getString(i));
					}
	
					// 极光推送的调用：
					JPushInterface.setAliasAndTags(context.getApplicationContext(), jpush_alias, tagSet,
							mAliasCallback);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Handles only MSG_SET_ALIAS, the delayed alias retry; other codes reach the empty default and
	 * do nothing.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				Log.d("Dabai", "Set alias in handler.");
				JPushInterface.setAliasAndTags(context.getApplicationContext(), jpush_alias, tagSet,
						mAliasCallback);
				break;
			default:
			}
		}
	};

	/**
	 * Code 0 is success and is only logged. Code 6002 schedules a retry after 1000*60 = 60000 ms,
	 * but only if ExampleUtil.isConnected is true. Each retry that times out again schedules
	 * another. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("Dabai", logs);

				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("Dabai", logs);

				if (ExampleUtil.isConnected(context
						.getApplicationContext())) {
					mHandler.sendEmptyMessageDelayed(MSG_SET_ALIAS,
							1000 * 60);
				} else {
					Log.i("Dabai", "No network");

				}

				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("Dabai", logs);

			}

		}

	};
	
	@JavascriptInterface
	public void weixin_login(String callback){
		// Expects a JSON object string such as {"callback":"fn"}. If parsing fails or the key is
		// missing, the exception is printed, sosLoginCallback keeps its previous value and the
		// message is still sent. A non-object value makes the cast throw ClassCastException, which
		// is not caught.
		JSONTokener jsonParser = new JSONTokener(callback);
		JSONObject callbackJson;
		try {
			callbackJson = (JSONObject) jsonParser.nextValue();
			context.sosLoginCallback = callbackJson.getString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Message 6000 carries the provider name. weibo_login and qq_login repeat this method with
		// "weibo" and "qq".
		Message msg =  mHandler.obtainMessage();
		msg.what = 6000;
		msg.obj = "weixin";
		context.mHandler.sendMessage(msg);
	
	}
	
	@JavascriptInterface
	public void weibo_login(String callback){
		JSONTokener jsonParser = new JSONTokener(callback);
		JSONObject callbackJson;
		try {
			callbackJson = (JSONObject) jsonParser.nextValue();
			context.sosLoginCallback = callbackJson.getString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg =  mHandler.obtainMessage();
		msg.what = 6000;
		msg.obj = "weibo";
		context.mHandler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void qq_login(String callback){
		JSONTokener jsonParser = new JSONTokener(callback);
		JSONObject callbackJson;
		try {
			callbackJson = (JSONObject) jsonParser.nextValue();
			context.sosLoginCallback = callbackJson.getString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Message msg =  mHandler.obtainMessage();
		msg.what = 6000;
		msg.obj = "qq";
		context.mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void share(String callback) {
		Log.v("Dabai", "share:" + callback);
		// Expects five ":*_"-separated pieces in the order callback, url, title, content, image
		// url, e.g. "cb:*_u:*_t:*_c:*_i". Fewer than five throws ArrayIndexOutOfBoundsException,
		// and extra pieces are ignored.
		String pattern = "\\:\\*\\_";
		Pattern pat = Pattern.compile(pattern);
		String rs[] = pat.split(callback, -1);
		String shareCallback = rs[0];
		String url = rs[1];
		String title = rs[2];
		String content = rs[3];
		String img_url = rs[4];
		context.share(shareCallback, url, title, content, img_url);

	}

	@JavascriptInterface
	public void alipay(String callback) {
		Log.v("Dabai", "alipay:" + callback);
		// The raw argument is passed on unchanged; any parsing happens in MainActivity.alipay.
		context.alipay(callback);
	}
	
	@JavascriptInterface
	public void weixinpay(String callback) {
		Log.v("Dabai", "alipay:" + callback);
		// Passes the argument through to MainActivity.wxpay, just as alipay does.
		context.wxpay(callback);
	}

	@JavascriptInterface
	public void launchend(String callback) {
		// The argument is ignored. The flag is set before launchEnd() runs, so anything that call
		// reads already sees it true.
		context.LaunchEnd = true;
		context.launchEnd();
	}
	
	@JavascriptInterface
	public void open_app_url(String callback){
		// Unlike open_system_url, the argument is URL-decoded first. url, title and hasNav are all
		// required, and a missing one skips the launch; hasNav travels as a string extra.
		String s = URLDecoder.decode(callback);
		Log.v("Dabai", s);
		JSONTokener jsonParser = new JSONTokener(s);
		JSONObject callbackJson;
		try {
			callbackJson = (JSONObject) jsonParser.nextValue();
			String url = callbackJson.getString("url");
			String title = callbackJson.getString("title");
			String hasNav = callbackJson.getString("hasNav");
			Intent intent = new Intent(context, OpenUrlActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("hasNav", hasNav);
			context.startActivity(intent);
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	@JavascriptInterface
	public void open_system_url(String callback){
		
		JSONTokener jsonParser = new JSONTokener(callback);
		JSONObject callbackJson;
		try {
			callbackJson = (JSONObject) jsonParser.nextValue();
			String url = callbackJson.getString("url");
			// Hands the url to whichever app handles ACTION_VIEW. A missing url key is caught, but
			// if no app handles the intent, startActivity throws ActivityNotFoundException, which
			// is not caught.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

}
