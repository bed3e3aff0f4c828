// Stand-in for AndroidX's ActivityResultLauncher: starts what its contract asks for.
package androidx.activity.result;

/**
 * Only launch exists; AndroidX's launcher also offers unregister().
 */
public interface ActivityResultLauncher<I> {
    void launch(I input);
}
