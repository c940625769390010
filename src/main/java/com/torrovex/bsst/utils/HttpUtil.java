/*
 * Wraps the xUtils HTTP client in two kinds of calls: static pass-through GET, POST and
 * file-download calls, and instance GET and POST calls that adapt an xHttpCallback. Each method
 * starts the request through x.http() and returns its Cancelable so the caller can abort it. The
 * instance variants route every xUtils callback to the matching xHttpCallback method. For failures
 * that are not HttpException, they also show a centered toast before forwarding onError.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.widget.Toast;

import com.torrovex.bsst.common.ReqParemeter;
import com.torrovex.bsst.interfaces.xHttpCallback;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {
    /**
     * post 请求
     *
     * @param paremeter
     * @param callback
     * @return
     */
    public static Callback.Cancelable post(RequestParams paremeter, Callback.CommonCallback callback) {
        Callback.Cancelable cancelable = x.http().post(paremeter, callback);
        return cancelable;
    }

    /**
     * get 请求
     *
     * @param paremeter
     * @param callback
     * @return
     */
    public static Callback.Cancelable get(RequestParams paremeter, Callback.CommonCallback callback) {
        Callback.Cancelable cancelable = x.http().get(paremeter, callback);
        return cancelable;
    }

    /**
     * 下载文件
     *
     * @param fileUrl
     * @param callback
     * @return
     */
    public static Callback.Cancelable downFile(String fileUrl, Callback.CommonCallback callback) {

        // The URL is wrapped in a ReqParemeter and fetched with an ordinary GET, so the result
        // type is whatever the passed callback declares.
        RequestParams paremeter = new ReqParemeter(fileUrl);
        Callback.Cancelable cancelable = x.http().get(paremeter, callback);

        return cancelable;
    }

    /**
     * Needs a non-null xHttpCallback; mContext is used only to show error toasts. Results arrive
     * as String because the adapter is a CommonCallback<String>.
     */
    public Callback.Cancelable post(RequestParams paremeter, final xHttpCallback xHttpCallback, final Context mContext) {
        Callback.Cancelable cancelable = x.http().post(paremeter, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                xHttpCallback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HttpException carries the status code, message and response body; this branch
                // reads them but shows no toast, leaving HTTP errors to the caller's onError.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                } else { // 其他错误
                    // The message text picks the toast. A message containing "Network is
                    // unreachable" shows the no-network toast, while any other message, including
                    // a null one, shows the server-not-responding toast.
                    if(ex.getMessage() != null && ex.getMessage().contains("Network is unreachable"))
                        SystemUtil.toastInCenter(mContext,"未发现网络", Toast.LENGTH_SHORT);
                    else
                        SystemUtil.toastInCenter(mContext,"服务器无响应", Toast.LENGTH_SHORT);
                }
                // Reached after the toast logic for every error, HTTP or not, so the caller always
                // receives the failure.
                xHttpCallback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                xHttpCallback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                xHttpCallback.onFinished();
            }
        });

        return cancelable;
    }

    /**
     * Same adapter as the instance POST variant, issuing a GET instead, with identical toast and
     * forwarding behaviour.
     */
    public Callback.Cancelable get(RequestParams paremeter, final xHttpCallback xHttpCallback, final Context mContext) {
        Callback.Cancelable cancelable = x.http().get(paremeter, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                xHttpCallback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP status errors are read but produce no toast; only other failures reach the
                // toast branch below.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                } else { // 其他错误
                    if(ex.getMessage() != null && ex.getMessage().contains("Network is unreachable"))
                        SystemUtil.toastInCenter(mContext,"未发现网络", Toast.LENGTH_SHORT);
                    else
                        SystemUtil.toastInCenter(mContext,"服务器无响应", Toast.LENGTH_SHORT);
                }
                xHttpCallback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                xHttpCallback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                xHttpCallback.onFinished();
            }
        });

        return cancelable;
    }

}
