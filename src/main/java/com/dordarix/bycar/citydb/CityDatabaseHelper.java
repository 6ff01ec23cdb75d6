/*
 * Provides a city database in the app's databases folder. When no "city" table is found there,
 * initDatabase recreates the file and fills it with the bytes of the cities.db asset. The
 * Context-only constructor records that folder in a static field and names the helper after the
 * full path of the file. onCreate and onUpgrade are empty, so SQLiteOpenHelper never builds or
 * changes a schema itself.
 */
package com.dordarix.bycar.citydb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 城市数据库config读取
 * 
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {

	private static final int firstAssetPart = 101;
	private static final int lastAssetPart = 103;

	/**
	 * Version handed to SQLiteOpenHelper when a constructor gets only a name.
	 */
	private static final int databaseVersion = 3;
	/**
	 * The app's own databases folder (context.getDatabasePath), set by the constructor.
	 */
	private static String databaseDir;
	
	private static String communityDbName = "community_cities.db";
	private static String cityDbName = "cities.db";

	private final Context context;

    private SQLiteDatabase database = null;

	public CityDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The factory argument is not passed on; null selects the default cursor factory.
		super(context, name, null, version);
		this.context = context;

	}

	public CityDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public CityDatabaseHelper(Context context, String name) {
		this(context, name, databaseVersion);
	}

	public CityDatabaseHelper(Context context) {
		// Sets databaseDir as a side effect: the parent folder of the file path plus "/".
		// initDatabase and the file checks build their paths from it, so this constructor must
		// have run first.
		this(context, (databaseDir = context.getDatabasePath(communityDbName).getParent() + "/") + communityDbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

    public void initDatabase() throws IOException{
        if (!isCityTableReady()){
            try {
                File databaseFolder = new File(databaseDir);
                if(!databaseFolder.exists() ){
                    databaseFolder.mkdirs();
                }
                File file = new File (databaseDir+communityDbName);
                // An existing file without the table is deleted, so the copy starts from an empty
                // file.
                if (file.exists()){
                    file.delete();
                }
                // The returned handle is closed at once; only the side effect of creating the
                // file is used.
                SQLiteDatabase.openOrCreateDatabase(file, null).close();
                copyAssetToDatabase();
            }catch (IOException e){
                // IOException is rethrown as Error, which callers catching only Exception will not
                // catch.
                throw new Error("数据库创建失败");
            }
        }
    }

	private boolean isCityTableReady() {
		SQLiteDatabase database = null;
		String filePath = databaseDir+communityDbName;
        try {
            // Opening creates an empty file if none exists; an open failure leaves database null,
            // which counts as not ready.
            database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
        } catch (SQLiteException e){
        }
        // the table has to be checked while the database is still open
        boolean ready = (database != null) && (tableExists("city", database));
        if (database != null)
            database.close();
        return ready;
    }

	public boolean tableExists(String tableName, SQLiteDatabase database) {
		boolean exists=false;
		if (tableName != null) {
			try {
				// Counts sqlite_master entries that are tables with the trimmed name; a null name
				// or any query error gives false.
				Cursor cursor = database
						.rawQuery(
								"select count(*) as c from sqlite_master where type ='table' and name =?",
								new String[] { tableName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						exists=true;
					}
				}
				cursor.close();

			} catch (Exception e) {
			}
		}
		return exists;
	}

	private void copyAssetToDatabase() throws IOException {
		InputStream inputStream = context.getAssets().open(cityDbName);
		String outPath = databaseDir + communityDbName;
		OutputStream outputStream = new FileOutputStream(outPath);
		byte[] buffer = new byte[1024];
		int length;

		// Copies in 1 KB chunks until read returns 0 or -1, so the asset becomes the file's whole
		// content.
		while ((length = inputStream.read(buffer)) > 0)
			outputStream.write(buffer, 0, length);
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	private void copyAssetParts() throws IOException {
		String outPath = databaseDir + communityDbName;
		OutputStream outputStream = new FileOutputStream(outPath);
		for (int i = firstAssetPart; i < lastAssetPart + 1; i++) {
			String inputPath = cityDbName + "." + i;
			InputStream inputStream = context.getAssets().open(inputPath);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			inputStream.close();
		}
		outputStream.close();
	}

	/**
	 * 需要手动的close.否则会有leak
	 */
	@Override
	public synchronized void close() {
		// The held database is closed first when set, then the helper's own connection.
		if (database != null) {
			database.close();
		}
		super.close();
	}

}
