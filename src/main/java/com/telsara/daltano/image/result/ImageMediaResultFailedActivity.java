/*
 * Shows a failure screen holding the stack-trace text passed in the "failure_stack_trace" Intent
 * extra, with a toolbar up arrow and a close button; any exception while inflating or binding
 * closes the screen at once through finish.
 */
package com.telsara.daltano.image.result;

import androidx.core.content.ContextCompat;

import listeners.ButtonClickListener;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telsara.daltano.R;

import androidx.appcompat.app.AppCompatActivity;

public class ImageMediaResultFailedActivity extends AppCompatActivity {

    public String stackTrace = "";

    public Toolbar toolbar;
    public TextView stackTraceView;
    public Button closeButton;

    @Override
    public final void onCreate(Bundle subBundle) {
        super.onCreate(subBundle);


        try {
            setContentView(R.layout.activity_image_media_result_failed);

            stackTraceView = findViewById(R.id.text_stack_trace);
            closeButton = findViewById(R.id.btn_close);
            toolbar = findViewById(R.id.toolbar);

            try {
                // getStringExtra gives null when the extra is absent; only an exception, not a
                // null value, triggers the reset to empty text below.
                stackTrace = getIntent().getStringExtra("failure_stack_trace");
                stackTraceView.setText(stackTrace);
            } catch (Exception e) {
                e.printStackTrace();

                stackTrace = "";
                stackTraceView.setText("");
            }

            try {
                setSupportActionBar(toolbar);
                setTitle("");
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(false);
            } catch (Exception e) {
                // toolbar setup failures are ignored
            }

            getWindow().setStatusBarColor(ContextCompat.getColor(ImageMediaResultFailedActivity.this, R.color.white));


            // Index 3 marks this close button for the shared ButtonClickListener, apart from the 0
            // and 1 used on the success screen.
            closeButton.setOnClickListener(new ButtonClickListener(3, this));

        } catch (Exception e) {

            e.printStackTrace();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the screen; the super call still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
