/*
 * Stores measurements and their polygon vertices in a local SQLite file, in two tables linked by
 * measureid. The constructor makes sure the file exists and then opens it read-write into the
 * public database field, creating both tables if they are missing. Most other methods get a
 * separate handle from getWritableDatabase. The write methods close that handle when they finish,
 * and the query methods return open cursors that the caller must close. Deleting a measurement
 * also removes its vertex rows.
 */
package com.garnolin.areacalculator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnolin.areacalculator.map.PlaceInfo;
import com.garnolin.areacalculator.map.PolygonVertex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MeasureDatabase extends SQLiteOpenHelper{

    /**
     * A read-write handle opened by openDatabase on the same file. It is separate from the handle
     * that getWritableDatabase returns, and close() releases both.
     */
    public SQLiteDatabase database;
    /**
     * The file name inside the app's database directory. It is also passed to the helper together
     * with version 1, so onUpgrade runs only if that number is raised.
     */
    private static String databaseName="measuredata.sqlite";
    /**
     * The directory ends with a slash, so databasePath + databaseName gives the full file path.
     */
    private String databasePath ="";
    private Context context;
    private static String measurementTable="measurement";
    private static String groupTable="group";
    private static String polygonTable="polygon";

    /**
     * Both branches end in openDatabase. When the file is missing, checkAndCreateDatabase runs
     * first so that the read-write open has a file to open.
     */
    public MeasureDatabase(Context ctx) {
        super(ctx, databaseName, null, 1);
        this.context=ctx;
        // getDatabasePath returns the full file path; getParent keeps only its directory.
        databasePath =ctx.getDatabasePath(databaseName).getParent() + "/";
        if (!databaseExists()){
            checkAndCreateDatabase();
            openDatabase();
        }else{
            openDatabase();
        }
    }

    /**
     * Columns come in table order: measureid, latitude, longitude, ismidpoint. The caller owns the
     * returned cursor.
     */
    public Cursor getPolygons(int measureId){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + polygonTable + " where measureid=" + measureId;
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * A type of 0 or less searches every type. For example, type 2 with value "farm" binds
     * "%farm%" and "2", which matches names containing "farm" with measuretype 2. SQLite's LIKE
     * ignores case for ASCII letters.
     */
    public Cursor searchMeasurements(int type,String value){
        SQLiteDatabase db = this.getWritableDatabase();
        // The search text is bound as an argument instead of being written into the SQL
        String selectQuery = "SELECT  * FROM " + measurementTable + " where measurename Like ?" + (type > 0 ? " and measuretype = ?" : "");

        Cursor cursor = db.rawQuery(selectQuery, type > 0 ? new String[]{ "%" + value + "%", "" + type } : new String[]{ "%" + value + "%" });
        return  cursor;
    }

    /**
     * Checks only that the file is on disk. It does not check whether the tables are present.
     */
    private boolean databaseExists(){
        try {

            String myPath = databasePath + databaseName;
            return new File(myPath).exists();
        } catch (SQLiteException ex) {
            System.out.println("Database doesn't exist");
        }

        return false;
    }

    /**
     * If the file does not exist, the helper creates it. If creation throws IOException, the stack
     * trace is printed and an Error is thrown.
     */
    public void checkAndCreateDatabase() {
        if (!databaseExists()){
            // Opening through the helper creates a new file and runs onCreate on it.
            this.getReadableDatabase();
            try {
                createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Opens or creates the file at the full path and closes it at once, so it keeps no handle.
     */
    private void createDatabase() throws IOException {
        context.openOrCreateDatabase(databasePath + databaseName, Context.MODE_PRIVATE, null).close();
    }

    /**
     * Column 0 is measureid and column 1 is measurename; getLastMeasureId and getMeasureName rely
     * on this order.
     */
    public Cursor getAllMeasures() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + measurementTable;
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * The measured value goes to the units column. Values joined with "" are stored as text, so a
     * null becomes the string "null".
     */
    public void insertMeasure(PlaceInfo info) {
        // measureid is not set here; AUTOINCREMENT assigns it, and getLastMeasureId reads the
        // highest one. Perimeter is written only by this method.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("measurename", info.getName());

        values.put("maptype",info.getMapType());
        values.put("measuretype",info.getMeasureType());
        values.put("zoomlevel",info.getZoomLevel());
        values.put("units",""+info.getValue());
        values.put("unittype",""+info.getUnitType());
        values.put("perimeter",""+info.getPerimeter());

        // insert returns the new row id, or -1 on failure without throwing; the result is
        // discarded here.
        db.insert(measurementTable, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Changes map type, measure type, zoom, value and unit type. The name and perimeter stay as
     * they are, and an id with no row updates nothing.
     */
    public void updateMeasure(PlaceInfo info,int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("maptype",info.getMapType());
        values.put("measuretype",info.getMeasureType());
        values.put("zoomlevel",info.getZoomLevel());
        values.put("units",""+info.getValue());
        values.put("unittype",""+info.getUnitType());

        db.update(measurementTable, values, "measureid = ? ",new String[]{ ""+measureId } );
        db.close(); // Closing database connection
    }

    public void renameMeasure(String name,int measureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("measurename",name);
        db.update(measurementTable, values, "measureid = ? ",new String[]{ ""+measureId } );
        db.close(); // Closing database connection
    }

    /**
     * The old vertices are deleted before the loop, so the measurement ends up with exactly the
     * given list; an empty list leaves it with no vertices.
     */
    public void replacePolygonPoints(ArrayList<PolygonVertex> points,int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete  FROM " + polygonTable + " where measureid=" + id);
        // Insert points.

        for(int i=0;i<points.size();i++) {

            ContentValues values = new ContentValues();
            values.put("measureid", id);
            // The coordinate columns are declared VARCHAR, so SQLite's text affinity stores these
            // doubles as text.
            values.put("latitude",points.get(i).position.latitude);
            values.put("longitude",points.get(i).position.longitude);
            values.put("ismidpoint",points.get(i).midpoint);
            // Inserting Row
            db.insert(polygonTable, null, values);
        }
        db.close(); // Closing database connection
    }

    /**
     * Appends without deleting first, so calling it twice for the same id stores each vertex
     * twice.
     */
    public void insertPolygonPoints(ArrayList<PolygonVertex> points,int id){

        SQLiteDatabase db = this.getWritableDatabase();
        // Insert points.

        for(int i=0;i<points.size();i++) {

            ContentValues values = new ContentValues();
            values.put("measureid", id);
            values.put("latitude",points.get(i).position.latitude);
            values.put("longitude",points.get(i).position.longitude);
            values.put("ismidpoint",points.get(i).midpoint);
            // Inserting Row
            db.insert(polygonTable, null, values);
        }

        db.close(); // Closing database connection

    }

    /**
     * OPEN_READWRITE does not create the file, so it must already exist. Calling onCreate on every
     * open makes sure both tables exist, even in a file created empty.
     */
    public void openDatabase() {
        String myPath = databasePath + databaseName;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        onCreate(database);
    }

    /**
     * There is no foreign key between the tables, so each table is cleared by its own statement.
     */
    public void deleteMeasure(int id){

        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "Delete  FROM " + measurementTable + " where measureid=" + id;
        db.execSQL(deleteQuery);

        deleteQuery = "Delete  FROM " + polygonTable + " where measureid=" + id;
        db.execSQL(deleteQuery);
        db.close();
    }

    /**
     * Sorting by measureid in descending order with LIMIT 1 yields only the largest id, so the
     * loop runs at most once. With ids 1, 2 and 5 it returns 5. An empty table or a value that
     * does not parse gives -1.
     */
    public int getLastMeasureId(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + measurementTable +
                " ORDER BY measureid DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int id=-1;
        if (cursor.moveToFirst()) {
            do {
                try {
                    id=Integer.parseInt(""+cursor.getString(0));
                }catch (Exception e){
                    id=-1;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }

    /**
     * Reads column 1, measurename. Returns "" when no row matches, and null when the stored name
     * is null.
     */
    public String getMeasureName(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + measurementTable + " where measureid=" + id;
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name="";
        if (cursor.moveToFirst()) {
            do {
                name=cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  name;
    }

    /**
     * Closes the handle opened by openDatabase before the helper closes its own.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * IF NOT EXISTS lets this run on every openDatabase call without error. The polygon table has
     * no key of its own, so many vertex rows can share one measureid.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS " + measurementTable
                        + "(measureid INTEGER PRIMARY KEY AUTOINCREMENT, measurename VARCHAR, maptype INTEGER, measuretype INTEGER, zoomlevel VARCHAR, units VARCHAR, unittype VARCHAR, perimeter VARCHAR)");

        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS " + polygonTable
                        + "(measureid INTEGER, latitude VARCHAR, longitude VARCHAR, ismidpoint BOOL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
