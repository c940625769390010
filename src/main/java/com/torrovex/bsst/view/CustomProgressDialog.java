package com.torrovex.bsst.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseDialog;

/**
 * 加载对话框: 帧动画 + 提示文字。
 * The tips text is BaseDialog.content shown in tv_content, so setTips and setContent are the same
 * thing and may be called before the first show. The frame animation runs while the dialog is
 * shown. Touching outside does not close it; the back key follows BaseDialog.ableKeyDown.
 * component.common.ProgressDialog is the same dialog under its other name.
 */
public class CustomProgressDialog extends BaseDialog {

	private int animRes;
	private ImageView iv_anim;
	private AnimationDrawable animationDrawable;

	public CustomProgressDialog(Context context) {
		this(context, R.drawable.framea);
	}

	/**
	 * @param animRes 帧动画资源 (animation-list), e.g. R.drawable.framea
	 */
	public CustomProgressDialog(Context context, int animRes) {
		super(context);
		this.animRes = animRes;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_progress);
		iv_anim = (ImageView) findViewById(R.id.dialog_custom_progress_image);
		tv_content = (TextView) findViewById(R.id.dialog_custom_progress_tips);
		iv_anim.setImageResource(animRes);
		Drawable drawable = iv_anim.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) drawable;
		}
		setTips(content);
	}

	/**
	 * 设置提示文字; an empty text hides the text line.
	 */
	public void setTips(String tips) {
		setContent(tips);
		if (tv_content != null) {
			tv_content.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
}
