package data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixmetra.data.TrackImpl;
import com.ixmetra.data.TrekImpl;

import geom.Position;
import geom.Position2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Provides access to the treks database.
 */
public class TrekStore {

    public TrekDatabaseHelper helper;

    public TrekStore(Context context) {
        helper = new TrekDatabaseHelper(context);
    }

    /**
     * All points go in one transaction, committed once at the end. Each list element must be a
     * Position2.
     */
    public void insertTrackPoints(long trackId, List trackPositions) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < trackPositions.size(); i++) {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("trackId", trackId);
            values.put("latitude", ((Position2) trackPositions.get(i)).latitude.degrees);
            values.put("longitude", ((Position2) trackPositions.get(i)).longitude.degrees);
            values.put("altitude", ((Position2) trackPositions.get(i)).altitude);
            values.put("elevation", ((Position2) trackPositions.get(i)).elevation);
            values.put("heading", ((Position2) trackPositions.get(i)).heading);
            values.put("pitch", ((Position2) trackPositions.get(i)).pitch);
            values.put("roll", ((Position2) trackPositions.get(i)).roll);
            values.put("fwdrate", ((Position2) trackPositions.get(i)).forwardRate);
            values.put("hdgrate", ((Position2) trackPositions.get(i)).headingRate);
            values.put("pitchrate", ((Position2) trackPositions.get(i)).pitchRate);
            values.put("rollrate", ((Position2) trackPositions.get(i)).rollRate);

            // Insert the new row, returning the primary key value of the new row
            db.insert("trackpoints", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Each track gets its new row key set back, which saveTrek needs before inserting that track's
     * points.
     */
    public void insertTracks(long trekID, List tracks) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < tracks.size(); i++) {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("trekId", trekID);
            values.put("name", ((TrackImpl) tracks.get(i)).getName());
            values.put("description", ((TrackImpl) tracks.get(i)).getDesc());
            try {
                // Insert the new row, returning the primary key value of the new row
                long newRowId = db.insert("tracks", null, values);
                ((TrackImpl) tracks.get(i)).setId(newRowId);
            } catch (Exception ex) {
                // catch exception thrown when element exists
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Returns the new row key, or -1 when the name already exists, since treks.name is unique.
     */
    public long insertTrek(String name, String desc) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", desc);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = 0;
        try {
            newRowId = db.insert("treks", null, values);
        } catch (Exception ex) {
            // catch exception thrown when element exists
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return newRowId;
    }

    /**
     * Saves the trek, tracks and track positions to the database
     *
     * @param trek the trek
     */
    public void saveTrek(TrekImpl trek) {
        // Order matters: the trek key must exist before its tracks, and each track key before that
        // track's points. Each step commits in its own transaction.
        long id = insertTrek(trek.getName(), trek.getDesc());
        trek.setId(id);
        if (id == -1) {
            return;
        }
        ArrayList tracklist = trek.getTracks();
        insertTracks(trek.getId(), tracklist);
        for (int i = 0; i < tracklist.size(); i++) {
            // Tracks without positions get no trackpoint rows.
            if (((TrackImpl) tracklist.get(i)).getPositions() != null)
                insertTrackPoints(((TrackImpl) tracklist.get(i)).getId(), ((TrackImpl) tracklist.get(i)).getPositions());
        }

    }

    /**
     * Deletes the trek tracks and trackpoints from the database table.
     *
     * @param trek the trek
     */
    public void deleteTrek(TrekImpl trek) {
        // Gets the data repository in write mode
        SQLiteDatabase db = helper.getWritableDatabase();
        // All three deletes share one transaction, so they commit together.
        db.beginTransaction();

        // Define 'where' part of query.
        ContentValues values = new ContentValues();
        String selection = "key LIKE ?";
        String[] selectionArgs = {Long.toString(trek.getId())};
        // Issue SQL statement.
        db.delete("treks", selection, selectionArgs);

        // Reuses the trek key in selectionArgs to select its tracks.
        selection = "trekId LIKE ?";
        // Issue SQL statement.
        db.delete("tracks", selection, selectionArgs);

        // Track ids come from the in-memory trek, so its tracks must carry their stored keys, as
        // getAllTreks sets them.
        String[] trackIdList = new String[trek.getTracks().size()];
        for (int i = 0; i < trek.getTracks().size(); i++) {
            trackIdList[i] = String.valueOf(((TrackImpl) trek.getTracks().get(i)).getId());
        }
        // Issue one SQL statement per track, the selection has a single placeholder.
        for (String trackId : trackIdList) {
            db.delete("trackpoints", "trackId LIKE ?", new String[]{trackId});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * selectionArgs must hold exactly one value, the trek key, for the single placeholder. Tracks
     * come back without positions.
     */
    public ArrayList getTracks(String[] selectionArgs) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] projection = {"key", "trekId", "name", "description"};

        String selection = "trekId LIKE ?";

        Cursor cursor = db.query(
                "tracks",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        ArrayList tracks = new ArrayList();
        try {
        while (cursor.moveToNext()) {
            String rowKeyId = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            TrackImpl track = new TrackImpl();
            // Integer.valueOf throws NumberFormatException for keys past the int range.
            track.setId(Integer.valueOf(rowKeyId));
            track.setName(name);
            track.setDesc(description);
            tracks.add(track);
        }
        } finally {
            cursor.close();
        }
        return tracks;
    }


    /**
     * Only latitude and longitude are read, so the other Position2 fields keep their defaults.
     */
    public ArrayList getTrackPositions(long id) {

        SQLiteDatabase db = helper.getReadableDatabase();

        String selection = "trackId = ?";
        String[] selectionArgs = {Long.toString(id)};

        String[] projection = {"latitude", "longitude"};

        Cursor cursor = db.query(
                "trackpoints",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        ArrayList positionList = new ArrayList();

        try {
        while (cursor.moveToNext()) {
            String latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
            Position p = new Position2();
            // A point with a missing coordinate is still added, without a location, so the list
            // size always matches the row count.
            if (latitude != null && longitude != null) {
                // parseDouble throws NumberFormatException on non-numeric text, and each value is
                // narrowed to float.
                p.setLocation(geom.Angle.fromDegrees((float) Double.parseDouble(latitude)),
                        geom.Angle.fromDegrees((float) Double.parseDouble(longitude)));
            }
            positionList.add(p);
        }
        } finally {
            cursor.close();
        }
        return positionList;
    }

    /**
     * Loads each trek with its tracks, one extra query per trek. Track positions are not loaded.
     */
    public Hashtable getAllTreks() {
        SQLiteDatabase db = helper.getReadableDatabase();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {"key", "name", "description"};

        Cursor cursor = db.query(
                "treks",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        Hashtable treks = new Hashtable();
        try {
        while (cursor.moveToNext()) {
            String rowKeyId = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            TrekImpl trek = new TrekImpl();
            trek.setId(Integer.valueOf(rowKeyId));
            trek.setName(name);
            trek.setDesc(description);
            trek.setTracks(getTracks(new String[]{rowKeyId}));
            // Keyed by name, which the table keeps unique. A null name makes Hashtable throw.
            treks.put(trek.getName(),trek);
        }
        } finally {
            cursor.close();
        }
        return treks;
    }
}
