/*
 * Reacts to download-complete broadcasts and opens the package installer for the finished APK. It
 * acts only when the completed download's id equals the id stored in default shared preferences
 * under the EXTRA_DOWNLOAD_ID key, and ignores any other download. If the download manager has no
 * file URI for that id, it shows a short "download failed" toast instead.
 */
package com.torrovex.bsst.retrofit;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the fallback when the broadcast carries no id.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            installApk(context, downloadApkId);
        }
    }

    private void installApk(Context context, long downloadApkId) {
        long downId = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadApkId == downId) {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadFileUri = downManager.getUriForDownloadedFile(downloadApkId);
            if (downloadFileUri != null) {
            Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because a receiver's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
