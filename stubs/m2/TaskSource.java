// Stand-in for Play services' TaskCompletionSource: the side that finishes a PendingTask.
package m2;

public class TaskSource<T> {
    public final PendingTask<T> task = new PendingTask<>();

    public void setResult(T result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
