/*
 * Creates and versions the SDK's local SQLite database with three tables: user credentials,
 * catalog items with their prices, and per-language item names. Android calls onCreate when the
 * database file does not exist yet and onUpgrade when the stored version is lower than VERSION.
 */
package io.npay.db_conn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NPayDataBaseConn extends SQLiteOpenHelper {
	private static final String MY_DATABASE = "library_resource_npay.db";
	/**
	 * Raising this triggers onUpgrade, which drops every table, so all stored rows are lost.
	 */
	private static final int VERSION = 1;

	public NPayDataBaseConn(Context context) {
			super(context, MY_DATABASE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE user_credentials(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					   "sdk_key TEXT, " +
					   "imei INTEGER , " +
					   "imsi INTEGER, " +
					   "msisdn TEXT,  " +
					   "id_user_npay TEXT, " +
					   "token_mobile TEXT, " +
					   "uuid INTEGER, " +
					   "registered TEXT);");
			
			// Items link to their translations by the sku text, with no foreign key; status
			// becomes 1 when an insert omits it.
			db.execSQL("CREATE TABLE catalog(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					   "id_item TEXT, " +
					   "sku TEXT, " +
					   "country_code TEXT, " +
					   "base_price INTEGER, " +
					   "base_currency_code TEXT, " +
					   "id_carrier TEXT, " +
					   "id_rate TEXT, " +
					   "amount INTEGER, " +
					   "currency_code TEXT, " +
					   "i_type INTEGER, "	+
					   "purchased INTEGER, " +
					   "status INTEGER DEFAULT 1);");
			
			// Holds a name and description for each sku and language_code pair.
			db.execSQL("CREATE TABLE catalog_translations(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					   "sku TEXT, " +
					   "language_code TEXT, " +
					   "name TEXT, " +
					   "description TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			// IF EXISTS lets the drops run even when a table is missing, before onCreate rebuilds
			// all three.
			db.execSQL("DROP TABLE IF EXISTS user_credentials");
			db.execSQL("DROP TABLE IF EXISTS catalog");
			db.execSQL("DROP TABLE IF EXISTS catalog_translations");
			onCreate(db);
	}

}
