/*
 * Base for the typed array wrappers, with factories that build an array for a requested class and
 * choose a wrapper from the array's runtime component type. create resolves the class through
 * TypeResolver, asks the factory from ArrayFactoryProvider for an array, and passes that array to
 * wrap. Subclasses supply length, element access and iteration.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.factories.ArrayFactoryProvider;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.ShortArray;
import com.belvovio.viewer.internal.c.a.i.internal.reflection.TypeResolver;

public abstract class FlatArray<T> implements BufferBase<T>, Iterable<T> {

    @Override
    public ArrayBase toArrayBase() {
        // None of the wrappers here override this, so calling it on any of them throws.
        throw new ImagingException("It is not a FlatArray");
    }

    public static <T> FlatArray<T> create(Class<T> c, int length) {
        // Zero and negative lengths are rejected with OutOfMemoryError before any allocation.
        if (length <= 0) {
            throw new OutOfMemoryError();
        }
        // Passes a null value to the three-argument overload, which repeats the length check.
        return create(c, length, null);
    }

    // Allocates a new array of the given element type and wraps it
    public static <T> FlatArray<T> create(Class<T> c, int length, Object value) {
        if (length <= 0) {
            throw new OutOfMemoryError();
        }
        return wrap(ArrayFactoryProvider.get(TypeResolver.resolve(c)).createArray(length, value));
    }

    // Chooses the wrapper matching the array's component type
    public static <T> FlatArray<T> wrap(Object anArray) {
        // getComponentType is null for non-array objects, which fall through to ObjectArray; a
        // null argument throws NullPointerException here.
        Class componentType = anArray.getClass().getComponentType();
        if( componentType == byte.class) {
            return (FlatArray<T>) new ByteArray(anArray);
        }
        if( componentType == short.class) {
            return (FlatArray<T>) new ShortArray(anArray);
        }
        if( componentType == int.class) {
            return (FlatArray<T>) new IntArray(anArray);
        }
        if( componentType == long.class) {
            return (FlatArray<T>) new LongArray(anArray);
        }
        if( componentType == float.class) {
            return (FlatArray<T>) new FloatArray(anArray);
        }
        if( componentType == double.class) {
            return (FlatArray<T>) new DoubleArray(anArray);
        }
        if( componentType == boolean.class) {
            // boolean[] has no wrapper here, and BitArray2 is never produced by this method.
            throw new UnsupportedOperationException();
        }
        if( componentType == char.class) {
            return (FlatArray<T>) new CharArray(anArray);
        }
        // Every reference-type array ends here; for example, String[] becomes ObjectArray<String>
        // and int[][] becomes an ObjectArray of int[]. A non-array fails in the cast in
        // ObjectArray's constructor.
        return new ObjectArray<T>(anArray);
    }
}
