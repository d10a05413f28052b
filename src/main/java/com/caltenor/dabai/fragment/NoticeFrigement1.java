/*
 * Fragment that inflates notice_fragement1 and returns it unchanged, with no data loading or
 * listeners. Its view matches NoticeFragment2, which inflates the same layout.
 */
package com.caltenor.dabai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltenor.dabai.R;

/**
 * 通知
 * 
 */
public class NoticeFrigement1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot lets the fragment manager attach the view to the
		// container itself.
		View v = inflater.inflate(R.layout.notice_fragement1, container, false);

		return v;
	}
}
