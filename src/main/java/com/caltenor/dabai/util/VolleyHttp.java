/*
 * Wraps one Volley JSON request. Each constructor stores the URL, parameters, callback, tag,
 * method and up to five response field names. If NetworkUtil reports a connection, it queues the
 * request at once through requsetResult; otherwise it shows a toast and calls callback.noIntent.
 * On a response, oklistener reads resultcode and the named string fields into the backdata fields,
 * then reports to the callback by how many were found; errorListener reports Volley failures. Both
 * listeners end by cancelling every queued request that carries the same tag, including requests
 * from other instances.
 */
package com.caltenor.dabai.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.callback.AsyncCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttp {
	private AsyncCallback callback;
	private Map<String, String> data;
	private String url;// 网络请求URL
	private RequestQueue requestQueue;
	/**
	 * Built by requsetResult; tagged so the listeners can cancel it.
	 */
	Request<JSONObject> request;
	// 返回数据值
	private String backdata1;
	/**
	 * Filled from the response under the matching dataName key; a value stays null when its name
	 * was not given.
	 */
	private String backdata2;
	private String backdata3;
	private String backdata4;
	private String backdata5;
	// 数据名字
	private int dataName0 = 0;
	/**
	 * JSON keys to read from the response; null means that position is not requested.
	 */
	private String dataName1 = null;
	private String dataName2 = null;
	private String dataName3 = null;
	private String dataName4 = null;
	private String dataName5 = null;
	// 返回码
	private int resultcode;
	/**
	 * Used both as the Volley request tag and as the value passed back in every callback.
	 */
	private int tag;
	/**
	 * Compared with MyApp.Method_GET; any other value sends data as parameters.
	 */
	private int methord;

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.methord = methord;
		// Only this constructor sets dataName0 to a non-zero value, which turns on the raw
		// successCallback(response). Any non-zero value would work.
		dataName0 = 100;
		// The network check and the queueing happen inside the constructor, so creating the object
		// starts the request. callback must not be null on either path.
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 * @param dateName1 数据名字
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, String dateName1, int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.methord = methord;
		this.dataName1 = dateName1;
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, String dateName1, String dateName2,
			int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.dataName1 = dateName1;
		this.dataName2 = dateName2;
		this.methord = methord;
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, String dateName1,
			String dateName2, String dateName3, int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.dataName1 = dateName1;
		this.dataName2 = dateName2;
		this.dataName3 = dateName3;
		this.methord = methord;
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, String dateName1,
			String dateName2, String dateName3, String dateName4, int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.dataName1 = dateName1;
		this.dataName2 = dateName2;
		this.dataName3 = dateName3;
		this.dataName4 = dateName4;
		this.methord = methord;
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * @param url 网络请求url
	 * @param data post请求提交的参数
	 * @param callback 回调
	 */
	public VolleyHttp(Context context, String url, Map<String, String> data,
			AsyncCallback callback, int tag, String dateName1,
			String dateName2, String dateName3, String dateName4,
			String dateName5, int methord) {
		LogManager.writeLog(0, "volley-url", url);
		this.url = url;
		this.data = data;
		this.callback = callback;
		this.tag = tag;
		this.dataName1 = dateName1;
		this.dataName2 = dateName2;
		this.dataName3 = dateName3;
		this.dataName4 = dateName4;
		this.dataName5 = dateName5;
		this.methord = methord;
		if (NetworkUtil.isConnection(context) == true) {
			requestQueue = MyApp.getRequestQueue(context);
			requsetResult();
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			callback.noIntent();
		}
	}

	/**
	 * 发起请求，GET方式不提交参数
	 */
	public void requsetResult() {
		// Both branches build a NormalPostRequest; for GET the parameter map is null. For other
		// methods data must be non-null, because toString is called on it.
		if (MyApp.Method_GET == methord) {
			request = new NormalPostRequest(url, oklistener, errorListener,
					null);
		} 
		else {
			LogManager.writeLog(0, "volley-data", data.toString());
			request = new NormalPostRequest(url, oklistener, errorListener,
					data);
		}
		// The tag must be set before add, so that cancelAll(tag) in the listeners finds this
		// request.
		request.setTag(tag);
		requestQueue.add(request);
	}

	// 请求成功监听器
	Response.Listener<JSONObject> oklistener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			
			LogManager.writeLog(0, "volley-data", response.toString());

			// dataName0 stays 0 in the named-field constructors, so they skip the raw callback;
			// the first constructor leaves dataName1 null, so only the result code is read.
			if (dataName0 != 0) {
				callback.successCallback(response);
			}

			try {
				// getInt throws if resultcode is absent or not numeric, and getString throws for
				// any missing requested key. So one missing field sends a reply with code 200 to
				// errorCallback.
				resultcode = response.getInt("resultcode");
				if (dataName1 != null) {
					backdata1 = response.getString(dataName1);
				}
				if (dataName2 != null) {
					backdata2 = response.getString(dataName2);
				}
				if (dataName3 != null) {
					backdata3 = response.getString(dataName3);
				}
				if (dataName4 != null) {
					backdata4 = response.getString(dataName4);
				}
				if (dataName5 != null) {
					backdata5 = response.getString(dataName5);
				}
			} catch (JSONException e) {
				// resultcode still holds whatever was read before the failure, or 0 if resultcode
				// itself was missing. A reply that fails to parse ends here.
				callback.errorCallback(null, MyApp.ERRORCODE_001_DESC,
						resultcode, tag);
				// Cancels by tag, so other pending requests that share this tag are dropped as
				// well.
				requestQueue.cancelAll(tag);
				return;
			}
			// The checks add up rather than exclude each other. With three names requested and
			// code 200, the one-, two- and three-value successCallbacks all fire in that order.
			if (200 == resultcode && backdata1 != null) {
				callback.successCallback(backdata1, tag);
			}
			if (200 == resultcode && backdata1 != null && backdata2 != null) {
				callback.successCallback(backdata1, backdata2, tag);
			}
			if (200 == resultcode && backdata1 != null && backdata2 != null
					&& backdata3 != null) {
				callback.successCallback(backdata1, backdata2, backdata3, tag);
			}
			if (200 == resultcode && backdata1 != null && backdata2 != null
					&& backdata3 != null && backdata4 != null) {
				callback.successCallback(backdata1, backdata2, backdata3,
						backdata4, tag);
			}
			// A reply read in full reaches errorCallback "no data" only when its result code is
			// not 200.
			if (200 == resultcode && backdata1 != null && backdata2 != null
					&& backdata3 != null && backdata4 != null
					&& backdata5 != null) {
				callback.successCallback(backdata1, backdata2, backdata3,
						backdata4, backdata5, tag);
			} else if (200 != resultcode) {
				callback.errorCallback(null, "no data", resultcode, tag);
			}
			
			//删除当前请求
			requestQueue.cancelAll(tag);
			
		}
	};

	// 请求失败监听器
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// resultcode here is the value from an earlier response on this object, or 0 by
			// default. error.getMessage() may be null.
			callback.errorCallback(null, error.getMessage(), resultcode, tag);
			//删除当前请求
			requestQueue.cancelAll(tag);
		}
	};
}
