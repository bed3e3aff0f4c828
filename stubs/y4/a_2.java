// Stand-in for a queue interface of a reactive-streams library: offer() adds a value.
package y4;

public interface a_2<T> {
    boolean offer(T value);
}
