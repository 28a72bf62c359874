package data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

import model.Place;

public class PoiStore {

    public PoiDatabaseHelper helper;
    private static final String poisTable = "pois";

    public PoiStore(Context context) {
        helper = new PoiDatabaseHelper(context);
    }

    /**
     * Returns the new row key, or -1 when SQLite rejects the row, such as for a duplicate name.
     * poiId is never set here.
     */
    public long insertPoi(String name, String desc, double lat, double lon) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", desc);
        values.put("latitude", lat);
        values.put("longitude", lon);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = 0;
        try {
            newRowId = db.insert(poisTable, null, values);
        } catch (Exception ex) {
            // catch exception thrown when element exists
        }
        // The transaction is marked successful even when the insert failed, since it holds no
        // other write.
        db.setTransactionSuccessful();
        db.endTransaction();
        return newRowId;
    }

    /**
     * Saves the poi to the database
     *
     * @param poi the pOI
     */
    public void savePoi(Place poi) {
        long id = insertPoi(poi.getName(), poi.getDescription(), poi.getLatitude(),
                poi.getLongitude());
        // The id is stored on the poi even when it is -1.
        poi.setId(id);
    }

    /**
     * Deletes the poi from the database table.
     *
     * @param poi the pOI
     */
    public void deletePoi(Place poi) {
        // Gets the data repository in write mode
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        // Define 'where' part of query.
        ContentValues values = new ContentValues();
        String selection = "key LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {Long.toString(poi.getId())};
        // Issue SQL statement.
        db.delete(poisTable, selection, selectionArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Gets all pois from the database.
     *
     * @return a hashtable of points of interest with point's names as keys and points
     * as values
     */
    public Hashtable getAllPois() {
        SQLiteDatabase db = helper.getReadableDatabase();

        String[] projection = {"key", "poiId", "name", "description", "latitude",
                "longitude"};

        Cursor cursor = db.query(poisTable,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,                   // The columns for the WHERE clause
                null,                   // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        Hashtable poiList = new Hashtable();
        try {
        while (cursor.moveToNext()) {
            // Keys are read as text and parsed to int below.
            String rowKeyId = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
            double lon = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
            Place poi = new Place();
            // Integer.valueOf throws NumberFormatException once a key exceeds the int range.
            poi.setId(Integer.valueOf(rowKeyId));
            poi.setName(name);
            poi.setDescription(description);
            // Narrowing to float keeps about seven significant digits of each coordinate.
            poi.setLatitude((float) lat);
            poi.setLongitude((float) lon);
            // Keyed by name, which the table keeps unique. Hashtable rejects null keys, so a row
            // without a name throws here.
            poiList.put(poi.getName(), poi);
        }
        } finally {
            cursor.close();
        }
        return poiList;
    }


    /**
     * Runs without a transaction and returns the number of rows changed.
     */
    public int updatePoi(String key, String name, Double lat, Double lon, String desc) {
        SQLiteDatabase db = helper.getWritableDatabase();
        System.out.println("PoisDbInterface name/desc:" + name + "/" + desc);

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", desc);
        values.put("latitude", lat);
        values.put("longitude", lon);
        String selection = "key = ?";
        String[] selectionArgs = {key};
        return db.update(poisTable,
                values,
                selection,
                selectionArgs);

    }
}
