/*
 * Fills MainActivity's WebView and root ConstraintLayout fields from its layout by id.
 * findRequiredViewAsType fails at once if either view is missing or has another type.
 */
package kr.co.cymeria.azamall.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cymeria.azamall.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ConstraintLayout.class);
  }
}
