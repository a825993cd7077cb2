/*
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric, the host the
 * app runs on here, doesn't have. It keeps each inserted item as a file under external storage
 * (at its RELATIVE_PATH), answers queries for its columns and opens it. The app's manifest doesn't
 * declare it: the start example and the tests register it for the authority "media".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MediaStoreProvider extends ContentProvider {

    private final Map<Long, ContentValues> rows = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // A missing RELATIVE_PATH puts the file at the storage root here, where MediaStore picks a
        // default folder for the collection.
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath == null ? "" : relativePath);
        folder.mkdirs();
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        // As the platform does, a taken name gets a number: "a.mp4", then "a (1).mp4".
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, dot < 0 ? name + " (" + i + ")" : name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        try {
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        long id = nextId.getAndIncrement();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only single-item Uris are answered here, and selection, its arguments and sortOrder are
        // ignored, unlike MediaStore, which filters and sorts queries on a collection.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return null;
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        // Only the stored values change here: a new DISPLAY_NAME or RELATIVE_PATH leaves the file
        // where it is, while MediaStore moves the file.
        row.putAll(values);
        return 1;
    }
}
