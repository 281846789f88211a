/*
 * Chooses, once in the constructor, an ArrayAccessor that matches the element type, then sends get
 * and set through it. A primitive class and its boxed wrapper map to the same accessor, so
 * int.class and Integer.class both use IntArrayAccessor, which casts the array to int[].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

public class ArrayElementAccessor<T>
{
    private ArrayAccessor<T> accessor;
    private T defaultValue;

    public ArrayElementAccessor(Class<T> type, T defaultValue)
    {
        this.defaultValue = defaultValue;

        // Numeric primitives and Number subclasses take this chain. A Number type outside the six
        // listed, such as BigInteger, matches none of them and leaves accessor null here.
        if ((type.isPrimitive() && type != boolean.class && type != char.class) || Number.class.isAssignableFrom(type))
        {
            if (type == byte.class || type == Byte.class)
                accessor = (ArrayAccessor<T>)new ByteArrayAccessor();
            else if (type == short.class || type == Short.class)
                accessor = (ArrayAccessor<T>)new ShortArrayAccessor();
            else if (type == int.class || type == Integer.class)
                accessor = (ArrayAccessor<T>)new IntArrayAccessor();
            else if (type == long.class || type == Long.class)
                accessor = (ArrayAccessor<T>)new LongArrayAccessor();
            else if (type == float.class || type == Float.class)
                accessor = (ArrayAccessor<T>)new FloatArrayAccessor();
            else if (type == double.class || type == Double.class)
                accessor = (ArrayAccessor<T>)new DoubleArrayAccessor();
        }
        else if (type == boolean.class || type == Boolean.class)
            accessor = (ArrayAccessor<T>)new BooleanArrayAccessor();
        else if (type == char.class || type == Character.class)
            accessor = (ArrayAccessor<T>)new CharArrayAccessor();

        // Any type not matched above, such as String, falls back to casting the array to Object[].
        if (accessor == null)
            accessor = new ObjectArrayAccessor<T>();
    }

    public T get(Object array, int index)
    {
        // A null array yields defaultValue instead of reaching the accessor.
        return array == null ? defaultValue : accessor.get(array, index);
    }

    public void set(Object array, int index, T value)
    {
        accessor.set(array, index, value);
    }
}
