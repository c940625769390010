package com.torrovex.bsst.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;

/**
 * 分享平台页: a dialog with one button per platform (laid out by the adapter of the subclass) and a
 * cancel button. While it is shown the host activity keeps the orientation the subclass requested.
 */
public abstract class PlatformPage {

	private OnekeyShareThemeImpl impl;
	private Context context;
	private Dialog dialog;
	private boolean orientationRequested;
	private int previousOrientation;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	/**
	 * Opens the page over the given (activity) context.
	 */
	public void show(Context context) {
		this.context = context;
		onCreate();
	}

	protected void requestPortraitOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void requestOrientation(int orientation) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!orientationRequested) {
				previousOrientation = activity.getRequestedOrientation();
				orientationRequested = true;
			}
			activity.setRequestedOrientation(orientation);
		}
	}

	public void onCreate() {
		ArrayList<Object> cells = new ArrayList<Object>(Arrays.asList(impl.getPlatformList()));
		PlatformPageAdapter adapter = newAdapter(cells);

		View page = LayoutInflater.from(context).inflate(R.layout.share_platform_page, null);
		GridView grid = (GridView) page.findViewById(R.id.share_platform_page_grid);
		grid.setNumColumns(Math.max(1, Math.min(adapter.getColumnCount(), cells.size())));
		grid.setAdapter(adapter);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(page);
		page.findViewById(R.id.share_platform_page_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (orientationRequested && context instanceof Activity) {
					((Activity) context).setRequestedOrientation(previousOrientation);
					orientationRequested = false;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Closes the page and shares to the chosen platform.
	 */
	public void onPlatformSelected(Platform platform) {
		if (dialog != null) {
			dialog.dismiss();
		}
		impl.share(platform);
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}
