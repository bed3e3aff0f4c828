/*
 * On click, starts the held intent and then calls finishAffinity on the activity's activity field,
 * which closes that activity and the ones beneath it in its task.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import kr.co.cymeria.azamall.activities.AgreeActivity;

public final class AgreeClickListener implements android.view.View.OnClickListener {
	public final Intent intent;
	public final AgreeActivity activity;
	public AgreeClickListener(AgreeActivity activity, Intent intent) {
	    this.activity = activity;
        this.intent = intent;
	}
	@Override
	public void onClick(View v) {
		activity.startActivity(intent);
		activity.activity.finishAffinity();
	}
}
