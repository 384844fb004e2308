/*
 * Shows a modal loading indicator from the dialog_loading layout, optionally with a message in its
 * tipTextView; the cancelable flag only controls whether a touch outside closes it.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

/**
 * A dialog for show request data on server
 * 
 */
public class LoadingDialog extends Dialog {


	public LoadingDialog(Context context) {
		this(context, true);
	}

	public LoadingDialog(Context context, String msg) {
		this(context, true, msg);
	}

	public LoadingDialog(Context context, boolean cancelable) {
		super(context,R.style.DialogTheme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(cancelable);
	}

	/**
	 * Resolves the string resource and delegates to the message constructor.
	 */
	public LoadingDialog(Context context, boolean cancelable,int msgStrID) {
		this(context, cancelable, context.getResources().getString(msgStrID));
	}

	public LoadingDialog(Context context, boolean cancelable, String msg) {
		super(context,R.style.DialogTheme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(cancelable);
		((TextView) findViewById(R.id.tipTextView)).setText(msg);
	}
	
	/**
	 * Dismisses only a non-null dialog that is showing, so callers can use it on any path.
	 */
	public static void dismissDialog(LoadingDialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
