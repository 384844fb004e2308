// Stand-in for the Megvii (Face++) liveness camera screen: without a licence it ends at once with RESULT_CANCELED and no data.
package com.megvii.liveness;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
