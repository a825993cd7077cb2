package helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

/**
 * Shows short messages and reads the name and place of a picked or saved file from its Uri.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The file name the Uri shows to users, e.g. "clip.mp4"; for a Uri with no such column, its
     * last path segment.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * Where the file is, e.g. "Pictures/Daltano/photo.png" for a media item, or the file path of a
     * file Uri.
     */
    public static String getDisplayPath(Context context, Uri uri) {
        String folder = queryColumn(context, uri, MediaStore.MediaColumns.RELATIVE_PATH);
        if (folder == null) {
            return uri.getPath();
        }
        return (folder.endsWith("/") ? folder : folder + "/") + getDisplayName(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
