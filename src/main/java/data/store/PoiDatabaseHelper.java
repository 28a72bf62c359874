/*
 * Defines the SQLite schema for the "pois.db" file through Android's SQLiteOpenHelper. The helper
 * calls onCreate the first time the file is opened, and onUpgrade or onDowngrade when the stored
 * version differs from DATABASE_VERSION.
 */
package data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PoiDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pois.db";

	private static final int DATABASE_VERSION = 1;

	public PoiDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// poiId and name are each declared unique, so inserting a second row with an existing name
		// breaks the constraint.
		db.execSQL("CREATE TABLE pois ("
				+ "key INTEGER PRIMARY KEY," + "poiId TEXT unique,"
				+ "name TEXT unique," + "description TEXT ," + "latitude REAL ,"
				+ "longitude REAL )");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every row, because onDowngrade also routes here before the
		// table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS pois");
		onCreate(db);
	}
}
