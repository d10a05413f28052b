/*
 * Loads a company's comments with the request type "4" and shows each one as a row with a name,
 * text and star block. onCreateView inflates the layout, reads the customer_info preferences,
 * finds the empty-state view, then calls initmData, which posts the request with tag 6. The tag 6
 * callback reads the "comments" array from the first element of the reply. It then either shows
 * the empty-state view or sets a CommonAdapter whose convert picks one of five star layouts.
 */
package com.caltenor.dabai.fragment;

import android.content.Context;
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

public class FragmentFour extends BaseFragment implements AsyncCallback {
	protected View mMainView;
	private List<CommentsInfo> infos;
	private SharedPreferences customer_info;
	private String url;
	RelativeLayout layout;
	/**
	 * Star value of the row being bound; set and read within one convert call.
	 */
	float strat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.fragment_one, container, false);
		listView = (ListView) mMainView.findViewById(R.id.list);
		// Needed before initmData, which reads customer_id from these preferences (empty string if
		// absent).
		customer_info = getActivity().getSharedPreferences("customer_info", Context.MODE_PRIVATE);
		// Must be found before the request is sent, because the callback makes it visible when no
		// comments come back.
		layout = (RelativeLayout) mMainView.findViewById(R.id.flist_nodata);
		initmData();
		return mMainView;
	}

	/*
	 * 获取数据
	 */
	private void initmData() {
		url = "http://api.carservice.example/api/customer/companyinfo/";
		// A fresh list is made for each request, so rows from an earlier reply are not kept.
		infos = new ArrayList<CommentsInfo>();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("company_id", MyApp.company_id);
		// Type "4" picks this comment set; tag 6 matches the case in successCallback.
		datas.put("type", "4");
		datas.put("data_id", "0");
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(getActivity(), url, datas, this, 6, "data",
				MyApp.Method_POST);
	}

	@Override
	public void successCallback(JSONObject object) {

	}

	// 初始化listview
	private void initListView() {
		listView.setAdapter(new CommonAdapter<CommentsInfo>(mContext, infos,
				R.layout.activity_detail_item) {

			@Override
			public void convert(ViewHolder helper, CommentsInfo item) {
				// Parsed as a float, so a value such as "3.5" works; text that is not a number
				// throws NumberFormatException during binding.
				strat = Float.parseFloat(item.getStars());
				helper.getView(R.id.layout_one).setVisibility(View.GONE);
				helper.getView(R.id.layout_two).setVisibility(View.GONE);
				helper.getView(R.id.layout_three).setVisibility(View.GONE);
				helper.getView(R.id.layout_four).setVisibility(View.GONE);
				helper.getView(R.id.layout_five).setVisibility(View.GONE);
				// 判断评价的星数
				if (strat > 4) {
					helper.getView(R.id.layout_five).setVisibility(View.VISIBLE);
				} else if (strat > 3) {
					helper.getView(R.id.layout_four).setVisibility(
							View.VISIBLE);
				} else if (strat > 2) {
					helper.getView(R.id.layout_three)
							.setVisibility(View.VISIBLE);
				} else if (strat > 1) {
					helper.getView(R.id.layout_two).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.layout_one).setVisibility(View.VISIBLE);
				}

				helper.setText(R.id.common_name, item.getCustomer_name());
				helper.setText(R.id.common_detail, item.getContent());
			}
		});
	}

	@Override
	public void successCallback(Object object, int tag) {
		switch (tag) {
		case 6:
			try {
				// The reply is expected to be an array whose first object holds a "comments" array
				// of customer_name, content and stars.
				JSONArray array2 = new JSONArray(object.toString());
				// 获取评论
				JSONObject object2 = array2.getJSONObject(0);
				// 获取评论内容的json数组
				JSONArray array = object2.getJSONArray("comments");
				for (int i = 0; i < array.length(); i++) {
					CommentsInfo info = new CommentsInfo();
					info.setCustomer_name(array.getJSONObject(i).getString(
							"customer_name"));
					info.setContent(array.getJSONObject(i).getString("content"));
					info.setStars(array.getJSONObject(i).getString("stars"));
					infos.add(info);
				}
				// With zero comments, the empty-state view is shown and no adapter is set.
				if (infos.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				} else {
					initListView();
				}
			} catch (JSONException e) {
				// An empty outer array or a missing key lands here, so neither the empty-state
				// view nor the list is shown.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void successCallback(Object object1, Object object2, int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			Object object4, int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			Object object4, Object object5, int tag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {

	}
}
