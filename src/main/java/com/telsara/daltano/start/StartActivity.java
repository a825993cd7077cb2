/*
 * Splash screen that shows the app version, reads a stored launch count, and then starts an
 * asynchronous consent request on the consent manager's executor. Two ConsentCallback objects
 * built with this activity receive the result. navigateToNext chooses the route: with a count of
 * at least 2, it initialises Mobile Ads once and starts DelayedNavigationThread; otherwise it
 * opens CategoryHomeActivity directly. Failures fall back to navigateToNext, or to a home launch
 * that clears the task.
 */
package com.telsara.daltano.start;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import runnables.ConsentRequestTask;

import consent.ConsentInfo;
import consent.ConsentInfoProvider;
import consent.ConsentManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.telsara.daltano.R;
import com.telsara.daltano.home.CategoryHomeActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import startup.AdsInitRunnable;
import startup.ConsentCallback;
import startup.DelayedNavigationThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import params.ConsentParams;

/**
 * Splash screen activity. Requests consent information, initialises ads and
 * navigates to {@link CategoryHomeActivity}.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * getAndSet in navigateToNext flips this to true only once, so Mobile Ads is initialised at
     * most once per activity, however often navigateToNext runs.
     */
    public final AtomicBoolean isInitMobileAdsCalled = new AtomicBoolean(false);
    public TextView versionTextView;
    public ConsentInfo consentInformation;
    /**
     * Read from preferences in onCreate; it is not written anywhere in this class.
     */
    public int appEntryCount = 0;
    public String appVersion = "";

    /**
     * Marks the consent info as requested, then hands a ConsentRequestTask to the manager's
     * executor and returns without waiting. Any exception skips consent and goes straight to
     * navigateToNext.
     */
    public final void initMobileAds() {
        try {
            ConsentParams consentRequestParameters = new ConsentParams(0);
            ConsentInfoProvider infoProvider = (ConsentInfoProvider) ConsentManager.getInstance(this).infoProvider;
            ConsentInfo consentInfo = (ConsentInfo) infoProvider.provide();
            this.consentInformation = consentInfo;
            ConsentCallback successCallback = new ConsentCallback(this);
            ConsentCallback failureCallback = new ConsentCallback(this);
            // The flag is set while holding the consent info's lock.
            synchronized (consentInfo.lock) {
                consentInfo.requested = true;
            }
            ConsentManager consentManager = consentInfo.manager;
            ConsentRequestTask requestTask = new ConsentRequestTask(consentManager, this, consentRequestParameters, successCallback, failureCallback, 1, false);
            ((Executor) consentManager.executor).execute(requestTask);
        } catch (Exception e) {
            navigateToNext();
        }
    }

    /**
     * For a count of 0 or 1, CategoryHomeActivity opens immediately. For a count of 2 or more, ads
     * start on a new thread and navigation is left to DelayedNavigationThread.
     */
    public final void navigateToNext() {
        try {
            if (this.appEntryCount >= 2) {
                // Only the first call sees false here, so the request configuration and
                // AdsInitRunnable run once.
                if (!this.isInitMobileAdsCalled.getAndSet(true)) {
                    MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
                    new Thread(new AdsInitRunnable(this, 0)).start();
                }
                // Started on every call with a count of 2 or more, even when ads were already
                // initialised.
                new DelayedNavigationThread(this).start();
            } else {
                try {
                    startActivity(new Intent(this, CategoryHomeActivity.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public final void showVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback version text used when the package lookup fails.
            this.appVersion = "1.0.0";
        }
        // Runs after versionTextView is bound in onCreate.
        this.versionTextView.setText(getResources().getText(R.string.app_version) + " " + this.appVersion);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_start);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_yellow_status_bar_color));
            this.versionTextView = findViewById(R.id.versionTextView);
            showVersion();
            SharedPreferences sharedPreferences = getSharedPreferences("appEntryCountPrefsFile", MODE_PRIVATE);
            try {
                // A missing key gives 0, and a read failure also falls back to 0, which leads to
                // direct navigation.
                this.appEntryCount = sharedPreferences.getInt("app_entry_count", 0);
            } catch (Exception e) {
                this.appEntryCount = 0;
            }
            try {
                initMobileAds();
            } catch (Exception e2) {
                // Catches failures that escape initMobileAds, so the user still moves on.
                navigateToNext();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                Intent intent = new Intent(this, CategoryHomeActivity.class);
                // NEW_TASK together with CLEAR_TASK leaves the home activity as the only one in
                // its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e4) {
                e4.printStackTrace();
                finish();
            }
        }
    }
}
