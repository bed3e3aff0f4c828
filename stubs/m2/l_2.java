// Stand-in for Play services' Tasks: d(result) is a finished task, c(executor, callable) runs the callable there.
package m2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class l_2 {
    private l_2() {
    }

    public static <T> PendingTask<T> d(T result) {
        TaskSource<T> source = new TaskSource<>();
        source.setResult(result);
        return source.task;
    }

    public static <T> PendingTask<T> c(Executor executor, Callable<T> callable) {
        TaskSource<T> source = new TaskSource<>();
        executor.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.task;
    }
}
