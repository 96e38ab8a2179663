/*
 * Crash screen started with an intent from CustomActivityOnCrash. It reads the CaocConfig carried
 * in that intent and uses it to choose how each control behaves. The restart text either
 * relaunches a configured activity or closes the application. The details button either opens a
 * dialog with the full error report, which can be copied to the clipboard, or is hidden. The close
 * button only finishes this activity. findViews must run after setContentView and before any
 * listener is attached, because every handler below uses the three view fields.
 */
package com.lornelia.netbar.utils.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lornelia.netbar.R;

/**
 * The default activity that is shown when an error is caught. <br/> This activity shows the user that
 * there has been an unexpected error, and allows restarting the app/close the app.
 *
 */
public final class DefaultErrorActivity extends Activity {

    /**
     * Bound in findViews. Its click action depends on whether the config names a restart activity.
     */
    private TextView tv_restart_app;
    private Button btn_more_info;
    private Button btn_close_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_program_crash_tip);

        findViews();

        // The restart class and the config both come from the launching intent. Without that
        // intent's extras there is nothing to restart or close with.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getConfigFromIntent(getIntent()).getRestartActivityClass();

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // With no restart class the label keeps its layout text, and a click closes the
        // application through the library instead of relaunching it.
        if (restartActivityClass != null) {
            tv_restart_app.setText(R.string.dl_program_crash_occurred_restart_app);
            tv_restart_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
                    CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, intent, config);
                }
            });
        } else {
            tv_restart_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, config);
                }
            });
        }

        // When details are disabled the button is removed from the layout (GONE), so it takes no
        // space.
        if (config.isShowErrorDetails()) {
            btn_more_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message view exists only after show(), so findViewById is chained onto
                    // the shown dialog to get its TextView.
                    TextView textView = (TextView) new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle(R.string.dl_program_crash_occurred_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.dl_program_crash_occurred_details_close, null)
                            .setNeutralButton(R.string.dl_program_crash_occurred_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorToClipboard();
                                    Toast.makeText(DefaultErrorActivity.this, R.string.dl_program_crash_occurred_details_copied, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .show()
                            .findViewById(android.R.id.message);
                    // Sets the message text to 33 raw pixels rather than scaled units, so its size
                    // does not follow the screen density.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                }
            });
        } else {
            btn_more_info.setVisibility(View.GONE);
        }

        // Finishes only this screen. Unlike the restart label, it does not go through
        // CustomActivityOnCrash.
        btn_close_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        tv_restart_app = (TextView) findViewById(R.id.tv_restart_app);
        btn_more_info = (Button) findViewById(R.id.btn_more_info);
        btn_close_app = (Button) findViewById(R.id.btn_close_app);
    }


    /**
     * Copies the same full error text that the details dialog shows.
     */
    private void copyErrorToClipboard() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        // From API 11 the content ClipboardManager takes labelled ClipData. Older releases only
        // offer the text ClipboardManager with setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.dl_program_crash_occurred_details_clipboard_label), errorInformation);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(errorInformation);
        }
    }
}
