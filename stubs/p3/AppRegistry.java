// Stand-in for FirebaseApp: starts itself for the running application on first use (a phone's library starts
// from a content provider, which Robolectric doesn't create) and holds the components.
package p3;

import android.app.ActivityThread;
import android.app.Application;

import c4.InstallationsClient;
import c4.InstallationsComponent;

import java.util.HashMap;
import java.util.Map;

public final class AppRegistry {
    private static AppRegistry instance;

    public final Application application;
    public final Map<Class<?>, Object> components = new HashMap<>();

    private AppRegistry(Application application) {
        this.application = application;
        components.put(InstallationsComponent.class, new InstallationsClient(application));
    }

    public static synchronized AppRegistry getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new AppRegistry(application);
        }
        return instance;
    }

    /** This stand-in is never deleted, so it is always active. */
    public void ensureActive() {
    }
}
