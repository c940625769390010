// Stand-in written for this project for the xUtils3 library (org.xutils): callback interfaces of the HTTP and image calls.
package org.xutils.common;

public interface Callback {

	/** 所有方法都在主线程调用；onFinished 总在最后。 */
	interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		/** isOnCallback 为 true 表示异常来自 onSuccess 本身。 */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
		void onWaiting();

		void onStarted();

		/** total 为内容长度，未知时为 -1。 */
		void onLoading(long total, long current, boolean isDownloading);
	}

	interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
	}

	interface Cancelable {
		void cancel();

		boolean isCancelled();
	}

	class CancelledException extends RuntimeException {
		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
