/*
 * Implements PostDao on Room. Writes go through four prepared-statement adapters that share one
 * binding routine, and reads go through __query, which turns each cursor row into a PostEntity.
 * Inserts, deletes and updates return Single values that do their work in a transaction only when
 * subscribed. getAll and loadAllFinished return Flowables that Room reruns whenever the post table
 * changes. findById emits one row or fails, while findByIdSync queries on the calling thread.
 */
package polaris.downloader.twitter.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The DAO of PostDatabase_Impl, on the post table and the column names it creates.
 * An id of 0 on insert lets SQLite give the row a new id (autoGenerate).
 */
public final class PostDao_Impl implements PostDao {
	/**
	 * The database every statement, transaction and query runs against.
	 */
	private final RoomDatabase __db;

	/**
	 * INSERT OR ABORT: inserting a row whose id already exists fails.
	 */
	private final EntityInsertionAdapter<PostEntity> __insertionAdapterOfPostEntity;

	/**
	 * INSERT OR REPLACE: a clashing id replaces the stored row.
	 */
	private final EntityInsertionAdapter<PostEntity> __insertionAdapterOfPostEntity_1;

	private final EntityDeletionOrUpdateAdapter<PostEntity> __deletionAdapterOfPostEntity;

	private final EntityDeletionOrUpdateAdapter<PostEntity> __updateAdapterOfPostEntity;

