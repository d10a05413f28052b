/*
 * Loads a company's customer comments through a POST request and shows them as a list, each row
 * with a star band, the customer's name and the comment text. onCreateView inflates the layout,
 * finds the views and reads the stored customer id, then initmData builds the request and passes
 * this fragment to VolleyHttp as the callback with tag 4. The tag-4 branch of
 * successCallback(Object, int) parses the response into infos, then either shows the no-data
 * layout or binds the list. The other callbacks are empty, so a failed request leaves both the
 * list and the no-data layout untouched.
 */
package com.caltenor.dabai.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.CommentsInfo;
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

public class FragmentTwo extends BaseFragment implements AsyncCallback{
	
	/**
	 * Star value of the row currently being bound; every convert call overwrites it.
	 */
	float strat;
	private  String url;
	private SharedPreferences customer_info;
	/**
	 * Created in initmData before the request goes out, so it is non-null when the response
	 * arrives; the response parser only appends to it.
	 */
	private List<CommentsInfo> infos;
	RelativeLayout layout;
	
	protected View mMainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_one, container, false);
		listView = (ListView) mMainView.findViewById(R.id.list);
		// Must be assigned before initmData runs, because initmData reads customer_id from it.
		customer_info=getActivity().getSharedPreferences("customer_info", getActivity().MODE_PRIVATE);
		layout=(RelativeLayout) mMainView.findViewById(R.id.flist_nodata);
		// Runs last so that customer_info, layout and listView are already set when the response
		// handler uses them.
		initmData();
		return mMainView;
	}

	private void initmData() {
		url="http://api.shop.example/api/customer/companyinfo/";
		infos=new ArrayList<CommentsInfo>();

		Map<String, String> datas=new HashMap<String, String>();
		datas.put("company_id", MyApp.company_id);
		datas.put("type", "2");
		datas.put("data_id", "0");
		// Sends an empty string when no customer_id has been stored.
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("mobile_model","1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 4 is the value the switch in successCallback(Object, int) matches to parse this
		// response.
		new VolleyHttp(getActivity(), url, datas , this,4,"data",MyApp.Method_POST);
		
	}
	
	@Override
	public void successCallback(JSONObject response) {
	
		
	}

	private void initListView() {
		listView.setAdapter(new CommonAdapter<CommentsInfo>(mContext, infos, R.layout.activity_detail_item) {
					@Override
					public void convert(ViewHolder helper, CommentsInfo item) {
						
						// A stars value that is not a number makes parseFloat throw
						// NumberFormatException, and this method does not catch it.
						strat=Float.parseFloat(item.getStars());
					
					// All five bands are hidden first, so that only the single band chosen below
					// is visible in the row.
					helper.getView(R.id.layout_one).setVisibility(View.GONE);
					helper.getView(R.id.layout_two).setVisibility(View.GONE);
					helper.getView(R.id.layout_three).setVisibility(View.GONE);
					helper.getView(R.id.layout_four).setVisibility(View.GONE);
					helper.getView(R.id.layout_five).setVisibility(View.GONE);
					// Bands use strict comparisons: "4.5" shows layout_five, "4" and "3.5" show
					// layout_four, "1.5" shows layout_two, and anything at or below 1 shows
					// layout_one.
					if(strat>4){
						helper.getView(R.id.layout_five).setVisibility(View.VISIBLE);
					}else if (strat>3) {
						helper.getView(R.id.layout_four).setVisibility(View.VISIBLE);
					}else if(strat>2){
						helper.getView(R.id.layout_three).setVisibility(View.VISIBLE);
					}else if(strat>1){
						helper.getView(R.id.layout_two).setVisibility(View.VISIBLE);
						}else {
						helper.getView(R.id.layout_one).setVisibility(View.VISIBLE);
					}
					
					helper.setText(R.id.common_name, item.getCustomer_name());
					helper.setText(R.id.common_detail, item.getContent());
					}
		});
	}

	@Override
	public void successCallback(Object response, int tag) {
		switch (tag) {
		case 4:
			JSONArray array;
			try {
				// The response must be a JSON array; only the "comments" array of its first
				// element is read.
				array = new JSONArray(response.toString());
				JSONArray array2=array.getJSONObject(0).getJSONArray("comments");
				for(int i=0;i<array2.length();i++){
					CommentsInfo info=new CommentsInfo();
					info.setCustomer_name(array2.getJSONObject(i).getString("customer_name"));
					info.setContent(array2.getJSONObject(i).getString("content"));
					info.setStars(array2.getJSONObject(i).getString("stars"));
					
					infos.add(info);
				}
				// With no comments the adapter is never set, so only the no-data layout shows.
				if(infos.size()==0){
					layout.setVisibility(View.VISIBLE);
				}else {
					initListView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			break;

		default:
			break;
		}

		
	}

	/**
	 * This callback and the ones after it are empty, so errors and noIntent cause no visible
	 * change.
	 */
	@Override
	public void successCallback(Object response, Object datas2, int tag) {

	}

	@Override
	public void successCallback(Object response, Object datas2, Object datas3,
			int tag) {

	}

	@Override
	public void successCallback(Object response, Object datas2, Object datas3,
			Object datas4, int tag) {

	}

	@Override
	public void successCallback(Object response, Object data1, Object data2,
								Object data3, Object data4, int tag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void errorCallback(ProcessStopException e,
			String messageToUser, int resultcode, int tag) {

	}



}
