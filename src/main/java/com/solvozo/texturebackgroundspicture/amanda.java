/*
 * Waiting screen that shows the "midi" extra as plain text. After the number of milliseconds in
 * the "thangasami" extra, it finishes with RESULT_OK unless it is already finishing.
 */
package com.solvozo.texturebackgroundspicture;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class amanda extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("midi"));
        setContentView(text);
        // Once the wait is over the ad may be shown. Leaving earlier keeps RESULT_CANCELED.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once Back has closed the screen, the late callback does nothing. A missing extra
                // gives a zero delay, so the check runs on the next main-looper pass.
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("thangasami", 0));
    }
}
