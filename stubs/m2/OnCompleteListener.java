// Stand-in for Play services' OnCompleteListener: told when a PendingTask finishes.
package m2;

public interface OnCompleteListener {
    void onComplete(PendingTask task);
}
