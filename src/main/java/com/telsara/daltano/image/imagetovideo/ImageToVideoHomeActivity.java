/*
 * Collects the slideshow settings and starts the photo-selection screen. A slider sets how many
 * photos the slideshow uses, and a radio group picks an audio choice. A button opens the system
 * document picker for an MP3 file, and Next launches ImageToVideoPhotosActivity. Picker results
 * and photo-screen results come back through two launchers registered in onCreate, each with an
 * ImageToVideoHomeResultCallback given this activity and its own integer tag. Any error on the
 * Next path is shown as a red snackbar anchored near the upload section.
 */
package com.telsara.daltano.image.imagetovideo;

import androidx.core.content.ContextCompat;

import app.daltano.listeners.SliderChangeListener;

import app.video.tasks.ImageToVideoHomeResultCallback;
import app.video.tasks.RadioCheckedListener;

import ads.BannerAdLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.telsara.daltano.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class ImageToVideoHomeActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;

    public TextView audioFileName,slideshowPhotoCount;

    public RadioGroup audioChoiceGroup;

    public Button audioFileUploadButton,nextButton;

    /**
     * Read by the Next handler, which sends it as "ffmpeg_all_audio_path" only when the audio
     * choice is 3; this class itself only sets the empty default.
     */
    public String allAudioPath = "";

    public Slider slideshowPhotoSlider;

    /**
     * The 5 is replaced from the slider in onCreate. The default choice of 2 means Next skips the
     * audio-file checks until the value becomes 3.
     */
    public int slideshowImageCount = 5,allAudioChoice = 2;

    /**
     * Gates choice 3 in onClick: while false, Next shows a warning snackbar instead of launching
     * the photo screen.
     */
    public boolean allAudioIsUploaded = false;

    public LinearLayout snackbarRoot;

    public String[] slideshowImagePaths;

    public ActivityResultLauncher audioPickerLauncher,photosLauncher;

    /**
     * Final and true, so the pro branch in onClick always launches the photo screen and never
     * shows the upgrade message.
     */
    public final boolean isPro = true ;

    public ImageToVideoHomeActivity() {}

    /**
     * Must run after setContentView; until then every view field is null. snackbarRoot is where
     * showSnackbar begins its search for a parent.
     */
    public final void initViews() {

        toolbar = findViewById(R.id.toolbar);
        audioFileName = findViewById(R.id.audio_file_name);
        slideshowPhotoCount = findViewById(R.id.slideshow_photo_count);
        slideshowPhotoSlider = findViewById(R.id.slideshow_photo_slider);
        audioChoiceGroup = findViewById(R.id.audio_choice_group);
        audioFileUploadButton = findViewById(R.id.audio_file_upload_button);
        snackbarRoot = findViewById(R.id.audio_file_upload_root);
        nextButton = findViewById(R.id.next_button);
    }

    /**
     * The slider's float value is truncated to an int. For example, 7.0 becomes 7 and the label
     * reads "7 " followed by the count text. onCreate calls this once before the slider listener
     * is attached, so the label matches the slider's starting value.
     */
    public final void updateSlideshowPhotoCount() {

        slideshowImageCount = (int) (slideshowPhotoSlider.getValue());
        String slideshow_photo_count = slideshowImageCount + " " + getResources().getString(R.string.slide_show_photo_count_text);
        slideshowPhotoCount.setText(slideshow_photo_count);
    }

    /**
     * Loads an adaptive banner into adViewContainer. If any exception occurs, the container is
     * hidden so no empty ad gap stays on screen.
     */
    public final void showBannerAd() {
        try {
            LinearLayout adContainer = findViewById(R.id.adViewContainer);
                    BannerAdLoader.loadBannerAd(
                    this,
                    adContainer,
                    getAnchoredAdSize()
            );
        } catch (Exception e) {
            e.printStackTrace();

            findViewById(R.id.adViewContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Converts the screen width from pixels to dp, which the adaptive size API expects. For
     * example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp. If reading the display fails,
     * it falls back to SMART_BANNER.
     */
    private AdSize getAnchoredAdSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } catch (Exception e) {
            return AdSize.SMART_BANNER;
        }
    }

    /**
     * Builds an error snackbar by hand with a red background and white message and action text,
     * then shows it.
     */
    public final void showSnackbar(String messageString) {

        // Starts at the upload section's layout and climbs the parent chain. It stops at the first
        // CoordinatorLayout or at the window's content FrameLayout. Each other FrameLayout it
        // passes becomes the fallback parent.
        View parentView = snackbarRoot;
        ViewGroup targetParent = null;
        do {
            if (parentView instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                targetParent = (ViewGroup) parentView;
                break;
            } else if (parentView instanceof FrameLayout) {
                if (parentView.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    targetParent = (ViewGroup) parentView;
                    break;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    targetParent = (ViewGroup) parentView;
                }
            }

            // parent is null or not a View at the top of the hierarchy, which sets parentView to
            // null and ends the loop.
            if (parentView != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = parentView.getParent();
                parentView = parent instanceof View ? (View) parent : null;
            }
        } while (parentView != null);
        // Reached only when no CoordinatorLayout or FrameLayout exists above snackbarRoot. From
        // onClick this exception lands in the surrounding catch and is only printed.
        if (targetParent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = targetParent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reads two snackbar style attributes from the theme. A value of -1 marks a missing
        // attribute, and the Material include layout is chosen only when both are present.
        TypedArray styles = context.obtainStyledAttributes(new int[]{R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle});
        int buttonStyle = styles.getResourceId(0, -1);
        int textViewStyle = styles.getResourceId(1, -1);
        styles.recycle();
        int resId = (buttonStyle != -1 && textViewStyle != -1)
                ? R.layout.mtrl_layout_snackbar_include
                : R.layout.design_layout_snackbar_include;
        final SnackbarContentLayout content = (SnackbarContentLayout)
                inflater.inflate(resId, targetParent, false);
        // The text starts empty and is filled in through the content layout's message view. That
        // view is the first child of the snackbar's root view.
        Snackbar snackBar = Snackbar.make(targetParent, "", Snackbar.LENGTH_LONG);
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0);
        TextView messageText = contentLayout.getMessageView();
        messageText.setText(messageString);
        snackBar.setDuration(Snackbar.LENGTH_LONG);
        // A red tint replaces the default background. The action and message text are then both
        // set to white so they stay readable on red.
        ColorStateList backgroundTint = ColorStateList.valueOf(getResources().getColor(R.color.red_500));
        snackBar.getView().setBackgroundTintList(backgroundTint);
        int textColor = getResources().getColor(R.color.white);
        SnackbarContentLayout contentLayout1 = (SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0);
        TextView actionTextView = contentLayout1.getActionView();
        actionTextView.setTextColor(textColor);
        int messageColor = getResources().getColor(R.color.white);
        SnackbarContentLayout contentLayout2 = (SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0);
        TextView messageTextView = contentLayout2.getMessageView();
        messageTextView.setTextColor(messageColor);



        snackBar.show();

    }

    /**
     * Handles two buttons by view id: the audio upload button and Next. Other views set this
     * listener to no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_file_upload_button) {

            try {
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that can be
                // opened as a stream. EXTRA_MIME_TYPES narrows the listing to audio/mpeg.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/mp3");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/mpeg"});
                // Asks for persistable read access so the chosen audio URI can still be read
                // later, past this picker result.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                audioPickerLauncher.launch(intent);
            } catch (Exception exception) {
                // A failure to launch, such as no activity handling the intent, is only printed
                // and nothing is shown to the user.
                exception.printStackTrace();
            }
        }     else  if (v.getId() == R.id.next_button) {

            try {
                // Choice 3 uses the uploaded audio file
                if (allAudioChoice == 3) {
                    // Without an uploaded file, the user sees a warning and stays on this screen.
                    if (!allAudioIsUploaded) {
                        showSnackbar(getResources().getString(R.string.warning_audio_file_not_selected));
                    } else {
                        if (isPro) {
                            // The extras keys match the ones ImageToVideoPhotosActivity reads,
                            // where "ffmpeg_slideshow_image_count" sets how many photo slots it
                            // shows.
                            Intent intent = new Intent(ImageToVideoHomeActivity.this, ImageToVideoPhotosActivity.class);
                            intent.putExtra("ffmpeg_slideshow_image_count", slideshowImageCount);
                            intent.putExtra("ffmpeg_all_audio_path", allAudioPath);
                            intent.putExtra("ffmpeg_all_audio_choice", allAudioChoice);
                            photosLauncher.launch(intent);
                        } else {
                            showSnackbar(getResources().getString(R.string.message_upgrade_pro));
                        }
                    }
                } else {
                    // Any choice other than 3 sends only the photo count, with no audio path or
                    // choice extras.
                    Intent intent = new Intent(ImageToVideoHomeActivity.this, ImageToVideoPhotosActivity.class);
                    intent.putExtra("ffmpeg_slideshow_image_count", slideshowImageCount);
                    photosLauncher.launch(intent);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout before initViews, the views before
        // updateSlideshowPhotoCount, and both launchers registered during creation. The AndroidX
        // result API only accepts registration before the activity starts, and onClick uses these
        // launchers.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_image_to_video_home);
            initViews();
            updateSlideshowPhotoCount();
            // The slider, radio group and both launchers get helper objects that hold this
            // activity and an integer tag. Each tag sets apart that object's use from the others.
            slideshowPhotoSlider.addOnChangeListener(new SliderChangeListener(this,3));
            audioChoiceGroup.setOnCheckedChangeListener(new RadioCheckedListener(this,0));
            audioFileUploadButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            audioPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImageToVideoHomeResultCallback(this, 0));
            photosLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImageToVideoHomeResultCallback(this, 1));
            // Looked up again after initViews so the support action bar gets a toolbar even when
            // setup reaches this point.
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setTitleTextColor(Color.WHITE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.holo));
            // Any exception during setup is printed and the screen stays partly initialized; the
            // activity does not finish.
            showBannerAd();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Up navigation finishes this screen, but super is still called and its result is returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(aItem);
    }
}
