/*
 * Stand-in for uCrop's UCropActivity (com.github.yalantis:ucrop), which no registry here serves.
 * It reads the extras the app sends (input and output Uri, aspect ratio, maximum size, format and
 * quality), crops the middle of the picture to the aspect ratio at once (no crop screen), scales
 * it down to the maximum size, writes it to the output Uri and answers as uCrop does: RESULT_OK
 * with the output Uri and the image size, or RESULT_ERROR (96) with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    public static final int RESULT_ERROR = 96;
    private static final String EXTRA = "com.yalantis.ucrop.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(EXTRA + "InputUri");
        Uri output = request.getParcelableExtra(EXTRA + "OutputUri");
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IOException("cannot decode " + input);
            }
            int width = picture.getWidth();
            int height = picture.getHeight();
            float ratioX = request.getFloatExtra(EXTRA + "AspectRatioX", 0);
            float ratioY = request.getFloatExtra(EXTRA + "AspectRatioY", 0);
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            picture = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            int maxX = request.getIntExtra(EXTRA + "MaxSizeX", 0);
            int maxY = request.getIntExtra(EXTRA + "MaxSizeY", 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                width = Math.round(width * scale);
                height = Math.round(height * scale);
                picture = Bitmap.createScaledBitmap(picture, width, height, true);
            }
            String format = request.getStringExtra(EXTRA + "CompressionFormatName");
            int quality = request.getIntExtra(EXTRA + "CompressionQuality", 90);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                picture.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), quality, out);
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA + "OutputUri", output)
                    .putExtra(EXTRA + "CropAspectRatio", (float) width / height)
                    .putExtra(EXTRA + "ImageWidth", width)
                    .putExtra(EXTRA + "ImageHeight", height));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA + "Error", e));
        }
        finish();
    }
}
