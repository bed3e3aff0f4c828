// Stand-in for AndroidX's SimpleArrayMap: keys and values in insertion order, with a public size.
package m;

import java.util.ArrayList;
import java.util.List;

public class SimpleMap<K, V> {
    private final List<K> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();
    public int size;

    public V getOrDefault(Object key, V defaultValue) {
        int index = keys.indexOf(key);
        return index < 0 ? defaultValue : values.get(index);
    }

    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        size = keys.size();
        return null;
    }
}
