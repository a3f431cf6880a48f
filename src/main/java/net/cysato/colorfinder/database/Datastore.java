/*
 * Persists two lists in a local SQLite database through the platform's SQLiteOpenHelper: saved
 * photo entries as id and uri string pairs, and favourite colours as single strings. Each public
 * method opens a writable database through the nested helper, runs one insert, delete or query,
 * and closes the helper in a finally block, so no connection is held between calls and callers
 * need no setup or teardown. Errors are caught and logged instead of thrown, so callers see false,
 * null or an empty list instead of an exception.
 */
package net.cysato.colorfinder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import net.cysato.colorfinder.database.entity.FavouritedEntity;
import net.cysato.colorfinder.database.entity.PhotoEntity;

public class Datastore {

    // Logcat tag
    private static final String TAG = Datastore.class.getSimpleName();

	// Database Version
	private static final int DATABASE_VERSION = 10;

	// Database Name
	private static final String DATABASE_NAME = "ColorFinderDB";
	
	// Saved Items Table
	private static final String DATABASE_TABLE_SAVED_ITEMS = "SavedItems";
	// Favorited Items Table
	private static final String DATABASE_TABLE_FAVORITED_ITEMS = "FavouritedItems";

	// Saved Items Column Names	
	/** String */
	private static final String DATABASE_SAVED_ID = "id";
	/** String */
	private static final String DATABASE_SAVED_URI = "uri";

	// Favorited Items Column Names	
	/** String */
	private static final String DATABASE_FAVORITED_COLOR = "color";
	
	// Saved Items Table Create Statement
	private static final String SAVED_ITEMS_TABLE_CREATE = " create table if not exists " + DATABASE_TABLE_SAVED_ITEMS + 
			"("+ DATABASE_SAVED_ID + " varchar(50), " +
				 DATABASE_SAVED_URI + " varchar(50));";
	
	// Favorited Items Table Create Statement
	private static final String FAVORITED_ITEMS_TABLE_CREATE = " create table if not exists " + DATABASE_TABLE_FAVORITED_ITEMS + 
			"("+ DATABASE_FAVORITED_COLOR + " varchar(50));";

	/**
	 * Kept only to build the helper in the constructor.
	 */
	private final Context _context;
	/**
	 * Created once per Datastore and reused for every open and close cycle; it owns the connection
	 * to the database file.
	 */
	private DatabaseHelper _dbHelper;
	/**
	 * Reassigned by each open() and used only between that open() and the matching close().
	 */
	private SQLiteDatabase _db;

	public Datastore(Context ctx) {
		this._context = ctx;
		_dbHelper = new DatabaseHelper(_context);
	}
	
