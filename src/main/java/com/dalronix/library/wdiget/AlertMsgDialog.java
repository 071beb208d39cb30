/*
 * Builds and shows a modal message dialog with a custom layout holding a message text and a
 * confirm view. Every public overload delegates to create, which returns the dialog already
 * showing.
 */
package com.dalronix.library.wdiget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalronix.library.R;

public class AlertMsgDialog {
	public static AlertDialog showDialog(Context activityContext, String msg, final View.OnClickListener listener) {
		return create(activityContext, msg, listener, true);
	}

	public static AlertDialog showDialog(Context activityContext, String title, String msg, final View.OnClickListener listener) {
		AlertDialog ad = create(activityContext, msg, listener, true);
		// Writes the title argument into the confirm view, the same view whose click dismisses the
		// dialog, not into a separate title area.
		TextView confrim=(TextView) ad.findViewById(R.id.confirm);
		confrim.setText(title);
		return ad;
	}

	
	public static AlertDialog showDialog(Context activityContext, String msg, final View.OnClickListener listener, boolean cancelable) {
		return create(activityContext, msg, listener, cancelable);
	}

	private static AlertDialog create(Context activityContext, String msg, final View.OnClickListener listener, boolean cancelable) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(activityContext, R.style.alertMsgDialog).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, and that would replace a layout set earlier.
		mAlertDialog.show();
		mAlertDialog.setCancelable(cancelable);
		mAlertDialog.getWindow().setContentView(R.layout.common_alert_dialog);
		TextView tv = (TextView) mAlertDialog.getWindow().findViewById(R.id.msg);
		tv.setText(msg);
		mAlertDialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mAlertDialog.dismiss();
			}
		});
		return mAlertDialog;
	}
}
