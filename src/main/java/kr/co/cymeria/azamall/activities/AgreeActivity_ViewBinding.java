/*
 * Assigns the agree button from the layout to AgreeActivity's field. findRequiredViewAsType fails
 * if the view is missing or has another type.
 */
package kr.co.cymeria.azamall.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cymeria.azamall.R;

public class AgreeActivity_ViewBinding implements Unbinder {
  public AgreeActivity_ViewBinding(AgreeActivity target, View source) {
    target.btn_permit_agree = Utils.findRequiredViewAsType(source, R.id.btn_permit_agree, "field 'btn_permit_agree'", Button.class);
  }
}