	public PostDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfPostEntity = new EntityInsertionAdapter<PostEntity>(__db) {
			public String createQuery() {
				// The column order here must match the indexes __bind uses, from 1 for id to 14
				// for image_file_list.
				return "INSERT OR ABORT INTO `post` (`id`,`url`,`username`,`profile_pic`,`time`,`status`,`display_url`,`content`,`width`,`height`,`type`,`image_list`,`display_file`,`image_file_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			public void bind(SupportSQLiteStatement stmt, PostEntity value) {
				__bind(stmt, value);
			}
		};
		this.__insertionAdapterOfPostEntity_1 = new EntityInsertionAdapter<PostEntity>(__db) {
			public String createQuery() {
				return "INSERT OR REPLACE INTO `post` (`id`,`url`,`username`,`profile_pic`,`time`,`status`,`display_url`,`content`,`width`,`height`,`type`,`image_list`,`display_file`,`image_file_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			public void bind(SupportSQLiteStatement stmt, PostEntity value) {
				__bind(stmt, value);
			}
		};
		this.__deletionAdapterOfPostEntity = new EntityDeletionOrUpdateAdapter<PostEntity>(__db) {
			public String createQuery() {
				// Only the id is bound; the entity's other fields don't affect which row is
				// deleted.
				return "DELETE FROM `post` WHERE `id` = ?";
			}

			public void bind(SupportSQLiteStatement stmt, PostEntity value) {
				stmt.bindLong(1, value.getId());
			}
		};
		this.__updateAdapterOfPostEntity = new EntityDeletionOrUpdateAdapter<PostEntity>(__db) {
			public String createQuery() {
				// Sets all fourteen columns, including id, then matches the existing row by id at
				// placeholder 15.
				return "UPDATE OR ABORT `post` SET `id` = ?,`url` = ?,`username` = ?,`profile_pic` = ?,`time` = ?,`status` = ?,`display_url` = ?,`content` = ?,`width` = ?,`height` = ?,`type` = ?,`image_list` = ?,`display_file` = ?,`image_file_list` = ? WHERE `id` = ?";
			}

			public void bind(SupportSQLiteStatement stmt, PostEntity value) {
				__bind(stmt, value);
				// Example: an entity with id 7 binds 7 to both placeholder 1 and placeholder 15,
				// so the row keeps its id.
				stmt.bindLong(15, value.getId());
			}
		};
	}

	/**
	 * Bind indexes 1 to 14 follow the column order of the insert and update queries; numeric
	 * fields are bound as longs.
	 */
	private static void __bind(SupportSQLiteStatement stmt, PostEntity value) {
		stmt.bindLong(1, value.getId());
		__bindText(stmt, 2, value.getUrl());
		__bindText(stmt, 3, value.getUsername());
		__bindText(stmt, 4, value.getProfilePic());
		stmt.bindLong(5, value.getTime());
		stmt.bindLong(6, value.getStatus());
		__bindText(stmt, 7, value.getDisplayUrl());
		__bindText(stmt, 8, value.getContent());
		stmt.bindLong(9, value.getWidth());
		stmt.bindLong(10, value.getHeight());
		stmt.bindLong(11, value.getType());
		__bindText(stmt, 12, value.getImageList());
		__bindText(stmt, 13, value.getDisplayFile());
		__bindText(stmt, 14, value.getImageFileList());
	}

	private static void __bindText(SupportSQLiteStatement stmt, int index, String value) {
		// A null string is stored as SQL NULL through bindNull.
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	public Single<Long> insert(final PostEntity post) {
		return __insert(__insertionAdapterOfPostEntity, post);
	}

	public Single<Long> insertOrReplace(final PostEntity post) {
		return __insert(__insertionAdapterOfPostEntity_1, post);
	}

	/**
	 * Deferred: nothing runs until the Single is subscribed, and each subscription inserts again.
	 */
	private Single<Long> __insert(final EntityInsertionAdapter<PostEntity> adapter, final PostEntity post) {
		return Single.fromCallable(new Callable<Long>() {
			public Long call() throws Exception {
				__db.beginTransaction();
				try {
					// Returns the row id of the inserted row.
					long _result = adapter.insertAndReturnId(post);
					// Without this mark, endTransaction rolls the insert back.
					__db.setTransactionSuccessful();
					return _result;
				} finally {
					__db.endTransaction();
				}
			}
		});
	}

	public Single<Integer> delete(final PostEntity post) {
		return __handle(__deletionAdapterOfPostEntity, post);
	}

	public Single<Integer> update(final PostEntity post) {
		return __handle(__updateAdapterOfPostEntity, post);
	}

	/**
	 * Shared by delete and update; the Single emits the number of rows changed, which is 0 when no
	 * row has the entity's id.
	 */
	private Single<Integer> __handle(final EntityDeletionOrUpdateAdapter<PostEntity> adapter, final PostEntity post) {
		return Single.fromCallable(new Callable<Integer>() {
			public Integer call() throws Exception {
				int _total = 0;
				__db.beginTransaction();
				try {
					_total += adapter.handle(post);
					__db.setTransactionSuccessful();
					return _total;
				} finally {
					__db.endTransaction();
				}
			}
		});
	}

	public Flowable<List<PostEntity>> getAll() {
		// Newest first by time; emits again after any write to post.
		return __flowable("select * from post order by time desc");
	}

	public Flowable<List<PostEntity>> loadAllFinished() {
		// Only rows with status 1, newest first.
		return __flowable("select * from post where status = 1 order by time desc");
	}

	public Single<PostEntity> findById(final long id) {
		// Bound once at call time; every subscription reuses the same statement object.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from post where id = ?", 1);
		_statement.bindLong(1, id);
		return Single.fromCallable(new Callable<PostEntity>() {
			public PostEntity call() throws Exception {
				List<PostEntity> _result = __query(_statement);
				// A missing row makes the Single fail with IllegalStateException rather than emit
				// null, since RxJava values can't be null.
				if (_result.isEmpty()) {
					throw new IllegalStateException("Query returned empty result set: " + _statement.getSql());
				}
				return _result.get(0);
			}

			protected void finalize() {
				// The statement goes back to Room's pool only when the callable is garbage
				// collected.
				_statement.release();
			}
		});
	}

	public PostEntity findByIdSync(final long id) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from post where id = ?", 1);
		_statement.bindLong(1, id);
		// Room throws here if the call happens inside a suspending transaction; the query runs on
		// the caller's thread.
		__db.assertNotSuspendingTransaction();
		try {
			List<PostEntity> _result = __query(_statement);
			// Unlike findById, a missing row yields null.
			return _result.isEmpty() ? null : _result.get(0);
		} finally {
			// Released right after use, since this statement isn't shared with later calls.
			_statement.release();
		}
	}

	private Flowable<List<PostEntity>> __flowable(String _sql) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// Not wrapped in a transaction; listing the post table makes Room requery whenever that
		// table changes.
		return RxRoom.createFlowable(__db, false, new String[]{"post"}, new Callable<List<PostEntity>>() {
			public List<PostEntity> call() throws Exception {
				return __query(_statement);
			}

			protected void finalize() {
				_statement.release();
			}
		});
	}

	private List<PostEntity> __query(RoomSQLiteQuery _statement) {
		final Cursor _cursor = DBUtil.query(__db, _statement, false);
		try {
			// Columns are found by name, so the column order of select * doesn't matter; a missing
			// column throws.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
			final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
			final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final int _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
			final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
			final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
			final int _cursorIndexOfImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "image_list");
			final int _cursorIndexOfDisplayFile = CursorUtil.getColumnIndexOrThrow(_cursor, "display_file");
			final int _cursorIndexOfImageFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "image_file_list");
			// Presized to the row count.
			final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				// The constructor's argument order mirrors the column list; a NULL text column
				// reads as null.
				_result.add(new PostEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfUrl),
						_cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfProfilePic),
						_cursor.getLong(_cursorIndexOfTime), _cursor.getInt(_cursorIndexOfStatus),
						_cursor.getString(_cursorIndexOfDisplayUrl), _cursor.getString(_cursorIndexOfContent),
						_cursor.getInt(_cursorIndexOfWidth), _cursor.getInt(_cursorIndexOfHeight),
						_cursor.getInt(_cursorIndexOfType), _cursor.getString(_cursorIndexOfImageList),
						_cursor.getString(_cursorIndexOfDisplayFile), _cursor.getString(_cursorIndexOfImageFileList)));
			}
			return _result;
		} finally {
			// Closed in finally, so the cursor is released even when a column lookup throws.
			_cursor.close();
		}
	}
}
