/*
 * Routes navigations inside popup windows. intent: URLs go to the main activity's intent handling.
 * Web links are also offered to an external viewer while the popup loads them. Every other scheme
 * is blocked.
 */
package kr.co.cymeria.azamall.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
    public final AppChromeClient chromeClient;

    public PopupWebViewClient(AppChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /**
     * Only the WebResourceRequest overload is overridden, and WebView calls it from API 24.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = String.valueOf(request.getUrl());


        if (url.startsWith("intent:")) {
            chromeClient.mainActivity.handleIntentUrl(url);

            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {

            // A failure to start the viewer is ignored; returning false lets the popup load the
            // page either way.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    chromeClient.mainActivity.activity.startActivity(intent);
            } catch (Exception e) {

            }


            return false;
        }

        return true;
    }
}
