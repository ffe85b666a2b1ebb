/*
 * Opens and manages the SQLite store for a single `post` table through Room. createOpenHelper
 * hands Room a delegate that creates the schema at version 1, runs registered callbacks and checks
 * the post-migration schema against the expected columns. createInvalidationTracker watches only
 * `post`, and clearAllTables empties it. postDao lazily builds one shared PostDao_Impl for the
 * database.
 */
package polaris.downloader.twitter.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PostDatabase_Impl extends PostDatabase {
	/**
	 * Null until postDao first runs; volatile lets the unlocked fast-path read in postDao see a
	 * fully built instance.
	 */
	private volatile PostDao _postDao;

	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The delegate is version 1, and the first hash passed after it must equal the one written
		// into room_master_table, so the stored schema identity can be checked against it.
		RoomOpenHelper helper = new RoomOpenHelper(
			configuration, new RoomOpenHelper.Delegate(1) {
			public void createAllTables(SupportSQLiteDatabase _db) {
				// The NOT NULL columns here (id, url, time, status, width, height, type) must
				// match the notNull flags in validateMigration, or a later check will fail.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `post` (`id` INTEGER NOT NULL, `url` TEXT NOT NULL, `username` TEXT, `profile_pic` TEXT, `time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `display_url` TEXT, `content` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `type` INTEGER NOT NULL, `image_list` TEXT, `display_file` TEXT, `image_file_list` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Fixed id 42 with INSERT OR REPLACE keeps exactly one identity row no matter how
				// often creation runs.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7669af29aa14e3c9de96cfe6dc328b1d')");
			}

			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only `post` is dropped; room_master_table stays, so the next createAllTables
				// replaces its single row.
				_db.execSQL("DROP TABLE IF EXISTS `post`");
			}

			protected void onCreate(SupportSQLiteDatabase _db) {
				// mCallbacks is null when no callbacks were registered; the loop runs them in list
				// order.
				if (PostDatabase_Impl.this.mCallbacks != null) {
					int _size = PostDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++)
						((RoomDatabase.Callback) PostDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
				}
			}

			public void onOpen(SupportSQLiteDatabase _db) {
				// The database handle and invalidation tracker are set up before user callbacks,
				// so a callback that queries on open works against a ready tracker.
				PostDatabase_Impl.this.mDatabase = _db;
				PostDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (PostDatabase_Impl.this.mCallbacks != null) {
					int _size = PostDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++)
						((RoomDatabase.Callback) PostDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
				}
			}

			public void onPreMigrate(SupportSQLiteDatabase _db) {
				DBUtil.dropFtsSyncTriggers(_db);
			}

			public void onPostMigrate(SupportSQLiteDatabase _db) {}

			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Each Column lists its SQL type, whether it is NOT NULL, and its primary-key
				// position: 1 for id, 0 for every other column.
				HashMap<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(14);
				_columnsPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsPost.put("url", new TableInfo.Column("url", "TEXT", true, 0));
				_columnsPost.put("username", new TableInfo.Column("username", "TEXT", false, 0));
				_columnsPost.put("profile_pic", new TableInfo.Column("profile_pic", "TEXT", false, 0));
				_columnsPost.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
				_columnsPost.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
				_columnsPost.put("display_url", new TableInfo.Column("display_url", "TEXT", false, 0));
				_columnsPost.put("content", new TableInfo.Column("content", "TEXT", false, 0));
				_columnsPost.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
				_columnsPost.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
				_columnsPost.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
				_columnsPost.put("image_list", new TableInfo.Column("image_list", "TEXT", false, 0));
				_columnsPost.put("display_file", new TableInfo.Column("display_file", "TEXT", false, 0));
				_columnsPost.put("image_file_list", new TableInfo.Column("image_file_list", "TEXT", false, 0));
				// Empty sets mean the expected table declares no foreign keys and no indices.
				HashSet<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
				HashSet<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(0);
				TableInfo _infoPost = new TableInfo(
					"post", _columnsPost, _foreignKeysPost, _indicesPost);
				TableInfo _existingPost = TableInfo.read(_db, "post");
				// Any drift fails here, for example a migration that leaves `url` nullable changes
				// its notNull flag, and the error message shows both descriptions.
				if (!_infoPost.equals(_existingPost))
					throw new IllegalStateException("Migration didn't properly handle post(polaris.downloader.twitter.database.PostEntity).\n Expected:\n" + _infoPost + "\n Found:\n" + _existingPost);
			}
		}, "7669af29aa14e3c9de96cfe6dc328b1d", "bf22c1cf472f084edac3b258e93bb43d");

		// The RoomOpenHelper is the SQLite callback, so create, open and upgrade events from the
		// platform helper reach the delegate above.
		SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	protected InvalidationTracker createInvalidationTracker() {
		HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// No shadow tables or views are mapped; `post` is the only table whose changes are
		// tracked.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "post");
	}

	public void clearAllTables() {
		// Throws if called on the main thread, since the delete and VACUUM below block on disk
		// I/O.
		super.assertNotMainThread();
		SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `post`");
			super.setTransactionSuccessful();
		} finally {
			// The finally block always ends the transaction, then forces a full WAL checkpoint;
			// the query's cursor is closed at once because only the side effect matters.
			super.endTransaction();
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
			// transaction is still open.
			if (!_db.inTransaction())
				_db.execSQL("VACUUM");
		}
	}

	public PostDao postDao() {
		PostDao postDao;
		// Double-checked locking: the unlocked read serves later calls, and the check under the
		// lock makes sure that concurrent first calls create only one PostDao_Impl.
		if (this._postDao != null)
			return this._postDao;
		synchronized (this) {
			if (this._postDao == null)
				this._postDao = new PostDao_Impl(this);
			postDao = this._postDao;
		}
		return postDao;
	}
}
