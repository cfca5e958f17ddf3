package com.telnero.hajiubaidraza.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telnero.hajiubaidraza.d.a.AboutItem;
import com.telnero.hajiubaidraza.d.a.BookItem;
import com.telnero.hajiubaidraza.database.model.MediaItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main class to handle and manage all database related Functions
 */
public class DatabaseManager {

    // tag for logs
    private static final String tag = DatabaseManager.class.getSimpleName();
    // the instance of the database to  be used
    private static DatabaseOpenHelper helper;

    // tables and table column definations
    private static String[] aboutColumns = {"about_id","about_name","about_language","about_text"};
    private static String[] mediaColumns = {"media_id","media_no","media_title","media_description","media_filesize","media_lang","media_thumb","media_category","media_duration","media_filetype","media_audio","media_video","media_url","media_url_audio"};
    private static String[] bookColumns = {"book_id","book_no","book_name","book_name_native","book_description","book_createdDate","book_pages","book_type","book_parentId","book_language","book_jild","book_pdf_url"};
    private static final String[] tableNames = {"table_about","table_media","table_book"};

    // no need of public constructor
    private DatabaseManager() {}

    /**
     * initialize the database helper with all requirements and configurations
     * @param ctx   the context used to open the database
     */
    public static void init(Context ctx){
        if (helper==null){
            synchronized (DatabaseManager.class){
                if (helper==null){
                    helper = new DatabaseOpenHelper(ctx);
                }
            }
        }
    }

    /**
     * check whether the manager is initialized or not.
     * @return   initialization check result
     */
    public static boolean isInitialized(){
        return helper!=null;
    }

    /**
     * fetch database object and change will be reflect to real database i-e manipulation will be on file
     * @return  the database object on which queries will be performed
     */
    private static synchronized SQLiteDatabase getDatabase(){
        return helper.getWritableDatabase();
    }

