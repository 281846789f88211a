/*
 * Static helpers over arrays. They deep-copy float and double matrices and arrays of CloneableBase
 * elements, and match, search, filter and fold int, char and generic arrays and IntList values
 * through small predicate interfaces. They also do raw file and classpath-resource I/O. Int files
 * are written and read as four-byte little-endian words. Resource objects are decoded by the
 * recursive readArray into nested byte arrays, with every header int read big-endian by
 * DataInputStream and then byte-swapped by swapBytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.ps.internal.array.LicenseType;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	/**
	 * The clone is allocated as a rectangle sized by row 0, so the source needs at least one row,
	 * and no row may be longer than row 0 or the row copy throws IndexOutOfBoundsException.
	 */
	public static float[][] cloneFloatMatrix(final float[][] source)
	{
		final float[][] clone = new float[source.length][source[0].length];
		copyFloatMatrix(source, clone);
		return clone;
	}

	/**
	 * Copies row by row into the target's own row arrays, so each target row must be at least as
	 * long as its source row; afterwards the two matrices share no row arrays.
	 */
	public static void copyFloatMatrix(final float[][] source, final float[][] clone)
	{
		for (int i = 0; i < source.length; ++i)
		{
			System.arraycopy(source[i], 0, clone[i], 0, source[i].length);
		}
	}

	/**
	 * The same rule as for float matrices: at least one row, with every row no longer than row 0.
	 */
	public static double[][] cloneDoubleMatrix(final double[][] source)
	{
		final double[][] clone = new double[source.length][source[0].length];
		copyDoubleMatrix(source, clone);
		return clone;
	}

	public static void copyDoubleMatrix(final double[][] source, final double[][] clone)
	{
		for (int i = 0; i < source.length; ++i)
		{
			System.arraycopy(source[i], 0, clone[i], 0, source[i].length);
		}
	}

	/**
	 * arr.clone() keeps the runtime component type, so the unchecked cast back to T[] holds; each
	 * slot is then replaced by its element's Clone(), and null slots stay null.
	 */
	@SuppressWarnings("unchecked")
    public static <T extends CloneableBase<T>> T[] cloneDeep(final T[] arr)
	{
		final Object[] clone = arr.clone();
		for (int i = 0; i < arr.length; ++i)
		{
			clone[i] = ((arr[i] == null) ? null : arr[i].Clone());
		}
		return (T[])clone;
	}

	/**
	 * Stops at the first item that fails check; an empty array gives true.
	 */
	public static <T> boolean allMatch(final T[] array, final LicenseType<T> test)
	{
		for (final T item : array)
		{
			if (!test.check(item))
			{
				return false;
			}
		}
		return true;
	}

	public static boolean allIntsMatch(final int[] array, final IntPredicate test)
	{
		for (final int value : array)
		{
			if (!test.test(value))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Left fold seeded with element 0: [2, 3, 4] with an adding reducer goes 2, 5, 9. A
	 * one-element array is returned unchanged, and an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int reduce(final int[] array, final IntReducer reduce)
	{
		int value = array[0];
		for (int i = 1; i < array.length; ++i)
		{
			value = reduce.combine(value, array[i]);
		}
		return value;
	}

	/**
	 * Allocates for the worst case, then trims to the match count: [1, 2, 3, 4] with an even test
	 * fills [2, 4, 0, 0], index ends at 2, and [2, 4] is returned.
	 */
	public static int[] filterInts(final int[] array, final IntPredicate predicate)
	{
		final int[] newValue = new int[array.length];
		int index = 0;
		for (final int value : array)
		{
			if (predicate.test(value))
			{
				newValue[index++] = value;
			}
		}
		return Arrays.copyOf(newValue, index);
	}

	/**
	 * Matching values keep their order from the source list.
	 */
	public static IntList filterBits(final IntList list, final IntPredicate predicate)
	{
		final IntList res = new IntList(list.size());
		for (final IntList.Cursor pos = list.iterator(); pos.hasNext(); )
		{
			final int value = pos.next();
			if (predicate.test(value))
			{
				res.add(value);
			}
		}
		return res;
	}

	/**
	 * Returns false for an empty list.
	 */
	public static boolean anyBitMatches(final IntList list, final IntPredicate predicate)
	{
		for (final IntList.Cursor pos = list.iterator(); pos.hasNext(); )
		{
			final int value = pos.next();
			if (predicate.test(value))
			{
				return true;
			}
		}
		return false;
	}

	public static char[] filterChars(final char[] array, final CharPredicate predicate)
	{
		final char[] newValue = new char[array.length];
		int index = 0;
		for (final char value : array)
		{
			if (predicate.test(value))
			{
				newValue[index++] = value;
			}
		}
		return Arrays.copyOf(newValue, index);
	}

	/**
	 * Returns the first matching index, or -1 when nothing matches or the array is empty.
	 */
	public static int indexOfInt(final int[] array, final IntPredicate predicate)
	{
		for (int i = 0; i < array.length; ++i)
		{
			if (predicate.test(array[i]))
			{
				return i;
			}
		}
		return -1;
	}

	public static <T> int indexOfMatch(final T[] array, final LicenseType<T> predicate)
	{
		for (int i = 0; i < array.length; ++i)
		{
			if (predicate.check(array[i]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The array is sized from available() at open, integer-divided by 4, so 1 to 3 trailing bytes
	 * are dropped. The loop also stops on a short read. When an exception is passed to
	 * Assert.report, the result is null if the open failed, or partly filled if a read failed.
	 */
	public static int[] readIntArray(final String fileName)
	{
		InputStream is = null;
		int[] ints = null;
		try
		{
			is = new FileInputStream(fileName);
			ints = new int[is.available() / 4];
			final byte[] bytes = new byte[4];
			for (int i = 0; i < ints.length && is.read(bytes) == 4; ++i)
			{
				// Little-endian: bytes {0x04, 0x03, 0x02, 0x01} give 0x01020304, matching what
				// writeInts produces.
				ints[i] = ((bytes[3] & 0xFF) << 24 | (bytes[2] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF));
			}
		}
		catch (FileNotFoundException e2)
		{
			Assert.report(e2);
		}
		catch (IOException e)
		{
			Assert.report(e);
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e3)
			{
				Assert.report(e3);
			}
		}
		return ints;
	}

	/**
	 * Each primitive array type needs its own Arrays.toString overload; anything else is cast to
	 * Object[], so a non-array argument throws ClassCastException, and null reaches
	 * Arrays.toString as a null Object[].
	 */
	public static String toStringAny(final Object anyArray)
	{
		if (anyArray instanceof byte[])
		{
			return Arrays.toString((byte[])anyArray);
		}
		if (anyArray instanceof short[])
		{
			return Arrays.toString((short[])anyArray);
		}
		if (anyArray instanceof int[])
		{
			return Arrays.toString((int[])anyArray);
		}
		if (anyArray instanceof long[])
		{
			return Arrays.toString((long[])anyArray);
		}
		if (anyArray instanceof char[])
		{
			return Arrays.toString((char[])anyArray);
		}
		if (anyArray instanceof float[])
		{
			return Arrays.toString((float[])anyArray);
		}
		if (anyArray instanceof double[])
		{
			return Arrays.toString((double[])anyArray);
		}
		if (anyArray instanceof boolean[])
		{
			return Arrays.toString((boolean[])anyArray);
		}
		return Arrays.toString((Object[])anyArray);
	}

	/**
	 * Creates or truncates the file; a write IOException is rethrown wrapped in the package's
	 * IOException, and close failures are ignored.
	 */
	public static void writeBytes(final String file, final byte[] bytes)
	{
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(file);
			stream.write(bytes);
		}
		catch (IOException ie)
		{
			throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ie.getMessage(), ie);
		}
		finally
		{
			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (IOException ignored)
			{
			}
		}
	}

	/**
	 * Writes each int low byte first, the layout readIntArray decodes: 0x01020304 becomes 04 03 02
	 * 01.
	 */
	public static void writeInts(final String file, final int[] ints)
	{
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(file);
			for (final int v : ints)
			{
				stream.write(v & 0xFF);
				stream.write(v >>> 8 & 0xFF);
				stream.write(v >>> 16 & 0xFF);
				stream.write(v >>> 24 & 0xFF);
			}
		}
		catch (IOException ie)
		{
			throw new ImageException2(ie.getMessage(), ie);
		}
		finally
		{
			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (IOException ignored)
			{
			}
		}
	}

	/**
	 * The resource is looked up relative to ToolMethod, and the buffer is sized by available()
	 * right after opening. Any failure while reading is rethrown as ImageException2 without the
	 * cause attached.
	 */
	public static byte[] readResourceBytes(final String resource)
	{
		final InputStream stream = ToolMethod.class.getResourceAsStream(resource);
		if (stream == null)
		{
			throw new InvalidOperationException("Cannot find resource '" + resource + "'.");
		}
		try
		{
			final byte[] result = new byte[stream.available()];
			// Repeats partial reads, advancing pos and shrinking remained, until the buffer is
			// full or read returns -1 at end of stream.
			for (int pos = 0, remained = result.length, read = 0; read >= 0 && remained > 0; remained -= read, pos += read)
			{
				read = stream.read(result, pos, remained);
			}
			return result;
		}
		catch (Exception ie)
		{
			throw new ImageException2("Invalid resource '" + resource + "'.");
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	/**
	 * Passes -1 so readArray first reads the rank from the stream, then the nested arrays.
	 */
	public static Object readResourceObject(final String resource)
	{
		final InputStream stream = ToolMethod.class.getResourceAsStream(resource);
		if (stream == null)
		{
			throw new InvalidOperationException("Cannot find resource '" + resource + "'.");
		}
		final DataInputStream dataStream = new DataInputStream(stream);
		try
		{
			return readArray(dataStream, -1);
		}
		catch (Exception ie)
		{
			throw new ImageException2("Cannot find resource '" + resource + "'.", ie);
		}
		finally
		{
			try
			{
				dataStream.close();
			}
			catch (IOException e)
			{
			}
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Swaps i with length-1-i over the first half in place: {1, 2, 3} becomes {3, 2, 1}, and an
	 * odd-length middle stays where it is.
	 */
	public static void reverse(final byte[] raw)
	{
		for (int i = 0, n = raw.length / 2, i2 = raw.length - 1; i < n; ++i)
		{
			final byte d = raw[i];
			raw[i] = raw[i2 - i];
			raw[i2 - i] = d;
		}
	}

	/**
	 * Reverses byte order: 0x11223344 becomes 0x44332211. This turns DataInputStream's big-endian
	 * readInt into the little-endian value stored in the stream.
	 */
	private static int swapBytes(final int value)
	{
		return (value & 0xFF) << 24 | (value >> 8 & 0xFF) << 16 | (value >> 16 & 0xFF) << 8 | (value >>> 24 & 0xFF);
	}

	// Reads a nested byte array: rank (only when -1 is passed) and length as little-endian ints, then the elements.
	private static Object readArray(final DataInputStream dataStream, int rank) throws IOException, ClassNotFoundException
	{
		if (rank == -1)
		{
			rank = swapBytes(dataStream.readInt());
		}
		final int size = swapBytes(dataStream.readInt());
		Class<?> componentType = Byte.TYPE;
		final StringBuilder componentClassName = new StringBuilder("B");
		// Builds the JVM name of the element class: rank 3 puts two '[' before "B" to give "[[B",
		// i.e. byte[][], so the result is byte[][][]; rank 1 keeps plain byte, giving byte[].
		if (rank > 1)
		{
			for (int i = 0; i < rank - 1; ++i)
			{
				componentClassName.insert(0, '[');
			}
			componentType = Class.forName(componentClassName.toString());
		}
		final Object result = Array.newInstance(componentType, size);
		for (int i = 0; i < size; ++i)
		{
			// Rank 1 reads raw bytes; higher ranks recurse with rank minus one, so each sub-array
			// reads only its own length and never a rank.
			if (rank == 1)
			{
				Array.set(result, i, dataStream.readByte());
			}
			else
			{
				Array.set(result, i, readArray(dataStream, rank - 1));
			}
		}
		return result;
	}

	public interface CharPredicate
	{
		boolean test(char x);
	}

	public interface IntPredicate
	{
		boolean test(int x);
	}

	public interface IntReducer
	{
		int combine(int x, int y);
	}
}
