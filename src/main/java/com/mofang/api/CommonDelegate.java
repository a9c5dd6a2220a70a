/*
 * Shows toasts and one login progress dialog on the activity GardeniaHelper holds, posting each
 * call to that activity's UI thread so callers may be on any thread.
 */
package com.mofang.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.gardenia.shell.GardeniaHelper;

public class CommonDelegate {
	private ProgressDialog waitView;

	public void showToast(final String text, final int duration) {
		final Activity activity = GardeniaHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	void showWaitView() {
		final Activity activity = GardeniaHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is made only when none is showing or the one showing belongs to an
				// earlier activity, so repeated calls do not stack.
				if (waitView == null || !waitView.isShowing() || waitView.getOwnerActivity() != activity) {
					waitView = ProgressDialog.show(activity, "", "登录中...", false, true);
					waitView.setOwnerActivity(activity);
				}
			}
		});
	}

	public void hideWaitView() {
		GardeniaHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitView != null && waitView.isShowing()) {
					waitView.dismiss();
				}
			}
		});
	}
}
