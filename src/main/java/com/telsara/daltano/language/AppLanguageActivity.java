/*
 * Reports which language the app currently uses and offers two buttons routed to
 * handlers.ButtonClickListener, plus a result launcher whose results go to TaggedDelegate(29,
 * this). onCreate reads the per-app locale list, from LocaleManager on API 33+ and otherwise as an
 * empty list. It writes either a description or "Current Language Info Not Found" into infoText.
 * The three arrays are parallel: index i of languageCodes names entry i of languageNames and
 * languageNativeNames, so any entry added, removed or moved must change in all three at the same
 * place.
 */
package com.telsara.daltano.language;

import androidx.core.content.ContextCompat;

import androidx.core.os.LocaleListCompat;
import android.app.LocaleManager;
import android.content.Intent;

import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.telsara.daltano.R;

import app.tagged.TaggedDelegate;

import handlers.ButtonClickListener;

import androidx.appcompat.app.AppCompatActivity;

public class AppLanguageActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public Toolbar toolbar;
    public Button primaryButton, secondButton;
    public TextView infoText;

    public ActivityResultLauncher<Intent> languagePicker;

    /**
     * 55 entries aligned by index with languageNativeNames and languageCodes; the text at the
     * matched index is appended verbatim, trailing spaces included.
     */
    public final String[] languageNames = {

            "English ",
            "Afrikaans",
            "Arabic",
            "Azerbaijani",
            "Belarusian",
            "Bulgarian",
            "Catalan",
            "Czech",
            "Danish",
            "German",
            "Greek",
            "Spanish ",
            "Estonian",
            "Basque",
            "Persian",
            "Finnish",
            "French ",
            "Irish",
            "Galician",
            "Croatian",
            "Hungarian",
            "Armenian",
            "Indonesian",
            "Icelandic",
            "Italian",
            "Hebrew",
            "Japanese",
            "Yiddish",
            "Gerogia",
            "Khmer",
            "Korean",
            "Lao",
            "Lithuanian",
            "Latvian",
            "Mongolia",
            "Malay",
            "Norwegian",
            "Nepali",
            "Dutch",
            "Polish",
            "Portuguese ",
            "Romanian",
            "Russian",
            "Slovak",
            "Slovenian",
            "Serbian",
            "Swedish",
            "Swahili",
            "Thai",
            "Turkish",
            "Ukrainian",
            "Vietnamese",
            "Chinese (Simplified)",
            "Chinese (Traditional)",
            "Zulu"
    };

    /**
     * Shown in parentheses after the English name at the matched index, e.g. index 9 gives "German
     * ( Deutsch )".
     */
    public final String[] languageNativeNames = {
            "English",
            "Afrikaans",
            "دزيرية",
            "\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d",
            "Беларуская",
            "Български",
            "català",
            "čeština",
            "dansk",
            "Deutsch",
            "ελληνικά",
            "español",
            "eesti keel",
            "Euskara",
            "فارسی",
            "ˈsuo̯mi",
            "français",
            "Gaeilge",
            "galego",
            "hrvatski",
            "magyar",
            "\u0540\u0561\u0575\u0565\u0580\u0567\u0576",
            "Bahasa Indonesia",
            "íslenska",
            "italiano",
            "עברית",
            "日本語",
            "ייִדיש",
            "საქართველო",
            "ខ្មែរ",
            "한국어",
            "ພາສາລາວ",
            "lietuvių",
            "latviešu",
            "Монгол",
            "Bahasa Melayu",
            "norsk",
            "नेपाली",
            "Nederlands",
            "polski",
            "Português",
            "rom\u00e2ne\u0219te",
            "Русский",
            "slovenčina",
            "slovenščina",
            "српски",
            "svenska",
            "Kiswahili",
            "แบบไทย",
            "Türkçe",
            "українська",
            "Tiếng Việt",
            "中国人",
            "中國人",
            "isiZulu"
    };

    /**
     * Matching uses exact, case-sensitive String.equals against the stored locale's language tag,
     * which gives Hebrew, Indonesian and Yiddish by their modern codes "he", "id" and "yi".
     */
    public final String[] languageCodes = {
            "en",
            "af",
            "ar",
            "az",
            "be",
            "bg",
            "ca",
            "cs",
            "da",
            "de",
            "el",
            "es",
            "et",
            "eu",
            "fa",
            "fi",
            "fr",
            "ga",
            "gl",
            "hr",
            "hu",
            "hy",
            "id",
            "is",
            "it",
            "he",
            "ja",
            "yi",
            "ka",
            "km",
            "ko",
            "lo",
            "lt",
            "lv",
            "mn",
            "ms",
            "no",
            "ne",
            "nl",
            "pl",
            "pt",
            "ro",
            "ru",
            "sk",
            "sl",
            "sr",
            "sv",
            "sw",
            "th",
            "tr",
            "uk",
            "vi",
            "zh",
            "zh-TW",
            "zu",
    };


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_language);

        toolbar = findViewById(R.id.toolbar);
        primaryButton = findViewById(R.id.btn_app_language);
        secondButton = findViewById(R.id.btn_settings_language);
        infoText = findViewById(R.id.text_info);

        // Both buttons share one listener class, told apart by the second constructor argument: 0
        // for the app-language button, 1 for the settings-language button.
        primaryButton.setOnClickListener(new ButtonClickListener(this, 0));
        secondButton.setOnClickListener(new ButtonClickListener(this, 1));

        // Toolbar setup is isolated so that a failure there, such as getSupportActionBar returning
        // null, still lets the locale text be built.
        try {
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(AppLanguageActivity.this, R.color.white));

        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why the launcher is created here in onCreate rather than on a button click.
        languagePicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new TaggedDelegate(29, this)

        );

        // Collects the label, display language, matched names and tags in that order, then hands
        // them to a single setText.
        StringBuilder builder = new StringBuilder();

        try {
            // App locales come from the locale manager on API 33+, otherwise from the requested locales
            LocaleListCompat languageList;
            // Below API 33 the list is always empty, so older devices always end at the fallback
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LocaleManager localeManager = getSystemService(LocaleManager.class);
                if (localeManager != null) {
                    LocaleList list = localeManager.getApplicationLocales();
                    languageList = LocaleListCompat.wrap(list);
                } else {
                    languageList = LocaleListCompat.getEmptyLocaleList();
                }
            } else {
                languageList = null; // appcompat 1.3.1 keeps no requested app locales (AppCompatDelegate.setApplicationLocales is 1.6+)
                if (languageList == null) {
                    languageList = LocaleListCompat.getEmptyLocaleList();
                }
            }
            if (languageList != null) {

                try {
                    // An empty list, which is what LocaleManager reports when no per-app locale
                    // has been set, skips straight to the fallback message.
                    if (languageList.size() >= 1) {
                        builder.append(getResources().getString(R.string.info_language_current));
                        builder.append(" : ");

                        try {
                            // getDisplayLanguage names only the first locale's language, rendered
                            // in the device's default locale; if it throws, the label stays
                            // without a name.
                            builder.append(languageList.get(0).getDisplayLanguage());
                            builder.append(" \n ");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        boolean found = false;
                        // toLanguageTags joins every locale of the list with commas, so a code
                        // matches only when the list holds a single locale with exactly that tag.
                        // Example: [de] gives "de", hits index 9 and appends "German ( Deutsch )
                        // ", a newline and "de"; [de-DE] or [de, en] give "de-DE" or "de,en",
                        // match nothing, and only the raw tags are appended.
                        for (int i = 0; i < languageCodes.length; i++) {
                            if (languageCodes[i].equals(languageList.toLanguageTags())) {

                                builder.append(languageNames[i]);
                                builder.append(" ( ");
                                builder.append(languageNativeNames[i]);
                                builder.append(" ) ");
                                builder.append("\n");
                                builder.append(languageList.toLanguageTags());

                                found = true;
                                break;
                            }
                        }
                        // Unmatched lists still show their raw tags, and since the list holds at
                        // least one locale here, the text never ends at the label alone.
                        if (!found) {
                            builder.append(languageList.toLanguageTags());
                        }
                        infoText.setText(builder.toString());
                    } else {
                        infoText.setText("Current Language Info Not Found");
                    }
                } catch (Exception e) {
                    // Any failure while building the description discards it and shows the
                    // fallback message instead.
                    e.printStackTrace();
                    infoText.setText("Current Language Info Not Found");
                }


            } else {
                infoText.setText("Current Language Info Not Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            infoText.setText("Current Language Info Not Found");
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home is the toolbar up arrow enabled above; it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
