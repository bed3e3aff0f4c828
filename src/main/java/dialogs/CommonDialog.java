/*
 * AlertDialog with setters for a title, a message and two buttons, each button running a Kotlin
 * Function1 action.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * The app's dialog: a title, a message and a confirm and a cancel button, each calling its action with the dialog.
 */
public class CommonDialog extends AlertDialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setConfirmButton(String label, Function1 action) {
        // The action receives this CommonDialog, not the DialogInterface the listener is handed,
        // and its return value is ignored.
        setButton(BUTTON_POSITIVE, label, (dialog, which) -> action.invoke(this));
    }

    public void setCancelButton(String label, Function1 action) {
        setButton(BUTTON_NEGATIVE, label, (dialog, which) -> action.invoke(this));
    }
}
