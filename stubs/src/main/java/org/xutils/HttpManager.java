// Stand-in written for this project for the xUtils3 library (org.xutils): the x.http() requests, handed on to okhttp3.
package org.xutils;

import android.os.SystemClock;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {
	private OkHttpClient client;

	HttpManager() {
	}

	/** GET：参数作为查询串。结果类型取自 callback 的类型参数：File 时下载到文件，否则为正文文本。 */
	public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
		return request(params, false, callback);
	}

	/** POST：参数作为 urlencoded 表单。 */
	public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
		return request(params, true, callback);
	}

	/**
	 * One default OkHttpClient serves every request, and this RequestParams has no per-request
	 * headers or timeouts, both of which xUtils3 supports.
	 */
	private synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	private <T> Callback.Cancelable request(RequestParams params, boolean post, Callback.CommonCallback<T> callback) {
		HttpTask<T> task = new HttpTask<>(params, callback);
		task.start(post);
		return task;
	}

	/** 从 callback 的类（及其父类）上找出 CommonCallback 的类型参数。 */
	static Type resultType(Class<?> cls) {
		Map<TypeVariable<?>, Type> bindings = new HashMap<>();
		while (cls != null && cls != Object.class) {
			for (Type type : cls.getGenericInterfaces()) {
				if (type instanceof ParameterizedType
						&& Callback.CommonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
					Type arg = resolve(((ParameterizedType) type).getActualTypeArguments()[0], bindings);
					if (arg instanceof Class) {
						return arg;
					}
					if (arg instanceof ParameterizedType) {
						return ((ParameterizedType) arg).getRawType();
					}
				}
			}
			Type sup = cls.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				Class<?> raw = (Class<?>) ((ParameterizedType) sup).getRawType();
				Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
				TypeVariable<?>[] vars = raw.getTypeParameters();
				Map<TypeVariable<?>, Type> next = new HashMap<>();
				for (int i = 0; i < vars.length; i++) {
					next.put(vars[i], resolve(args[i], bindings));
				}
				bindings = next;
			} else {
				bindings = new HashMap<>();
			}
			cls = cls.getSuperclass();
		}
		return Object.class;
	}

	private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
		if (type instanceof TypeVariable && bindings.containsKey(type)) {
			return bindings.get(type);
		}
		return type;
	}

	/** 一次请求；回调都在主线程，且 onFinished 只在最后调用一次。 */
	private class HttpTask<T> implements Callback.Cancelable, okhttp3.Callback {
		private static final int SUCCESS = 0;
		private static final int ERROR = 1;
		private static final int CANCELLED = 2;

		private final RequestParams params;
		private final Callback.CommonCallback<T> callback;
		private final boolean toFile;
		private volatile boolean cancelled;
		private volatile Call call;
		/** 只在主线程读写。 */
		private boolean finished;

		HttpTask(RequestParams params, Callback.CommonCallback<T> callback) {
			this.params = params;
			this.callback = callback;
			// Only File picks a download; every other result type gets the body text, whereas
			// xUtils3 also converts to types such as byte[], JSONObject or annotated beans.
			this.toFile = resultType(callback.getClass()) == File.class;
		}

		void start(boolean post) {
			Request request;
			try {
				request = buildRequest(post);
			} catch (Exception e) {
				deliver(ERROR, null, e);
				return;
			}
			if (x.Ext.isDebug()) {
				Log.d("xUtils", request.method() + " " + request.url());
			}
			if (callback instanceof Callback.ProgressCallback) {
				final Callback.ProgressCallback<T> progress = (Callback.ProgressCallback<T>) callback;
				x.mainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!finished && !cancelled) {
							progress.onWaiting();
							progress.onStarted();
						}
					}
				});
			}
			call = client().newCall(request);
			call.enqueue(this);
		}

		private Request buildRequest(boolean post) {
			// Only string pairs are sent, as an urlencoded form for POST, whereas xUtils3 can also
			// send files as multipart or send a JSON body.
			List<String[]> bodyParams = params.getBodyParams();
			if (post) {
				FormBody.Builder form = new FormBody.Builder();
				for (String[] pair : bodyParams) {
					form.add(pair[0], pair[1]);
				}
				return new Request.Builder().url(params.getUri()).post(form.build()).build();
			}
			HttpUrl url = HttpUrl.parse(params.getUri());
			if (url == null) {
				throw new IllegalArgumentException("unexpected url: " + params.getUri());
			}
			HttpUrl.Builder builder = url.newBuilder();
			for (String[] pair : bodyParams) {
				builder.addQueryParameter(pair[0], pair[1]);
			}
			return new Request.Builder().url(builder.build()).get().build();
		}

		@Override
		public void onFailure(Call call, IOException e) {
			deliver(cancelled ? CANCELLED : ERROR, null, e);
		}

		@Override
		public void onResponse(Call call, Response response) {
			try {
				ResponseBody body = response.body();
				if (!response.isSuccessful()) {
					String message = response.message();
					if (message == null || message.length() == 0) {
						message = "HTTP " + response.code();
					}
					deliver(ERROR, null, new HttpException(response.code(), message, body == null ? "" : body.string()));
				} else if (toFile) {
					deliver(SUCCESS, saveFile(response), null);
				} else {
					deliver(SUCCESS, body == null ? "" : body.string(), null);
				}
			} catch (Throwable e) {
				deliver(cancelled ? CANCELLED : ERROR, null, e);
			} finally {
				response.close();
			}
		}

		/** 把正文写入保存路径（未设置时为缓存目录中以 URL 命名的文件），期间报告进度。 */
		private File saveFile(Response response) throws IOException {
			File target;
			if (params.getSaveFilePath() != null) {
				target = new File(params.getSaveFilePath());
			} else {
				if (x.app() == null) {
					throw new IllegalStateException("x.Ext.init has not been called");
				}
				target = new File(x.app().getCacheDir(), fileName(response.request().url()));
			}
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			ResponseBody body = response.body();
			long total = body.contentLength();
			long current = 0;
			long lastReport = 0;
			InputStream in = body.byteStream();
			OutputStream out = new FileOutputStream(target);
			boolean done = false;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (cancelled) {
						throw new IOException("cancelled");
					}
					out.write(buffer, 0, len);
					current += len;
					long now = SystemClock.uptimeMillis();
					if (now - lastReport >= 300) {
						lastReport = now;
						reportLoading(total, current);
					}
				}
				out.flush();
				done = true;
				reportLoading(total, current);
			} finally {
				out.close();
				if (!done) {
					target.delete();
				}
			}
			return target;
		}

		private String fileName(HttpUrl url) {
			List<String> segments = url.pathSegments();
			for (int i = segments.size() - 1; i >= 0; i--) {
				if (segments.get(i).length() > 0) {
					return segments.get(i).replace('/', '_');
				}
			}
			return "download";
		}

		private void reportLoading(final long total, final long current) {
			if (!(callback instanceof Callback.ProgressCallback)) {
				return;
			}
			final Callback.ProgressCallback<T> progress = (Callback.ProgressCallback<T>) callback;
			x.mainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (!finished && !cancelled) {
						progress.onLoading(total, current, true);
					}
				}
			});
		}

		private void deliver(final int kind, final Object result, final Throwable ex) {
			x.mainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (finished) {
						return;
					}
					finished = true;
					if (kind == CANCELLED || cancelled) {
						callback.onCancelled(new Callback.CancelledException("cancelled by user"));
					} else if (kind == SUCCESS) {
						try {
							callback.onSuccess((T) result);
						} catch (Throwable e) {
							callback.onError(e, true);
						}
					} else {
						if (x.Ext.isDebug()) {
							Log.d("xUtils", "request failed", ex);
						}
						callback.onError(ex, false);
					}
					callback.onFinished();
				}
			});
		}

		/** 停止请求或下载，随后回调 onCancelled 与 onFinished。 */
		@Override
		public void cancel() {
			cancelled = true;
			Call c = call;
			if (c != null) {
				c.cancel();
			}
			deliver(CANCELLED, null, null);
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}
	}
}
