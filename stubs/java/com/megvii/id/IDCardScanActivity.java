// Stand-in for the Megvii (Face++) ID card scan camera screen: without a licence it ends at once with RESULT_CANCELED and no data.
package com.megvii.id;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
