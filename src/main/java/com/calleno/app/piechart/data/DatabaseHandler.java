/*
 * Stores charts in one SQLite table, with rows found by the pair idUser and idChart. saveChartItem
 * updates a matching row or inserts a new one, and getChartItem and deleteChartItem look rows up
 * by the same pair. Every public query method opens the database and closes it in its finally
 * block, so each call stands alone and no connection is kept between calls. Exceptions mostly
 * become false, null or an empty list instead of being thrown.
 */
package com.calleno.app.piechart.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calleno.app.piechart.utils.Tools;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Built in the constructor because the column names are instance fields.
     */
    String CREATE_TABLE_CHARTS;

    // Database Version
    private static final int DATABASE_VERSION = 1;

    //DATABASE NAME
    private static final String DATABASE_NAME = "DATABASE_CHART";


    // Table name
    private static final String TABLE_CHARTS = "table_charts";
    //fields
    private String ID = "id";  
	/**
	 * getChartItemFromCursor reads columns by index 1 to 9, so these columns must keep their order
	 * in the CREATE statement.
	 */
	private String IDUSER = "idUser";
    private String IDCHART = "idChart";
    private String CREATIONDATE = "creationDate";
    private String MODIFICATIONDATE = "modificationDate";
    private String TITLE = "title";
    private String SHOWPERCENTAGE = "showPercentage";
	private String JSON = "json";
    private String THUMB = "thumb";
    private String CHARTTYPE = "chartType";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // "INTEGER PRIMARY KEY" makes id an alias of the rowid, so SQLite assigns it on insert,
        // since saveChartItem never sets it. Nothing makes the (idUser, idChart) pair unique.
        this.CREATE_TABLE_CHARTS = "CREATE TABLE "
				+ TABLE_CHARTS + "( "
                + ID + " INTEGER PRIMARY KEY,  "
                + IDUSER + " TEXT,  "
                + IDCHART + " TEXT,  "
                + CREATIONDATE + " TEXT,  "
                + MODIFICATIONDATE + " TEXT,  "
                + TITLE + " TEXT,  "
                + SHOWPERCENTAGE + " TEXT,  "
				+ JSON + " TEXT,  "
                + THUMB + " TEXT,  "
                + CHARTTYPE + " TEXT) ";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE_CHARTS);
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves the existing schema and data unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An update rewrites the modification date and content but keeps the creation date and ids. An
     * insert sets both dates to the same value. The method returns true when an update touched at
     * least one row or an insert got a positive id, and false otherwise, including on exceptions.
     */
    public boolean saveChartItem(ChartItem item){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            String where = IDUSER + " = ? " + " AND " + IDCHART + " = ? ";
            // String.valueOf on a null id yields the text "null", so the lookup compares against
            // that text.
            String[] whereArgs = new String[]{String.valueOf(item.getIdUser()), String.valueOf(item.getIdChart())};
            c = db.rawQuery("SELECT * FROM " + TABLE_CHARTS + " WHERE " + where, whereArgs);
            String now = Tools.getDate();
            if (c != null) {
                if (c.getCount() > 0) {
                    int count;
                    ContentValues values = new ContentValues();
                    values.put(MODIFICATIONDATE, now);
                    values.put(TITLE, item.getTitle());
                    values.put(SHOWPERCENTAGE, item.getShowPercentage());
                    values.put(JSON, item.getJson());
                    values.put(THUMB, item.getThumb());
                    values.put(CHARTTYPE, item.getChartType());

                    // updating row
                    count = db.update(TABLE_CHARTS, values, where, whereArgs);
                    // If duplicate rows share the pair, every one of them is updated.
                    return count > 0;
                } else {
                    ContentValues values = new ContentValues();
                    values.put(IDUSER, item.getIdUser());
                    values.put(IDCHART, item.getIdChart());
                    values.put(CREATIONDATE, now);
                    values.put(MODIFICATIONDATE, now);
                    values.put(TITLE, item.getTitle());
                    values.put(SHOWPERCENTAGE, item.getShowPercentage());
                    values.put(JSON, item.getJson());
                    values.put(THUMB, item.getThumb());
                    values.put(CHARTTYPE, item.getChartType());

                    // Inserting Row
                    long id = db.insert(TABLE_CHARTS, null, values);
                    if (id > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        // Reached when the cursor is null or the insert returned -1 on error.
        return false;
    }

    public ArrayList<ChartItem> getChartItems(String idUser){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ChartItem> items = new ArrayList<>();
        Cursor c = null;
        try{
            // The dates are compared as text, so newest-first holds only if the Tools.getDate
            // format sorts in time order as a string.
            c = db.rawQuery("SELECT * FROM " + TABLE_CHARTS + " WHERE " + IDUSER + " = ? ORDER BY " + MODIFICATIONDATE + " DESC", new String[]{String.valueOf(idUser)});
            if (c!= null){
                if (c.getCount()> 0){
                    if(c.moveToFirst()){
                        do{
                            // A null from getChartItemFromCursor would be added as a null entry.
                            items.add(getChartItemFromCursor(c));
                        } while (c.moveToNext());
                    }
                }
            }
        }catch (Exception e){
        }finally {
            if(c != null){
                c.close();
            }
            db.close();
        }
        return items;
    }

    /**
     * No match gives an empty ChartItem with every field null, not null. An Exception gives null,
     * and any other Throwable gives the item as far as it was built.
     */
    public ChartItem getChartItem(String idUser, String idChart){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        ChartItem item = new ChartItem();
        try{
            c = db.rawQuery("SELECT * FROM " + TABLE_CHARTS + " WHERE " + IDUSER + " = ? " + " AND " + IDCHART + " = ? ", new String[]{String.valueOf(idUser), String.valueOf(idChart)});
            if (c != null){
                if (c.getCount() > 0){
                    if(c.moveToFirst()){
                        item = getChartItemFromCursor(c);
                    }
                }
            }
        }catch(Exception e){
            return null;
        }catch(Throwable e){
            return item;
        }finally{
            if (c != null){
                c.close();
            }
            db.close();
        }
        return item;
    }

    /**
     * Returns true when no row matches, since nothing had to be deleted. With a match it returns
     * whether any row was deleted, and on an exception it returns false.
     */
    public boolean deleteChartItem(String idUser, String idChart){
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try{
            String where =  IDUSER + " = ? AND " + IDCHART + " = ? ";
            String[] whereArgs = new String[]{String.valueOf(idUser), String.valueOf(idChart)};
            c = db.rawQuery("SELECT * FROM " + TABLE_CHARTS + " WHERE " + where, whereArgs);

            if (c != null){
                if (c.getCount() > 0){
                    count = db.delete(TABLE_CHARTS, where, whereArgs);
                    return count > 0;
                }
            }
        }catch(Exception e){
            return false;
        }finally{
            if (c != null){
                c.close();
            }
            db.close();
        }
        return true;
    }

    /**
     * Index 0 is the id column, which is skipped. Any failure while reading returns null instead
     * of a partly filled item.
     */
    public ChartItem getChartItemFromCursor(Cursor c){
        try{
            ChartItem item = new ChartItem();
            item.setIdUser(Tools.getValue(c.getString(1)));
            item.setIdChart(Tools.getValue(c.getString(2)));
            item.setCreationDate(Tools.getValue(c.getString(3)));
            item.setModificationDate(Tools.getValue(c.getString(4)));
            item.setTitle(Tools.getValue(c.getString(5)));
            item.setShowPercentage(Tools.getValue(c.getString(6)));
            item.setJson(Tools.getValue(c.getString(7)));
            item.setThumb(Tools.getValue(c.getString(8)));
            item.setChartType(Tools.getValue(c.getString(9)));
            return item;
        }catch(Exception e){
            return null;
        }
    }
}