    public static List<AboutItem> getAbouts(String language){
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_about",aboutColumns,"about_language=?", new String[]{language},null,null,null,null);
        List<AboutItem> aboutItems = new ArrayList<>();
        if (cursor !=null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                aboutItems.add(readAbout(cursor));
            }while (cursor.moveToNext());
        }
        assert cursor != null;
        cursor.close();
        database.close();
        return aboutItems;
    }

    private static AboutItem readAbout(Cursor cursor){
        return new AboutItem(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3)
        );
    }

    /**
     * inserts a single book into book table
     * @param item    the book object to be inserted into
     * @return  the row id of the inserted book, or -1 on failure
     */
    public static long insertBook(BookItem item){
        SQLiteDatabase database = getDatabase();
        long insertedId = database.insert("table_book",null,bookValues(item));
        database.close();
        return insertedId;
    }

    /**
     * fetch a specific book from book table
     * @param bookNo    the book number identifier
     * @return  the fetched book object
     */
    public static BookItem getBookByNo(int bookNo){
        return queryBookBy("book_no",bookNo);
    }

    //=========== Book item table queries========================================//
    /**
     * performs the query of fetching a particular book based on specific
     * criteria based on column name and value
     * @param columnName    the column name to match
     * @param columnValue   the column value to be matched
     * @return  the fetched book entity from table
     */
    private static BookItem queryBookBy(String columnName, int columnValue){
        SQLiteDatabase database = getDatabase();

        Cursor cursor = database.query("table_book",bookColumns,columnName+"=?",new String[]{String.valueOf(columnValue)},null,null,null,null);
        BookItem item = null;
        if (cursor !=null && !cursor.isClosed() && cursor.moveToFirst()){
            item = readBook(cursor);
        }
        assert cursor != null;
        cursor.close();
        database.close();

        return item;
    }

    /**
     * initialize and update book item from the queried results
     * @param cursor    the reference containing memory query results
     * @return  the book item with updated values
     */
    private static BookItem readBook(Cursor cursor){
        return new BookItem(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getInt(6),
                cursor.getString(7),
                cursor.getInt(8),
                cursor.getString(9),
                cursor.getInt(10),
                cursor.getString(11)
        );
    }
    /**
     * To get the map between the given value if column and its value
     * @param bookEntity    the book object to be converted
     * @return  the column and its value mapping
     */
    private static ContentValues bookValues(BookItem bookEntity){
        ContentValues values = new ContentValues();
        values.put("book_no",bookEntity.getNo());
        values.put("book_name",bookEntity.getName());
        values.put("book_name_native",bookEntity.getNameNative());
        values.put("book_description",bookEntity.getDescription());
        values.put("book_createdDate",bookEntity.getCreatedDate());
        values.put("book_pages",bookEntity.getPages());
        values.put("book_type",bookEntity.getType());
        values.put("book_parentId",bookEntity.getParentId());
        values.put("book_language",bookEntity.getLanguage());
        values.put("book_jild",bookEntity.getJild());
        values.put("book_pdf_url",bookEntity.getPdfUrl());
        return values;
    }
    //============================================================================//

    /**
     * fetch media item by the identifier number
     * @param mediaNo   the media identifier
     * @return  the fetched media item
     */
    public static MediaItem getMediaByNumber(int mediaNo){
        return queryMediaBy("media_no",mediaNo);
    }

    /**
     * performs the query of fetching a particular media item based on specific
     * criteria based on column name and value
     * @param columnName    the column name to match
     * @param columnValue   the column value to be matched
     * @return  the fetched MediaItem entity from table
     */
    private static MediaItem queryMediaBy(String columnName, int columnValue){
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_media", mediaColumns, columnName+"=?",new String[]{String.valueOf(columnValue)},null,null,null,null);
        MediaItem item = null;
        if (cursor!= null && !cursor.isClosed() && cursor.moveToFirst()){
            item = readMedia(cursor);
        }
        assert cursor != null;
        cursor.close();
        database.close();
        return item;
    }

    public static MediaItem getMediaByNumberAndType(int mediaNo, boolean isAudio){
        return queryMediaByType("media_no",mediaNo, isAudio);
    }

    private static MediaItem queryMediaByType(String columnName, int columnValue, boolean isAudio){
        SQLiteDatabase database = getDatabase();

        String mediaType;

        if (isAudio){
            mediaType = "media_audio";
        }else {
            mediaType = "media_video";
        }

        String queryStr = "SELECT * FROM table_media WHERE media_no = "+columnValue+ " AND "+ mediaType+" = 1";
        Cursor cursor = database.rawQuery(queryStr, null);
        MediaItem item = null;
        if (cursor!= null && !cursor.isClosed() && cursor.moveToFirst()){
            item = readMedia(cursor);
        }
        assert cursor != null;
        cursor.close();
        database.close();
        return item;
    }

    /**
     * initialize and update media item from the queried results
     * @param cursor    the reference containing memory query results
     * @return  the media item with updated values
     */
    private static MediaItem readMedia(Cursor cursor){
        return new MediaItem(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getInt(10),
                cursor.getInt(11),
                cursor.getString(12),
                cursor.getString(13)
        );
    }
    /**
     * To get the map between the given value if column and its value
     * @param mediaEntity    the media object to be converted
     * @return  the column and its value mapping
     */
    private static ContentValues mediaValues(MediaItem mediaEntity){
        ContentValues values = new ContentValues();
        values.put("media_no",mediaEntity.getNo());
        values.put("media_title",mediaEntity.getTitle());
        values.put("media_description",mediaEntity.getDescription());
        values.put("media_filesize",mediaEntity.getFilesize());
        values.put("media_lang","");
        values.put("media_thumb",mediaEntity.getThumb());
        values.put("media_category",mediaEntity.getCategory());
        values.put("media_duration",mediaEntity.getDuration());
        values.put("media_filetype",mediaEntity.getFiletype());
        values.put("media_audio",mediaEntity.isAudioDownloaded());
        values.put("media_video",mediaEntity.isVideoDownloaded());
        values.put("media_url",mediaEntity.getVideoUrl());
        values.put("media_url_audio",mediaEntity.getAudioUrl());
        return values;
    }

    /**
     * inserts a single media into media table
     * @param item    the media object to be inserted into
     * @return  the row id of the inserted media, or -1 on failure
     */
    public static long insertMedia(MediaItem item){
        SQLiteDatabase database = getDatabase();
        long id = database.insert("table_media",null,mediaValues(item));
        database.close();
        return id;
    }

    /**
     * update a single media into media table
     * @param item    the media object to update i-e to change the values
     * @return  the number of rows updated
     */
    public static int updateMedia(MediaItem item){
        SQLiteDatabase database = getDatabase();
        int mediaId = item.getId();

        return database.update("table_media",mediaValues(item),"media_id = ?",new String[]{String.valueOf(mediaId)});
    }

    //=========== read media type of videos in bulk =============================//
    /**
     * read complete data of videos from the media table from database
     * @param lang    the language preference (not used by the query)
     * @return  the list of videos from table
     */
    public static List<MediaItem> getVideoMedia(String lang){
        SQLiteDatabase database = getDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM table_media WHERE media_video = 1 ORDER BY media_id DESC ",null);
        List<MediaItem> videos = new ArrayList<>();

        if (cursor!=null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                videos.add(readMedia(cursor));
            }while (cursor.moveToNext());
        }

        assert cursor != null;
        cursor.close();
        database.close();

        return videos;
    }

    public static List<MediaItem> getAudioMedia(String lang){
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM table_media WHERE media_audio = 1 ORDER BY media_id DESC",null);
        List<MediaItem> audios = new ArrayList<>();
        if (cursor!=null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                audios.add(readMedia(cursor));
            }while (cursor.moveToNext());
        }

        assert cursor != null;
        cursor.close();
        database.close();

        return audios;
    }

    public static void deleteBook(int bookNo){
        SQLiteDatabase database = getDatabase();
        database.delete("table_book","book_no = ?",new String[]{String.valueOf(bookNo)});
        database.close();
    }
    //===========================================================================//

    /**
     * creates all required tables in the database
     * @param db    the database object to be used to create tables
     */
    private static void createTables(SQLiteDatabase db){
        db.execSQL("create table table_about(about_id integer primary key autoincrement, about_name text not null, about_language text not null,about_text text not null );");
        db.execSQL("create table table_media(media_id integer primary key autoincrement, media_no integer not null, media_title text not null,media_description text not null,media_filesize text not null,media_lang text not null, media_thumb text not null, media_category text not null, media_duration text not null, media_filetype text not null, media_audio integer not null, media_video integer not null, media_url text not null, media_url_audio text not null );");
        db.execSQL("create table table_book(book_id integer primary key autoincrement, book_no integer not null, book_name text not null,book_name_native text not null,book_description text not null,book_createdDate long not null, book_pages int not null, book_type text not null, book_parentId integer not null, book_language text not null, book_jild integer not null, book_pdf_url text not null );");
    }

    /**
     * drop all table if already exist and recreate new empty fresh tables
     * @param db    the reference of the database where queries will be performed
     */
    private static void dropAndRecreate(SQLiteDatabase db){

        for (String table: tableNames) {
            db.execSQL("DROP TABLE IF EXISTS "+table);
        }

        createTables(db);
    }

    /**
     * handle the database related communication and initial setup
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private Context appContext;
        String assetFolder = "database";
        String queryDelimiter = ";endoffileforquery";

        /**
         * main constructor to set up the configurations and some important setups
         * @param ctx    the context used to open the database
         */
        private DatabaseOpenHelper(Context ctx) {
            super(ctx, "localcontent", null, 1);
            appContext = ctx;
        }

        /**
         * runs all insert queries from the asset file
         * @param db    the reference of database object
         * @throws IOException when error occurs while read a file
         */
        private void executeAssetQueries(SQLiteDatabase db) throws IOException {

            AssetManager manager = appContext.getAssets();
            InputStream is = manager.open(assetFolder+"/about_insert_queries.sql");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String fileContent = "";

            while (reader.ready()) {
                fileContent += reader.readLine();
            }
            reader.close();

            List<String> queries = Arrays.asList(fileContent.split(queryDelimiter));
            for (String query: queries) {
                if (query != null && !query.equals("null")){
                    db.execSQL(query);
                }
            }
        }

        /**
         * called when the database is created to create tables and insert initial data
         * @param db    the reference of database object
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                createTables(db);
                executeAssetQueries(db);
            } catch (Exception e) {
                Log.e(tag, "Exception onCreate() exception", e);
            }
        }

        /**
         * called when a new database version is detected; recreates all tables
         * @param db    the reference of database object
         * @param oldVersion    the old version code
         * @param newVersion    the new updated version code
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAndRecreate(db);
        }
    }
}
