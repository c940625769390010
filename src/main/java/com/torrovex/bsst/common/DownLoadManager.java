/*
 * Runs one APK download with a progress notification and an optional progress dialog, then opens
 * the package installer. The constructor prepares an ongoing notification. setDownInfo must be
 * called before startDownLoad, which reads the file URL. Once the download starts, the manager
 * acts as the callback's listener. Each progress event posts the notification again under the same
 * id. Success renames the file, opens the installer and removes the notification, and finish
 * closes the dialog.
 */
package com.torrovex.bsst.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.text.format.Formatter;

import com.torrovex.bsst.R;
import com.torrovex.bsst.component.main.DownLoadDialog;
import com.torrovex.bsst.entity.main.DownLoadInfo;
import com.torrovex.bsst.interfaces.DownLoadingListener;
import com.torrovex.bsst.utils.HttpUtil;
import com.torrovex.bsst.utils.LogUtil;
import com.torrovex.bsst.utils.StringUtil;

import java.io.File;

import org.xutils.common.Callback;

/***
 * description 下载管理。
 */
public class DownLoadManager implements DownLoadingListener {
    private Context context;
    private String version;
    /**
     * Notification id shared by every notify and cancel call, so each progress post replaces the
     * same entry.
     */
    final int UPDATE_FLAG = 0;
    DownLoadInfo downInfo;
    /**
     * Handle from HttpUtil.downFile, set only in startDownLoad and used by the dialog's cancel
     * button.
     */
    Callback.Cancelable cancelable;
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;
    DownLoadDialog downLoadDialog;
    DownLoadCallBack downLoadCallBack;
    boolean isShowDialog;
    Notification notification ;

    private DownLoadManager() {
    }

    public DownLoadManager(boolean isShowDialog, String version, final DownLoadCallBack downLoadCallBack, Context context) {

        this.isShowDialog = isShowDialog;
        this.downLoadCallBack = downLoadCallBack ;
        this.version = version;
        this.context = context;
         notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         mBuilder = new NotificationCompat.Builder(context);
        // Not auto-cancelled and marked ongoing, so the entry stays until it is cancelled by id;
        // progress starts at 0 of 100.
        mBuilder.setAutoCancel(false)
                .setContentTitle("版本更新" + version)
                .setContentText("0kb / 0kb")
                .setProgress(100, 0, false)
                .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(), PendingIntent
                        .FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_main_menu_no_icon);
        notification = mBuilder.build();

    }

    public void setDownInfo(DownLoadInfo downInfo) {
        this.downInfo = downInfo;
    }

    public void startDownLoad() {
        if (isShowDialog) {
            downLoadDialog = new DownLoadDialog(context, version);
            downLoadDialog.setContent("正在下载....").setTitle("检查更新");
            //设置底部按钮监听
            downLoadDialog.addDialogClickListener(new DownLoadDialog.DialogClickListener() {
                // Cancel stops the transfer, removes the notification and closes the dialog. The
                // left button only hides the dialog while the download continues.
                @Override
                public void rightBtn() {
                    //取消下载按钮
                    cancelable.cancel();
                    /**按保存的ID去掉通知*/
                    notificationManager.cancel(UPDATE_FLAG);
                    downLoadDialog.dismiss();
                }
                @Override
                public void leftBtn() {
                    downLoadDialog.dismiss();
                }
            });
            downLoadDialog.show();
            // Gives the callback the dialog's views so onLoading can draw into them; without a
            // dialog, the callback keeps whatever holder it already had.
            downLoadCallBack.setDownViewHolder(downLoadDialog.getDownViewHolder());
        }
        // Must come before the download starts so the first events already reach this manager.
        downLoadCallBack.addDownLoadingListener(this);
        //开始下载
        cancelable = HttpUtil.downFile(downInfo.getFileUrl(), downLoadCallBack);
        notificationManager.notify(UPDATE_FLAG, notification);
    }

    @Override
    public void start() {
        LogUtil.syso("开始下载", "");
    }

    @Override
    public void waiting() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void successed(File result) {
        // Renamed first so the installer receives the final path.
        result = fileModify(result);
        //激活APK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs cannot be shared with other apps. A FileProvider content
            // URI plus the read grant lets the installer open the file, and the authority must
            // match a provider declared for this app.
            Uri apkUri = FileProvider.getUriForFile(context, "com.torrovex.bsst.fileprovider", result);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Uri uri = Uri.fromFile(result);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        }
        /**按保存的ID去掉通知*/
        notificationManager.cancel(UPDATE_FLAG);
    }

    @Override
    public void failed() {

    }

    @Override
    public void finish() {
        // The dialog exists only when isShowDialog was true.
        if(downLoadDialog != null && downLoadDialog.isShowing()){
            downLoadDialog.dismiss();
        }

    }

    @Override
    public void onLoading(int percent, int total, int current) {

        // Values arrive as percent and kilobytes; for example, 50, 5120 and 2560 show "2560kb /
        // 5120kb" with a half-full bar.
        mBuilder.setProgress(100, percent, false)
                .setContentText(current+"kb / " + total+"kb" )
                .setSmallIcon(R.mipmap.launcher);
        notification =  mBuilder.build();
        notificationManager.notify(UPDATE_FLAG, notification);

    }


    private  String formatSize(String target_size)
    {
        return Formatter.formatFileSize(context,Long.valueOf(target_size));
    }

    /***
     * description 改名，返回文件最终所在的位置。
     */
    public  File  fileModify(File file){

        // The name keeps its leading slash and is appended straight to the directory. For example,
        // a URL ending in /kpiForAndroid with parent /sdcard/dl becomes /sdcard/dl/kpiForAndroid.
        int index = downInfo.getFileUrl().lastIndexOf("/");

        String fileName = downInfo.getFileUrl().substring(index);
        String filePath;
        // A blank save path keeps the file in the directory it was downloaded to.
        if(StringUtil.isBlank(downInfo.getSavePath())){
            filePath = file.getParent();
        }else{
            filePath = downInfo.getSavePath();
        }
         File target = new File(filePath+fileName);
         // If the rename fails, the file is returned under its original name.
         return file.renameTo(target) ? target : file;
    }

}
