/*
 * Entry point to the search-history schema. The constructor registers DBHistoryDao so its config
 * enters daoConfigMap, and newSession hands that map to a DaoSession. The static helpers create or
 * drop every table. OpenHelper creates the tables on first open, while DevOpenHelper drops and
 * recreates them on a version change, discarding stored rows.
 */
package com.torrovex.bsst.temp.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 的入口：登记 DAO、建表/删表，并创建 DaoSession。
 */
public class DaoMaster extends AbstractDaoMaster {

	/**
	 * Raising this number makes existing databases run onUpgrade, which in DevOpenHelper deletes
	 * all saved history.
	 */
	public static final int SCHEMA_VERSION = 1;

	/**
	 * 建所有表
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		DBHistoryDao.createTable(db, ifNotExists);
	}

	/**
	 * 删所有表
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		DBHistoryDao.dropTable(db, ifExists);
	}

	public DaoMaster(SQLiteDatabase db) {
		// Wraps the raw SQLiteDatabase in greenDAO's Database interface before delegating.
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(DBHistoryDao.class);
	}

	@Override
	public DaoSession newSession() {
		// With the Session scope, loading the same key twice within one session returns the same
		// object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * 首次打开数据库时建表
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {

		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			// Passing false is expected to succeed because onCreate only runs on a database that
			// has no tables yet.
			createAllTables(db, false);
		}
	}

	/**
	 * 升级时删掉所有表再重建（搜索历史可以丢弃）
	 */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			// The table is dropped first, with IF EXISTS in case it is missing, and then rebuilt
			// by onCreate; oldVersion and newVersion are not consulted.
			dropAllTables(db, true);
			onCreate(db);
		}
	}
}
