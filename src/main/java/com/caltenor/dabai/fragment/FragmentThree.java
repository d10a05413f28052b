/*
 * Requests a shop's comments when its view is created and lists them, one row per comment with
 * name, text and a star band. The fragment passes itself to VolleyHttp as the AsyncCallback; of
 * its callback methods only successCallback(Object, int) does any work, parsing the reply into
 * infos and binding a CommonAdapter. When no comment was parsed the no-data layout is shown
 * instead.
 */
package com.caltenor.dabai.fragment;

import android.content.Context;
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

/**
 * 商家评论：中评
 */
public class FragmentThree extends BaseFragment implements AsyncCallback {
	/**
	 * Filled by successCallback and never cleared, so a second reply would append to the first.
	 */
	private List<CommentsInfo> infos = new ArrayList<CommentsInfo>();
	RelativeLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mMainView = inflater.inflate(R.layout.fragment_one, container, false);
		listView = (ListView) mMainView.findViewById(R.id.list);
		layout = (RelativeLayout) mMainView.findViewById(R.id.flist_nodata);
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("company_id", MyApp.company_id);
		datas.put("type", "3");
		datas.put("data_id", "0");
		// customer_id comes from the customer_info preferences and is sent empty when not stored.
		datas.put("customer_id", getActivity().getSharedPreferences("customer_info", Context.MODE_PRIVATE).getString("customer_id", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(getActivity(), "http://api.carservice.example/api/customer/companyinfo/",
				datas, this, 5, "data", MyApp.Method_POST);
		return mMainView;
	}

	@Override
	public void successCallback(Object object, int tag) {
		try {
			// Expects a JSON array whose first object has a comments array, each entry with string
			// fields customer_name, content and stars.
			JSONArray array = new JSONArray(object.toString()).getJSONObject(0).getJSONArray("comments");
			for (int i = 0; i < array.length(); i++) {
				CommentsInfo info = new CommentsInfo();
				info.setCustomer_name(array.getJSONObject(i).getString("customer_name"));
				info.setContent(array.getJSONObject(i).getString("content"));
				info.setStars(array.getJSONObject(i).getString("stars"));
				infos.add(info);
			}
		} catch (JSONException e) {
			// A parse error ends the loop; comments added before it are still shown.
			e.printStackTrace();
		}
		if (infos.size() == 0) {
			layout.setVisibility(View.VISIBLE);
			return;
		}
		listView.setAdapter(new CommonAdapter<CommentsInfo>(mContext, infos, R.layout.activity_detail_item) {
			@Override
			public void convert(ViewHolder helper, CommentsInfo item) {
				float strat = Float.parseFloat(item.getStars());
				int[] bands = { R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five };
				for (int band : bands) {
					// Rows are recycled, so all five bands are hidden before one is shown.
					helper.getView(band).setVisibility(View.GONE);
				}
				// Rounds the rating up and clamps it to a band index 0..4: 3.5 gives ceil 4, index
				// 3, the fourth band; 0 gives -1, clamped to the first.
				helper.getView(bands[Math.max(0, Math.min(4, (int) Math.ceil(strat) - 1))]).setVisibility(View.VISIBLE);
				helper.setText(R.id.common_name, item.getCustomer_name());
				helper.setText(R.id.common_detail, item.getContent());
			}
		});
	}

	@Override
	public void successCallback(JSONObject object) {
	}

	@Override
	public void successCallback(Object object1, Object object2, int tag) {
	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3, int tag) {
	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3, Object object4, int tag) {
	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3, Object object4, Object object5, int tag) {
	}

	@Override
	public void noIntent() {
	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int tag) {
	}
}
