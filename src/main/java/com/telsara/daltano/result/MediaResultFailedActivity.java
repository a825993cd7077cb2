/*
 * Shows the error text passed in the "failure_stack_trace" extra and a dismiss button handled by
 * ButtonClickListener with code 6 and this activity. Any failure in layout or view setup is
 * logged, and the screen then closes.
 */
package com.telsara.daltano.result;

import androidx.core.content.ContextCompat;

import listeners.ButtonClickListener;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telsara.daltano.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Failure screen shown when a media conversion fails.
 */
public class MediaResultFailedActivity extends AppCompatActivity {

    public Button dismissButton;
    public String failureStackTrace = "";
    public TextView stackTraceView;
    public Toolbar toolbarView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_media_process_failed);
            stackTraceView = findViewById(R.id.stack_trace);
            dismissButton = findViewById(R.id.dismiss_button);
            toolbarView = findViewById(R.id.toolbar);
            try {
                this.failureStackTrace = getIntent().getStringExtra("failure_stack_trace");
                // A missing extra leaves failureStackTrace as null, and that value is passed
                // straight to the view.
                stackTraceView.setText(this.failureStackTrace);
            } catch (Exception e) {
                // If reading or showing the text throws, both the field and the view fall back to
                // empty text.
                e.printStackTrace();
                this.failureStackTrace = "";
                stackTraceView.setText("");
            }
            try {
                setSupportActionBar(toolbarView);
                setTitle("");
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e2) {
            }
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_yellow_status_bar_color));
            this.dismissButton.setOnClickListener(new ButtonClickListener(6, this));
        } catch (Exception e4) {
            e4.printStackTrace();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home closes this screen; the dismiss button is the other way out.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
