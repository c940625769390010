/*
 * Checks a remote version service and, when the installed version is below the server's minimum,
 * offers a forced update. One shared instance is kept. Each getAppUpdaterInstance call swaps in
 * the caller's context, which the HTTP callbacks and dialogs use later. checkUpdate posts the
 * request, and the response handler stores the version, download address and remarks in fields.
 * The dialog's update button then builds a DownLoadManager from them and starts it through
 * update().
 */
package com.torrovex.bsst.common;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torrovex.bsst.base.common.ActivityManager;
import com.torrovex.bsst.bean.CurrentVersion;
import com.torrovex.bsst.component.main.DoubleBtnDialog;
import com.torrovex.bsst.entity.main.DownLoadInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class AppUpdater {

    private static AppUpdater appUpdater;

    private AppUpdater() {
    }

    private Context context;
    /***
     * 服务器返回的最新版本号
     */
    private  String version ;
    /***
     * APK下载地址
     */
    private  String appUrl;

    public String remarks;

    /***
     * 获取单利
     *
     * @param context
     * @return
     */
    public static AppUpdater getAppUpdaterInstance(Context context) {
        if (appUpdater == null) {
            appUpdater = new AppUpdater();
        }
        // Replaced on every call, so callbacks still pending from an earlier checkUpdate use the
        // most recent context.
        AppUpdater.appUpdater.context = context;
        return appUpdater;
    }

    private DoubleBtnDialog baseDialog;

    /***
     * 检查更新。
     *
     * @param isShowDialog 是否显示下载对话框
     */
    public void checkUpdate(final boolean isShowDialog) {

        String url = "http://update-server.example:8082/SDBST/a/app/appVersion/getCurrentVersion";
        // The callbacks run only after the response arrives, so all dialog logic happens
        // asynchronously.
        OkHttpUtils.post().url(url).addParams("startUp", "1").addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context,"版本管理请求失败!"+e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JsonParser parser = new JsonParser();
                    // The body must be a JSON array of version records; any other body throws and
                    // ends in the catch below.
                    JsonArray jsonArray = parser.parse(response).getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<CurrentVersion> versionList = new ArrayList<CurrentVersion>();
                    for (JsonElement versionJson : jsonArray) {
                        //使用GSON，直接转成Bean对象
                        CurrentVersion versionBean = gson.fromJson(versionJson, CurrentVersion.class);
                        versionList.add(versionBean);
                    }
                   // Only the first record is used; an empty array makes get(0) throw, which the
                   // catch swallows, so no dialog appears.
                   final CurrentVersion versionBean = versionList.get(0);
                    final String newIsUpdate = versionBean.getIsUpdate();
                    final  String newMinVersion = versionBean.getMinVersion();
                    version = versionBean.getVersion();
                    // The download address is fixed here rather than taken from the version
                    // record.
                    appUrl = "https://update-server.example:8082/SDBST/a/sys/uploadFile/kpiForAndroid";
                    remarks = versionBean.getRemarks();

                    // 当前应用版本名称
                    String CurrentVersonName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    System.out.println("CurrentVersonName:"+CurrentVersonName);
                    System.out.println("newMinVersion:"+newMinVersion);
                    // A dialog is built only when the server minimum is strictly greater than the
                    // installed version. For example, minimum 2.1 against installed 2.0.5 gives 1,
                    // while equal or newer installs get nothing.
                    if (compareVersion(newMinVersion,CurrentVersonName)==1) {

                        baseDialog = new DoubleBtnDialog(context,CurrentVersonName,version);
                        // 检查更新
                        baseDialog.setTitle("检查更新");
                        baseDialog.setBtnLeftStr("立即更新");
                        baseDialog.setBtnRightStr("退出软件");
                        baseDialog.setContent(remarks);
                        // An isUpdate of "0" wires the update and exit buttons; any other value
                        // only shows a toast and cancels the dialog.
                        if(newIsUpdate.equals("0")){
                            baseDialog.setOnClickListener(new DoubleBtnDialog.DialogClickListener() {
                                @Override
                                public void rightBtn() {
                                    // Declining closes every tracked activity before dismissing
                                    // the dialog.
                                    ActivityManager.getInstance().finishAllActivity();
                                    baseDialog.dismiss();
                                }

                                @Override
                                public void leftBtn() {
                                    // The manager is created only on acceptance. setDownInfo must
                                    // run before update() because startDownLoad reads the file URL
                                    // from it.
                                    downLoadManager =
                                            new DownLoadManager(isShowDialog,version, new DownLoadCallBack(), context);
                                    DownLoadInfo downLoadInfo = new DownLoadInfo(appUrl);
                                    downLoadManager.setDownInfo(downLoadInfo);
                                    update();
                                    baseDialog.dismiss();
                                }
                            });
                            baseDialog.setFlag(false);
                        }else{
                            Toast.makeText(context,"发现新版本啦!",Toast.LENGTH_SHORT).show();
                            baseDialog.cancel();
                        }

                    }
                } catch (Exception e) {
                    // JSON errors, a failed package lookup and malformed version numbers all end
                    // here and are only printed.
                    e.printStackTrace();
                }
            }
        });
    }
    /**

     * 取版本号的最小长度

     * @param strs1
     * @param strs2
     * @return

     */

    private int getLength(String[] strs1, String[] strs2) {

        return (strs1.length > strs2.length) ? strs2.length : strs1.length;

    }

    /**

     * 比较版本号大小，考虑版本1.10.1  与版本1.9.2

     * @param version1 版本一

     * @param version2 版本二

     * @return 1 表示版本一大于版本二&下同

     */

    private int compareVersion(String version1, String version2) {

        if (version1.equals(version2)) {

            return 0;
        }
        // Segments are compared as integers, so 1.10.1 beats 1.9.2 (10 > 9 at index 1) where a
        // string compare would not; a non-numeric segment throws NumberFormatException.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Advances while segments match. On exit, diff holds the first nonzero difference, or 0 if
        // the shorter version ran out.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index ++;
        }
        // With an equal shared prefix, the longer version wins only if a remaining segment is
        // positive, so 1.2.0 equals 1.2 but 1.2.1 is greater.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }


    }
    /***
     * 下载对象
     */
    private DownLoadManager downLoadManager;

    /***
     * 开始下载新版本。
     */
    public void update() {
        // Requires downLoadManager to be assigned already, which only the update button's handler
        // does.
        downLoadManager.startDownLoad();
    }

}
