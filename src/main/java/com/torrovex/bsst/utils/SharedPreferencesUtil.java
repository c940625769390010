/*
 * Stores and reads one string per user id, using the type argument as the name of a private
 * SharedPreferences file. The constants are the file names callers pass as type. saveValue writes
 * a key that getValue later reads back from the same file.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static String CHATMAIN = "chatMain";
    public static String CHATGROUP = "chatGroup";
    public static String MSGLIST = "msgList";
    public static String MSGTREE = "msgTree";
    public static String SYSLIST = "sysList";
    public static String ASSETLIST = "assetList";

    /**
     * 获取SP中的值
     *
     * @return
     */
    public static String getValue(Context context, String userId, String type) {
        SharedPreferences preferences = context.getSharedPreferences(type, context.MODE_PRIVATE);
        // A missing key returns the empty string, not null.
        String value = preferences.getString(userId, "");

        return value;
    }

    /**
     * 保存数据到SP中
     */
    public static void saveValue(Context context, String userId, String type, String content) {
        SharedPreferences preferences = context.getSharedPreferences(type, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userId, content);
        // commit writes synchronously on the calling thread, so the value is persisted when this
        // method returns.
        editor.commit(); 
    }
}
