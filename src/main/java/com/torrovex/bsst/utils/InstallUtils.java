/*
 * Reports whether a package with the given name is installed by asking PackageManager for its
 * info.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallUtils {
    public static boolean isApkInstalled(Context context, String pkgName){
        boolean result = false;
        PackageManager pm = context.getPackageManager();

        try {
            // Flags 0 asks for basic info only; an unknown name throws NameNotFoundException,
            // which prints the trace and leaves result false.
            pm.getPackageInfo(pkgName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
