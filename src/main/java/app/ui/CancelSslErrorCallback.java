package app.ui;

import android.webkit.SslErrorHandler;

import t5.Function1;

public final class CancelSslErrorCallback implements Function1 {
    public final v0.d_2 dialog;
	public final SslErrorHandler handler;
    public CancelSslErrorCallback(v0.d_2 dialog, SslErrorHandler handler) {
        this.dialog = dialog;
		this.handler = handler;
    }

	@Override
	public Object c(Object source) {
		dialog.dismiss();
		handler.cancel();
		return null;
	}
}
