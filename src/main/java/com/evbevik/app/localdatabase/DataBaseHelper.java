package com.evbevik.app.localdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's database, which ships in assets/ (the county list, and the
 * empty tables of the saved vouchers and their stores) and is copied into the
 * app's database path the first time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The asset and the file in the database path share this name.
	 */
	public static final String DB_NAME = "WooshDB.sqlite";
	/**
	 * onCreate and onUpgrade do nothing, so the tables come only from the copied file.
	 */
	private static final int DB_VERSION = 1;
	private final Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Copies the shipped database into the database path unless it is
	 * already there; a copy cut short leaves no database behind.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		// An existing file is never replaced, so a newer asset never reaches an install that
		// already has one.
		if (dbFile.exists()) {
			System.out.println("Database already exists");
			return;
		}
		// The database directory may not exist before the first open.
		dbFile.getParentFile().mkdirs();
		File partFile = new File(dbFile.getPath() + ".part");
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(partFile);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// The copy becomes visible only through this rename, so dbFile is either absent or
		// complete.
		if (!partFile.renameTo(dbFile)) {
			throw new IOException("Unable to copy the database");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
