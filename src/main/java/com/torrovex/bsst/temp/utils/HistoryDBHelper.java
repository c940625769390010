package com.torrovex.bsst.temp.utils;

import android.content.Context;

import com.torrovex.bsst.temp.green.DaoMaster;

/**
 * 搜索历史数据库（SQLiteOpenHelper）：文件 GreenDaoManager.DB_NAME，表由 DaoMaster 建立，
 * 与 GreenDaoManager 的 greenDAO 会话是同一个数据库。
 */
public class HistoryDBHelper extends DaoMaster.DevOpenHelper {

	public HistoryDBHelper(Context context) {
		super(context, GreenDaoManager.DB_NAME);
	}
}
