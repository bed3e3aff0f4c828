package app.ui;

import dialogs.CommonDialog;

import kotlin.jvm.functions.Function1;

public final class DismissDialogAltCallback implements Function1 {
	public final CommonDialog dialog;
	public DismissDialogAltCallback(CommonDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public Object invoke(Object source) {
		dialog.dismiss();
		return null;
	}
}
