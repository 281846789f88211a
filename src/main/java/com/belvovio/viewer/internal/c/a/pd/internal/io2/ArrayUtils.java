package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ArrayUtils
{
  public static final byte[]  EMPTY_BYTES = new byte[0];

  /**
   * Both arrays must be non-null. Lengths are compared before contents.
   */
  public static boolean  arrayEquals(final char[] a1, final char[] a2)
  {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; ++i)
    {
      if (a1[i] != a2[i])
        return false;
    }

    return true;
  }

  public static boolean  arrayEquals(final byte[] a1, final byte[] a2)
  {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; ++i)
    {
      if ((a1[i] & 0xff) != (a2[i] & 0xff))
        return false;
    }

    return true;
  }

  public static boolean  arrayEquals(final int[] a1, final int[] a2)
  {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; ++i)
    {
      if (a1[i] != a2[i])
        return false;
    }

    return true;
  }

  /**
   * Uses !=, so any NaN element makes the arrays unequal, while 0.0 equals -0.0.
   */
  public static boolean  arrayEquals(final float[] a1, final float[] a2)
  {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; ++i)
    {
      if (a1[i] != a2[i])
        return false;
    }

    return true;
  }

  public static boolean  arrayEquals(final String[] a1, final String[] a2)
  {
    if (a1.length != a2.length)
      return false;

    for (int i = 0; i < a1.length; ++i)
    {
      if (!StringHelper.equalStrings(a1[i], a2[i]))
        return false;
    }

    return true;
  }

  /**
   * Returns hex dump of the byte array.
   */
  public static String  toHexString(final byte[] bytes)
  {
    // A null array gives the text "Null" instead of an exception.
    return (bytes == null ? "Null" : hexDump(bytes, 0, bytes.length));
  }

  /**
   * Returns hex dump of a range of the byte array.
   */
  public static String  hexDump(final byte[] bytes, int start, int len)
  {
    if (bytes == null)
      return "Null";
    TextBuilder  sb = new TextBuilder();
    // Each byte becomes two hex digits and a space, so the output ends with a space, and an empty
    // range gives "". start + len must not exceed the array length.
    for (; len > 0; --len)
    {
      sb.appendFormat("{0:X2} ", bytes[start]);
      start += 1;
    }
    return sb.toString();
  }

  public static String  formatFloats(final float[] floats)
  {
    // The capacity is only a starting size. Output looks like "[1.0, 2.5]", and an empty array
    // gives "[]".
    TextBuilder  sb = new TextBuilder(10 * floats.length);
    sb.append("[");
    boolean addComma = false;
    for (final float f : floats)
    {
      if (addComma)
        sb.append(", ");
      else
        addComma = true;
      sb.append(f);
    }
    sb.append("]");
    return sb.toString();

  }

  /**
   * Searches a length of a specified sorted array for a value using the binary
   * search algorithm.
   *
   * @param array array The sorted array to search.
   * @param index The index at which to start the search.
   * @param length The number of elements in array to search.
   * @param value The value to locate.
   * @return If the value parameter occurs one or more times in the array, the
   * return value is the zero-based index of one of those occurrences.
   * If the value parameter does not occur in the array, the return
   * value is the bitwise complement of the index of the first
   * element that is larger than value. If there is no greater element in array,
   * the return value is the bitwise complement of index + length.
   */
  public static int  binarySearch(final int[] array, final int index,
                                  final int length, final int value)
  {
    // The range must be sorted ascending. A miss returns the complement of the insertion point: 5
    // in {1, 3, 7} gives ~2 = -3. Any negative result means not found, and an empty range gives
    // ~index.
    int startIndex = index;
    int endIndex = index + length - 1;
    for (;;)
    {
      if (startIndex <= endIndex)
      {
        int middleIndex = (startIndex + endIndex) >> 1;
        final int middleValue = array[middleIndex];
        // Value is found.
        if (middleValue == value)
          return middleIndex;
        else if (middleValue < value)
        {
          // value can be in the range [middle + 1, end].
          startIndex = middleIndex + 1;
        }
        else
        {
          // value can be in the range [start, middle - 1].
          endIndex = middleIndex - 1;
        }
      }
      else
      {
        // Value is not found.
        return ~startIndex;
      }
    }
  }

  /**
   * Fills array.
   *
   * @param array Array to fill
   * @param value Value to fill with
   */
  public static void  fill(final byte[] array, final byte value, final int offset, final int len)
  {
    // Writes array[offset] through array[offset + len - 1]. A len of zero or less writes nothing.
    for (int i = 0; i < len; ++i)
      array[i + offset] = value;
  }

  /**
   * Checks if an array prefix is equal to a given array.
   *
   * @param array1 An array
   * @param array2 An array
   * @param count Count of elements to compare.
   * @return True if they are equal
   */
  public static boolean  prefixEquals(final byte[] array1, final byte[] array2, final int count)
  {
    // Both arrays need at least count elements. A count of zero returns true.
    for (int i = 0; i < count; ++i)
    {
      if ((array1[i] & 0xff) != (array2[i] & 0xff))
        return false;
    }
    return true;
  }

  /**
   * Asserts arrays are equal.
   */
  public static void  assertCharArrayEquals(final char[] array1, final char[] array2)
  {
    // Values are compared over the shared length first, so a differing value is reported before a
    // length mismatch.
    final int length = MathHelper.min(array1.length, array2.length);
    for (int i = 0; i < length; i++)
    {
      if (array1[i] != array2[i])
      {
        throw new InvalidOperationException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
            i, array1[i], array2[i]));
      }
    }

    if (array1.length != array2.length)
    {
      throw new InvalidOperationException2(StringHelper.format("Array lengths are different: {0} and {1}.",
          array1.length, array2.length));
    }
  }

  public static void  assertByteArrayEquals(final byte[] array1, final byte[] array2)
  {
    // Same order as the char version: a value difference in the shared length wins over a length
    // difference.
    final int length = MathHelper.min(array1.length, array2.length);
    for (int i = 0; i < length; i++)
    {
      if ((array1[i] & 0xff) != (array2[i] & 0xff))
      {
        throw new InvalidOperationException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
            i, array1[i], array2[i]));
      }
    }

    if (array1.length != array2.length)
    {
      throw new InvalidOperationException2(StringHelper.format("Array lengths are different: {0} and {1}.",
          array1.length, array2.length));
    }
  }

  public static void  assertShortArrayEquals(final short[] array1, final short[] array2)
  {
    final int length = MathHelper.min(array1.length, array2.length);
    for (int i = 0; i < length; i++)
    {
      if ((array1[i]) != (array2[i]))
      {
    	  throw new InvalidOperationException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
    			i, array1[i], array2[i]));
      }
    }

    if (array1.length != array2.length)
    {
      throw new InvalidOperationException2(StringHelper.format("Array lengths are different: {0} and {1}.",
          array1.length, array2.length));
    }
  }

  /**
   * Asserts arrays are equal with a given delta value.
   */
  public static void  assertFloatArrayEquals(final float[] array1, final float[] array2, final float delta)
  {
    final int length = MathHelper.min(array1.length, array2.length);
    for (int i = 0; i < length; i++)
    {
      if (Math.abs(array1[i] - array2[i]) > delta)
      {
        throw new InvalidOperationException2(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.",
            i, array1[i], array2[i], delta));
      }
    }

    if (array1.length != array2.length)
    {
      throw new InvalidOperationException2(StringHelper.format("Array lengths are different: {0} and {1}.",
          array1.length, array2.length));
    }
  }

  public static void  assertByteArrayEqualsSoft(final byte[] bytes1, final byte[] bytes2)
  {
    // Unlike the other asserts, lengths are checked first. A value difference goes to
    // Contracts.fail instead of an exception thrown here.
    if (bytes1.length != bytes2.length)
    {
      throw new InvalidOperationException2(StringHelper.format("Array lengths are different: {0} and {1}.",
              bytes1.length, bytes2.length));
    }

    for (int i = 0; i < bytes1.length; i++)
    {
      if ((bytes1[i] & 0xff) != (bytes2[i] & 0xff))
      {
        Contracts.fail( StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.",
                i, bytes1[i], bytes2[i]));
      }
    }
  }

  public static byte[]  copyOf(final byte[] a, final int newLength)
  {
    final byte[]  result = new byte[newLength];
    int length = newLength;
    // A longer target is padded with zeros and a shorter one truncates: copyOf({1, 2}, 4) gives
    // {1, 2, 0, 0}.
    if (newLength > a.length)
      length = a.length;
    ArrayUtil.copy(ArrayUtil.wrap(a), ArrayUtil.wrap(result), length);
    return result;
  }

  public static int[]  toIntArray(final IGenericList<Integer>  list)
  {
    int[]  result =  new int[list.size()];
    for (int i = 0; i < result.length; ++i)
      result[i] = list.get_Item(i);
    return result;
  }
}
