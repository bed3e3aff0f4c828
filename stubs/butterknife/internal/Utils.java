// Stand-in for ButterKnife's Utils.findRequiredViewAsType: the view with that id, of that type.
package butterknife.internal;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        // A wrong type throws ClassCastException; ButterKnife wraps it in IllegalStateException.
        return cls.cast(view);
    }
}
