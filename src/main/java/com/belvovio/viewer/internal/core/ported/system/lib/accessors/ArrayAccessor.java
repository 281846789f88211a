/*
 * Reads, writes and measures Java arrays that callers hold only as Object, choosing the right cast
 * from the array's component type. forType maps each of the eight primitive component classes to a
 * private subclass registered in the static block, and sends every other class to one shared
 * Object[] accessor. Getters return the element boxed. Setters first convert the incoming value to
 * the element type through ValueConverter, passing no context, so mixed numeric values can be
 * stored into any primitive array. Every method casts its first argument, so passing an array of a
 * different type from the accessor's throws ClassCastException.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.accessors;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ConversionContext;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

import java.util.HashMap;

public abstract class ArrayAccessor
{
    /**
     * Handles byte[]. The same shape repeats for each primitive below: cast, then read or
     * convert-and-store, with a private constructor so only the static block creates instances.
     */
    private static class ByteArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((byte[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return ((byte[]) input)[index];
        }

        /**
         * The value is converted with ValueConverter.toByte rather than cast, so a boxed value of
         * another numeric type can still be stored.
         */
        public void setElement(final Object input, final int index, final Object value)
        {
            ((byte[]) input)[index] = ValueConverter.toByte(value, null);
        }

        private ByteArrayAccessor()
        {
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((short[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return ((short[]) input)[index];
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            ((short[]) input)[index] = ValueConverter.toInt16(value, null);
        }

        private ShortArrayAccessor()
        {
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((int[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return ((int[]) input)[index];
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            ((int[]) input)[index] = ValueConverter.toInt32(value, null);
        }

        private IntArrayAccessor()
        {
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((long[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return Long.valueOf(((long[]) input)[index]);
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            ((long[]) input)[index] = ValueConverter.toInt64(value, null);
        }

        private LongArrayAccessor()
        {
        }
    }

    private static class CharArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((char[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return Character.valueOf(((char[]) input)[index]);
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            ((char[]) input)[index] = ValueConverter.toChar(value, null);
        }

        private CharArrayAccessor()
        {
        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((float[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return Float.valueOf(((float[]) input)[index]);
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            // A Character is stored as its numeric char code, so 'A' becomes 65.0f, instead of
            // going through toSingle. The value must not be null, because calling getClass() on
            // null throws NullPointerException.
            if (value.getClass()
                     .equals(Character.class))
            {
                ((float[]) input)[index] = ((Character) value).charValue();
            }
            else
            {
                ((float[]) input)[index] = ValueConverter.toSingle(value, null);
            }
        }

        private FloatArrayAccessor()
        {
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((double[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return Double.valueOf(((double[]) input)[index]);
        }

        public void setElement(final Object input, final int index, final Object value)
        {
            // This is the same Character branch as in the float accessor, so '0' is stored as
            // 48.0.
            if (value.getClass()
                     .equals(Character.class))
            {
                ((double[]) input)[index] = ((Character) value).charValue();
            }
            else
            {
                ((double[]) input)[index] = ValueConverter.toDouble(value, null);
            }
        }

        private DoubleArrayAccessor()
        {
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((boolean[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return Boolean.valueOf(((boolean[]) input)[index]);
        }

        /**
         * The cast on the null context selects the ConversionContext overload of convertTo, and
         * its result is stored as the boolean element.
         */
        public void setElement(final Object input, final int index, final Object value)
        {
            ((boolean[]) input)[index] = ValueConverter.convertTo(value, (ConversionContext) null);
        }

        private BooleanArrayAccessor()
        {
        }
    }

    private static class ObjectArrayAccessor extends ArrayAccessor
    {

        public int getLength(final Object input)
        {
            return ((Object[]) (Object[]) input).length;
        }

        public Object getElement(final Object input, final int index)
        {
            return ((Object[]) (Object[]) input)[index];
        }

        /**
         * A BaseArray value is replaced by the result of BaseArray.unwrap before it is stored. Any
         * other value, including null, is stored unconverted, so the array's own store check still
         * applies: for example, putting an Integer into a String[] throws ArrayStoreException.
         */
        public void setElement(final Object input, final int index, final Object value)
        {
            if (value instanceof BaseArray)
            {
                ((Object[]) (Object[]) input)[index] = BaseArray.unwrap((BaseArray) value);
            }
            else
            {
                ((Object[]) (Object[]) input)[index] = value;
            }
        }

        private ObjectArrayAccessor()
        {
        }
    }


    public abstract int getLength(Object object);

    public abstract Object getElement(Object object, int i);

    public abstract void setElement(Object object, int i, Object obj1);

    /**
     * Keys are component classes, not array classes. forType(int.class) returns the int[]
     * accessor, while forType(Integer.class), forType(String.class) or forType(int[].class) miss
     * the map and get the shared Object[] accessor. A null type also falls back, since HashMap
     * allows null lookups.
     */
    public static ArrayAccessor forType(final Class<?> type)
    {
        final ArrayAccessor accessor = arrayAccessors.get(type);
        return accessor == null ? defaultAccessor : accessor;
    }

    /**
     * Returns the same instance that forType uses as its fallback.
     */
    public static ArrayAccessor getDefault()
    {
        return defaultAccessor;
    }

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final HashMap<Class, ArrayAccessor>	arrayAccessors	= new HashMap();
    private static final ArrayAccessor					defaultAccessor	= new ObjectArrayAccessor();

    /**
     * Runs after both fields are initialised, because static initialisers execute in source order.
     * Void and the wrapper classes get no entry.
     */
    static
    {
        arrayAccessors.put(Byte.TYPE, new ByteArrayAccessor());
        arrayAccessors.put(Short.TYPE, new ShortArrayAccessor());
        arrayAccessors.put(Integer.TYPE, new IntArrayAccessor());
        arrayAccessors.put(Long.TYPE, new LongArrayAccessor());
        arrayAccessors.put(Character.TYPE, new CharArrayAccessor());
        arrayAccessors.put(Float.TYPE, new FloatArrayAccessor());
        arrayAccessors.put(Double.TYPE, new DoubleArrayAccessor());
        arrayAccessors.put(Boolean.TYPE, new BooleanArrayAccessor());
    }
}
