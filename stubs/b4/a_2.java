// Stand-in for Firebase's Provider: gives a value when asked.
package b4;

public interface a_2<T> {
    T get();
}
