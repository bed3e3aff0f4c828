/*
 * Dialog callback whose behavior depends on the constructor that built it. Mode 0 holds a
 * MainActivity and opens a store listing, and mode 1 holds an SslErrorHandler and cancels the SSL
 * error. Each constructor pairs its mode with the matching payload type, and the casts in invoke
 * rely on that pairing.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.SslErrorHandler;

import kr.co.cymeria.azamall.activities.MainActivity;

import dialogs.CommonDialog;

import kotlin.jvm.functions.Function1;

public final class DialogActionCallback implements Function1 {
    public final Object payload;
	public final CommonDialog dialog;
    public final int mode;

    public DialogActionCallback(MainActivity activity, CommonDialog dialog) {
        mode = 0;
        this.payload = activity;
        this.dialog = dialog;
    }

    public DialogActionCallback(CommonDialog dialog, SslErrorHandler handler) {
        mode = 1;
        this.dialog = dialog;
        this.payload = handler;
    }

	@Override
	public Object invoke(Object source) {
	    switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) payload;
                dialog.dismiss();
                try {
                    // The market: scheme targets an installed app store. The browsable category
                    // and the application-id extra, set to this app's package, travel with the
                    // view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "kr.co.uplus.ecredit"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                    activity.startActivity(intent);
                    // Turns off the transition animation for this launch.
                    activity.overridePendingTransition(0, 0);
                } catch (android.content.ActivityNotFoundException anfe) {
                    anfe.toString();
                }

                break;
            case 1:
                SslErrorHandler handler = (SslErrorHandler) payload;
                dialog.dismiss();
                handler.cancel();
                break;
        }

		return null;
	}
}
