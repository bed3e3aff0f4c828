/*
 * Adds file chooser, popup window and window close handling to the activity's fullscreen chrome
 * client. The page's file callback is kept on MainActivity. Media or storage permissions are
 * checked first: if any is missing they are requested with code 1234, otherwise the image chooser
 * opens, and MainActivity answers the callback later. Script-opened windows get a fresh WebView
 * whose navigations go through PopupWebViewClient.
 */
package kr.co.cymeria.azamall.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AppChromeClient extends MainActivity.FullscreenChromeClient {
        public AppChromeClient(MainActivity activity) {
            // FullscreenChromeClient is an inner class of MainActivity, so the qualified super
            // call binds the given activity as its enclosing instance.
            activity.super();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // Only one pending callback is kept, so an earlier request that was never answered is
            // completed with null before the new one is stored.
            if (mainActivity.filePathCallback != null) {
                mainActivity.filePathCallback.onReceiveValue(null);
                mainActivity.filePathCallback = null;
            }

            mainActivity.filePathCallback = filePathCallback;

            boolean isCapture = fileChooserParams.isCaptureEnabled();

            Log.d("alex", "isCaptureEnabled : " + String.valueOf(isCapture));

            String[] pers = null;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                pers = mainActivity.mediaPermissions;
            } else {
                pers = mainActivity.storagePermissions;
            }


            // Returning true while permissions are requested keeps the callback pending; the 1234
            // branch of onRequestPermissionsResult opens the chooser if the camera grant comes
            // back.
            if (!MainActivity.hasPermissions(mainActivity.activity, pers)) {
                mainActivity.activity.requestPermissions(pers, 1234);
                return true;
            }

            mainActivity.openImageChooser();


            return true;
        }


        @Override
        public void onCloseWindow(WebView newWebView) {
            super.onCloseWindow(newWebView);
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity.
            mainActivity.activity.finishAffinity();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isGesture, Message resultMsg){


             mainActivity.popupWebView = new WebView(mainActivity.activity);
            mainActivity.popupWebView.setWebViewClient(new PopupWebViewClient(this));

            // The transport in resultMsg hands the new WebView back to the opening page, and
            // sendToTarget completes the window creation.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(mainActivity.popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

    }
