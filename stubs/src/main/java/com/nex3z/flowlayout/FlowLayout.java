// Stand-in written for this project for the FlowLayout library of com.nex3z (com.nex3z.flowlayout): children laid out in
// wrapping rows; it shares the row layout of the com.zhy.view.flowlayout stand-in.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
