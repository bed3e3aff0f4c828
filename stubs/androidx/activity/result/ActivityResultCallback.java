// Stand-in for AndroidX's ActivityResultCallback: takes a launcher's answer.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
