// Stand-in for ButterKnife's Unbinder: the type of a generated X_ViewBinding.
package butterknife;

/**
 * Empty here; ButterKnife's Unbinder has unbind() and an EMPTY instance.
 */
public interface Unbinder {
}
