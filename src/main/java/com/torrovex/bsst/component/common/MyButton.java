package com.torrovex.bsst.component.common;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 应用按钮: an AppCompatButton that dims while pressed and when disabled, so a plain colour
 * background still gives touch feedback.
 */
public class MyButton extends AppCompatButton {

	private static final float ALPHA_PRESSED = 0.7f;
	private static final float ALPHA_DISABLED = 0.5f;

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (!isEnabled()) {
			setAlpha(ALPHA_DISABLED);
		} else if (isPressed()) {
			setAlpha(ALPHA_PRESSED);
		} else {
			setAlpha(1f);
		}
	}
}
