/*
 * A Volley request that sends the given map as form parameters and parses the reply body as one
 * JSON object. Volley calls getParams for the body, parseNetworkResponse off the main thread, and
 * then deliverResponse, which hands the object to the listener.
 */
package com.caltenor.dabai.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单方式提交参数的请求，参数为null时用GET
 */
public class NormalPostRequest extends Request<JSONObject> {
	private Map<String, String> params;
	private Response.Listener<JSONObject> listener;

	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		// A null map picks GET. Any map, even an empty one, picks POST.
		super(params == null ? Method.GET : Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header. If the header names none, it falls
			// back to utf-8.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// Volley's cache uses the response's cache headers to decide how long this entry stays
			// fresh.
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A bad charset or a body that is not a JSON object becomes a ParseError for the error
			// listener.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
