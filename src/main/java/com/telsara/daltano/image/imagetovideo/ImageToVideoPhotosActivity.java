/*
 * Gathers one cropped photo for each slideshow slot before the video is made. A gallery or media
 * picker returns an image, and uCrop crops it to a 16:9 PNG of at most 1280x720 in an app-specific
 * folder. The crop's file path is saved in a private SharedPreferences file under the slot index
 * held in selectedIndex. onCreate clears earlier crops and paths, so every slot starts empty.
 * areAllPhotosSelected later checks each key in the preferences file. Request code 501 marks a
 * pick, 69 a crop and 101 a permission reply.
 */
package com.telsara.daltano.image.imagetovideo;

import app.video.tasks.DialogClickListener;
import com.telsara.daltano.home.DismissClickListener;
import app.video.tasks.PhotoGridAdapter;

import actions.ViewClickListener;

import helpers.ToastHelper;

import text.Strings;

import app.dialog.InsetDialogBuilder;

import alert.AlertDialogParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.R;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public class ImageToVideoPhotosActivity extends AppCompatActivity  {

    public RecyclerView recyclerView;

    public PhotoGridAdapter photoAdapter;

    /**
     * Slot count from the "ffmpeg_slideshow_image_count" extra. It bounds the validation loop and
     * sets the RecyclerView cache size.
     */
    public int imageCount;

    public Button doneButton;

    public String[] imagePaths;

    /**
     * Holds keys "0" to imageCount-1, each mapped to the absolute path of that slot's cropped
     * file. A missing key means the slot has no photo yet.
     */
    public SharedPreferences preferences;

    /**
     * Slot that receives the next crop result in onActivityResult. This class only reads it, and
     * its default is 0.
     */
    public int selectedIndex=0;

    /**
     * True while areAllPhotosSelected runs; back and up navigation skip the exit dialog while it
     * is set.
     */
    public boolean isValidating=false;

    public final String prefFileName="image_to_video_crop_img_path_pref_file",photosDirName="image_to_video_photos";

    public ImageToVideoPhotosActivity() {}

    // Shows a dialog for the first photo slot without a cropped image
    public static boolean areAllPhotosSelected(ImageToVideoPhotosActivity activity) {

        // The scan stops at the first empty slot. For example, with imageCount 4 and keys "0", "1"
        // and "3" saved, it stops at i=2 and the dialog names slot 3. With imageCount 0 the loop
        // is skipped and the method returns true.
        activity.isValidating = true;
        for (int i = 0; i < activity.imageCount; i++) {
            if (activity.preferences.getString("" + i, "").equals("")) {
                String message = activity.getResources().getString(2131951777) + " " + (i + 1) + " - "
                        + activity.getResources().getString(2131951776);
                InsetDialogBuilder build = new InsetDialogBuilder(activity, 0);
                String title = activity.getResources().getString(2131951793);
                AlertDialogParams params = (AlertDialogParams) build.params;
                params.title = title;
                params.message = message;
                build.setPositiveButton(activity.getResources().getString(2131951794), new DismissClickListener());
                build.show();
                // Cleared before the early return so back and up navigation work again after the
                // dialog.
                activity.isValidating = false;
                return false;
            }
        }
        activity.isValidating = false;
        return true;
    }

    public static void showConfirmationDialog(ImageToVideoPhotosActivity activity) {

        // The negative button only dismisses. The positive button is handled by a
        // DialogClickListener given this activity and tag 0.
        InsetDialogBuilder build = new InsetDialogBuilder(activity, 0);
        String title = activity.getResources().getString(2131951720);
        AlertDialogParams params = (AlertDialogParams) build.params;
        params.title = title;
        params.message = activity.getResources().getString(2131951922);
        build.setNegativeButton(activity.getResources().getString(2131951691), new DismissClickListener());
        build.setPositiveButton(activity.getResources().getString(2131951726), new DialogClickListener(activity, 0));
        build.show();
    }

    public static Uri getImageUri(ImageToVideoPhotosActivity activity, int index) {

        // Uses the same directory choice as cropImage: the app's external files folder when
        // storage is mounted, otherwise a folder under internal files. The file name is built by
        // Strings.concat from the index and the "image_" and ".PNG" parts.
        boolean isExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String dirName = activity.photosDirName;
        return isExternalStorage
                ? Uri.fromFile(new File(activity.getExternalFilesDir(dirName), Strings.concat(index, "image_", ".PNG")))
                : Uri.fromFile(new File(activity.getFilesDir() + "/" + dirName, Strings.concat(index, "image_", ".PNG")));
    }

    public static void pickImage(ImageToVideoPhotosActivity activity) {

        // Below Android Q it uses ACTION_GET_CONTENT filtered to JPEG and PNG; from Q on it picks
        // straight from MediaStore external images. Both go through a chooser and return with
        // request code 501.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_photos_title)), 501);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_photos_title)), 501);
        }
    }

    public final void clearCroppedPhotos(){

        try{

            // Clearing the whole file removes every slot path, so all slots count as empty.
            SharedPreferences sharedPreferences = getSharedPreferences(prefFileName,Context.MODE_PRIVATE);

            if (sharedPreferences != null)
                sharedPreferences.edit().clear().apply();

            File mediaStorageDir;
            boolean isExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (isExternalStorage) {
                mediaStorageDir = getExternalFilesDir(photosDirName);
            } else {
                mediaStorageDir = new File(getFilesDir() + "/" + photosDirName);
            }

            // Deletes only the files directly inside the folder, with no recursion. The null check
            // covers getExternalFilesDir returning null when storage cannot be used. Failures here
            // are printed and skipped.
            if (mediaStorageDir != null && mediaStorageDir.exists() && mediaStorageDir.isDirectory()) {
                String[] children = mediaStorageDir.list();
                if(children != null && children.length > 0){
                    for (int i = 0; i < children.length; i++) {
                        new File(mediaStorageDir, children[i]).delete();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public final void readIntentExtras() {

        // A missing extra gives 0 slots, so validation passes at once and the path array is empty.
        imageCount = getIntent().getIntExtra("ffmpeg_slideshow_image_count", 0);
        imagePaths = new String[imageCount];

        // Must be set before a crop result arrives, because onActivityResult writes through this
        // field.
        preferences = getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public final void showExitDialog(){

        // Up and back both go through this dialog. "Back" only dismisses it, and the other button
        // is handled by a DialogClickListener given this activity and tag 2.
        InsetDialogBuilder build = new InsetDialogBuilder(ImageToVideoPhotosActivity.this, 2132017450);
        String title = getResources().getString(R.string.post_processing_dialog_title);
        AlertDialogParams params = (AlertDialogParams) build.params;
        params.title = title;
        String message = getResources().getString(R.string.post_processing_dialog_message);
        params.message = message;
        String backTextStr = getResources().getString(R.string.back_btn_str);
        build.setNegativeButton(backTextStr, new DismissClickListener());
        String cancelTextStr = getResources().getString(R.string.cancel_btn_str);
        build.setPositiveButton(cancelTextStr, new DialogClickListener(this, 2));
        build.show();

    }

    public final void cropImage(android.net.Uri inputUri) {

        Uri outputUri;
        boolean isExternalStorage = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        if (isExternalStorage) {
            // The millisecond timestamp in the name makes each crop a new file rather than
            // overwriting an earlier one. The external path needs no mkdirs because
            // getExternalFilesDir creates its folder.
            outputUri = Uri.fromFile(new File(getExternalFilesDir(photosDirName), "crop_" + System.currentTimeMillis() + ".PNG"));
        } else {
            // The internal subfolder is created here because nothing else ensures it exists before
            // uCrop writes the output.
            new File(getFilesDir() + "/" + photosDirName).mkdirs();
            outputUri = Uri.fromFile(new File(getFilesDir() + "/" + photosDirName, "crop_" + System.currentTimeMillis() + ".PNG"));
        }

        Intent intent = new Intent();
        Bundle options = new Bundle();

        options.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
        options.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);

        // Ratio 1280:720 fixes the crop frame at 16:9. The max size caps the output at 1280x720
        // pixels.
        options.putFloat("com.yalantis.ucrop.AspectRatioX", 1280);
        options.putFloat("com.yalantis.ucrop.AspectRatioY", 720);

        options.putInt("com.yalantis.ucrop.MaxSizeX", 1280);
        options.putInt("com.yalantis.ucrop.MaxSizeY", 720);

        Bundle bundle = new Bundle();
        bundle.putString("com.yalantis.ucrop.CompressionFormatName", android.graphics.Bitmap.CompressFormat.PNG.name());
        bundle.putIntArray("com.yalantis.ucrop.AllowedGestures", new int[]{1, 0, 0});

        bundle.putString("com.yalantis.ucrop.CompressionFormatName", android.graphics.Bitmap.CompressFormat.PNG.name());
        bundle.putInt("com.yalantis.ucrop.CompressionQuality", 100);
        bundle.putBoolean("com.yalantis.ucrop.ShowCropGrid", true);

        // With the bottom controls hidden, the user can only adjust the image inside the fixed
        // frame.
        bundle.putBoolean("com.yalantis.ucrop.HideBottomControls", true);
        bundle.putBoolean("com.yalantis.ucrop.ShowCropFrame", true);

        bundle.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this,R.color.colorAccent));
        bundle.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this,R.color.colorAccent));

        // The style settings are merged into the same extras as the URIs, so UCropActivity
        // receives a single bundle.
        options.putAll(bundle);


        intent.setClass(ImageToVideoPhotosActivity.this, UCropActivity.class);
        intent.putExtras(options);

        // 69: crop request
        startActivityForResult(intent, 69);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop is ignored and the slot keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {

            // 501: photo picked
            if (requestCode == 501) {

                if (data != null) {

                    try {

                        android.net.Uri mImageCaptureUri = data.getData();

                        // A pick result with no URI shows the same warning toast as missing data
                        // or a failed crop start.
                        if (mImageCaptureUri != null) {

                            cropImage(mImageCaptureUri);

                        } else
                            ToastHelper.showToast(ImageToVideoPhotosActivity.this,getResources().getString(R.string.warning_cannot_select_this_photo));

                    } catch (Exception error) {
                        ToastHelper.showToast(ImageToVideoPhotosActivity.this,getResources().getString(R.string.warning_cannot_select_this_photo));
                    }

                } else
                    ToastHelper.showToast(ImageToVideoPhotosActivity.this,getResources().getString(R.string.warning_cannot_select_this_photo));
            }

            // 69: photo cropped
            if (requestCode == 69) {

                if (data != null) {

                    try {

                        // uCrop returns the written file's URI under the same key this code used
                        // to send the output URI.
                        Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");

                        SharedPreferences.Editor editor = preferences.edit();
                        // Stores the file-system path, not the URI, under the selected slot, then
                        // refreshes only that row. If resultUri is null, the exception is printed
                        // and the slot stays unset.
                        editor.putString("" + selectedIndex, resultUri.getPath());
                        editor.apply();

                        photoAdapter.notifyItemChanged(selectedIndex);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    ToastHelper.showToast(ImageToVideoPhotosActivity.this,getResources().getString(R.string.warning_cannot_select_this_photo));

            }

        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the permission is granted, it opens the same GET_CONTENT picker as the pre-Q path
        // but without the URI grant flags. The result still returns with code 501.
        if(requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photos_title)), 501);
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case android.R.id.home:
                // Up shows the exit dialog instead of finishing, unless a validation is in
                // progress. super is still called afterward.
                if(!isValidating)
                    showExitDialog();
                break;
        }
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving goes through the
        // exit dialog.
        if(!isValidating)
            showExitDialog();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_image_to_video_photos);
            Toolbar toolbar = findViewById(R.id.toolbar);
            recyclerView = findViewById(R.id.photos_recycler_view);
            doneButton = findViewById(R.id.photos_done_btn);
            // The extras are read first so imageCount and preferences are set. The earlier
            // session's crops are then wiped before the adapter is built, so every row starts
            // empty.
            readIntentExtras();
            clearCroppedPhotos();
            photoAdapter = new PhotoGridAdapter(this,this);
            recyclerView.setAdapter(photoAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The cache size equals the slot count, so every row's view stays alive while
            // scrolling.
            recyclerView.setItemViewCacheSize(imageCount);
            doneButton.setOnClickListener(new ViewClickListener(1,this));
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.holo));

        } catch (Exception exception) {
            // Any setup failure is printed and the screen closes, returning the user to the
            // previous activity.
            exception.printStackTrace();
            finish();
        }
    }
}
