/*
 * Base xUtils callback that logs successes, turns some HTTP and connection errors into toasts, and
 * then hands each outcome to the subclass hooks suceessed, failed and finish.
 */
package com.torrovex.bsst.common;

import android.widget.Toast;

import com.torrovex.bsst.utils.LogUtil;
import com.torrovex.bsst.utils.SystemUtil;

import java.net.ConnectException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public abstract class SimpleCallback<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T result) {
        LogUtil.syso("Success result : ", result.toString());
        suceessed(result);
    }


    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            // Only an HTTP error whose body contains the insufficient-permission text is shown;
            // other HTTP errors stay silent.
            if (httpEx.getResult() != null && httpEx.getResult().contains("操作权限不足")) {
                SystemUtil.toastInCenter(x.app(), "操作权限不足", Toast.LENGTH_SHORT);
            }
        } else if (ex instanceof ConnectException) {

            // An unreachable network asks the user to connect; any other connection failure is
            // reported as no server response.
            if (ex.getMessage().contains("Network is unreachable")) {
                SystemUtil.toast(x.app(), "未发现网络,请打开并连接你的手机网络", Toast.LENGTH_SHORT);
            } else {
                // 其他错误
                SystemUtil.toast(x.app(), "服务器无响应", Toast.LENGTH_SHORT);
            }
        }
        LogUtil.syso("ex msg :", ex.toString());

        // Reached for every error type after any toast, including errors that show nothing.
        failed(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        finish();
    }

    public abstract void failed(Throwable ex, boolean isOnCallback);

    public abstract void finish();

    public abstract void suceessed(T result);
}
