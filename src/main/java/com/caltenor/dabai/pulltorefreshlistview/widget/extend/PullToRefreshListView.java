/*
 * Subclass of RefreshableListView with no added behaviour; both constructors only forward to it,
 * so layouts can use this class name.
 */
package com.caltenor.dabai.pulltorefreshlistview.widget.extend;

import android.content.Context;
import android.util.AttributeSet;

import com.caltenor.dabai.pulltorefreshlistview.widget.RefreshableListView;

/**
 * 布局中使用的下拉刷新列表
 */
public class PullToRefreshListView extends RefreshableListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
