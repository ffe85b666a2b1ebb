// The host's media provider (the "media" authority of MediaStore), which Robolectric leaves out: it
// hands on to Robolectric's FakeMediaProvider and does two things as Android's provider does, which
// the fake does not: it keeps RELATIVE_PATH ending in "/", and deleting a row deletes its file.
package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.FileNotFoundException;

public class HostMediaProvider extends ContentProvider {
    /**
     * Holds all rows. Every call is handed to this fake, and this class changes only insert and
     * delete.
     */
    private final FakeMediaProvider media = new FakeMediaProvider();

    @Override
    public boolean onCreate() {
        // The fake gets this provider's context when this one is created, before any query or
        // insert reaches it.
        media.attachInfo(getContext(), null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (path != null && !path.endsWith("/")) {
            // Works on a copy, so the caller's ContentValues stays as given. For example,
            // "Movies/App" is stored as "Movies/App/"; a path that already ends in "/", or no path
            // at all, passes unchanged.
            values = new ContentValues(values);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path + "/");
        }
        return media.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Uses the same selection as the delete, so exactly the rows about to go are listed. Their
        // files are removed first because after media.delete the query would find no DATA paths. A
        // file that fails to delete is ignored, and the rows are still deleted.
        try (Cursor rows = media.query(uri, new String[] {MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (rows != null && rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        // The count returned is the fake's count of deleted rows, whatever happened to the files.
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
