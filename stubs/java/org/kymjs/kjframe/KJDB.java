// Replacement for the KJFrame bean database (not served): beans kept in SQLite, one table per bean class named by
// its simple name, one column per non-static non-transient field of a plain type (a field "id" is the key).
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class KJDB {
	private final SQLiteDatabase db;

	private KJDB(Context cxt) {
		db = cxt.getApplicationContext().openOrCreateDatabase("kjdb.db", Context.MODE_PRIVATE, null);
	}

	public static KJDB create(Context cxt) {
		return new KJDB(cxt);
	}

	/** stores the bean; a bean with the same id replaces the old row */
	public void save(Object bean) {
		Class<?> c = bean.getClass();
		table(c);
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(c)) {
				Object v = f.get(bean);
				String n = f.getName();
				if (v == null || n.equals("id") && v.equals(0)) continue;
				if (v instanceof Boolean) values.put(n, (Boolean) v ? 1 : 0);
				else if (v instanceof Number && !(v instanceof Float || v instanceof Double)) values.put(n, ((Number) v).longValue());
				else if (v instanceof Number) values.put(n, ((Number) v).doubleValue());
				else values.put(n, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insertWithOnConflict(c.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** the beans whose row matches the SQL condition as written */
	public <T> List<T> findAllByWhere(Class<T> c, String strWhere) {
		table(c);
		List<T> list = new ArrayList<T>();
		Cursor cur = db.rawQuery("SELECT * FROM " + c.getSimpleName()
				+ (strWhere == null || strWhere.length() == 0 ? "" : " WHERE " + strWhere), null);
		try {
			List<Field> fs = fields(c);
			while (cur.moveToNext()) {
				java.lang.reflect.Constructor<T> k = c.getDeclaredConstructor();
				k.setAccessible(true);
				T bean = k.newInstance();
				for (Field f : fs) {
					int i = cur.getColumnIndex(f.getName());
					if (i < 0 || cur.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == String.class) f.set(bean, cur.getString(i));
					else if (t == int.class || t == Integer.class) f.set(bean, cur.getInt(i));
					else if (t == long.class || t == Long.class) f.set(bean, cur.getLong(i));
					else if (t == short.class || t == Short.class) f.set(bean, cur.getShort(i));
					else if (t == double.class || t == Double.class) f.set(bean, cur.getDouble(i));
					else if (t == float.class || t == Float.class) f.set(bean, cur.getFloat(i));
					else if (t == boolean.class || t == Boolean.class) f.set(bean, cur.getInt(i) != 0);
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cur.close();
		}
		return list;
	}

	private void table(Class<?> c) {
		StringBuilder sb = new StringBuilder();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			String type = t == String.class ? "TEXT"
					: t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL" : "INTEGER";
			sb.append(sb.length() > 0 ? ", " : "").append(f.getName()).append(' ').append(type)
					.append(f.getName().equals("id") ? " PRIMARY KEY" : "");
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (" + sb + ")");
	}

	/** non-static non-transient fields of a plain type, the class's and its superclasses' */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				if (t == String.class || t.isPrimitive() && t != char.class && t != byte.class || t == Integer.class || t == Long.class
						|| t == Short.class || t == Double.class || t == Float.class || t == Boolean.class) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
