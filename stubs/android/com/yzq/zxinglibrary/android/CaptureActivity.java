// Replacement for zxinglibrary's camera scanner: there is no camera, so it "scans" the text a run has put in codeInView and returns it at once (cancelled without the camera permission).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** The result extra holding the scanned text. */
    private static final String CODED_CONTENT = "codedContent";

    /** The code the camera is pointed at; set by a run or test. Null: nothing in view, the scan is cancelled. */
    public static String codeInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (codeInView != null && checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, codeInView));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
