package com.belvovio.viewer.internal.engine.runtime.system.core.collections;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Map helper class.
 */
@Deprecated
public class MapHelper {

    /**
     * Gets the value for the key, or a default value if the key is absent.
     *
     * @param map   Map.
     * @param key   Key.
     * @param value One-element array that receives the value.
     * @param <K>   Key type.
     * @param <V>   Value type.
     * @return If map contains key.
     */
    public static <K, V> boolean getOrCreate(Map<K, V> map, K key, V[] value) {
        // The default value is returned through value[0] only. It is never put into the map, so
        // the next call with the same key still reports it absent.
        boolean containsKey = map.containsKey(key);
        if (containsKey) {
            value[0] = map.get(key);
        } else {
            try {
                // The component type of the array that receives the value picks the default.
                // Reflection failures are rethrown unchecked.
                value[0] = (V) createDefault(value.getClass().getComponentType());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return containsKey;
    }

    private static <V> V createDefault(Class<V> type)
            throws InvocationTargetException, IllegalAccessException, InstantiationException, NoSuchMethodException {
        // Number subclasses are built with 0 through a one-int constructor, or else through a
        // one-String constructor. AbstractValueProvider
        // subclasses use their no-argument constructor. Every other type gets null.
        if (Number.class.isAssignableFrom(type)) {
            try {
                return type.getConstructor(int.class).newInstance(0);
            } catch (NoSuchMethodException ex) {
                return type.getConstructor(String.class).newInstance("0");
            }
        } else if (AbstractValueProvider.class.isAssignableFrom(type)) {
            return type.newInstance();
        } else {
            return null;
        }
    }
}
