package com.prinerio.yjoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes model objects in the tables of DBOpenHelper. An object's fields are matched to
 * the table's columns by name (case does not matter, as in SQLite); fields the table lacks are
 * skipped. Lists and other objects are stored as JSON text and read back by the field's type.
 * Conditions come as two arrays, column names and their values, joined with "and"; a null value
 * matches NULL, and empty arrays select every row. A missing table or column, or no object, is
 * logged and gives an empty list, null or 0.
 */
public class DataBaseTool {
	private static final String TAG = "DataBaseTool";
	/** Rows in one page of selectDataArrayOrderBy. */
	private static final int PAGE_SIZE = 10;

	private static DataBaseTool instance;
	private static Context helperContext;
	private static SQLiteOpenHelper sharedHelper;
	/** The version the shared helper was made with: the main app's DBOpenHelper raises it at its first use. */
	private static int helperVersion;

	private final SQLiteOpenHelper helper;
	private final Gson gson = new Gson();

	public DataBaseTool(Context context) {
		this(helperFor(context));
	}

	/** Lets a subclass work on the same file through another helper. */
	protected DataBaseTool(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	private static synchronized SQLiteOpenHelper helperFor(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sharedHelper == null || helperContext != app || helperVersion != DBOpenHelper.VERSION) {
			sharedHelper = new DBOpenHelper(app);
			helperContext = app;
			helperVersion = DBOpenHelper.VERSION;
		}
		return sharedHelper;
	}

	/**
	 * The main app's helper of the same file, which also creates the office tables: used from then on,
	 * so that no helper of this module creates the file without the main app's tables.
	 */
	protected static synchronized void shareHelper(Context app, SQLiteOpenHelper helper) {
		sharedHelper = helper;
		helperContext = app;
		helperVersion = DBOpenHelper.VERSION;
	}

