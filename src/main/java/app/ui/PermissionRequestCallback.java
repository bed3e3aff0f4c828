/*
 * Dialog callback that requests MainActivity's notificationPermissions with request code 2. The
 * answer arrives in the activity's permission-result callback with that same code.
 */
package app.ui;

import kr.co.cymeria.azamall.activities.MainActivity;

import kotlin.jvm.functions.Function1;

public final class PermissionRequestCallback implements Function1 {
	public final MainActivity activity;
	public PermissionRequestCallback(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public Object invoke(Object source) {
		activity.activity.requestPermissions(activity.notificationPermissions, 2);
		return null;
	}
}
