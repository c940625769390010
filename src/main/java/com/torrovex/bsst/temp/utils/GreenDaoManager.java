/*
 * Opens the search-history database lazily and shares one DaoSession. getInstance returns the
 * single manager, and init records a context. The first getmDaoSession call builds
 * HistoryDBHelper, opens a writable database and asks DaoMaster for a session. Both methods
 * synchronize on the manager, so concurrent first calls create only one session.
 */
package com.torrovex.bsst.temp.utils;

import android.content.Context;

import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.temp.green.DaoMaster;
import com.torrovex.bsst.temp.green.DaoSession;

/**
 * greenDAO 管理（单例）：第一次取会话时打开搜索历史数据库，此后共用同一个 DaoSession。
 * 上下文由 MyApplication.initDB 传入（未传入时用 MyApplication.getCtx()）。
 */
public class GreenDaoManager {

	/** 搜索历史数据库文件名 */
	public static final String DB_NAME = "search_history.db";

	private static GreenDaoManager instance;

	private Context context;
	private HistoryDBHelper helper;
	private DaoSession mDaoSession;

	private GreenDaoManager() {
	}

	public static synchronized GreenDaoManager getInstance() {
		if (instance == null) {
			instance = new GreenDaoManager();
		}
		return instance;
	}

	/**
	 * 记下应用上下文（数据库在第一次使用时才打开）
	 */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		// Keeps the application context rather than an Activity, falling back to the given context
		// when getApplicationContext returns null.
		this.context = app != null ? app : context;
	}

	public synchronized DaoSession getmDaoSession() {
		if (mDaoSession == null) {
			Context ctx = context != null ? context : MyApplication.getCtx();
			helper = new HistoryDBHelper(ctx);
			// Once the session exists, later init calls do not change it; the database stays open
			// on whichever context was used first.
			mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
		}
		return mDaoSession;
	}
}
