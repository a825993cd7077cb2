/*
 * Copies one raw resource byte for byte into a target file, creating its parent folders first;
 * both streams close on return and any IOException reaches the caller.
 */
package storage;

import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled raw resources to files, so that ffmpeg can read them by path.
 */
public final class ResourceFileHelper {

    private ResourceFileHelper() {
    }

    public static void copyRawResource(int rawResId, Resources resources, File target) throws IOException {
        File folder = target.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (InputStream in = resources.openRawResource(rawResId); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end, which ends the 8 KB copy loop; an existing target is
            // overwritten, as FileOutputStream truncates it.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
