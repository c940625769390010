/*
 * Maps DBHistory objects to rows of the DBHISTORY table for greenDAO. The ordinal of each entry in
 * Properties is the shared contract: createTable declares columns in that order, bindValues binds
 * ordinal n to parameter n+1, and readEntity reads column offset+n. All of them must change
 * together. The key is the text id carried by the entity, not a SQLite row id. DaoMaster registers
 * this class and calls createTable and dropTable.
 */
package com.torrovex.bsst.temp.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torrovex.bsst.temp.myentity.DBHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DBHistory 的 DAO（表 "DBHISTORY"，主键 TEXT "ID"）。
 */
public class DBHistoryDao extends AbstractDao<DBHistory, String> {

	/**
	 * Must match the quoted table name used in createTable and dropTable.
	 */
	public static final String TABLENAME = "DBHISTORY";

	/**
	 * 实体属性与表列的对应（DaoConfig 通过反射读取）
	 */
	public static class Properties {
		/**
		 * Ordinal 0 ties this property to column ID, bind parameter 1 and cursor column offset+0;
		 * the fourth argument true marks it as the primary key.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Href = new Property(2, String.class, "href", false, "HREF");
		public final static Property Modelid = new Property(3, String.class, "modelid", false, "MODELID");
		public final static Property Disclaimer = new Property(4, String.class, "disclaimer", false, "DISCLAIMER");
		public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
		public final static Property CreateDate = new Property(6, String.class, "createDate", false, "CREATE_DATE");
		public final static Property UpdateDate = new Property(7, String.class, "updateDate", false, "UPDATE_DATE");
		public final static Property IsShow = new Property(8, String.class, "isShow", false, "IS_SHOW");
		public final static Property MobileIcon = new Property(9, String.class, "mobileIcon", false, "MOBILE_ICON");
		public final static Property MobileShow = new Property(10, String.class, "mobileShow", false, "MOBILE_SHOW");
		public final static Property Monitor = new Property(11, String.class, "monitor", false, "MONITOR");
		/**
		 * newRecord and sort are primitives, so their columns are INTEGER NOT NULL and are bound
		 * unconditionally, unlike the nullable text columns.
		 */
		public final static Property NewRecord = new Property(12, boolean.class, "newRecord", false, "NEW_RECORD");
		public final static Property ParentId = new Property(13, String.class, "parentId", false, "PARENT_ID");
		public final static Property ParentIds = new Property(14, String.class, "parentIds", false, "PARENT_IDS");
		public final static Property Sort = new Property(15, int.class, "sort", false, "SORT");
		public final static Property WxShow = new Property(16, String.class, "wxShow", false, "WX_SHOW");
	}

	public DBHistoryDao(DaoConfig config) {
		super(config);
	}

