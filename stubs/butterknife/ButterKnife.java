// Stand-in for ButterKnife's runtime: bind() finds the activity's X_ViewBinding class and runs it on the window.
package butterknife;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public final class ButterKnife {
    private static boolean debug = false;

    private ButterKnife() {
    }

    public static void setDebug(boolean debug) {
        ButterKnife.debug = debug;
    }

    /** Runs the binding of the activity's class or of its nearest superclass that has one; null where none has. */
    public static Unbinder bind(Activity target) {
        View source = target.getWindow().getDecorView();
        // There is no constructor cache, and the walk does not stop at framework classes as
        // ButterKnife's does.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Class<?> binding = Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader());
                return (Unbinder) binding.getConstructor(cls, View.class).newInstance(target, source);
            } catch (ClassNotFoundException e) {
                if (debug) {
                    Log.d("ButterKnife", "No binding for " + cls.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
            }
        }
        // ButterKnife itself returns Unbinder.EMPTY here, not null.
        return null;
    }
}
