/*
 * Picks an array builder for an element type. forType first resolves the type through
 * TypeResolver, then returns an object-array factory for any reference type or one of eight
 * primitive factories. Each factory's create builds an array of the requested length, prefilled
 * with a default value where one applies.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import com.belvovio.viewer.internal.core.engine.common.system.metadata.TypeResolver;

public final class ArrayFactories {

    public interface ArrayFactory {

        /**
         * The result is typed as Object because primitive arrays such as int[] have no common
         * array supertype with Object[].
         */
        Object create(int length, Object defaultElementValue);
    }

    public static ArrayFactory forType(Class<?> type) {
        // The checks below look at the resolved type, not the argument, so a type the resolver
        // maps to a primitive gets a primitive factory.
        Class<?> resolvedType = new TypeResolver().resolve(type);
        if (!resolvedType.isPrimitive()) {
            return new ObjectArrayFactory(resolvedType);
        }
        if (resolvedType == byte.class) {
            return new ByteArrayFactory();
        } else if (resolvedType == short.class) {
            return new ShortArrayFactory();
        } else if (resolvedType == int.class) {
            return new IntArrayFactory();
        } else if (resolvedType == long.class) {
            return new LongArrayFactory();
        } else if (resolvedType == char.class) {
            return new CharArrayFactory();
        } else if (resolvedType == float.class) {
            return new FloatArrayFactory();
        } else if (resolvedType == double.class) {
            return new DoubleArrayFactory();
        } else if (resolvedType == boolean.class) {
            return new BooleanArrayFactory();
        } else {
            // void.class reports isPrimitive() as true and is the only primitive class not matched
            // above, so it ends here.
            throw new UnsupportedOperationException("Type " + resolvedType.getName() + " is unsupported!");
        }
    }
}
