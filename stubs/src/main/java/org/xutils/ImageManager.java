// Stand-in written for this project for the xUtils3 library (org.xutils): the x.image() calls, handed on to Glide 3.7.
package org.xutils;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.File;

/** ImageOptions 被忽略；回调都在主线程，onFinished 在最后。 */
public class ImageManager {

	ImageManager() {
	}

	public void bind(ImageView view, String url) {
		bind(view, url, null, null);
	}

	public void bind(ImageView view, String url, Callback.CommonCallback<Drawable> callback) {
		bind(view, url, null, callback);
	}

	public void bind(ImageView view, String url, ImageOptions options) {
		bind(view, url, options, null);
	}

	public void bind(final ImageView view, final String url, ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				DrawableTypeRequest<String> request = Glide.with(view.getContext()).load(url);
				if (callback != null) {
					request.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							sendError(callback, e, url);
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							sendSuccess(callback, resource);
							return false;
						}
					});
				}
				request.into(view);
			}
		});
	}

	/** 只通过 callback 交出 Drawable。 */
	public void loadDrawable(final String url, ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Glide.with(x.app()).load(url).into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						sendSuccess(callback, resource);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						sendError(callback, e, url);
					}
				});
			}
		});
	}

	/** 通过 callback 交出缓存中的图片文件。 */
	public void loadFile(final String url, ImageOptions options, final Callback.CacheCallback<File> callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The file arrives only through onSuccess, because this CacheCallback declares no
				// onCache, which the xUtils3 interface has.
				Glide.with(x.app()).load(url).downloadOnly(new SimpleTarget<File>() {
					@Override
					public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
						sendSuccess(callback, resource);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						sendError(callback, e, url);
					}
				});
			}
		});
	}

	private static <T> void sendSuccess(Callback.CommonCallback<T> callback, T result) {
		try {
			callback.onSuccess(result);
		} catch (Throwable e) {
			callback.onError(e, true);
		}
		callback.onFinished();
	}

	private static void sendError(Callback.CommonCallback<?> callback, Exception e, String url) {
		callback.onError(e != null ? e : new Exception("image load failed: " + url), false);
		callback.onFinished();
	}

	private static void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			x.mainHandler().post(runnable);
		}
	}
}
