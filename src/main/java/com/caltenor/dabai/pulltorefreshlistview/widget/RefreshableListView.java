/*
 * On each finger lift, checks for a drag of more than 60 dp that began with the list at the top
 * (downward) or at the end (upward), and runs the matching task. Both tasks share one updating
 * flag, so a new pull is ignored until the running task's updateUI has been posted back. Touch
 * events are still passed on, so normal scrolling is unaffected.
 */
package com.caltenor.dabai.pulltorefreshlistview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的列表：在顶部下拉或在底部上拉超过一定距离后松开，
 * 先在界面线程调用 onUpdateStart，再在后台线程调用 updateBackground，最后回到界面线程调用 updateUI
 */
public class RefreshableListView extends ListView {
	private static final int PULL_DISTANCE_DP = 60;
	private OnUpdateTask onUpdateTask;
	private OnPullUpUpdateTask onPullUpUpdateTask;
	private float downY;
	private boolean updating;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		onUpdateTask = task;
	}

	public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
		onPullUpUpdateTask = task;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - downY;
			// For example at density 3 the drag must exceed 180 px.
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (pulled > distance && atTop()) {
				update(onUpdateTask);
			} else if (-pulled > distance && atEnd()) {
				update(onPullUpUpdateTask);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		// At the top when the first row is visible and not scrolled above the top padding; an
		// empty list counts as both top and end.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getLastVisiblePosition() >= getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	private void update(final OnUpdateTask task) {
		if (task == null || updating) {
			return;
		}
		// Set and cleared on the main thread, so the flag needs no locking.
		updating = true;
		task.onUpdateStart();
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.updateBackground();
				ui.post(new Runnable() {
					@Override
					public void run() {
						updating = false;
						task.updateUI();
					}
				});
			}
		}).start();
	}

	/** 下拉刷新的任务 */
	public interface OnUpdateTask {
		void onUpdateStart();

		void updateBackground();

		void updateUI();
	}

	/** 上拉加载的任务 */
	public interface OnPullUpUpdateTask extends OnUpdateTask {
	}
}
