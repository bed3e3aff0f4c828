/*
 * Back-key handling for one activity, keeping in backKeyPressedTime when the last warning toast
 * was shown.
 */
package util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Leaves the activity on a second back press made within two seconds of the first.
 */
public class BackPressCloseHandler {
    public static final long EXIT_INTERVAL = 2000;

    public final Activity activity;
    public long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Starting at 0 means the first press always shows the toast; after a toast at t, a press
        // at t+1500 ms finishes, while one at t+2500 ms shows the toast again and restarts the
        // window.
        if (now > backKeyPressedTime + EXIT_INTERVAL) {
            backKeyPressedTime = now;
            Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.finish();
    }
}
