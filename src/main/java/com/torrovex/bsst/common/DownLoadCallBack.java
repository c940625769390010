/*
 * Forwards xUtils download events to a DownLoadingListener and, when a view holder is set, also
 * draws progress into a download dialog. The listener must be registered through
 * addDownLoadingListener before the download starts, because every forwarding method calls it
 * directly.
 */
package com.torrovex.bsst.common;

import com.torrovex.bsst.component.main.DownLoadDialog;
import com.torrovex.bsst.interfaces.DownLoadingListener;
import com.torrovex.bsst.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.xutils.common.Callback;

/***
 * description 下载回调。
 */
public class DownLoadCallBack implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback
        .Cancelable {

    private DownLoadingListener downLoadingListener;

    public DownLoadCallBack() {
    }

    public DownLoadCallBack(DownLoadDialog.DownViewHolder downViewHolder) {
        this.downViewHolder = downViewHolder;
    }

    public DownLoadDialog.DownViewHolder getDownViewHolder() {
        return downViewHolder;
    }

    public void setDownViewHolder(DownLoadDialog.DownViewHolder downViewHolder) {
        this.downViewHolder = downViewHolder;
    }

    /**
     * Optional; when it is null, progress reaches only the listener.
     */
    private DownLoadDialog.DownViewHolder downViewHolder;

    public void addDownLoadingListener(DownLoadingListener downLoadingListener) {
        this.downLoadingListener = downLoadingListener;
    }

    @Override
    public void cancel() {
        downLoadingListener.cancel();
    }

    @Override
    public boolean isCancelled() {
        // Always reports not cancelled, whatever cancel() did.
        return false;
    }

    @Override
    public void onWaiting() {
        downLoadingListener.waiting();
        LogUtil.syso("on wait ", " 等待");
    }

    @Override
    public void onStarted() {
        downLoadingListener.start();
        LogUtil.syso("onStarted", "开始");
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

        // Example: 2,621,440 of 5,242,880 bytes gives 50 percent, 2560 KB of 5120 KB and "2.50MB /
        // 5.00MB". An unknown length (total 0 or less) gives 0 percent, and the casts truncate.
        int percent = total > 0 ? (int) ((double) current / total * 100.0) : 0;// 长度未知时不算百分比
        int currentKb = (int) (current / 1024.0);
        int totalKb = (int) (total / 1024.0);
        String currentMb = new DecimalFormat("0.00").format(current / 1024.0 / 1024.0);
        String totalMb = new DecimalFormat("0.00").format(total / 1024.0 / 1024.0);
        if(downViewHolder!=null) {
            downViewHolder.pb_progressBar.setProgress(percent);
            downViewHolder.tv_progress.setText("已下载 : " + percent + " %");
            downViewHolder.tv_fileSize.setText(currentMb + "MB / " + totalMb+"MB");

        }
        // The listener receives kilobytes, not bytes.
        downLoadingListener.onLoading(percent, totalKb, currentKb);
    }

    @Override
    public void onSuccess(File result) {
        // The downloaded file is passed on unchanged; renaming and installing are left to the
        // listener.
        downLoadingListener.successed(result);
        LogUtil.syso("file size : ", String.valueOf(result.length()));
        LogUtil.syso("file name : ", result.getName());
        LogUtil.syso("file name : ", result.getAbsolutePath());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        downLoadingListener.failed();

        LogUtil.syso("error msg : ", ex.getMessage());

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // xUtils calls this after success or error, and the listener uses it to close the dialog.
        downLoadingListener.finish();
    }
}
