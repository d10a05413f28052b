/*
 * Shows one adapter item at a time, filling the whole view, and moves to the next or previous item
 * on a horizontal swipe, wrapping from last to first. setSelection is the single path for every
 * change: swipes, the auto-flow timer and adapter data changes all call it. It keeps a cache of
 * built views keyed by position, attaches the chosen one as the only child and reports the switch
 * to the indicator. The timer runs on the main thread's Handler until the view is detached.
 */
package com.caltenor.dabai.fastscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 轮播控件：一次显示一项，左右滑动切换，首尾相接；当前项两侧各保留 mSideBuffer 个已建好的视图；
 * startAutoFlowTimer 之后每隔 timeSpan 自动翻到下一项，并通知指示器
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter adapter;
	private int current;
	private int mSideBuffer = 2;
	private long timeSpan = 3000;
	private FlowIndicator indicator;
	/**
	 * Views built so far, keyed by position; entries farther than mSideBuffer from the current
	 * item, counting around the ends, are dropped.
	 */
	private final SparseArray<View> loaded = new SparseArray<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private float downX;
	private boolean autoFlow;
	/**
	 * Advances one item and reposts itself, so one start keeps the carousel turning until the
	 * callbacks are removed.
	 */
	private final Runnable flow = new Runnable() {
		@Override
		public void run() {
			setSelection(current + 1);
			handler.postDelayed(this, timeSpan);
		}
	};
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Cached views may show old data, so all are dropped and the current position is
			// rebuilt.
			loaded.clear();
			setSelection(current);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Expects a non-null adapter.
		adapter.registerDataSetObserver(observer);
		loaded.clear();
		setSelection(0);
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps only one timer chain, even when called again after a swipe.
		handler.removeCallbacks(flow);
		handler.postDelayed(flow, timeSpan);
	}

	@Override
	public View getSelectedView() {
		return getChildCount() == 0 ? null : getChildAt(0);
	}

	@Override
	public int getSelectedItemPosition() {
		return current;
	}

	/** 显示第 position 项，超出范围时首尾相接 */
	@Override
	public void setSelection(int position) {
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		// Wraps both ways: with 5 items, 5 becomes 0 and -1 becomes 4.
		current = (position % count + count) % count;
		View view = loaded.get(current);
		if (view == null) {
			view = adapter.getView(current, null, this);
			loaded.put(current, view);
		}
		for (int i = loaded.size() - 1; i >= 0; i--) {
			int distance = Math.abs(loaded.keyAt(i) - current);
			// Distance is measured around the ring: with 6 items, current 0 and a buffer of 2, the
			// view at 3 is dropped (distance 3) while 4 is kept (distance 2).
			if (Math.min(distance, count - distance) > mSideBuffer) {
				loaded.removeAt(i);
			}
		}
		removeAllViewsInLayout();
		LayoutParams params = view.getLayoutParams();
		// Only the selected view is attached; onMeasure and onLayout give it the full size.
		addViewInLayout(view, 0, params != null ? params
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(view, current);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Takes over the gesture once a move passes the touch slop; the down position saved here
		// is reused by onTouchEvent, which then receives no down event.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// A leftward swipe (negative dx) shows the next item; a manual change restarts the
				// timer so the next automatic turn waits a full timeSpan.
				setSelection(dx < 0 ? current + 1 : current - 1);
				if (autoFlow) {
					startAutoFlowTimer();
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(flow);
	}

	/** 切换到新的一项时的回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
