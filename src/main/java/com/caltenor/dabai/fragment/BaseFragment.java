/*
 * Holds a list view for subclasses and the host activity as context, which is set in onAttach and
 * is null before it.
 */
package com.caltenor.dabai.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

/**
 * 店铺评论页的基类
 */
public class BaseFragment extends Fragment {
	protected ListView listView;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
