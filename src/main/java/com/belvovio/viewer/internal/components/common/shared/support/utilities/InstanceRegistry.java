/*
 * Caches one instance per class in a shared synchronized map. getInstance returns the cached
 * entry, or builds one through createInstance and stores it. isInstance compares a value with that
 * cached instance. sharesInterface checks whether any of a descriptor's nested types has the
 * target's runtime class.
 */
package com.belvovio.viewer.internal.components.common.shared.support.utilities;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.SynchronizedMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class InstanceRegistry {

    static final SynchronizedMap<Class, Object> cache = new SynchronizedMap<>();

    public static <T>T getInstance(Class type) {
        // Uses containsKey rather than a null check because non-value types are cached as null.
        // Later calls return that null without building it again.
        if (cache.containsKey(type)) {
            return (T) cache.peek(type);
        }

        Object instance = createInstance(TypeHelper.getTypeDescriptor(type));
        cache.put(type, instance);
        return (T) instance;
    }

    public static boolean isInstance(Object value, Class type) {
        return DelegateUtils.areEqual(value, getInstance(type));
    }

    public static boolean sharesInterface(TypeDescriptor ownType, TypeDescriptor targetType) {
        for (TypeDescriptor interfaceType : ownType.getNestedTypes()) {
            if (interfaceType.getRuntimeClass() == targetType.getRuntimeClass())
                return true;
        }
        return false;
    }

    private static Object createInstance(TypeDescriptor type) {
        // Only value types get an instance, made through TypeHelper.newInstance; every other type
        // yields null.
        if (type.isValueType()) {
            return TypeHelper.newInstance(type.getRuntimeClass());
        }
        return null;
    }
}
