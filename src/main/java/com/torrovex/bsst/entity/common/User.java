package com.torrovex.bsst.entity.common;

/**
 * 当前用户（MyApplication.getCurrentUser/setCurrentUser）。登录状态由 temp.myentity.UserLoginInfo 保存。
 */
public class User {
}
