/*
 * Keeps a clear icon in the right compound drawable slot. Focus and text changes call
 * updateClearIcon to show or drop the icon. onTouchEvent turns a release over the icon into an
 * empty field, and the resulting text change then hides the icon.
 */
package com.torrovex.bsst.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrovex.bsst.R;

/**
 * 带清除按钮的输入框: while it has focus and holds text, a clear icon shows at the right end;
 * tapping the icon empties the field. A drawableRight given in XML is used as the icon, otherwise
 * R.drawable.widget_clear_edit_icon.
 */
public class ClearEditText extends AppCompatEditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Index 2 of the compound drawables is the right one; the order is left, top, right,
		// bottom.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = ContextCompat.getDrawable(context, R.drawable.widget_clear_edit_icon);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so without them the icon
		// would have no size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// At this point any drawableRight set in XML is removed again, unless the field already
		// has focus and text.
		updateClearIcon();
	}

	/**
	 * 根据焦点和内容显示或隐藏清除图标
	 */
	private void updateClearIcon() {
		if (clearDrawable == null) {
			// still inside the super constructor
			return;
		}
		boolean visible = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? clearDrawable : null;
		// The drawables are reset only when the right one actually changes, which avoids a new
		// layout pass on every keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area runs from the icon's left edge to the view's right edge, right padding
			// included. With width 300, padding 10 and a 40-pixel icon, touches from x 250 to 300
			// clear the field.
			int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
			if (event.getX() >= iconLeft && event.getX() <= getWidth()) {
				setText("");
				// Consuming the release keeps the base class from handling it as a normal tap.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
