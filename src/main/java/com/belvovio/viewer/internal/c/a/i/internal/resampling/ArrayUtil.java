package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.comparers.EqualityComparers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Array utility methods. DO NOT USE THE METHODS OF THIS CLASS, IT IS FOR
 * INTERNAL USE ONLY.
 * 
 */
public final class ArrayUtil
{
    private ArrayUtil()
    {
    }

    /**
     * Compares two byte arrays element by element; null and empty arrays are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsBytes(byte[] aValue, byte[] bValue)
    {
        // The same reference, including both being null, is equal without looking at the elements.
        if (aValue == bValue)
            return true;

        // A null array counts as length 0, so null and an empty array compare equal.
        int aLen = (aValue == null ? 0 : aValue.length);
        int bLen = (bValue == null ? 0 : bValue.length);

        if (aLen != bLen)
            return false;

        // Both lengths are 0 here, but either array may still be null, so this return keeps the
        // loop from indexing a null array.
        if (aLen == 0)
            return true;

        for (int i = 0; i < aValue.length; i++)
        {
            if (aValue[i] != bValue[i])
                return false;
        }

        return true;
    }

    /**
     * Compares two long arrays element by element; null and empty arrays are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsLongs(long[] aValue, long[] bValue)
    {
        if (aValue == bValue)
            return true;

        int aLen = (aValue == null ? 0 : aValue.length);
        int bLen = (bValue == null ? 0 : bValue.length);

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aValue.length; i++)
        {
            if (aValue[i] != bValue[i])
                return false;
        }

        return true;
    }

    /**
     * Compares two int arrays element by element; null and empty arrays are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsInts(int[] aValue, int[] bValue)
    {
        if (aValue == bValue)
            return true;

        int aLen = (aValue == null ? 0 : aValue.length);
        int bLen = (bValue == null ? 0 : bValue.length);

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aValue.length; i++)
        {
            if (aValue[i] != bValue[i])
                return false;
        }

        return true;
    }

    /**
     * Compares two float arrays by their bit patterns; null and empty arrays are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsFloats(float[] aValue, float[] bValue)
    {
        if (aValue == bValue)
            return true;

        int aLen = (aValue == null ? 0 : aValue.length);
        int bLen = (bValue == null ? 0 : bValue.length);

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aValue.length; i++)
        {
            // Comparing bit patterns makes NaN equal to NaN, and makes 0.0f differ from -0.0f,
            // unlike the == operator.
            if (Float.floatToIntBits(aValue[i]) != Float.floatToIntBits(bValue[i]))
                return false;
        }

        return true;
    }

    /**
     * Compares two float lists by their bit patterns; null and empty lists are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsFloatVectors(com.belvovio.viewer.internal.c.a.i.internal.collections.FloatList aValue, com.belvovio.viewer.internal.c.a.i.internal.collections.FloatList bValue)
    {
        if (aValue == bValue)
            return true;

        int aLen = (aValue == null ? 0 : aValue.size());
        int bLen = (bValue == null ? 0 : bValue.size());

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aLen; i++)
        {
            // Same bit-pattern rule as equalsFloats: NaN matches NaN, and 0.0f does not match
            // -0.0f.
            if (Float.floatToIntBits(aValue.get(i)) != Float.floatToIntBits(bValue.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Compares two double arrays by their bit patterns; null and empty arrays are equal.
     * 
     * @param aValue
     * @param bValue
     * @return result
     */
    public static boolean equalsDoubles(double[] aValue, double[] bValue)
    {
        if (aValue == bValue)
            return true;

        int aLen = (aValue == null ? 0 : aValue.length);
        int bLen = (bValue == null ? 0 : bValue.length);

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aValue.length; i++)
        {
            // Comparing bit patterns makes NaN equal to NaN, and makes 0.0 differ from -0.0,
            // unlike the == operator.
            if (Double.doubleToLongBits(aValue[i]) != Double.doubleToLongBits(bValue[i]))
                return false;
        }

