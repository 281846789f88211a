/*
 * Reads, writes and measures Java arrays whose element type is known only at run time. forType
 * picks an accessor by element class. Each of the eight primitive element classes maps to an
 * accessor that casts to the matching primitive array, and every other class falls back to one
 * shared accessor for Object[]. get returns the element boxed. set converts the incoming value to
 * the element type before storing it, so callers can pass any boxed or wrapped value. The accessor
 * table is filled once in the static initializer and is only read after that.
 */
package com.belvovio.viewer.internal.accessor;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ValueConverter;

import java.util.HashMap;

public abstract class ArrayAccessor {
    /**
     * Shared instance returned for every element class that has no entry in the accessor table.
     */
    private static ArrayAccessor objectAccessor;
    /**
     * Keyed by primitive element classes such as int.class. Wrapper classes like Integer.class are
     * not keys, so they resolve to the Object[] accessor.
     */
    private static HashMap<Class, ArrayAccessor> accessors;
    static {
        accessors = new HashMap<Class, ArrayAccessor>();
        objectAccessor = new ArrayAccessor.ObjectArrayAccessor();
        accessors.put(byte.class, new ArrayAccessor.ByteArrayAccessor());

        accessors.put(short.class, new ArrayAccessor.ShortArrayAccessor());

        accessors.put(int.class, new ArrayAccessor.IntArrayAccessor());
        accessors.put(long.class, new ArrayAccessor.LongArrayAccessor());
        accessors.put(char.class, new ArrayAccessor.CharArrayAccessor());

        accessors.put(float.class, new ArrayAccessor.FloatArrayAccessor());
        accessors.put(double.class, new ArrayAccessor.DoubleArrayAccessor());
        accessors.put(boolean.class, new ArrayAccessor.BooleanArrayAccessor());
    }

    /**
     * Returns the length of the given array.
     */
    public abstract int length(Object array);

    /**
     * Primitive elements come back boxed; for example, an int[] element is returned as an Integer.
     */
    public abstract Object get(Object array, int index);

    /**
     * Each primitive accessor converts value to its element type before storing it, while the
     * Object[] accessor stores it as given, apart from ArrayBase unwrapping.
     */
    public abstract void set(Object array, int index, Object value);

    /**
     * Expects the array's element class, not the array class. forType(int.class) yields the int[]
     * accessor, while forType(int[].class) or forType(String.class) misses the table and yields
     * the Object[] accessor. The chosen accessor casts its array argument, so pairing it with an
     * array of another kind throws ClassCastException.
     */
    public static ArrayAccessor forType(Class paramsType) {
        ArrayAccessor res = accessors.get(paramsType);
        if (res == null) {
            return objectAccessor;
        } else {
            return res;
        }
    }

    public static ArrayAccessor getObjectAccessor() {
        return objectAccessor;
    }

    private static class ObjectArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((Object[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((Object[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            // An ArrayBase value is replaced by the array that ArrayBase.unwrap returns, so the
            // Object[] holds the raw array rather than the wrapper.
            if (value instanceof ArrayBase) {
                ((Object[]) array)[index] = ArrayBase.unwrap((ArrayBase) value);
            } else {
                ((Object[]) array)[index] = value;
            }
        }
    }

    /**
     * Stores through ValueConverter.convertToBoolean, so a non-Boolean input is converted rather
     * than cast.
     */
    private static class BooleanArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((boolean[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((boolean[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((boolean[]) array)[index] = ValueConverter.convertToBoolean(value, null);
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor {

        @Override
        public int length(Object array) {
            return ((double[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((double[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            // A Character is stored as its numeric char code, so 'A' becomes 65.0, and
            // ValueConverter.convertToDouble is not used for it.
            if (value.getClass().equals(Character.class)) {
                ((double[]) array)[index] = (Character) value;
            } else {
                ((double[]) array)[index] = ValueConverter.convertToDouble(value, null);
            }
        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor {

        @Override
        public int length(Object array) {
            return ((float[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((float[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            // Same Character shortcut as the double accessor: the char code is widened to float.
            if (value.getClass().equals(Character.class)) {
                ((float[]) array)[index] = (Character) value;
            } else {
                ((float[]) array)[index] = ValueConverter.convertToSingle(value, null);
            }
        }
    }

    /**
     * This accessor and the long, int, short and byte accessors below share one pattern: cast and
     * index, and on set pass the value through the ValueConverter method for their width with null
     * as the second argument.
     */
    private static class CharArrayAccessor extends ArrayAccessor {

        @Override
        public int length(Object array) {
            return ((char[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((char[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((char[]) array)[index] = ValueConverter.convertToChar(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((long[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((long[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((long[]) array)[index] = ValueConverter.convertToInt64(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((int[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((int[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((int[]) array)[index] = ValueConverter.convertToInt32(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((short[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((short[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((short[]) array)[index] = ValueConverter.convertToInt16(value, null);
        }
    }

    private static class ByteArrayAccessor extends ArrayAccessor {
        @Override
        public int length(Object array) {
            return ((byte[]) array).length;
        }

        @Override
        public Object get(Object array, int index) {
            return ((byte[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((byte[]) array)[index] = ValueConverter.convertToByte(value, null);
        }
    }
}
