/*
 * Dialog callback that dismisses the dialog and then cancels the pending SSL error, so the WebView
 * does not load the page. Its argument is ignored.
 */
package app.ui;

import android.webkit.SslErrorHandler;

import dialogs.CommonDialog;

import kotlin.jvm.functions.Function1;

public final class CancelSslErrorCallback implements Function1 {
    public final CommonDialog dialog;
	public final SslErrorHandler handler;
    public CancelSslErrorCallback(CommonDialog dialog, SslErrorHandler handler) {
        this.dialog = dialog;
		this.handler = handler;
    }

	@Override
	public Object invoke(Object source) {
		dialog.dismiss();
		handler.cancel();
		return null;
	}
}
