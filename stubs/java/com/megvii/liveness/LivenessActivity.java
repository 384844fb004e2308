// Stand-in for the Megvii (Face++) liveness camera screen: without a licence it ends at once with RESULT_CANCELED and no data.
package com.megvii.liveness;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new LivenessLicenseManager(this).checkCachedLicense() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
