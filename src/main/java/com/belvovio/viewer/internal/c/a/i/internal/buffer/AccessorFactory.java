/*
 * Maps a value type to a shared ElementAccessor that reads and writes elements of that type in a
 * stream, building the accessor on first request and caching it per Class key.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.SynchronizedMap;

public final class AccessorFactory {
    /**
     * Keyed by the exact Class, so byte.class and Byte.class each get their own cached accessor.
     */
    public static final SynchronizedMap<Class, ElementAccessor> cache = new SynchronizedMap<>();

    private AccessorFactory() {
    }

    public static <T> ElementAccessor<T> forType(Class<T> type) {
        if (!TypeHelper.getTypeInfo(type).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        // The value-type check runs on every call, before the cache is consulted. Racing callers
        // may each build an accessor, and each call returns the one it built.
        ElementAccessor result = cache.peek(type);
        if (result != null) {
            return result;
        }

        if (type == byte.class || type == Byte.class) {
            result = new ByteAccessor<>();
        } else if (type == int.class || type == Integer.class) {
            result = new IntAccessor();
        } else if (type == float.class || type == Float.class) {
            result = new FloatAccessor();
        } else if (type == double.class || type == Double.class) {
            result = new DoubleAccessor();
        } else {
            throw new ImagingException("Unsupported  StreamObjAccessor!!!!");
        }

        cache.tryPut(type, result);

        return result;
    }
}
