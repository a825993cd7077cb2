/*
 * Lets the user pick an image of one format and hands an ffmpeg conversion to
 * ImageMediaProcessActivity. onCreate binds the views and fills the format tables. It then feeds
 * the source dropdown from formatNames and the target dropdown from a formatPairs row, and
 * registers the file picker. A convert click proceeds only when isReady is true: on Android Q and
 * later it calls startConversion at once, and earlier it first goes through
 * requestStoragePermission and, when a request is made, onRequestPermissionsResult with code 202.
 * This class reads but never assigns inputFilePath and isReady, so both must be set before the
 * convert click.
 */
package com.telsara.daltano.image;

import app.convert.listeners.ConverterItemClickListener;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.textfield.TextInputLayout;

import ads.BannerAdLoader;

import app.dialog.InsetDialogBuilder;

import app.daltano.listeners.PermissionRequestClickListener;

import app.tagged.TaggedDelegate;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import helpers.ToastHelper;

import alert.AlertDialogParams;

import androidx.appcompat.app.AppCompatActivity;

import media.MediaStoreHelper;

import java.lang.reflect.Field;

public class ImageConverterActivity extends AppCompatActivity implements View.OnClickListener {

    // Views
    public Toolbar toolbar;
    /**
     * The outline color of both layouts is set in onCreate by writing a private field through
     * reflection.
     */
    public TextInputLayout sourceInputLayout;
    public TextInputLayout targetInputLayout;
    /**
     * Source and target format dropdowns. onCreate and updateOutputFormats give both TYPE_NULL
     * input, so they act only as pick lists, never as typed text.
     */
    public AutoCompleteTextView sourceFormatView;
    public AutoCompleteTextView targetFormatView;
    public Button pickFileButton;
    public Button convertButton;
    /**
     * Registered in onCreate, before the activity starts, as registerForActivityResult requires;
     * the pick-image click launches it.
     */
    public ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Row i of formatPairs, iconPairs and formatOptions describes the choices left when
     * formatNames[i] is the source: for index 1 (png) the targets are jpeg and webp. formatOptions
     * holds the same rows as formatPairs.
     */
    public String[] formatNames;
    public int[] formatIcons;
    public String[][] formatPairs;
    public int[][] iconPairs;
    public String[][] formatOptions;

    // State
    public int selectedIndex = 0;
    public String inputFilePath;
    /**
     * targetFormat decides the output file name and outputFormat the MIME type; the defaults give
     * a name from createOutputFileName("png") and the type image/png.
     */
    public String targetFormat = "png";
    public String outputFormat = "png";
    /**
     * Gates the convert button; while false, a click only shows the pick-files warning.
     */
    public boolean isReady = false;
    public String outputFileName;
    public String ffmpegCommand;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and closes the screen, so a partly built activity
        // does not stay open.
        try {
            setContentView(R.layout.activity_image_converter);
            bindViews();
            initArrays();
            pickFileButton.setOnClickListener(this);
            convertButton.setOnClickListener(this);
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // status bar color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            // set the outline color of both input layouts through their private field
            try {
                // Looks up a private TextInputLayout field named D0 and writes the stroke color
                // into both layouts. If the field is missing or cannot be set, the exception is
                // caught and the default outline stays.
                Field field = TextInputLayout.class.getDeclaredField("D0");
                field.setAccessible(true);
                int color = ContextCompat.getColor(this, R.color.text_input_layout_stroke);
                field.set(sourceInputLayout, color);
                field.set(targetInputLayout, color);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        ImageConverterActivity.this,
                        R.layout.app_item_auto_complete_auto,
                        formatNames
                );
                // TYPE_NULL keeps the soft keyboard from editing the text, so only a list pick
                // changes it.
                sourceFormatView.setInputType(InputType.TYPE_NULL);
                sourceFormatView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The second argument tells the shared listener class which dropdown fired: 0 for the
            // source here, 1 for the target below.
            sourceFormatView.setOnItemClickListener(
                    new ConverterItemClickListener(ImageConverterActivity.this, 0));

            // Seeds the target list with formatPairs[0] to match the default selectedIndex of 0:
            // source jpeg leaves png and webp.
            updateOutputFormats(0);
            targetFormatView.setOnItemClickListener(
                    new ConverterItemClickListener(ImageConverterActivity.this, 1));

            // TaggedDelegate with tag 23 receives the picker result together with this activity.
            pickerLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new TaggedDelegate(23, ImageConverterActivity.this));

