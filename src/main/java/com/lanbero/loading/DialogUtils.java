/*
 * Keeps at most one loading dialog in a static field. showLoading closes any current dialog before
 * creating and showing a new one with fixed text, and that dialog's dismiss callback runs the
 * caller's listener and then clears the field.
 */
package com.lanbero.loading;

import android.app.Activity;

import com.lanbero.loading.view.LoadingDialog;

public class DialogUtils {
	private static LoadingDialog loadingDialog;

	public static void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.close();
			loadingDialog = null;
		}
	}

	public static void showLoading(Activity activity, boolean isIntercept, final LoadingDialog.DismissListener listener) {
		if (loadingDialog != null) {
			dismissLoading();
		}
		// Always true here, since the step above cleared any earlier dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setInterceptBack(isIntercept);
			loadingDialog.setLoadingText("加载中...");
			loadingDialog.setDimissListener(new LoadingDialog.DismissListener() {
				@Override
				public void dimiss() {
					if (listener != null) {
						listener.dimiss();
					}
					// Clears the static reference so the next showLoading builds a fresh dialog.
					DialogUtils.dismissLoading();
				}
			});
			loadingDialog.show();
		}
	}
}
