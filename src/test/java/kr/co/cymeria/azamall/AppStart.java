/*
 * Walks the start screens one activity at a time. Each screen is given half a second of looper
 * time, then its content view tree and any dialog still showing are printed. The walk then follows
 * the activity that screen started. If a screen started nothing but shows the agreement button,
 * the button is tapped once and whatever that starts is followed. The walk ends when no next
 * activity is found.
 */
package kr.co.cymeria.azamall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone would, from the manifest's launcher intent, and prints each screen it reaches.
 * Run alone: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null if the manifest has no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class is loaded by name, so each followed intent must carry an explicit
            // component.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Idling lets delayed posts, such as a splash timer, run before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
            // This is the latest dialog from any screen so far, so it is printed only while it
            // still shows.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            intent = shadowOf(activity).getNextStartedActivity();
            View agree = activity.findViewById(R.id.btn_permit_agree);
            // A null intent with no agree button ends the walk.
            if (intent == null && agree != null) {
                System.out.println("-- tap " + ((TextView) agree).getText());
                agree.performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void print(View view, String indent) {
        // Views without an id print no name; the others print their resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // For a WebView, this is the URL it last loaded.
        String url = view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + url);
        if (view instanceof ViewGroup) {
            // Children print one level deeper, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
