/*
 * Static access to the private userPreferences file, opened afresh through the given context on
 * each call.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's "userPreferences" preferences.
 */
public class PreferenceHelper {
    public static final String NAME = "userPreferences";

    public final Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call gives a new editor, so writes must be applied or committed on that same editor.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
