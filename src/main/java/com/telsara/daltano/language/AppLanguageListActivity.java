/*
 * Lists the app's languages in a vertical RecyclerView whose PhotoGridAdapter is built from this
 * activity, under a toolbar whose up arrow finishes the screen. The three public arrays are
 * parallel by index, with 56 entries each. They are held on the same instance handed to the
 * adapter, while this class's own code only fills the list and sets up the toolbar. Adapter and
 * toolbar setup sit in separate try blocks, so a failure in one leaves the other working.
 */
package com.telsara.daltano.language;

import androidx.core.content.ContextCompat;

import app.video.tasks.PhotoGridAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.R;

import androidx.appcompat.app.AppCompatActivity;

public class AppLanguageListActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Same order as the table in AppLanguageActivity, except that Filipino is inserted at index 49
     * after Thai, which shifts Turkish through Zulu down by one.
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
            "Filipino",
            "Turkish",
            "Ukrainian",
            "Vietnamese",
            "Chinese (Simplified)",
            "Chinese (Traditional)",
            "Zulu"
    };

    /**
     * Aligned with languageNames, so index 49 is "Filipino" here as well.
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
            "Filipino",
            "Türkçe",
            "українська",
            "Tiếng Việt",
            "中国人",
            "中國人",
            "isiZulu"
    };

    /**
     * Besides the added "tl" at 49, Indonesian, Hebrew and Yiddish use "in", "iw" and "ji" at
     * indices 22, 25 and 27 instead of AppLanguageActivity's "id", "he" and "yi", and an exact
     * string comparison treats these as different codes.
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
            "in",
            "is",
            "it",
            "iw",
            "ja",
            "ji",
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
            "tl",
            "tr",
            "uk",
            "vi",
            "zh",
            "zh-TW",
            "zu",
    };

    public RecyclerView languageList;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_language_list);

        toolbar = findViewById(R.id.toolbar);
        languageList = findViewById(R.id.recycler_language_list);

        try {

            // The adapter receives the activity itself, not the arrays; if construction or setup
            // throws, only the stack trace is printed and the list may lack an adapter or layout
            // manager.
            PhotoGridAdapter adapter = new PhotoGridAdapter(this);

            languageList.setAdapter(adapter);
            // A RecyclerView lays out nothing without a layout manager; this one stacks rows top
            // to bottom with no reversal.
            languageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null action bar from getSupportActionBar lands in this catch, leaving the list in
        // place.
        try {
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paints the status bar white from R.color.white after both setup blocks, whether or not
        // they failed.
        getWindow().setStatusBarColor(ContextCompat.getColor(AppLanguageListActivity.this, R.color.white));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the screen, and the super call still runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
