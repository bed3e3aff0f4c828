package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;

import kr.co.cymeria.azamall.activities.MainActivity;

import t5.Function1;

public final class DialogActionCallback implements Function1 {
    public final Object payload;
	public final v0.d_2 dialog;
    public final int mode;

    public DialogActionCallback(MainActivity activity, v0.d_2 dialog) {
        mode = 0;
        this.payload = activity;
        this.dialog = dialog;
    }

    public DialogActionCallback(v0.d_2 dialog, SslErrorHandler handler) {
        mode = 1;
        this.dialog = dialog;
        this.payload = handler;
    }

	@Override
	public Object c(Object source) {
        v0.d_2 dialog = this.dialog;
	    switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) payload;
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "kr.co.uplus.ecredit"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra("com.android.browser.application_id", activity.getPackageName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } catch (android.content.ActivityNotFoundException anfe) {
                    anfe.toString();
                }

                break;
            case 1:
                SslErrorHandler handler = (SslErrorHandler) payload;
                dialog.dismiss();
                handler.proceed();
                break;
        }

		return null;
	}
}
