/*
 * Shows a centred dialog with one confirm button. Tapping the button calls onSuccess on the
 * callback given to the constructor and then closes the dialog. The width is the display width
 * minus 40 density-scaled units, and the height wraps the content.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.norsanor.xiaokaihua.R;

public class SingleButtonDialog extends Dialog implements View.OnClickListener {


    private View mContainer;
    private Context context;
    private float density;
    private OnClickCompleted onClickCompleted;

    /**
     * The callback must be non-null, because onClick calls it without a check.
     */
    public SingleButtonDialog(Context context, float density, OnClickCompleted onClickCompleted) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.density = density;
        this.onClickCompleted = onClickCompleted;
        mContainer = LayoutInflater.from(context).inflate(R.layout.single_button_dialog, null);
        setContentView(mContainer);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogBottom);
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The height is forced to wrap content, even when the layout already supplied params.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With density 2.0 on a 1080-pixel-wide display, the width is 1080 - (int)(40 * 2.0) =
        // 1000 pixels.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth() - (int) (40 * density);

        mContainer.setLayoutParams(params);
        initView();
    }


    private void initView() {
        Button btn_true = (Button) mContainer.findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_true) {
            // The callback runs before dismiss, so the dialog is still showing while onSuccess
            // executes.
            onClickCompleted.onSuccess();
            dismiss();
        }
    }

    public interface OnClickCompleted {
        void onSuccess();
    }


}
