// Stand-in for AndroidX's UserManagerCompat.isUserUnlocked.
package androidx.core.os;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class UserManagerCompat {
    private UserManagerCompat() {
    }

    public static boolean isUserUnlocked(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
