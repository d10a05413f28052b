/*
 * Draws one dot per item of the attached ViewFlow in a centred row, filled for the position last
 * reported through onSwitched and outlined for the rest. Scroll callbacks only trigger a redraw.
 */
package com.caltenor.dabai.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示器：每一项一个圆点，当前项为实心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	private int current;
	private final float radius;
	private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		active.setColor(Color.WHITE);
		inactive.setColor(Color.WHITE);
		inactive.setStyle(Paint.Style.STROKE);
		inactive.setStrokeWidth(radius / 3);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for four radii, twice the dot's diameter.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no ViewFlow the count is zero and nothing is drawn.
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		float step = radius * 4;
		// Dots sit four radii apart, centred as a group: with radius 8 px, three items and width
		// 200 px the centres are at 68, 100 and 132.
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == current ? active : inactive);
		}
	}
}
