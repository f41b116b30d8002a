package io.npay.db_conn;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs the SDK's SQL on library_resource_npay.db. Cursors come back moved to their first row.
 */
public class NPayQueryHandler {
	private static NPayDataBaseConn conn;
	private static Context connContext;
	private SQLiteDatabase db;

	public NPayQueryHandler(Context c) {
		Context app = c.getApplicationContext();
		// One helper per application, so that the UI thread and the tasks share one connection.
		synchronized (NPayQueryHandler.class) {
			if (conn == null || connContext != app) {
				conn = new NPayDataBaseConn(app);
				connContext = app;
			}
			db = conn.getWritableDatabase();
		}
	}

	public Cursor select(String sql) {
		return first(db.rawQuery(sql, null));
	}

	public void insert(String sql) {
		db.execSQL(sql);
	}

	public void update(String sql) {
		db.execSQL(sql);
	}

	public Cursor getContentById(String table, int id) {
		return first(db.query(table, null, "id = ?", new String[] { String.valueOf(id) }, null, null, null));
	}

	private static Cursor first(Cursor cursor) {
		cursor.moveToFirst();
		return cursor;
	}
}