	/**
	 * Run setup of datastore
	 * @throws SQLException
	 */
	private Datastore open() throws SQLException {
		// If getWritableDatabase throws, the error is logged and _db keeps whatever value it had
		// before, which is null on the first call.
		try {
			_db = _dbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, "ERROR OCCURRED", e);
		}
		return this;
	}

	/**
	 * Close open helper
	 */
	private void close() {
		// Closing the helper also closes the database handle it returned, so _db must not be used
		// again until the next open().
		_dbHelper.close();
	}

	/**
	 * Insert into Saved Items
	 * @param item - PhotoEntity
	 */
	public void insertUri(PhotoEntity item) {

		// No duplicate check is made, so inserting the same id and uri twice stores two rows;
		// exists() can be used first to test the uri.
		try {

			open();

			ContentValues itemVal = new ContentValues();
			itemVal.put(DATABASE_SAVED_ID, item.getId());
			itemVal.put(DATABASE_SAVED_URI, item.getUri());

			// Insert errors are reported by the return value of insert, which is ignored here, so
			// a failed insert is silent apart from the catch block.
			_db.insert(DATABASE_TABLE_SAVED_ITEMS, null, itemVal);

		} catch (Exception e) {
			Log.e(TAG, "ERROR OCCURRED", e);
		} finally {
			close();
		}
	}
	
	/**
	 * Check if uri exists by Uri
	 * @param path - String
	 * @return boolean
	 */
	public boolean exists(String path) {
		Cursor cursor = null;
		boolean exists = false;

		open();
		try {
			final String whereClause = DATABASE_SAVED_URI + " = ?";
			// Matches on the uri column, not the id; the distinct flag collapses rows with the
			// same id and uri into one.
			cursor = _db.query(true, DATABASE_TABLE_SAVED_ITEMS, new String[] { DATABASE_SAVED_ID, DATABASE_SAVED_URI }, whereClause, new String[] { path }, null, null, null, null);
			
			// Any one row is enough to set the flag; an empty cursor leaves it false.
			while (cursor.moveToNext()) {
				exists = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				cursor.close();
			}
			close();
		}
		return exists;
	}
	
	/**
	 * Delete uri in the table
	 * @param id - String
	 * @return boolean
	 */
	public boolean deleteUri(String id) {
		open();

		boolean valid = false;
		try {
			// The delete count is the result: every row with this id is removed at once, and a
			// count of zero, for an unknown id, gives false.
			if (_db.delete(DATABASE_TABLE_SAVED_ITEMS, DATABASE_SAVED_ID + " = ?", new String[] { id }) > 0)
				valid = true;
			else
				valid = false;
		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			close();
		}

		return valid;
	}
	
	/**
	 * Get saved item by id
	 * @param id - String
	 * @return PhotoEntity
	 */
	public PhotoEntity getSavedUriById(String id) {
		Cursor cursor = null;
		PhotoEntity item = null;
		
		open();
		
		try {
			// Looks up by id, the same column deleteUri matches on.
			cursor = _db.query(true, DATABASE_TABLE_SAVED_ITEMS, new String[] { DATABASE_SAVED_ID, DATABASE_SAVED_URI }, DATABASE_SAVED_ID + " = ?", new String[] { id }, null, null, null, null);
			
			// When several distinct rows share the id, each pass overwrites item, so the last row
			// read is returned; with no match item stays null.
			while (cursor.moveToNext()) {
				item = new PhotoEntity();
				item.setId(cursor.getString(0));
				item.setUri(cursor.getString(1));
			}

		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				cursor.close();
			}
			close();
		}
		return item;
	}
	
	/**
	 * Get all Uris saved
	 * @return List<PhotoEntity>
	 */
	public List<PhotoEntity> getAllSavedUris() {
		Cursor cursor = null;
		List<PhotoEntity> photoEntities = new LinkedList<PhotoEntity>();
		
		open();
		
		try {
			// Returns every distinct id and uri pair with no ordering clause, so list order is
			// whatever SQLite yields.
			cursor = _db.query(true, DATABASE_TABLE_SAVED_ITEMS, new String[] { DATABASE_SAVED_ID, DATABASE_SAVED_URI }, null, null, null, null, null, null);

			while (cursor.moveToNext()) {

				PhotoEntity item = new PhotoEntity();
				item.setId(cursor.getString(0));
				item.setUri(cursor.getString(1));

				photoEntities.add(item);
			}

		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				cursor.close();
			}
			close();
		}
		return photoEntities;
	}
	
	/**
	 * Insert into Favourite
	 * @param item - FavouritedEntity
	 */
	public void insertFavourite(FavouritedEntity item) {

		try {

			open();

			// A favourite row holds only the colour string, so the colour is also its key for
			// favouriteExists and deleteFavourite.
			ContentValues itemVal = new ContentValues();
			itemVal.put(DATABASE_FAVORITED_COLOR, item.getColor());

			_db.insert(DATABASE_TABLE_FAVORITED_ITEMS, null, itemVal);

		} catch (Exception e) {
			Log.e(TAG, "ERROR OCCURRED", e);
		} finally {
			close();
		}
	}
	
	/**
	 * Check if favourite exists 
	 * @param color - String
	 * @return boolean
	 */
	public boolean favouriteExists(String color) {
		Cursor cursor = null;
		boolean exists = false;

		open();
		try {
			final String whereClause = DATABASE_FAVORITED_COLOR + " = ?";
			// Compares the stored string exactly, so differently written forms of the same colour,
			// such as upper and lower case hex, count as different favourites.
			cursor = _db.query(true, DATABASE_TABLE_FAVORITED_ITEMS, new String[] { DATABASE_FAVORITED_COLOR }, whereClause, new String[] { color }, null, null, null, null);
			
			while (cursor.moveToNext()) {
				exists = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				cursor.close();
			}
			close();
		}
		return exists;
	}
	
	/**
	 * Delete favourite color in the table
	 * @param color - String
	 * @return boolean
	 */
	public boolean deleteFavourite(String color) {
		open();

		boolean valid = false;
		try {
			// Removes every row with this colour string, so duplicates made by repeated
			// insertFavourite calls all go together.
			if (_db.delete(DATABASE_TABLE_FAVORITED_ITEMS, DATABASE_FAVORITED_COLOR + " = ?", new String[] { color }) > 0)
				valid = true;
			else
				valid = false;
		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			close();
		}

		return valid;
	}
	
	/**
	 * Get all Colors favourited
	 * @return List<FavouritedEntity>
	 */
	public List<FavouritedEntity> getAllFavorited() {
		Cursor cursor = null;
		List<FavouritedEntity> favouritedEntities = new LinkedList<FavouritedEntity>();
		
		open();
		
		try {
			// Distinct query, so a colour inserted twice appears once in the list even though both
			// rows remain stored.
			cursor = _db.query(true, DATABASE_TABLE_FAVORITED_ITEMS, new String[] { DATABASE_FAVORITED_COLOR }, null, null, null, null, null, null);

			while (cursor.moveToNext()) {

				FavouritedEntity item = new FavouritedEntity();
				// Column 0 is the only column requested, the colour.
				item.setColor(cursor.getString(0));

				favouritedEntities.add(item);
			}

		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				cursor.close();
			}
			close();
		}
		return favouritedEntities;
	}

	/**
	 * Opens the database by name and version and creates both tables on first use.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The version number drives onCreate and onUpgrade; no cursor factory is passed, so
			// the platform default is used.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; the "if not exists" clause makes
			// each statement harmless if a table is already there.
			db.execSQL(SAVED_ITEMS_TABLE_CREATE);
			db.execSQL(FAVORITED_ITEMS_TABLE_CREATE);
		}

		/**
		 * Empty body, so a version change keeps the existing tables and rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
