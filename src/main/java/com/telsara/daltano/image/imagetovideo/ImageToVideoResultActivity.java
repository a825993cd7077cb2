/*
 * Shows a finished slideshow video, whose path arrives as an intent extra, and lets the user
 * preview, share, open, delete or inspect it. onCreate sets the layout, initViews finds the views,
 * and loadFileInfo reads the path, shows the file name, records size and modification time, and
 * then wipes the cached crop images and their preferences. Click listeners are attached only after
 * that, so every onClick branch works from the outputFilePath that loadFileInfo stored. The info
 * dialog recomputes size and time and reads the resolution with MediaMetadataRetriever. The banner
 * ad loads last and its container is hidden if loading throws; any other setup exception finishes
 * the activity.
 */
package com.telsara.daltano.image.imagetovideo;

import ads.BannerAdLoader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telsara.daltano.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.card.MaterialCardView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.dialog.InsetDialogBuilder;

import listeners.DialogActionListener;
import com.telsara.daltano.home.DismissClickListener;

import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ImageToVideoResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preferences file that clearCachedImages empties completely once the result screen loads.
     */
    public final String prefsFileName = "image_to_video_crop_img_path_pref_file";
    /**
     * Subfolder name resolved under the app's external files dir when storage is mounted,
     * otherwise under the internal files dir; only its direct children get deleted.
     */
    public final String photosDirName = "image_to_video_photos";

    public Button openButton, deleteButton, infoButton;
    public TextView fileNameText;

    public MaterialCardView shareCard;

    /**
     * Set only by loadFileInfo; every click branch builds a File from it, so it must be assigned
     * before listeners fire.
     */
    public String outputFilePath;

    /**
     * Megabytes with their fraction: a 1,572,864-byte file gives 1.5 and shows as "1.50 MB".
     */
    public double fileSizeMb = 0;
    /**
     * Epoch milliseconds from File.lastModified, or the current time if reading the file threw.
     */
    public long lastModified;

    /**
     * The 0.00 pattern always prints two decimals and at least one integer digit, so 0.5 prints as
     * 0.50.
     */
    public final DecimalFormat givenDecimalFormat = new DecimalFormat("0.00");

    // file info dialog text views
    public TextView nameText, sizeText, dateText, pathText, resolutionText;
    /**
     * Tapping it starts VideoPlayActivity with the same path extra key.
     */
    public FrameLayout previewFrame;

    /**
     * Clear All Cached images from Storage
     */
    public final void clearCachedImages() {
        // A single try wraps both steps, so any failure is only logged; preferences are cleared
        // first and stay cleared even if the file step throws.
        try {
            //delete image paths from shared pref
            SharedPreferences mPreferences = ImageToVideoResultActivity.this.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            if (mPreferences != null) {
                mPreferences.edit().clear().apply();
            }
            //remove images files
            File wallpaperDirectory = null;
            // The folder follows the current storage state, so the same name can point to two
            // different places; getExternalFilesDir may return null, which the next check handles.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                wallpaperDirectory = ImageToVideoResultActivity.this.getExternalFilesDir(photosDirName);
            } else{
                wallpaperDirectory = new File(getFilesDir()+"/"+photosDirName);
            }
            // A null, missing or non-directory path skips deletion entirely.
            if(wallpaperDirectory!=null &&wallpaperDirectory.exists() &&wallpaperDirectory.isDirectory()){
                // Remove all cached photos from this folder
                String[] children = wallpaperDirectory.list();
                if(children!=null && children.length>0){
                    for (int i = 0; i < children.length; i++) {
                        // Only direct children go; a subfolder that still has contents is not
                        // removed, and the folder itself stays.
                        new File(wallpaperDirectory, children[i]).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init the views
     */
    public final void initViews() {
        // Must run after setContentView and before onCreate attaches listeners, since those calls
        // use these fields.
        Toolbar toolbar = findViewById(R.id.toolbar);
        previewFrame = findViewById(R.id.preview_frame);
        shareCard = findViewById(R.id.shareCard);
        openButton = findViewById(R.id.open_button);
        infoButton = findViewById(R.id.info_button);
        fileNameText = findViewById(R.id.file_name_text);
        deleteButton = findViewById(R.id.delete_button);
    }

    public final void loadFileInfo() {
        // If the extra is missing, new File throws and control jumps to the outer catch, which
        // also skips clearCachedImages.
        try {
            outputFilePath = getIntent().getStringExtra("ffmpeg_output_slideshow_file_path");
            File givenFile = new File(outputFilePath);
            String fileName = givenFile.getName();
            fileNameText.setText(fileName);
            try {
                // Dividing by 1024.0 keeps the fraction, e.g. 3,145,728 bytes gives 3.0;
                // File.length returns 0 for a missing file rather than throwing.
                fileSizeMb = givenFile.length() / 1024.0 / 1024;
                File file = new File(outputFilePath);
                lastModified = file.lastModified() ;
            } catch (Exception e) {
                // Fallback values if reading the file throws.
                lastModified = System.currentTimeMillis();
                fileSizeMb = 0;
            }
            // Runs only after the file info was read without an outer exception.
            clearCachedImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBannerAd() {
        try {
            LinearLayout adContainer = findViewById(R.id.adContainer);
            AdSize adSize;
            try {
                // Adaptive width is in dp: widthPixels divided by density, e.g. 1080 px at density
                // 2.75 gives 392.
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                float adWidthPixels = outMetrics.widthPixels;
                int adWidth = (int) (adWidthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // A failure measuring the display still loads an ad, just at a fixed size.
                adSize = AdSize.SMART_BANNER;
            }
            BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            // If the loader throws, the container is hidden so no blank strip remains.
            LinearLayout adContainer = findViewById(R.id.adContainer);
            adContainer.setVisibility(View.GONE);
        }
    }

    public final void shareVideo(){
        Intent shareVideo = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(outputFilePath);
        // The authority must match a FileProvider registered for the app; this runs before the
        // version check, on every version.
        Uri myImageFileUri = FileProvider.getUriForFile(ImageToVideoResultActivity.this,
                getApplicationContext().getPackageName() + ".com.telsara.daltano.provider", fileWithinMyDir);
        shareVideo.setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareVideo.putExtra(Intent.EXTRA_STREAM, myImageFileUri);
            // setFlags replaces any earlier flags, then addFlags adds the write grant next to the
            // read grant.
            shareVideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareVideo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Before N a plain file URI is passed with no permission grant.
            shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
        }
        startActivity(Intent.createChooser(shareVideo, "Share SlideShow"));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the preview and share branches catch their own exceptions, while
        // open, delete and info do not.
        if (v.getId() == R.id.preview_frame) {
            try {
                Intent playIntent = new Intent(ImageToVideoResultActivity.this, VideoPlayActivity.class);
                playIntent.putExtra("ffmpeg_output_slideshow_file_path", outputFilePath);
                startActivity(playIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.shareCard) {
            try {
                shareVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.open_button) {
            File fileWithinMyDir = new File(outputFilePath);
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK with CLEAR_TOP starts the external viewer in its own task.
            openFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri myImageFileUri = FileProvider.getUriForFile(ImageToVideoResultActivity.this,
                        getApplicationContext().getPackageName() + ".com.telsara.daltano.provider", fileWithinMyDir);
                // From N on the viewer gets a content URI plus a read grant; earlier versions get
                // a file URI.
                openFileIntent.setDataAndType(myImageFileUri, "video/*");
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                openFileIntent.setDataAndType(Uri.fromFile(fileWithinMyDir), "video/*");
            }
            startActivity(openFileIntent);
        } else if (v.getId() == R.id.delete_button) {
            // Show Alert Dialog
            InsetDialogBuilder builder = new InsetDialogBuilder(this, 0);
            // Dialog text is set through the builder's params object, cast to AlertDialogParams.
            String title = getResources().getString(R.string.warn);
            AlertDialogParams params = (AlertDialogParams) builder.params;
            params.title = title; // warn
            params.message = getResources().getString(R.string.confirm_delete_file); // confirm text
            // The yes button uses DialogActionListener with code 0; the info dialog below uses the
            // same listener type with code 1.
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogActionListener(this, 0));
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissClickListener());
            builder.show();
        } else if (v.getId() == R.id.info_button) {
            InsetDialogBuilder builder = new InsetDialogBuilder(this, 0);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogActionListener(this, 1));
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissClickListener());
            LayoutInflater inflater = getLayoutInflater();
            // A fresh layout is inflated for each tap, so the info text view fields always point
            // at the newest dialog.
            View dialogLayout = inflater.inflate(R.layout.view_file_info, null);
            ((AlertDialogParams) builder.params).view = dialogLayout;
            // create() runs before the text views are filled; they belong to the inflated layout,
            // so values set afterwards still appear when show() runs.
            builder.create();
            sizeText = dialogLayout.findViewById(R.id.info_file_size_value);
            nameText = dialogLayout.findViewById(R.id.info_file_name_value);
            pathText = dialogLayout.findViewById(R.id.info_file_path_value);
            dateText = dialogLayout.findViewById(R.id.info_file_date_value);
            resolutionText = dialogLayout.findViewById(R.id.info_file_resolution_value);

            File givenFile = new File(outputFilePath);
            String fileName = givenFile.getName();
            nameText.setText(fileName);
            pathText.setText(outputFilePath);

            // Size is read again here, so a file that changed since loadFileInfo shows its current
            // size.
            fileSizeMb = givenFile.length() / 1024.0 / 1024;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(outputFilePath);
                // Integer.valueOf throws on null metadata, sending control to the catch; a 1280 by
                // 720 video shows as 1280*720.
                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                resolutionText.setText(width + "*" + height);
            } catch (Exception e) {
                // A file with unreadable metadata keeps its size and shows no resolution.
                sizeText.setText("0.00 MB");
                resolutionText.setText("");
            }
            try {
                // Released in its own try whether or not the metadata read succeeded.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File file = new File(outputFilePath);
                // The modification time is read again, replacing the value stored by loadFileInfo.
                lastModified = file.lastModified() ;
                double fileSize = fileSizeMb;
                // Two decimals, for example 0.61 MB.
                String value = "" + givenDecimalFormat.format(fileSize) + " MB";
                sizeText.setText(value);
                long timestamp = lastModified;
                // hh with aaa gives a 12-hour clock with an AM/PM marker, in the device's locale.
                SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm aaa", Locale.getDefault());
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(timestamp);
                value = "" + formatter.format(calendar.getTime());
                dateText.setText(value);
            } catch (Exception e) {
                // If formatting throws, the size falls back to zero and the date stays empty.
                sizeText.setText("0.00 MB");
            }
            builder.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are found before loadFileInfo writes fileNameText, and before
        // listeners attach; any exception here finishes the activity.
        try {
            setContentView(R.layout.activity_video_save_sucess);
            // Views
            initViews();
            loadFileInfo();
            previewFrame.setOnClickListener(this);
            shareCard.setOnClickListener(this);
            openButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);

            //load toolbar
            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            //status bar color
            Window window = ImageToVideoResultActivity.this.getWindow();
            int statusColor = ContextCompat.getColor(ImageToVideoResultActivity.this, R.color.colorPrimaryDark);
            window.setStatusBarColor(statusColor);

            // Show our Banner Ad
            loadBannerAd();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow closes the screen; the item is still passed to super afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
