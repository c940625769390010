package com.torrovex.bsst.bean;

/**
 * 版本更新信息（retrofit ApiService 的 update 接口）：与 CurrentVersion 是同一种数据。
 */
public class UpdateAppInfo extends CurrentVersion {
}
