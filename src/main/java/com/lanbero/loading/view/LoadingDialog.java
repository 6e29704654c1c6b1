package com.lanbero.loading.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a text, and no title. The dismiss listener is told once,
 * however the dialog goes away (close, back key or cancel).
 */
public class LoadingDialog extends Dialog {

	public interface DismissListener {
		void dimiss();
	}

	private final TextView textView;
	private DismissListener dismissListener;
	private boolean dismissed;

	public LoadingDialog(Activity activity) {
		super(activity);
		// Must come before setContentView; window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(48, 48, 48, 48);
		// Near-opaque black: alpha 220 of 255.
		layout.setBackgroundColor(Color.argb(220, 0, 0, 0));
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);
		textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
		setContentView(layout);
		if (getWindow() != null) {
			// A transparent window, so only the padded dark layout shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Taps outside never close it; only the back key, when allowed, or code does.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * true: the back key does not close the dialog.
	 */
	public void setInterceptBack(boolean intercept) {
		setCancelable(!intercept);
	}

	public void setLoadingText(String text) {
		textView.setText(text);
	}

	public void setDimissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void close() {
		dismiss();
	}

	@Override
	public void dismiss() {
		// The dialog is gone before the listener runs.
		super.dismiss();
		// dismissed is never reset, so a dialog shown again after closing does not tell the
		// listener a second time.
		if (!dismissed) {
			dismissed = true;
			if (dismissListener != null) {
				dismissListener.dimiss();
			}
		}
	}
}
