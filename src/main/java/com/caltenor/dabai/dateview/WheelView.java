/*
 * Draws a vertical picker whose rows of fixed height show the adapter's items, with the current
 * item in a highlighted band at the middle. Dragging adds to a pixel offset; each time the offset
 * passes half a row, the current item steps by one through setCurrentItem, which notifies the
 * listeners. On release the offset animates back to zero. In cyclic mode indexes wrap around both
 * ends; otherwise the wheel stops at the first and last item.
 */
package com.caltenor.dabai.dateview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：显示若干行，中间一行为当前项，上下拖动切换
 */
public class WheelView extends View {
	private static final int ITEM_HEIGHT_DP = 36;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final int itemHeight;
	/**
	 * Pixel shift of the rows from their rest place, positive when dragged down; reset toward zero
	 * by the settle animation on release.
	 */
	private float offset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		centerPaint.setColor(0x33F08519);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项；超出范围时循环模式下绕回，否则不变 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both ways, e.g. with 12 items -1 becomes 11 and 13 becomes 1; adding count
			// keeps a negative Java remainder from staying negative.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for visibleItems rows: at density 2 a row is 72 px, so five rows request 360
		// px.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// One extra row beyond each edge is drawn so rows sliding in with the offset are already
		// painted; with five visible items i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Subtracting half of ascent plus descent puts the glyphs' vertical middle on the
			// row's centre line.
			float y = center + i * itemHeight + offset - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down past half a row selects the previous item and takes one row off the
			// offset, so the text stays under the finger; at a non-cyclic end canMove stops the
			// stepping and the offset just grows.
			while (offset > itemHeight / 2f && canMove(-1)) {
				setCurrentItem(currentItem - 1);
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && canMove(1)) {
				setCurrentItem(currentItem + 1);
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Animates the remaining offset back to zero, with the set interpolator or the
			// animator's default.
			ValueAnimator settle = ValueAnimator.ofFloat(offset, 0);
			if (interpolator != null) {
				settle.setInterpolator(interpolator);
			}
			settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					offset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			settle.start();
			break;
		}
		return true;
	}

	private boolean canMove(int step) {
		int next = currentItem + step;
		return adapter != null && (cyclic || (next >= 0 && next < adapter.getItemsCount()));
	}
}
