package kr.co.cymeria.azamall.activities;

import t5.Function1;

import v0.PopupDialog;

public final class DismissAndLoadUrlAction implements Function1 {
    public final MainActivity activity;
    public final PopupDialog dialog;

    public DismissAndLoadUrlAction(MainActivity activity, PopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        PopupDialog alertDialog = (PopupDialog) o;

        dialog.dismiss();
        activity.mWebView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");

        return null;
    }
}
