/*
 * Shows an alert with a title, a message and one button that only dismisses it; the call returns
 * at once.
 */
package com.quavotix.order.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容、一个关闭按钮
 */
public class PromptDialog {

	public static void Notice(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
