/*
 * Base of the flat-array wrappers, plus the factory that builds them. newArray creates a raw array
 * through ArrayFactories and then wrap chooses a wrapper from the array's runtime component type.
 * The seven primitive types other than boolean map to their typed wrappers, boolean arrays are
 * rejected, and every other array becomes an ObjectArray.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.errors.DataLengthException;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.arrays2.ArrayFactories;
import com.belvovio.viewer.internal.ported.shared.core.system.types.TypeMapper;

public abstract class FlatArray<T> implements FlatArrayAccess<T>, Iterable<T>
{
    @Override
    public AbstractArray asFlatArray()
    {
        // ByteArray through ShortArray and ObjectArray do not override this, so calling it on any
        // of them throws.
        throw new DataLengthException("It is not a FlatArray");
    }

    @SuppressWarnings("unchecked")
    public static <T> FlatArray<T> newArray(Class<T> elementType, int count, Object data)
    {
        // Zero or negative counts are rejected before any factory is looked up.
        if(count <= 0)
            throw new OutOfMemoryError();

        // The element type goes through TypeMapper before the factory lookup; data is passed on to
        // create unchanged.
        Object array = ArrayFactories.forType(new TypeMapper().map(elementType)).create(count, data);

        return (FlatArray<T>)wrap(array);
    }

    public static <T> FlatArray<T> wrap(Object data)
    {
        // Null data throws NullPointerException here. For non-array data the component type is
        // null, every check fails, and the ObjectArray cast throws ClassCastException.
        Class elementType = data.getClass().getComponentType();
        if(elementType == byte.class)
            return (FlatArray<T>)new ByteArray(data);
        if(elementType == short.class)
            return (FlatArray<T>)new ShortArray(data);
        if(elementType == int.class)
            return (FlatArray<T>)new IntArray(data);
        if(elementType == long.class)
            return (FlatArray<T>)new LongArray(data);
        if(elementType == float.class)
            return (FlatArray<T>)new FloatArray(data);
        if(elementType == double.class)
            return (FlatArray<T>)new DoubleArray(data);
        if(elementType == boolean.class)
            throw new UnsupportedOperationException();
        if(elementType == char.class)
            return (FlatArray<T>)new CharArray(data);

        // Boxed arrays such as Integer[] land here rather than in IntArray, since only primitive
        // component types are matched above.
        return new ObjectArray<>(data);
    }
}
