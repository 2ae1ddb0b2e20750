// Stand-in for the zxing barcode scanner screen. The camera is a device this stand-in does not
// have, so nothing is scanned here: the screen shows nothing and waits. The scanned text reaches
// the caller as a real scan returns it, an activity result RESULT_OK whose extras hold the text
// under the key "result" (callers read data.getExtras().getString("result")). That result is
// delivered by whoever drives the app: a test or the start driver either sets the activity result
// with that key, or starts this screen with an intent extra "result", which is then returned at
// once as the scan.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {

    /** Extra carrying the scanned text back to the caller. */
    private static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        String scanned = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_RESULT);
        if (scanned != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, scanned);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
