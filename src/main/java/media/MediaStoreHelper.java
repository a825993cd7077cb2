package media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the output of a conversion and creates it in the shared media folders: Movies, Music or
 * Pictures, in a folder named after the app.
 */
public final class MediaStoreHelper {

    public static final String FOLDER = "Daltano";

    private MediaStoreHelper() {
    }

    /** A name from the current time, e.g. "Daltano_20261217_193000_123.mp3". */
    public static String createOutputFileName(String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return FOLDER + "_" + time + "." + extension;
    }

    /**
     * Creates an empty output file and returns its Uri: a MediaStore item from Android 10 on, a
     * file Uri before. The media type is 0 for video, 1 for audio and 2 for images.
     */
    public static Uri createOutputUri(Context context, int mediaType, String fileName, String mimeType) {
        String directory = mediaType == 0 ? Environment.DIRECTORY_MOVIES
                : mediaType == 1 ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri collection = mediaType == 0 ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : mediaType == 1 ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/" + FOLDER);
            return context.getContentResolver().insert(collection, values);
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(directory), FOLDER);
        folder.mkdirs();
        return Uri.fromFile(new File(folder, fileName));
    }
}
