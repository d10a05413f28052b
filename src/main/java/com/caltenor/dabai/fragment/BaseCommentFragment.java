/*
 * Serves as the shared base for the order-list fragments. On attach it stores the application
 * context, the order endpoint in url and the customer_info preferences, so subclasses can build
 * requests as soon as their own onCreateView runs.
 */
package com.caltenor.dabai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltenor.dabai.pulltorefreshlistview.widget.extend.PullToRefreshListView;

public class BaseCommentFragment extends Fragment {

	protected View mMainView;
	protected Context mContext;
	public String url;
	public SharedPreferences customer_info;
	PullToRefreshListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is not tied to the attaching activity's lifetime.
		mContext = activity.getApplicationContext();
		url = "https://api.ordershop.example/api/customer/userordermgr/";
		customer_info = getActivity().getSharedPreferences("customer_info", Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment result gives no layout, so each subclass overrides this to inflate its
		// own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
