/*
 * Builds its own view tree in init: SwipeRefreshLayout, then a vertical LinearLayout, then a list
 * container (holding the list and the empty view) above a load container. The load-more state is
 * held in enabledLoad, loading and loadCompleted. setLoading and setLoadCompleted keep the last
 * two from both being true, reapply LoadViewConfig, and show the load container while either is
 * set. A scroll to the end does not start a load while the swipe spinner is showing.
 * createScrollView is called from the constructor, so a subclass must not rely on its own fields
 * there.
 */
package com.torrovex.bsst.component.crLayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.view.CustomProgressDialog;

/**
 * 下拉刷新 + 上拉加载: a SwipeRefreshLayout around a scrollable T, an empty view and a load-more
 * view under the list. When the list is scrolled to its last item while loading is enabled, not
 * running and not completed, the load view shows and OnListLoadListener.onListLoad() is called;
 * the caller ends it with setLoading(false) (or setLoadCompleted(true) when all is loaded).
 */
public abstract class SwipeRefreshAdapterView<T extends AbsListView> extends FrameLayout
		implements ISwipeRefresh<T>, ILoadSwipeRefresh {

	private SwipeRefreshLayout swipeRefreshLayout;
	private FrameLayout listContainer;
	private FrameLayout loadContainer;
	private T scrollView;
	private View emptyView;
	private View loadView;
	/**
	 * Field initialisers run before the constructor body, so the config already exists when init
	 * calls setLoadLayoutResource.
	 */
	private final LoadViewConfig loadConfig = new LoadViewConfig();

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	private OnListLoadListener onListLoadListener;
	private boolean enabledLoad;
	private boolean loading;
	private boolean loadCompleted;
	/**
	 * When true, the load view fades in over 200 ms each time it is shown.
	 */
	private boolean loadAnimator;
	/**
	 * Created lazily by autoRefresh(true, ...) and reused; setRefreshing(false) dismisses it.
	 */
	private CustomProgressDialog refreshDialog;

	public SwipeRefreshAdapterView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeRefreshAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 创建可滚动的列表视图
	 */
	protected abstract T createScrollView(Context context);

	private void init(Context context) {
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		swipeRefreshLayout.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listContainer = new FrameLayout(context);
		// Height 0 with weight 1 gives the list all the height the load container leaves. Showing
		// the load view therefore shrinks the list instead of overlaying it.
		content.addView(listContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		scrollView = createScrollView(context);
		listContainer.addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		loadContainer = new FrameLayout(context);
		loadContainer.setVisibility(View.GONE);
		content.addView(loadContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Installs a default load layout. A later setLoadLayoutResource replaces it, and the
		// settings stored so far are applied again.
		setLoadLayoutResource(R.layout.widget_load_more);

		// the list is the swipe target although it sits inside containers
		swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				// Without this callback, SwipeRefreshLayout would test its direct child, the
				// LinearLayout, which never scrolls, and a pull in the middle of the list would
				// start a refresh. A hidden list, for example while the empty view shows, counts
				// as being at the top.
				return scrollView.getVisibility() == View.VISIBLE && ViewCompat.canScrollVertically(scrollView, -1);
			}
		});
		scrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the last item is at least partly visible. Example: 20 items, first
				// visible 12 and 8 visible gives 12 + 8 >= 20, so a load starts. totalItemCount >
				// 0 stops an empty list from loading. The loading flag that loadData sets stops
				// repeated onScroll events from starting more loads.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& enabledLoad && !loading && !loadCompleted && !swipeRefreshLayout.isRefreshing()) {
					loadData();
				}
			}
		});
	}

	// ---------------------------------------------------------------- ISwipeRefresh

	@Override
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// This null check covers a call made before init has created the layout.
		if (swipeRefreshLayout != null) {
			// Disabling also turns off the pull gesture; load-more is switched separately with
			// setEnabledLoad.
			swipeRefreshLayout.setEnabled(enabled);
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The old empty view is removed first, so the list container never holds more than one.
		if (this.emptyView != null) {
			listContainer.removeView(this.emptyView);
		}
		this.emptyView = emptyView;
		if (emptyView != null) {
			// A view may have only one parent and addView throws otherwise, so the view is first
			// detached from any earlier parent.
			if (emptyView.getParent() != null) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			listContainer.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// AbsListView then switches visibility between the list and this view as the adapter
		// becomes empty or not; null turns that switching off.
		scrollView.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyText(int resId) {
		setEmptyText(getResources().getText(resId));
	}

	@Override
	public void setEmptyText(CharSequence emptyText) {
		// An empty view that is missing or is not a TextView is replaced by a centred 14sp
		// TextView. An existing TextView keeps its styling and only gets the new text.
		if (!(emptyView instanceof TextView)) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setEmptyView(textView);
		}
		((TextView) emptyView).setText(emptyText);
	}

	@Override
	public View getEmptyView() {
		return emptyView;
	}

	@Override
	public T getScrollView() {
		return scrollView;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		swipeRefreshLayout.setRefreshing(refreshing);
		// Hiding the progress also dismisses the dialog opened by autoRefresh(true, ...).
		if (!refreshing && refreshDialog != null && refreshDialog.isShowing()) {
			refreshDialog.dismiss();
		}
	}

	@Override
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		// The listener is kept so that autoRefresh can call it directly, because
		// SwipeRefreshLayout calls it only for a user pull.
		this.onRefreshListener = listener;
		swipeRefreshLayout.setOnRefreshListener(listener);
	}

	/**
	 * 自动刷新: shows the refresh progress and calls the refresh listener at once.
	 *
	 * @param dialog      true: show a loading dialog with the text instead of the pull spinner
	 * @param color       spinner colour (a colour value, 0 = keep), used when no colorResIds are given
	 * @param text        string resource of the dialog text (0 = none)
	 * @param colorResIds spinner colour resources
	 */
	@Override
	public void autoRefresh(boolean dialog, int color, int text, @ColorRes int... colorResIds) {
		// Colour resources take precedence over the single colour; with neither given, the spinner
		// keeps its current colours.
		if (colorResIds != null && colorResIds.length > 0) {
			swipeRefreshLayout.setColorSchemeResources(colorResIds);
		} else if (color != 0) {
			swipeRefreshLayout.setColorSchemeColors(color);
		}
		if (dialog) {
			if (refreshDialog == null) {
				refreshDialog = new CustomProgressDialog(getContext());
			}
			// A text of 0 passes null as the tips.
			refreshDialog.setTips(text != 0 ? getResources().getString(text) : null);
			if (!refreshDialog.isShowing()) {
				refreshDialog.show();
			}
		} else {
			// before the first layout setRefreshing(true) would not show the spinner
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
				}
			});
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	public void autoRefresh(@ColorRes int... colorResIds) {
		autoRefresh(false, 0, 0, colorResIds);
	}

	@Override
	public void autoRefresh() {
		autoRefresh(false, 0, 0);
	}

	// ---------------------------------------------------------------- ILoadSwipeRefresh

	@Override
	public boolean isEnabledLoad() {
		return enabledLoad;
	}

	@Override
	public void setEnabledLoad(boolean enabled) {
		this.enabledLoad = enabled;
		// A load that is running is ended, so the load view hides; loading is never true together
		// with loadCompleted, so nothing keeps the view shown.
		if (!enabled && loading) {
			setLoading(false);
		}
	}

	@Override
	public void setLoadAnimator(boolean loadAnimator) {
		this.loadAnimator = loadAnimator;
	}

	@Override
	public void setLoadLayoutResource(int layoutId) {
		loadContainer.removeAllViews();
		// With attachToRoot false, inflate gives loadView the container's LayoutParams type
		// without attaching it, so the explicit addView attaches it only once.
		loadView = LayoutInflater.from(getContext()).inflate(layoutId, loadContainer, false);
		loadContainer.addView(loadView);
		loadConfig.apply();
	}

	@Override
	public void setLoading(boolean enabled) {
		this.loading = enabled;
		if (enabled) {
			// A new load clears the completed state, so the text and progress bar switch back to
			// the loading form.
			loadCompleted = false;
		}
		loadConfig.apply();
		showLoadView(loading || loadCompleted);
	}

	@Override
	public void setLoadCompleted(boolean enabled) {
		this.loadCompleted = enabled;
		if (enabled) {
			loading = false;
		}
		loadConfig.apply();
		showLoadView(loading || loadCompleted);
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void loadData() {
		// Without a listener no loading state is set, and the load view stays hidden.
		if (onListLoadListener == null) {
			return;
		}
		// The view is marked as loading before the listener runs, so onScroll events during the
		// callback cannot start a second load.
		setLoading(true);
		onListLoadListener.onListLoad();
	}

	@Override
	public void setOnListLoadListener(OnListLoadListener onListLoadListener) {
		this.onListLoadListener = onListLoadListener;
	}

	@Override
	public LoadConfig getLoadConfig() {
		return loadConfig;
	}

	private void showLoadView(boolean show) {
		boolean shown = loadContainer.getVisibility() == View.VISIBLE;
		// This check stops the fade-in from restarting when the state is set again while the view
		// is already visible.
		if (show == shown) {
			return;
		}
		loadContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show && loadAnimator) {
			loadContainer.setAlpha(0f);
			loadContainer.animate().alpha(1f).setDuration(200).start();
		} else {
			// Alpha is reset to opaque when hiding or when animation is off, in case an earlier
			// fade was cut short.
			loadContainer.setAlpha(1f);
		}
	}

	/**
	 * Settings of the load view, applied to its ProgressBar (id widget_load_more_progress) and
	 * TextView (id widget_load_more_text) when the layout has them.
	 */
	private class LoadViewConfig implements LoadConfig {
		private int progressBarVisibility = View.VISIBLE;
		/**
		 * A null or 0 value means the setting is not set, so the layout's own value or the
		 * built-in strings apply.
		 */
		private String loadText;
		private String loadCompletedText;
		private Integer loadTextColor;
		private float loadTextSize;
		private Drawable indeterminateDrawable;
		private Integer loadViewBackgroundColor;
		private int loadViewBackgroundResourceId;
		private int loadViewHeight;

		void apply() {
			if (loadView == null) {
				return;
			}
			ProgressBar progressBar = (ProgressBar) loadView.findViewById(R.id.widget_load_more_progress);
			TextView textView = (TextView) loadView.findViewById(R.id.widget_load_more_text);
			if (progressBar != null) {
				// The progress bar is hidden once all data has loaded, whatever visibility was
				// set.
				progressBar.setVisibility(loadCompleted ? View.GONE : progressBarVisibility);
				if (indeterminateDrawable != null) {
					progressBar.setIndeterminateDrawable(indeterminateDrawable);
				}
			}
			if (textView != null) {
				String text = loadCompleted ? loadCompletedText : loadText;
				if (text != null) {
					textView.setText(text);
				} else {
					// The built-in strings are used when no custom text is set for the current
					// state.
					textView.setText(loadCompleted ? R.string.widget_load_more_completed : R.string.widget_load_more_loading);
				}
				if (loadTextColor != null) {
					textView.setTextColor(loadTextColor);
				}
				if (loadTextSize > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, loadTextSize);
				}
			}
			// A background resource takes precedence over a colour. setLoadViewBackgroundColor
			// clears the resource, so whichever was set last wins.
			if (loadViewBackgroundResourceId != 0) {
				loadView.setBackgroundResource(loadViewBackgroundResourceId);
			} else if (loadViewBackgroundColor != null) {
				loadView.setBackgroundColor(loadViewBackgroundColor);
			}
			if (loadViewHeight > 0) {
				ViewGroup.LayoutParams lp = loadView.getLayoutParams();
				lp.height = loadViewHeight;
				loadView.setLayoutParams(lp);
			}
		}

		@Override
		public void setProgressBarVisibility(int visibility) {
			progressBarVisibility = visibility;
			apply();
		}

		@Override
		public void setLoadText(String text) {
			loadText = text;
			apply();
		}

		@Override
		public void setLoadTextColor(int color) {
			loadTextColor = color;
			apply();
		}

		@Override
		public void setLoadTextSize(float sizeSp) {
			loadTextSize = sizeSp;
			apply();
		}

		@Override
		public void setIndeterminateDrawable(Drawable drawable) {
			indeterminateDrawable = drawable;
			apply();
		}

		@Override
		public void setLoadCompletedText(String text) {
			loadCompletedText = text;
			apply();
		}

		@Override
		public void setLoadViewBackgroundColor(int loadViewBackgroundColor) {
			this.loadViewBackgroundColor = loadViewBackgroundColor;
			loadViewBackgroundResourceId = 0;
			apply();
		}

		@Override
		public void setLoadViewBackgroundResource(int loadViewBackgroundResourceId) {
			this.loadViewBackgroundResourceId = loadViewBackgroundResourceId;
			apply();
		}

		@Override
		public void setLoadViewHeight(int loadViewHeight) {
			this.loadViewHeight = loadViewHeight;
			apply();
		}
	}

	/**
	 * Called once each time a load starts; until the caller ends it with setLoading(false) or
	 * setLoadCompleted(true), no further load starts.
	 */
	public interface OnListLoadListener {
		void onListLoad();
	}
}
