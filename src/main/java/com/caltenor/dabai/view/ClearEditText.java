/*
 * An EditText that shows a clear mark in its right compound-drawable slot while it holds text.
 * Releasing a tap over that mark empties the field. It listens to its own text changes to show or
 * hide the mark. The touch check treats the mark's area as the band between the total right
 * padding and the plain right padding.
 */
package com.caltenor.dabai.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除标记的输入框：有内容时右侧显示清除标记，点击它清空输入
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable. A drawable set in the layout is reused; otherwise a grey
		// circle is built.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			// Converts 16dp to pixels. For example, a density of 2.0 gives 32.
			int size = (int) (16 * getResources().getDisplayMetrics().density);
			ShapeDrawable mark = new ShapeDrawable(new OvalShape());
			mark.getPaint().setColor(0xFF999999);
			mark.setIntrinsicWidth(size);
			mark.setIntrinsicHeight(size);
			clearDrawable = mark;
		}
		// setCompoundDrawables, unlike the WithIntrinsicBounds form, draws with the bounds already
		// set, so they are fixed here once.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an ACTION_UP counts, and only while the mark is showing, so a hidden mark's area
		// acts as plain text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Clearing the text fires onTextChanged with an empty sequence, which hides the mark
			// again.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