            // banner ad
            loadBannerAd();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // bind views by id
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        convertButton = findViewById(R.id.img_conv_button_convert);
        sourceInputLayout = findViewById(R.id.app_text_input_layout_source);
        targetInputLayout = findViewById(R.id.app_text_input_layout_target);
        sourceFormatView = findViewById(R.id.autoCompleteTextView_source);
        targetFormatView = findViewById(R.id.autoCompleteTextView_target);
        pickFileButton = findViewById(R.id.img_conv_button_pick_file);
    }

    // initialize format arrays
    public final void initArrays() {
        formatNames = new String[]{"jpeg", "png", "webp"};
        formatIcons = new int[]{R.drawable.ic_menu_slideshow, R.drawable.ic_menu_player, R.drawable.ic_image};
        formatPairs = new String[][]{
                {"png", "webp"},
                {"jpeg", "webp"},
                {"jpeg", "png"}
        };
        iconPairs = new int[][]{
                {R.drawable.ic_menu_player, R.drawable.ic_image},
                {R.drawable.ic_menu_slideshow, R.drawable.ic_image},
                {R.drawable.ic_menu_slideshow, R.drawable.ic_menu_player}
        };
        formatOptions = new String[][]{
                {"png", "webp"},
                {"jpeg", "webp"},
                {"jpeg", "png"}
        };
    }

    // load banner ad
    public final void loadBannerAd() {
        try {
            // The adaptive size takes the screen width in dp: 1080 pixels at density 3.0 give 360.
            // An error while measuring falls back to SMART_BANNER, and a failure of the whole load
            // hides the container.
            LinearLayout adContainerView = findViewById(R.id.adContainerView);
            AdSize adSize;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                int adWidth = (int) (widthPixels / outMetrics.density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                adSize = AdSize.SMART_BANNER;
            }
            BannerAdLoader.loadBannerAd(this, adContainerView, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.adContainerView).setVisibility(View.GONE);
        }
    }

    // request storage permission before starting conversion
    public final void requestStoragePermission(Context context) {
        // Holding the permission leads straight to startConversion. Otherwise a rationale dialog
        // or a direct request comes first, and conversion resumes only from
        // onRequestPermissionsResult.
        final String[] requiredPermissions = new String[]{permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // context is cast to Activity here and below; a non-Activity context throws
            // ClassCastException, which the try in onClick catches.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(R.string.storage_permission_dialog_title);
                ((AlertDialogParams) builder.params).title = title;
                String message = context.getResources().getText(R.string.files_access_dialog_message).toString();
                ((AlertDialogParams) builder.params).message = message;
                CharSequence negativeText = context.getResources().getText(R.string.for_color_black_to_grant_access);
                // The listener asks with request code 202 whatever its kind (4 here), which
                // onRequestPermissionsResult below handles.
                builder.setNegativeAction(negativeText,
                        new PermissionRequestClickListener(context, requiredPermissions, 4));
                builder.show();
            } else {
                // 202 is the only request code onRequestPermissionsResult acts on.
                ActivityCompat.requestPermissions((Activity) context, requiredPermissions, 202);
            }
        } else {
            startConversion();
        }
    }

    // update target format spinner based on selected source index
    public final void updateOutputFormats(int position) {
        // position selects a formatPairs row; a value outside 0 to 2 throws, is caught, and leaves
        // the previous target list in place.
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    ImageConverterActivity.this,
                    R.layout.app_item_auto_complete_auto,
                    formatPairs[position]
            );
            targetFormatView.setInputType(InputType.TYPE_NULL);
            targetFormatView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // START CONVERSION BY CREATING FFMPEG COMMAND AND SENDING TO PROCESS ACTIVITY
    public final void startConversion() {
        try {
            outputFileName = MediaStoreHelper.createOutputFileName(targetFormat);
            String mimeType = "image/" + outputFormat;
            // Media type 2 is passed here and sent again as key_output_file_media_type, so the URI
            // and the process screen see the same value.
            Uri outputUri = MediaStoreHelper.createOutputUri(
                    ImageConverterActivity.this,
                    2,
                    outputFileName,
                    mimeType);
            // FFmpegKitConfig.getSafParameter opens the content URI in write mode and returns a
            // string ffmpeg can take as its output path in place of the URI.
            String outputPathStr = FFmpegKitConfig.getSafParameter(
                    ImageConverterActivity.this, outputUri, "w");
            // The result has the form -i "input" "output", each argument quoted by quoteArgument
            // so paths with spaces stay single arguments.
            ffmpegCommand = "-i " + quoteArgument(inputFilePath) + " " + quoteArgument(outputPathStr);
            Intent intent = new Intent(ImageConverterActivity.this, ImageMediaProcessActivity.class);
            intent.putExtra("key_ffmpeg_command", ffmpegCommand);
            intent.putExtra("key_output_file_name", outputFileName);
            intent.putExtra("key_content_uri", outputUri);
            intent.putExtra("key_output_file_media_type", 2);
            // Finishing after the launch removes this screen from the back stack; a failure while
            // building the command also finishes it.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // wrap a single ffmpeg argument in quotes so it stays one argument
    private static String quoteArgument(String value) {
        // Values containing a double quote are wrapped in single quotes, all others in double
        // quotes: my pic.jpg becomes "my pic.jpg" and a"b.jpg becomes 'a"b.jpg'. A null value is
        // concatenated as the text null.
        if (value != null && value.indexOf('"') >= 0) {
            return "'" + value + "'";
        }
        return "\"" + value + "\"";
    }

    @Override
    public void onClick(View v) {
        // pick image button click
        if (v.getId() == R.id.img_conv_button_pick_file) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // selectedIndex picks from this three-entry list, so 1 gives image/png. Any
                    // value outside 0 to 2 throws, the catch below prints it, and no picker opens.
                    String mimeType = new String[]{"image/jpeg",
                            "image/png", "image/webp"}[selectedIndex];
                    Intent intent = new Intent("android.intent.action.GET_CONTENT")
                            .setType("image/*")
                            .addCategory("android.intent.category.OPENABLE");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{mimeType});
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    pickerLauncher.launch(intent);
                } else {
                    String mimeType = new String[]{"image/jpeg",
                            "image/png", "image/webp"}[selectedIndex];
                    Intent intent = new Intent("android.intent.action.GET_CONTENT")
                            .setType(mimeType)
                            .addCategory("android.intent.category.OPENABLE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    pickerLauncher.launch(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // convert button click
        } else if (v.getId() == R.id.img_conv_button_convert) {
            try {
                if (isReady) {
                    // From Q on, no storage permission is requested before converting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startConversion();
                    } else {
                        requestStoragePermission(this);
                    }
                } else {
                    try {
                        String warnMsg = getResources().getString(R.string.warn_pick_files);
                        ToastHelper.showToast(this, warnMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // handle storage permission result
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, counts as a denial and only
        // shows a toast with the dialog title text.
        if (requestCode == 202) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startConversion();
            } else {
                try {
                    String msg = getResources().getString(R.string.storage_permission_dialog_title);
                    ToastHelper.showToast(this, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
