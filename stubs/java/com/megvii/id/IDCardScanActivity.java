// Stand-in for the Megvii (Face++) ID card scan camera screen: without a licence it ends at once with RESULT_CANCELED and no data.
package com.megvii.id;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
