/*
 * Reads, writes and measures arrays through one abstract interface, with one stateless accessor
 * per primitive component type and a single fallback for reference arrays. forType looks the
 * component class up in ACCESSORS, which the static initializer fills once, and returns the
 * Object[] accessor for any class that is not registered. get returns primitive elements boxed.
 * set converts the incoming value to the element type through Convert2 with a null format
 * provider.
 */
package com.belvovio.viewer.internal.c.a.i.internal.mk;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FormatProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

import java.util.HashMap;

public abstract class ArrayAccessor {

	private static final HashMap<Class, ArrayAccessor> ACCESSORS = new HashMap<Class, ArrayAccessor>();
	private static final ArrayAccessor DEFAULT_ACCESSOR = new ObjectArrayAccessor();

	public abstract int length(Object array);

	/**
	 * Primitive elements come back boxed; for example, an int[] element is returned as an Integer.
	 */
	public abstract Object get(Object array, int index);

	public abstract void set(Object array, int index, Object value);

	/**
	 * The key is the component class, not the array class. forType(int.class) gives the int[]
	 * accessor, while forType(int[].class) or forType(String.class) falls back to the Object[]
	 * accessor, whose casts throw ClassCastException if the array is really primitive.
	 */
	public static ArrayAccessor forType(Class type) {
		ArrayAccessor accessor = ACCESSORS.get(type);
		return accessor == null ? DEFAULT_ACCESSOR : accessor;
	}

	public static ArrayAccessor forObjectArray() {
		return DEFAULT_ACCESSOR;
	}

	private static class ObjectArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((Object[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((Object[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			// An Array2 wrapper is unwrapped before storing, so the slot holds the underlying
			// value rather than the wrapper. Any other value, null included, is stored unchanged.
			if (value instanceof Array2)
				((Object[])array)[index] = Array2.unwrap((Array2)value);
			else
				((Object[])array)[index] = value;
		}
	}

	private static class BooleanArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((boolean[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((boolean[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((boolean[])array)[index] = Convert2.toBoolean(value, (FormatProvider) null);
		}
	}

	private static class DoubleArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((double[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((double[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			// Character values are widened to double directly
			if (value.getClass().equals(Character.class))
				((double[])array)[index] = (Character)value;
			else
				((double[])array)[index] = Convert2.toDouble(value, null);
		}
	}

	private static class FloatArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((float[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((float[])array)[index];
		}

		/**
		 * Same split as the double accessor: a Character stores its char code as a float, and
		 * other non-null values go through Convert2.toFloat.
		 */
		@Override
		public void set(Object array, int index, Object value) {
			// Character values are widened to float directly
			if (value.getClass().equals(Character.class))
				((float[])array)[index] = (Character)value;
			else
				((float[])array)[index] = Convert2.toFloat(value, null);
		}
	}

	private static class CharArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((char[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((char[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((char[])array)[index] = Convert2.toChar(value, null);
		}
	}

	private static class LongArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((long[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((long[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((long[])array)[index] = Convert2.toLong(value, null);
		}
	}

	private static class IntArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((int[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((int[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((int[])array)[index] = Convert2.toInt(value, null);
		}
	}

	private static class ShortArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((short[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((short[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((short[])array)[index] = Convert2.toShort(value, null);
		}
	}

	private static class ByteArrayAccessor extends ArrayAccessor {
		@Override
		public int length(Object array) {
			return ((byte[])array).length;
		}

		@Override
		public Object get(Object array, int index) {
			return ((byte[])array)[index];
		}

		@Override
		public void set(Object array, int index, Object value) {
			((byte[])array)[index] = Convert2.toByte(value, null);
		}
	}

	static {
		// Eight primitive component types are registered, each with a single shared accessor
		// instance. Void is absent, so forType(void.class) returns the Object[] accessor.
		ACCESSORS.put(byte.class, new ByteArrayAccessor());
		ACCESSORS.put(short.class, new ShortArrayAccessor());
		ACCESSORS.put(int.class, new IntArrayAccessor());
		ACCESSORS.put(long.class, new LongArrayAccessor());
		ACCESSORS.put(char.class, new CharArrayAccessor());
		ACCESSORS.put(float.class, new FloatArrayAccessor());
		ACCESSORS.put(double.class, new DoubleArrayAccessor());
		ACCESSORS.put(boolean.class, new BooleanArrayAccessor());
	}
}
