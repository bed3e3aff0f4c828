/*
 * Dialog callback that only dismisses the dialog, ignoring its argument and returning null.
 */
package app.ui;

import dialogs.CommonDialog;

import kotlin.jvm.functions.Function1;

public final class DismissDialogCallback implements Function1 {
	public final CommonDialog dialog;
	public DismissDialogCallback(CommonDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public Object invoke(Object source) {
		dialog.dismiss();
		return null;
	}
}
