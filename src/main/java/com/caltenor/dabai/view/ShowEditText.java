/*
 * Password field that switches between hidden and plain text when the right-hand icon is tapped.
 * The type flag decides the next action: true shows the text and false hides it, and each switch
 * flips the flag. The icon is drawn only while the field has focus and holds text. The focus
 * listener and the text listener both enforce that rule, and the view registers itself as both
 * listeners.
 */
package com.caltenor.dabai.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.caltenor.dabai.R;

/**
 * 密码显示控件
 */
public class ShowEditText extends AutoCompleteTextView implements
		View.OnFocusChangeListener, TextWatcher {

	// 显示/隐藏密码图标
	private Drawable mShowDrawable;
    /**
     * When true, a tap on the icon shows the text; when false, a tap hides it.
     */
    public boolean type=false;
    public boolean isclose=false;

	public ShowEditText(Context context) {
		this(context, null);
	}

	public ShowEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ShowEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mShowDrawable = getCompoundDrawables()[2];
		if (mShowDrawable == null) {
			mShowDrawable = getResources().getDrawable(
					R.drawable.login_ico_hide_default);
		}

		mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(),
				mShowDrawable.getIntrinsicHeight());
		// 默认设置显示隐藏图标为不可见
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框改变监听，会根据输入框内容做显示和隐藏处理
		addTextChangedListener(this);
	}

	/**
	 * 
	 * 因为我们不能直接给EditText设置点击事件，所以我们用到这个方法 当我们按下的位置在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Example: a width of 400, right padding of 20 and a 48-pixel icon give a hit
				// range of x between 332 and 380; the y position is not checked.
				boolean isInnerWidth = (event.getX() > (getWidth()
						- getPaddingRight() - mShowDrawable
							.getIntrinsicWidth()))
						&& (event.getX() < (getWidth() - getPaddingRight()));

				if (isInnerWidth) {
					if(type){
						showPossword();
					}else{
						hidePossword();
					}
				}

			}
		}
		// The event still goes to the superclass, so normal cursor and selection handling keeps
		// working.
		return super.onTouchEvent(event);
	}

	/**
	 * 显示密码的方法
	 * 
	 */
	public void showPossword() {
		setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		// The new drawable is only stored here; it appears on screen the next time
		// setClearIconVisible runs, after a focus or text change.
		mShowDrawable = getResources().getDrawable(
				R.drawable.login_ico_hide_default);
		mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(),
				mShowDrawable.getIntrinsicHeight());
		type =!type;
	}
	
	/**
	 * 隐藏密码的方法
	 * 
	 */
	
	public void hidePossword(){
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		mShowDrawable = getResources().getDrawable(
				R.drawable.login_btn_display_default);
		mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(),
				mShowDrawable.getIntrinsicHeight());
		type =!type;
	}

	/**
	 * 当焦点发生变化的时候，判断里面字符串长度设置图标的显示与隐藏，并恢复为隐藏密码
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Regaining focus always resets to hidden text with type true, so the next icon tap shows
		// it.
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
			setTransformationMethod(PasswordTransformationMethod.getInstance());
			mShowDrawable = getResources().getDrawable(
					R.drawable.login_ico_hide_default);
			mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(),
					mShowDrawable.getIntrinsicHeight());
			type =true;
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mShowDrawable : null;
		// The left, top and bottom drawables are passed back unchanged, so only the right slot is
		// replaced.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count,
			int lengthAfter) {
		// Clearing the text removes the icon, and typing the first character brings it back.
		if (hasFocus()) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
