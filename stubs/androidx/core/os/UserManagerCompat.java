// Stand-in for AndroidX's UserManagerCompat.isUserUnlocked.
package b0;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class h_2 {
    private h_2() {
    }

    public static boolean a(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