	public DBHistoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * 建表
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement does nothing for an existing table; OpenHelper
		// passes false because onCreate runs only on a fresh database.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The column order here must follow the Properties ordinals, since reads and binds are
		// positional.
		db.execSQL("CREATE TABLE " + constraint + "\"DBHISTORY\" (" +
				"\"ID\" TEXT PRIMARY KEY NOT NULL ," +
				"\"NAME\" TEXT ," +
				"\"HREF\" TEXT ," +
				"\"MODELID\" TEXT ," +
				"\"DISCLAIMER\" TEXT ," +
				"\"TYPE\" TEXT ," +
				"\"CREATE_DATE\" TEXT ," +
				"\"UPDATE_DATE\" TEXT ," +
				"\"IS_SHOW\" TEXT ," +
				"\"MOBILE_ICON\" TEXT ," +
				"\"MOBILE_SHOW\" TEXT ," +
				"\"MONITOR\" TEXT ," +
				"\"NEW_RECORD\" INTEGER NOT NULL ," +
				"\"PARENT_ID\" TEXT ," +
				"\"PARENT_IDS\" TEXT ," +
				"\"SORT\" INTEGER NOT NULL ," +
				"\"WX_SHOW\" TEXT);");
	}

	/**
	 * 删表
	 */
	public static void dropTable(Database db, boolean ifExists) {
		// IF EXISTS keeps the drop from failing on a missing table; DevOpenHelper uses it before
		// rebuilding.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBHISTORY\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, DBHistory entity) {
		// The statement is reused across entities; clearing first makes every skipped null field
		// bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL, which the NOT NULL primary key column rejects, so the
		// insert then fails.
		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String href = entity.getHref();
		if (href != null) {
			stmt.bindString(3, href);
		}

		String modelid = entity.getModelid();
		if (modelid != null) {
			stmt.bindString(4, modelid);
		}

		String disclaimer = entity.getDisclaimer();
		if (disclaimer != null) {
			stmt.bindString(5, disclaimer);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(6, type);
		}

		String createDate = entity.getCreateDate();
		if (createDate != null) {
			stmt.bindString(7, createDate);
		}

		String updateDate = entity.getUpdateDate();
		if (updateDate != null) {
			stmt.bindString(8, updateDate);
		}

		String isShow = entity.getIsShow();
		if (isShow != null) {
			stmt.bindString(9, isShow);
		}

		String mobileIcon = entity.getMobileIcon();
		if (mobileIcon != null) {
			stmt.bindString(10, mobileIcon);
		}

		String mobileShow = entity.getMobileShow();
		if (mobileShow != null) {
			stmt.bindString(11, mobileShow);
		}

		String monitor = entity.getMonitor();
		if (monitor != null) {
			stmt.bindString(12, monitor);
		}
		// Stored as 1 or 0; readEntity turns any nonzero value back into true.
		stmt.bindLong(13, entity.isNewRecord() ? 1L : 0L);

		String parentId = entity.getParentId();
		if (parentId != null) {
			stmt.bindString(14, parentId);
		}

		String parentIds = entity.getParentIds();
		if (parentIds != null) {
			stmt.bindString(15, parentIds);
		}
		// The int is widened to long and always bound, matching the NOT NULL column.
		stmt.bindLong(16, entity.getSort());

		String wxShow = entity.getWxShow();
		if (wxShow != null) {
			stmt.bindString(17, wxShow);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, DBHistory entity) {
		// Wraps the raw Android statement so that one binding routine serves both statement types.
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the ID column at offset+0, or null when that column is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	public DBHistory readEntity(Cursor cursor, int offset) {
		// Values are passed positionally to the DBHistory constructor, whose parameter order
		// equals the column order; each text column yields null for SQL NULL.
		DBHistory entity = new DBHistory( //
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // href
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modelid
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // disclaimer
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createDate
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateDate
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isShow
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobileIcon
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobileShow
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // monitor
			cursor.getShort(offset + 12) != 0, // newRecord
			cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // parentId
			cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // parentIds
			cursor.getInt(offset + 15), // sort
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // wxShow
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, DBHistory entity, int offset) {
		// Fills an existing entity in place, using the same ordinals as the constructor-based read
		// above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setHref(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setModelid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDisclaimer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setCreateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setUpdateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setIsShow(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setMobileIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setMobileShow(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setMonitor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setNewRecord(cursor.getShort(offset + 12) != 0);
		entity.setParentId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setParentIds(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setSort(cursor.getInt(offset + 15));
		entity.setWxShow(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
	}

	@Override
	protected final String updateKeyAfterInsert(DBHistory entity, long rowId) {
		// The key is the entity's own id, so the SQLite rowId returned by the insert is ignored
		// and the entity is left unchanged.
		return entity.getId();
	}

	@Override
	public String getKey(DBHistory entity) {
		// A null entity yields a null key instead of an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(DBHistory entity) {
		// Unlike getKey, there is no null check here, so the entity must be non-null; an entity
		// counts as keyed as soon as its id is set.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true allows greenDAO to issue UPDATE statements for these entities.
		return true;
	}
}
