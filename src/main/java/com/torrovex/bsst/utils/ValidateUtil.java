/*
 * Checks form inputs, with each method returning true when the input passes. Otherwise it shows a
 * short centered toast giving the reason and returns false.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.widget.Toast;

public class ValidateUtil {

    /**
     * 验证密码是否为空
     *
     * @param str
     * @return
     */
    public static boolean isPassword(Context context, String str) {
        // Blankness is decided by StringUtil.isBlank; no length or character rules apply.
        if (StringUtil.isBlank(str)) {
            SystemUtil.toastInCenter(context, "密码不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 验证用户名是否符合
     *
     * @param str
     * @return
     */
    public static boolean isName(Context context, String str) {
        if (StringUtil.isBlank(str)) {
            SystemUtil.toastInCenter(context, "用户名不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 判断邮件格式
     *
     * @param email
     * @return
     */
    public static boolean isEmail(Context context, String email) {
        // Only the presence of "@" is checked, so "a@" passes and "abc" shows the toast; email
        // must be non-null.
        if (email.contains("@")) {
            return true;
        } else {
            SystemUtil.toastInCenter(context, "邮箱地址不正确,请输入合法的邮箱地址", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * 判断手机号码是否正确
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(Context context, String mobile) {
        // Only the length is checked: any 11-character string passes, while a 10-character one
        // shows the toast; mobile must be non-null.
        if (mobile.length() != 11) {
            SystemUtil.toastInCenter(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
