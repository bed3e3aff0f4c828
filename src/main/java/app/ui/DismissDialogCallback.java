package app.ui;

import t5.Function1;

public final class DismissDialogCallback implements Function1 {
	public final v0.d_2 dialog;
	public DismissDialogCallback(v0.d_2 dialog) {
		this.dialog = dialog;
	}
	@Override
	public Object c(Object source) {
		dialog.dismiss();
		return null;
	}
}
