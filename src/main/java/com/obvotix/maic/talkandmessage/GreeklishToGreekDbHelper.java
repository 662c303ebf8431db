package com.obvotix.maic.talkandmessage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt lookup database that ships in the assets and is copied to the database path on
 * first use. onCreate and onUpgrade do nothing because the schema comes from the copied file.
 */
public class GreeklishToGreekDbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "GreeklishToGreek.db";
	public static final int DATABASE_VERSION = 1;

	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.obvotix.voice_center/databases/";

	private SQLiteDatabase myDataBase; 
	private final Context myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public GreeklishToGreekDbHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

	}	

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Creates the database on the system by copying it from the assets, if it does not exist yet
	 * @throws IOException
	 */
	public void createDataBase() throws IOException{

		// Any failure to open counts as missing, so an unreadable file is copied over again.
		boolean dbExist = checkDataBase();
		if(dbExist){
			//do nothing - database already exist
		}else{
			//By calling this method an empty database will be created
			//into the default system path of your application
			this.getReadableDatabase();
			// The getReadableDatabase call above creates the empty file and its directory, so
			// FileOutputStream can open the path.
			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException becomes an Error, so callers catching IOException never see a
				// failed copy.
				throw new Error("Error copying database");
			}

		}
	}

	/**
	 * Check if the database exists on the system
	 * @return true if exists, false otherwise
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){ }
		if(checkDB != null){
			checkDB.close();
		}
		// True only if the open succeeded; the handle is closed at once.
		return checkDB != null;
	}

	/**
	 * Copies the input database file to the system database path
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		try {
		// Path to the just created empty database
		String outFileName = DB_PATH + DATABASE_NAME;
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {

		//Transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the copy.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		} finally {
		myOutput.close();
		}
		} finally {
		myInput.close();
		}


	}

	public void openDataBase() throws SQLException{

		String myPath = DB_PATH + DATABASE_NAME;
		// Opened read-only; close() releases this handle together with the helper's own.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);


	}

	@Override
	public synchronized void close() {
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

}