	public static synchronized DataBaseTool getInstance(Context context) {
		if (instance == null || instance.helper != helperFor(context)) {
			instance = new DataBaseTool(context);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	// ============================ writing ============================

	/** Inserts one row; returns 1 when it was stored, else 0. */
	public int InsertObject(String table, Object object) {
		try {
			ContentValues values = toValues(table, object, null, false);
			if (values.size() == 0) {
				return 0;
			}
			return db().insert(table, null, values) == -1 ? 0 : 1;
		} catch (RuntimeException e) {
			Log.e(TAG, "insert " + table, e);
			return 0;
		}
	}

	/** Inserts every object of the list in one transaction. */
	public void InsertObjectArray(String table, List<?> objects) {
		insertAll(table, objects);
	}

	/** Inserts every object of the list in one transaction. */
	public void insertArrayWithStatement(String table, List<?> objects) {
		insertAll(table, objects);
	}

	private void insertAll(String table, List<?> objects) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Object object : objects) {
				ContentValues values = toValues(table, object, null, false);
				if (values.size() > 0) {
					db.insert(table, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (RuntimeException e) {
			Log.e(TAG, "insert list " + table, e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes the object over the rows where each of keyColumns equals its keyValues, or inserts it
	 * when there is none (empty keys: over every row). Returns 1 when stored, else 0.
	 */
	public int insertOrUpdate(String table, Object object, String[] keyColumns, String[] keyValues) {
		return insertOrUpdate(table, object, keyColumns, keyValues, null);
	}

	/** As above, leaving out the fields named in skipFields. */
	public int insertOrUpdate(String table, Object object, String[] keyColumns, String[] keyValues, String[] skipFields) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			List<String> args = new ArrayList<String>();
			String where = where(keyColumns, keyValues, args);
			String[] whereArgs = args.toArray(new String[args.size()]);
			int result = 0;
			if (count(db, table, where, whereArgs) > 0) {
				ContentValues values = toValues(table, object, skipFields, true);
				if (values.size() > 0) {
					db.update(table, values, where, whereArgs);
					result = 1;
				}
			} else {
				ContentValues values = toValues(table, object, skipFields, false);
				if (values.size() > 0 && db.insert(table, null, values) != -1) {
					result = 1;
				}
			}
			db.setTransactionSuccessful();
			return result;
		} catch (RuntimeException e) {
			Log.e(TAG, "insertOrUpdate " + table, e);
			return 0;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets setColumns on the matching rows. values holds the new values of setColumns first, then
	 * the values of whereColumns.
	 */
	public void updateData(String table, String[] setColumns, String[] whereColumns, String[] values) {
		try {
			ContentValues set = new ContentValues();
			for (int i = 0; i < setColumns.length; i++) {
				set.put(setColumns[i], values[i]);
			}
			String[] whereValues = new String[whereColumns.length];
			System.arraycopy(values, setColumns.length, whereValues, 0, whereColumns.length);
			List<String> args = new ArrayList<String>();
			String where = where(whereColumns, whereValues, args);
			db().update(table, set, where, args.toArray(new String[args.size()]));
		} catch (RuntimeException e) {
			Log.e(TAG, "update " + table, e);
		}
	}

	/** Deletes the matching rows and returns how many there were. */
	public int deleteData(String table, String[] columns, String[] values) {
		try {
			List<String> args = new ArrayList<String>();
			String where = where(columns, values, args);
			return db().delete(table, where == null ? "1" : where, args.toArray(new String[args.size()]));
		} catch (RuntimeException e) {
			Log.e(TAG, "delete " + table, e);
			return 0;
		}
	}

	public void deleteAll(String table) {
		deleteData(table, new String[] {}, new String[] {});
	}

	// ============================ reading ============================

	public <T> List<T> selectData(String table, String[] columns, String[] values, Class<T> clazz) {
		return query(false, table, null, columns, values, null, null, null, null, clazz);
	}

	public <T> List<T> selectDataArray(String table, String[] columns, String[] values, Class<T> clazz) {
		return selectData(table, columns, values, clazz);
	}

	public <T> List<T> selectTableAllData(String table, Class<T> clazz) {
		return selectData(table, new String[] {}, new String[] {}, clazz);
	}

	/** The first matching row, or null when there is none. */
	public <T> T selectDataReturnObject(String table, String[] columns, String[] values, Class<T> clazz) {
		List<T> list = selectData(table, columns, values, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Rows matching columns=values whose likeColumns contain likeValues. */
	public <T> List<T> selectLikeDataArray(String table, String[] columns, String[] values,
			String[] likeColumns, String[] likeValues, Class<T> clazz) {
		return query(false, table, null, columns, values, likeColumns, likeValues, null, null, clazz);
	}

	public <T> T selectLikeDataReturnObject(String table, String[] columns, String[] values,
			String[] likeColumns, String[] likeValues, Class<T> clazz) {
		List<T> list = selectLikeDataArray(table, columns, values, likeColumns, likeValues, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Page page (from 1) of PAGE_SIZE rows, newest first by orderColumns. */
	public <T> List<T> selectDataArrayOrderBy(String table, String[] columns, String[] values,
			String[] orderColumns, int page, Class<T> clazz) {
		StringBuilder order = new StringBuilder();
		for (String column : orderColumns) {
			order.append(order.length() == 0 ? "" : ",").append(column).append(" desc");
		}
		String limit = (Math.max(page, 1) - 1) * PAGE_SIZE + "," + PAGE_SIZE;
		return query(false, table, null, columns, values, null, null, order.length() == 0 ? null : order.toString(), limit, clazz);
	}

	/** The distinct values of distinctColumns among the matching rows; other fields stay empty. */
	public <T> List<T> selectDataWithDistinct(String table, String[] distinctColumns, String[] columns,
			String[] values, Class<T> clazz) {
		return query(true, table, distinctColumns, columns, values, null, null, null, null, clazz);
	}

	/**
	 * As selectDataWithDistinct, where also each of inColumns is one of the comma-separated ids in
	 * its inValues.
	 */
	public <T> List<T> selectDataWithDistinctAndIn(String table, String[] distinctColumns, String[] columns,
			String[] values, String[] inColumns, String[] inValues, Class<T> clazz) {
		List<String> args = new ArrayList<String>();
		String where = where(columns, values, args);
		StringBuilder sb = new StringBuilder(where == null ? "" : where);
		for (int i = 0; i < inColumns.length; i++) {
			sb.append(sb.length() == 0 ? "" : " and ").append(inColumns[i]).append(" in (");
			String[] ids = inValues[i] == null ? new String[0] : inValues[i].split(",");
			for (int j = 0; j < ids.length; j++) {
				sb.append(j == 0 ? "?" : ",?");
				args.add(ids[j].trim());
			}
			sb.append(")");
		}
		return read(true, table, distinctColumns, sb.length() == 0 ? null : sb.toString(), args, null, null, clazz);
	}

	public int selectDataCount(String table, String[] columns, String[] values) {
		try {
			List<String> args = new ArrayList<String>();
			String where = where(columns, values, args);
			return count(db(), table, where, args.toArray(new String[args.size()]));
		} catch (RuntimeException e) {
			Log.e(TAG, "count " + table, e);
			return 0;
		}
	}

	// ============================ helpers ============================

	private <T> List<T> query(boolean distinct, String table, String[] resultColumns, String[] columns, String[] values,
			String[] likeColumns, String[] likeValues, String orderBy, String limit, Class<T> clazz) {
		List<String> args = new ArrayList<String>();
		String where = where(columns, values, args);
		if (likeColumns != null) {
			StringBuilder sb = new StringBuilder(where == null ? "" : where);
			for (int i = 0; i < likeColumns.length; i++) {
				sb.append(sb.length() == 0 ? "" : " and ").append(likeColumns[i]).append(" like ?");
				args.add("%" + likeValues[i] + "%");
			}
			where = sb.length() == 0 ? null : sb.toString();
		}
		return read(distinct, table, resultColumns, where, args, orderBy, limit, clazz);
	}

	private <T> List<T> read(boolean distinct, String table, String[] resultColumns, String where, List<String> args,
			String orderBy, String limit, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db().query(distinct, table, resultColumns, where, args.toArray(new String[args.size()]),
					null, null, orderBy, limit);
			while (cursor.moveToNext()) {
				list.add(toObject(cursor, clazz));
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "select " + table, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** "a=? and b is null ..." with the non-null values added to args, or null for no columns. */
	private static String where(String[] columns, String[] values, List<String> args) {
		if (columns == null || columns.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" and ");
			}
			if (values[i] == null) {
				sb.append(columns[i]).append(" is null");
			} else {
				sb.append(columns[i]).append("=?");
				args.add(values[i]);
			}
		}
		return sb.toString();
	}

	private static int count(SQLiteDatabase db, String table, String where, String[] args) {
		Cursor cursor = db.rawQuery("select count(*) from " + table + (where == null ? "" : " where " + where), args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Lower-cased column name to the name as the table declares it. */
	private Map<String, String> columns(String table) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = db().rawQuery("pragma table_info(" + table + ")", null);
		try {
			int name = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				map.put(cursor.getString(name).toLowerCase(Locale.US), cursor.getString(name));
			}
		} finally {
			cursor.close();
		}
		if (map.isEmpty()) {
			throw new SQLiteException("no such table: " + table);
		}
		return map;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}

	private ContentValues toValues(String table, Object object, String[] skipFields, boolean withNulls) {
		Map<String, String> columns = columns(table);
		ContentValues values = new ContentValues();
		for (Field field : fields(object.getClass())) {
			String column = columns.get(field.getName().toLowerCase(Locale.US));
			if (column == null || values.containsKey(column) || contains(skipFields, field.getName())) {
				continue;
			}
			Object value;
			try {
				value = field.get(object);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (value == null) {
				if (withNulls) {
					values.putNull(column);
				}
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value);
			} else {
				values.put(column, gson.toJson(value));
			}
		}
		return values;
	}

	private static boolean contains(String[] names, String name) {
		if (names != null) {
			for (String n : names) {
				if (name.equals(n)) {
					return true;
				}
			}
		}
		return false;
	}

	private <T> T toObject(Cursor cursor, Class<T> clazz) {
		T object;
		try {
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			object = constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("no empty constructor in " + clazz, e);
		}
		Map<String, Field> byName = new HashMap<String, Field>();
		for (Field field : fields(clazz)) {
			String key = field.getName().toLowerCase(Locale.US);
			if (!byName.containsKey(key)) {
				byName.put(key, field);
			}
		}
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = byName.get(cursor.getColumnName(i).toLowerCase(Locale.US));
			if (field == null || cursor.isNull(i)) {
				continue;
			}
			try {
				field.set(object, columnValue(cursor, i, field));
			} catch (Exception e) {
				Log.w(TAG, "column " + cursor.getColumnName(i) + " not read into " + clazz.getSimpleName(), e);
			}
		}
		return object;
	}

	private Object columnValue(Cursor cursor, int i, Field field) {
		Class<?> type = field.getType();
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == boolean.class || type == Boolean.class) {
			String s = cursor.getString(i);
			return "1".equals(s) || "true".equalsIgnoreCase(s);
		}
		String text = cursor.getString(i);
		try {
			return gson.fromJson(text, field.getGenericType());
		} catch (RuntimeException e) {
			// Text that is not JSON, e.g. one plain URL, becomes a list of that one string.
			if (Collection.class.isAssignableFrom(type) && type.isAssignableFrom(ArrayList.class)) {
				ArrayList<String> one = new ArrayList<String>();
				one.add(text);
				return one;
			}
			throw e;
		}
	}
}
