package com.torrovex.bsst.temp.utils;

/**
 * 用户信息（Temp.USER_INFO）。登录状态由 temp.myentity.UserLoginInfo 保存。
 */
public class UserInfo {
}
