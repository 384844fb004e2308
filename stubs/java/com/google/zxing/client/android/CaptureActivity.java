// Stand-in for zxing's camera scan screen: no camera; decodeFrame(Bitmap) is the camera frame, decoded with zxing core.
package com.google.zxing.client.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends AppCompatActivity implements View.OnClickListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mLoadingDialog;
    private boolean mPreviewing = true;

    private final Runnable mRestartPreview = new Runnable() {
        @Override
        public void run() {
            mPreviewing = true;
        }
    };

    public void decodeFrame(Bitmap frame) {
        if (!mPreviewing) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            mPreviewing = false;
            handleDecode(result);
        } catch (NotFoundException e) {
            // no code in this frame: keep scanning
        }
    }

    /**
     * This body is empty, so a decoded result is lost unless a subclass overrides it. zxing's
     * CaptureActivity handles the result in this method itself.
     */
    public void handleDecode(Result rawResult) {
    }

    public void restartPreviewAfterDelay(long delayMS) {
        mHandler.postDelayed(mRestartPreview, delayMS);
    }

    @Override
    public void onClick(View v) {
    }

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreviewing = true;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRestartPreview);
        super.onDestroy();
    }
}
