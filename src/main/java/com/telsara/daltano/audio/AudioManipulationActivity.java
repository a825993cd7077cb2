/*
 * Lets the user pick an audio file, set sample rate, bitrate, channel count and volume gain, and
 * then hands a built FFmpeg command to MediaProcessActivity. onCreate wires the views, three
 * read-only dropdowns, the slider and a file-picker launcher. Pressing convert with no input shows
 * a toast. Otherwise conversion starts at once on Android 10 and later, and on older versions only
 * after the write-storage permission is granted, either directly or through request code 202.
 * startConversion reads the public option fields as they are at that moment, starts the processing
 * screen and closes this one.
 */
package com.telsara.daltano.audio;

import ads.BannerAdLoader;

import app.dialog.InsetDialogBuilder;
import app.daltano.listeners.AudioPickResultHandler;
import app.daltano.listeners.AudioSpinnerSelectListener;
import app.daltano.listeners.PermissionRequestClickListener;
import app.daltano.listeners.SliderChangeListener;

import android.Manifest;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AudioManipulationActivity extends AppCompatActivity implements View.OnClickListener {
	public LinearLayout adLayout;
	public Slider volumeSlider;
	public Toolbar toolbar;
	public Button convertButton;
	public Button pickInputButton;
	/**
	 * Only "mp3" is assigned here, and it is used both for the output file name and for ffmpeg's
	 * -f option.
	 */
	public String outputFormat = "mp3";
	/**
	 * These defaults match the first entry of each option array, so the command is complete even
	 * if no dropdown is touched.
	 */
	public String sampleRate = "48000";
	public String bitrate = "320k";
	public String channelCount = "2";
	public String[] sampleRates;
	public String[] bitrates;
	public String[] channelCounts;
	public TextInputLayout sampleRateLayout;
	public TextInputLayout bitrateLayout;
	public TextInputLayout channelsLayout;
	public AutoCompleteTextView sampleRateInput;
	public AutoCompleteTextView bitrateInput;
	public AutoCompleteTextView channelsInput;
	public String outputFileName = "";
	/**
	 * Inserted directly after -i in the command.
	 */
	public String inputFilePath;
	public String ffmpegCommand;
	/**
	 * Gates the convert button; until it is true, pressing convert only shows a toast.
	 */
	public boolean inputSelected = false;
	public String lastFileName;
	public ActivityResultLauncher<Intent> filePickerLauncher;
	/**
	 * Gain for the volume filter: 1.0 keeps the level, and it is written with one decimal, for
	 * example 1.0 becomes "volume=1.0".
	 */
	public double volumeGain = 1.0f;
	public TextView volumeLabel;
	/**
	 * US symbols keep the decimal separator as '.', because under a comma locale the filter
	 * argument would read "1,0".
	 */
	public final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
	public final DecimalFormat wholeNumberFormat = new DecimalFormat("0");
	/**
	 * Sent unchanged to the processing screen together with durationAvailable.
	 */
	public String inputDuration = "1.0";
	public boolean durationAvailable = true;

	/**
	 * Must run after setContentView, or every lookup returns null and later calls on the views
	 * fail.
	 */
	public final void initViews() {
		toolbar = findViewById(R.id.toolbar);
		convertButton = findViewById(R.id.button_convert);
		pickInputButton = findViewById(R.id.button_pick_input);
		sampleRateLayout = findViewById(R.id.layout_audio_sample_rate);
		bitrateLayout = findViewById(R.id.layout_audio_bitrate);
		channelsLayout = findViewById(R.id.layout_audio_channels);
		bitrateInput = findViewById(R.id.input_audio_bitrate);
		channelsInput = findViewById(R.id.input_audio_channels);
		sampleRateInput = findViewById(R.id.input_audio_sample_rate);
		volumeSlider = findViewById(R.id.slider_audio_volume);
		volumeLabel = findViewById(R.id.text_audio_volume_label);
		adLayout = findViewById(R.id.layout_ad);
	}

	public final void initOptionArrays() {
		sampleRates = new String[]{"48000", "44100", "22050"};
		bitrates = new String[]{"320k", "256k", "192k", "160k", "128k", "112k", "96k"};
		channelCounts = new String[]{"2", "1"};
	}

	/**
	 * Sizes an adaptive banner to the screen width in dp. For example, 1080 px at density 2.75
	 * gives (int)392.7 = 392.
	 */
	public final void loadBannerAd() {
		try {
			LinearLayout adContainer = findViewById(R.id.layout_banner_ad);
			AdSize adSize;
			try {
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);

				float widthPixels = outMetrics.widthPixels;
				float density = outMetrics.density;

				int adWidth = (int) (widthPixels / density);
				adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
			} catch (Exception e) {
				// Falls back to a fixed banner size if the display metrics cannot be read.
				adSize = AdSize.SMART_BANNER;
			}

			BannerAdLoader.loadBannerAd(this, adContainer, adSize);
		} catch (Exception e) {
			e.printStackTrace();
			// If loading fails, the banner container is hidden so that it takes no space.
			LinearLayout adLayout = findViewById(R.id.layout_banner_ad);
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Used only below Android 10. The context is cast to Activity, so the caller must pass an
	 * activity, which this class does with itself.
	 */
	public final void requestStoragePermission(final Context context) {
		final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When a rationale is due, a dialog explains the need and its button gets the
			// permission array to act on, instead of asking straight away.
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
				String title = context.getResources().getString(R.string.permission_required);
				AlertDialogParams params = (AlertDialogParams) builder.params;
				params.title = title;
				params.message = context.getResources().getString(R.string.storage_permission_rationale);
				builder.setNegativeAction(context.getResources().getText(R.string.retry_button_label),
						new PermissionRequestClickListener(context, permissions, 0));
				builder.show();
			} else {
				// Code 202 is the value onRequestPermissionsResult checks before it continues the
				// conversion.
				ActivityCompat.requestPermissions((Activity) context, permissions, 202);
			}
		} else {
			// With the permission already held, conversion proceeds with no prompt.
			startConversion();
		}
	}

	public final void setInputBoxColors() {
		// Sets a private TextInputLayout color field by reflection
		try {
			// If the field does not exist or a layout is still null, the exception is only logged
			// and the boxes keep their default colors.
			Field field = TextInputLayout.class.getDeclaredField("D0");
			field.setAccessible(true);
			field.set(sampleRateLayout, ContextCompat.getColor(this, R.color.dark_text_color));
			field.set(bitrateLayout, ContextCompat.getColor(this, R.color.dark_text_color));
			field.set(channelsLayout, ContextCompat.getColor(this, R.color.dark_text_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the output entry, builds the command, starts the processing screen and closes this
	 * one, and it finishes even when an error occurs.
	 */
	public final void startConversion() {
		try {
			int mediaType = 1;
			String mimeType = "audio/*";
			outputFileName = MediaStoreHelper.createOutputFileName(outputFormat);
			// mediaType 1 goes both to the media-store helper and to the intent, so both sides get
			// the same type value.
			Uri finalOutputUri = MediaStoreHelper.createOutputUri(this, mediaType, outputFileName, mimeType);
			// FFmpegKit turns the content URI into a parameter that ffmpeg can open, here for
			// writing ("w").
			String outputPath = FFmpegKitConfig.getSafParameter(this, finalOutputUri, "w");

			// With the defaults this gives "-i <input> -vn -ar 48000 -ac 2 -ab 320k -af volume=1.0
			// -f mp3 <output>", where -vn drops any video stream.
			ffmpegCommand = "-i " + inputFilePath + " -vn -ar " + sampleRate + " -ac " + channelCount + " -ab " + bitrate + " -af volume=" + oneDecimalFormat.format(volumeGain) + " -f " + outputFormat + " " + outputPath;

			Intent progressIntent = new Intent(this, MediaProcessActivity.class);
			progressIntent.putExtra("key_ffmpeg_command", ffmpegCommand);
			progressIntent.putExtra("key_input_file_duration", inputDuration);
			progressIntent.putExtra("key_input_file_duration_available", durationAvailable);
			progressIntent.putExtra("key_output_file_name", outputFileName);
			progressIntent.putExtra("key_output_file_uri", finalOutputUri);
			progressIntent.putExtra("key_output_file_media_type", mediaType);
			startActivity(progressIntent);
			// Finishing here keeps this screen out of the back stack behind the processing screen.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup closes the screen instead of leaving it half wired.
		try {
			setContentView(R.layout.activity_audio_manipulation);

			initViews();
			initOptionArrays();
			pickInputButton.setOnClickListener(this);
			convertButton.setOnClickListener(this);

			try {
				setSupportActionBar(toolbar);
				setTitle("");
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_variant_1_color));
			} catch (Exception e) {
				e.printStackTrace();
			}

			setInputBoxColors();
			
			// AndroidX requires result launchers to be registered before the activity is started,
			// so this cannot move into onClick.
			filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AudioPickResultHandler(this));
			volumeSlider.addOnChangeListener(new SliderChangeListener(this, 0));
			volumeSlider.setLabelFormatter(new AudioPickResultHandler(this));

			try {
				ArrayAdapter<String> sampleRateAdapter = new ArrayAdapter<>(this, R.layout.item_dropdown_list, sampleRates);
				// TYPE_NULL blocks typing, so values can only come from the list.
				sampleRateInput.setInputType(InputType.TYPE_NULL);
				sampleRateInput.setAdapter(sampleRateAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The index passed (0, 1 or 2) is what sets the sample-rate, bitrate and channel
			// listeners apart.
			sampleRateInput.setOnItemClickListener(new AudioSpinnerSelectListener(this, 0));

			try {
				ArrayAdapter<String> bitrateAdapter = new ArrayAdapter<>(this, R.layout.item_dropdown_list, bitrates);
				bitrateInput.setInputType(InputType.TYPE_NULL);
				bitrateInput.setAdapter(bitrateAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bitrateInput.setOnItemClickListener(new AudioSpinnerSelectListener(this, 1));

			try {
				ArrayAdapter<String> channelsAdapter = new ArrayAdapter<>(this, R.layout.item_dropdown_list, channelCounts);
				channelsInput.setInputType(InputType.TYPE_NULL);
				channelsInput.setAdapter(channelsAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			channelsInput.setOnItemClickListener(new AudioSpinnerSelectListener(this, 2));

			loadBannerAd();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate simply closes this screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_pick_input) {
			try {
				// Restricts the document picker to openable audio, and the result goes to the
				// handler registered in onCreate.
				final Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
				pickIntent.setType("audio/*");
				pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*"});
				filePickerLauncher.launch(pickIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view.getId() == R.id.button_convert) {
			try {
				if (inputSelected) {
					// Android 10 and later write through the media store without the storage permission
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						startConversion();
					} else {
						requestStoragePermission(this);
					}
				} else {
					try {
						ToastHelper.showToast(this, getResources().getString(R.string.no_input_message));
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
	public final void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
		if (permissionRequestCode == 202) {
			// An empty result array, which happens when the request is interrupted, counts as a
			// denial and shows the toast.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				startConversion();
			} else {
				try {
					ToastHelper.showToast(this, getResources().getString(R.string.permission_required));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
