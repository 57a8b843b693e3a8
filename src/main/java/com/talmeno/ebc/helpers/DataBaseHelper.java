package com.talmeno.ebc.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Ships a gzipped SQLite file from assets and unpacks it into the app's databases directory. The
 * schema is never created or upgraded through SQLiteOpenHelper.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

	/**
	 * The asset name and the on-disk name are the same string, so the unpacked file is stored
	 * under this name as well.
	 */
	private static String DB_NAME = "ptn.jpg";
	private static String DB_NAME_EN = "ptn.jpg";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private String DB_PATH;


	@Override
	public void onOpen(SQLiteDatabase db) {
	super.onOpen(db);
	// Called on every open, so the database stays in rollback-journal mode. This keeps the copied
	// file as a single file with no side files.
	db.disableWriteAheadLogging();
    }
	
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getFilesDir().getPath();
		// Cutting at the last slash drops the "files" segment. For example,
		// "/data/user/0/pkg/files" becomes "/data/user/0/pkg", and then
		// "/data/user/0/pkg/databases/".
		DB_PATH = DB_PATH.substring(0,DB_PATH.lastIndexOf("/"));
		DB_PATH = (DB_PATH+"/databases/");
		Log.v("BD: context() MAIN", DB_PATH + DB_NAME);

		 // copyDataBase needs the editor, so it must be set before any
		 // copy runs.
		 settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		 editor = settings.edit();

	}

	SharedPreferences settings;
	SharedPreferences.Editor editor;

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() throws IOException{
		
		boolean dbExist = checkDataBase();
		if(dbExist){
			//do nothing - database already exist

		}else{
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			try {
				Log.v("Banco de Dados: teste()", 	  DB_PATH + DB_NAME);
				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, which escapes ordinary catch
				// (Exception) handlers in callers.
				throw new Error("Error copying database");
			}
		}
	}
	/**
	 * Copies whether or not the file already exists, overwriting the current database and
	 * resetting "versaob".
	 */
	public void ForcecreateDataBase() throws IOException{
		this.getReadableDatabase();
		try {
			copyDataBase();
		} catch (IOException e) {
			throw new Error("Error copying database");
		}

	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			String myPath = DB_PATH + DB_NAME;
			// Existence is tested by actually opening the file, so a file SQLite cannot open also
			// counts as missing and triggers a copy.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
			//database does't exist yet.
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null ? true : false;

	}

	
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Only the language code is compared. Any "pt" locale stores 0 under "versaob", and every
		// other locale stores 1.
		String Language = Locale.getDefault().getLanguage();

		String nomeBDFinal;
		if (Language.contentEquals("pt")){
			nomeBDFinal=  DB_NAME;
			editor.putInt("versaob", 0);
			// commit() writes synchronously, so "versaob" is saved before the copy starts, even if
			// the copy later fails.
			editor.commit();
		} else {
			nomeBDFinal=  DB_NAME_EN;
			editor.putInt("versaob", 1);
			editor.commit();
		}

		//Open your local gzipped database as the input stream
		GZIPInputStream myInput = new GZIPInputStream(myContext.getAssets().open(nomeBDFinal));

		Log.v("Banco de Dados: copy",  DB_PATH + DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream. The loop also stops on 0, which cannot happen with a
		// non-empty buffer.
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException{

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		try {
			// If opening fails, the exception is swallowed and myDataBase keeps its previous
			// value, which may be null.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch (Exception e){
		}

	}

	public void openDataBaseWrite() throws SQLException{

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}
	
	@Override
	public synchronized void close() {
	    // The null check covers the case where neither open method ran, or the read-only open
	    // failed.
	    if(myDataBase != null)
		    myDataBase.close();
	    super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