        return true;
    }

    /**
     * Compares two color arrays element by element; null and empty arrays are equal.
     * 
     * @param aArray
     * @param bArray
     * @return result
     */
    public static boolean equalsItems(Color2[] aArray, Color2[] bArray)
    {
        if (aArray == bArray)
            return true;

        int aLen = (aArray == null ? 0 : aArray.length);
        int bLen = (bArray == null ? 0 : bArray.length);

        if (aLen != bLen)
            return false;

        if (aLen == 0)
            return true;

        for (int i = 0; i < aArray.length; i++)
        {
            if (!Color2.areEqual(aArray[i], bArray[i]))
                return false;
        }

        return true;
    }

    /**
     * Compares two lists element by element with the default equality comparer.
     * 
     * @param aList
     * @param bList
     * @return result
     */
    public static <T> boolean equalsLists(List<T> aList, List<T> bList)
    {
        if (aList == bList)
            return true;

        // Unlike the array comparisons, a null list is not equal to an empty list.
        if (aList == null || bList == null)
            return false;

        if (aList.size() != bList.size())
            return false;

        EqualityComparers comparer = EqualityComparers.getDefault();

        for (int i = 0; i < aList.size(); i++)
        {
            if (!comparer.equals(aList.get(i), bList.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Compares the items of the first sequence with the second one using the
     * default equality comparer; extra items in the second sequence are ignored.
     * 
     * @param iterable1
     * @param iterable2
     * @return result
     */
    public static <T> boolean equalsIterables(Iterable<T> iterable1, Iterable<T> iterable2)
    {
        if (iterable1 == iterable2)
            return true;

        if (iterable1 == null || iterable2 == null)
            return false;

        EqualityComparers comparer = EqualityComparers.getDefault();

        Iterator<T> iterator2 = iterable2.iterator();

        // There is no size check up front, so a shorter second sequence is detected only when its
        // iterator runs out.
        for (T item1 : iterable1)
        {
            if (!iterator2.hasNext())
                return false;

            T item2 = iterator2.next();

            if (!comparer.equals(item1, item2))
                return false;
        }

        return true;
    }

    /**
     * Checks specified array offset and length.
     * 
     * @param buffer Array.
     * @param offset Offset.
     * @param count Length.
     * @param bufferName The argument name for array.
     * @param offsetName The argument name for offset.
     * @param countName The argument name for length.
     */
    public static <T> void checkRange(T[] buffer, int offset, int count, String bufferName, String offsetName, String countName)
    {
        requireNonNull(buffer, bufferName);
        requireNonNegative(count, countName);
        requireNonNegative(offset, offsetName);

        // Offset 0 passes even for an empty array. An offset equal to the length passes only when
        // it is 0, even if count is 0.
        if (buffer.length <= offset && offset != 0)
            throw new ArgumentOutOfRangeException(offsetName, "The specified starting offset lies outside of the array bounds.");

        // The range must end within the array. For example, length 10, offset 4 and count 6
        // passes, but count 7 throws.
        if (buffer.length < (offset + count))
            throw new ArgumentOutOfRangeException(countName, "The specified ending offset lies outside of the array bounds.");
    }

    /**
     * Checks if specified value is not negative.
     * 
     * @param number Integer value to check.
     * @param paramName The name of the argument.
     */
    public static void requireNonNegative(int number, String paramName)
    {
        if (number < 0)
        {
            throw new ArgumentOutOfRangeException(paramName, "Non-negative number required.");
        }
    }

    /**
     * Checks if specified value is not negative.
     * 
     * @param number Long integer value to check.
     * @param paramName The name of the argument.
     */
    public static void requireNonNegativeLong(long number, String paramName)
    {
        if (number < 0)
        {
            throw new ArgumentOutOfRangeException(paramName, "Non-negative number required.");
        }
    }

    /**
     * Checks if specified value is not null.
     * 
     * @param value The value of the object to check.
     * @param paramName The name of the argument.
     */
    public static void requireNonNull(Object value, String paramName)
    {
        if (value == null)
        {
            throw new ArgumentNullException(paramName);
        }
    }

    /**
     * Copies specified byte array.
     * 
     * @param bytes Byte array.
     * @return result.
     */
    public static byte[] cloneBytes(byte[] bytes)
    {
        // Null passes through as null, and any array gives a new array with the same contents.
        return bytes != null ? bytes.clone() : null;
    }

    /**
     * Copies specified short array.
     * 
     * @param shorts Short array.
     * @return result.
     */
    public static short[] copyShorts(short[] shorts)
    {
        short[] result = null;

        if (shorts != null)
        {
            result = new short[shorts.length];
            System.arraycopy(shorts, 0, result, 0, shorts.length);
        }

        return result;
    }

    /**
     * Copies specified int array.
     * 
     * @param aValue Int array.
     * @return result.
     */
    public static int[] copyInts(int[] aValue)
    {
        int[] result = null;

        if (aValue != null)
        {
            result = new int[aValue.length];
            System.arraycopy(aValue, 0, result, 0, aValue.length);
        }

        return result;
    }

    /**
     * Copies specified int array.
     * 
     * @param aValue Int array.
     * @return result.
     */
    public static int[] cloneInts(int[] aValue)
    {
        int[] result = null;

        if (aValue != null)
        {
            result = new int[aValue.length];
            System.arraycopy(aValue, 0, result, 0, aValue.length);
        }

        return result;
    }

    /**
     * Copies specified long elements array.
     * 
     * @param longs Long elements array.
     * @return result.
     */
    public static long[] copyLongs(long[] longs)
    {
        long[] result = null;

        if (longs != null)
        {
            result = new long[longs.length];
            System.arraycopy(longs, 0, result, 0, longs.length);
        }

        return result;
    }

    /**
     * Copies specified byte array.
     * 
     * @param bytes Byte array.
     * @return result.
     */
    public static byte[] copyBytes(byte[] bytes)
    {
        byte[] result = null;

        if (bytes != null)
        {
            result = new byte[bytes.length];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
        }

        return result;
    }

    /**
     * Copies specified float array.
     * 
     * @param aValue Float array.
     * @return result.
     */
    public static float[] copyFloats(float[] aValue)
    {
        float[] result = null;

        if (aValue != null)
        {
            result = new float[aValue.length];
            System.arraycopy(aValue, 0, result, 0, aValue.length);
        }

        return result;
    }

    /**
     * Copies specified double array.
     * 
     * @param aValue Double array.
     * @return result
     */
    public static double[] copyDoubles(double[] aValue)
    {
        double[] result = null;

        if (aValue != null)
        {
            result = new double[aValue.length];
            System.arraycopy(aValue, 0, result, 0, aValue.length);
        }

        return result;
    }

    /**
     * Copies a range of the source array into a new array of the given element type.
     * 
     * @param aClass
     * @param sourceArray
     * @param offset
     * @param count
     * @return result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] copyArrayRange(Class<T> aClass, T[] sourceArray, int offset, int count)
    {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray");

        // Unlike checkRange, the offset must point at an existing element, so an empty source
        // array always throws.
        if (offset >= sourceArray.length || offset < 0)
            throw new ArgumentOutOfRangeException("offset has wrong value.");

        // A zero count is rejected here, although checkRange accepts it.
        if (count <= 0 || offset + count > sourceArray.length)
            throw new ArgumentOutOfRangeException("count has wrong value.");

        // The result has exactly count elements, and aClass sets its element type.
        T[] aValue = (T[]) com.belvovio.viewer.internal.c.a.i.internal.runtime.ArrayFactory.createInstance(aClass, new int[] { count });

        com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayHelper.copy(sourceArray, offset, aValue, 0, aValue.length);

        return aValue;
    }

    /**
     * Returns sub array.
     * 
     * @param array
     * @param startIndex
     * @param length
     * @return result.
     */
    public static byte[] subBytes(byte[] array, int startIndex, int length)
    {
        // Arrays.copyOfRange pads with zeros when the range runs past the end. It throws for a
        // negative length or a start beyond the array.
        return Arrays.copyOfRange(array, startIndex, startIndex + length);
    }

    /**
     * Compares two regions of the same byte array.
     * 
     * @param array
     * @param firstOffset
     * @param secondOffset
     * @param count
     * @return result
     */
    public static boolean regionEquals(byte[] array, int firstOffset, int secondOffset, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (firstOffset >= array.length || firstOffset < 0)
        {
            throw new ArgumentOutOfRangeException("firstOffset has wrong value.");
        }

        if (secondOffset >= array.length || secondOffset < 0)
        {
            throw new ArgumentOutOfRangeException("secondOffset has wrong value.");
        }

        // Both regions must lie wholly inside the array, and at least one byte must be compared.
        if (count <= 0 || firstOffset + count > array.length || secondOffset + count > array.length)
        {
            throw new ArgumentOutOfRangeException("count has wrong value.");
        }

        // Identical offsets name the same bytes, so the loop is skipped.
        if (firstOffset == secondOffset)
        {
            return true;
        }

        for (int i = 0; i < count; i++)
        {
            if (array[firstOffset + i] != array[secondOffset + i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Parses a string of two-digit hexadecimal values.
     * 
     * @param hex
     * @return hex to bytes result.
     */
    public static byte[] hexToBytes(String hex)
    {
        // An odd-length string drops its last digit. For example, "0aff" gives 2 bytes, 0x0a and
        // (byte) 0xff, which is -1.
        byte[] result = new byte[hex.length() / 2];

        for (int i = 0; i < result.length; i++)
        {
            // Non-hex characters make Integer.parseInt throw NumberFormatException.
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }

        return result;
    }

    /**
     * Parses a string of hexadecimal values, each size digits long.
     * 
     * @param hex
     * @param size
     * @return result.
     */
    public static int[] hexToInts(String hex, int size)
    {
        // A trailing group shorter than size is ignored. A size of 0 throws ArithmeticException.
        int[] result = new int[hex.length() / size];

        for (int i = 0; i < result.length; i++)
        {
            result[i] = Integer.parseInt(hex.substring(i * size, i * size + size), 16);
        }

        return result;
    }
}
