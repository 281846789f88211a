/*
 * Serves one ValueAccessor per value type. Non-value types are rejected, and a cached accessor is
 * returned when one exists. Otherwise byte, int, float and double, primitive or boxed, each get a
 * dedicated accessor, and any other value type gets an ObjectAccessor. The new accessor is cached
 * before it is returned.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.memory.AccessorCache;

public final class AccessorFactory {
    private AccessorFactory() {
    }

    public static final AccessorCache<Class, ValueAccessor> cache = new AccessorCache<Class, ValueAccessor>();

    public static <T> ValueAccessor<T> forType(Class<T> t) {
        if (!TypeHelper.getRuntimeType(t).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        ValueAccessor<T> result = cache.get(t);
        if (result != null) {
            return result;
        }

        // Primitive and boxed classes are separate cache keys, so int.class and Integer.class each
        // build and cache their own instance.
        if (t == byte.class || t == Byte.class) {
            result = (ValueAccessor<T>)new ByteAccessor();
        } else if (t == int.class || t == Integer.class) {
            result = (ValueAccessor<T>)new IntAccessor();
        } else if (t == float.class || t == Float.class) {
            result = (ValueAccessor<T>)new FloatAccessor();
        } else if (t == double.class || t == Double.class) {
            result = (ValueAccessor<T>)new DoubleAccessor();
        } else {
            result = new ObjectAccessor<T>(t);
        }

        cache.put(t, result);
        return result;
    }
}
