/*
 * Loading dialog in the library's own style and layout. show builds one, sets its message, applies
 * cancelable and displays it. It returns the dialog so the caller can dismiss it when the work
 * ends.
 */
package com.dalronix.library.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalronix.library.R;

/**
 * 加载中对话框
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context) {
		super(context, R.style.loadingDialog);
		// Setting the layout in the constructor is what lets show find the message view straight
		// after construction.
		setContentView(R.layout.loading_dialog);
	}

	public static LoadingProgressDialog show(Context context, String message, boolean cancelable) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		((TextView) dialog.findViewById(R.id.loadingMsg)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
