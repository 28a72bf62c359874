/*
 * Defines the SQLite schema for "treks.db", with tables for treks, their tracks and the track
 * points. Rows are linked only through the trekId and trackId columns, since no foreign keys are
 * declared. SQLiteOpenHelper calls onCreate on first open, and onUpgrade or onDowngrade when the
 * stored version differs.
 */
package data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrekDatabaseHelper extends SQLiteOpenHelper {
  
  private static final String DATABASE_NAME = "treks.db";
  
  private static final int DATABASE_VERSION = 1;

  public TrekDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Coordinates and motion values are stored as TEXT, so readers must parse them back into
    // numbers. The date column takes the current timestamp when an insert leaves it out.
    db.execSQL("CREATE TABLE trackpoints ("
        + "key INTEGER PRIMARY KEY,"
        + "trackId INTEGER,"
        + "latitude TEXT,"
        + "longitude TEXT,"
        + "altitude TEXT,"
        + "elevation TEXT,"
        + "date time DATETIME DEFAULT CURRENT_TIMESTAMP,"
        + "heading TEXT,"
        + "pitch TEXT,"
        + "roll TEXT,"
        + "fwdrate TEXT,"
        + "hdgrate TEXT,"
        + "pitchrate TEXT,"
        + "rollrate TEXT"
        + ")"
    );
    db.execSQL("CREATE TABLE tracks ("
        + "key INTEGER PRIMARY KEY,"
        + "trekId INTEGER,"
        + "name TEXT,"
        + "description TEXT"
        + ")"
    );
    // Trek names are unique, so a second trek with the same name fails to insert.
    db.execSQL("CREATE TABLE treks ("
        + "key INTEGER PRIMARY KEY,"
        + "name TEXT unique,"
        + "description TEXT)"
    );
  }
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    onUpgrade(db, oldVersion, newVersion);
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version change drops all three tables with their rows and then rebuilds them. The IF
    // EXISTS clauses let this run even when a table is absent.
    db.execSQL("DROP TABLE IF EXISTS treks");
    db.execSQL("DROP TABLE IF EXISTS tracks");
    db.execSQL("DROP TABLE IF EXISTS trackpoints");
    onCreate(db);
  }
}
