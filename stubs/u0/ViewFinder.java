// Stand-in for ButterKnife's Utils.findRequiredViewAsType: the view with that id, of that type.
package u0;

import android.view.View;

public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        return cls.cast(view);
    }
}
