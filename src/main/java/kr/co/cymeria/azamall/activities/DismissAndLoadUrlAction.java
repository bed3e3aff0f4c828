/*
 * Dialog callback that, when invoked, closes the given CommonDialog and makes MainActivity's
 * WebView load a fixed page. It ignores its argument and returns null.
 */
package kr.co.cymeria.azamall.activities;

import kotlin.jvm.functions.Function1;

import dialogs.CommonDialog;

public final class DismissAndLoadUrlAction implements Function1 {
    public final MainActivity activity;
    public final CommonDialog dialog;

    public DismissAndLoadUrlAction(MainActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        dialog.dismiss();
        activity.mWebView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");

        return null;
    }
}
