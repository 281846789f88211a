/*
 * Null-tolerant equality tests for typed arrays, argument guards that throw the library's argument
 * exceptions, and copy helpers that return new arrays. The equals methods share one shape: an
 * identity shortcut, then null counted as length zero, then an element loop, so null and an empty
 * array compare equal. checkRange builds on checkNotNull and checkNonNegativeInt, while
 * copyArrayAs and regionsEqual carry their own inline checks. Every method is static and keeps no
 * state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;

import java.util.Arrays;

/** 
 * The class which contains extension methods for array ect.
 */
public final class ArrayUtils2
{
    /**
     * Private constructor, because the class only holds static helpers.
     */
    private ArrayUtils2()
    {
    }
    
    /**
     * Byte-wise equality where null matches null and also matches a zero-length array:
     * equalsBytes(null, new byte[0]) is true, while {1,2} against {1,3} fails at index 1.
     */
    public static boolean equalsBytes(byte[] x, byte[] y)
    {
        if (x == y)
            return true;

        // Counting null as length 0 lets one length comparison cover the null cases; when the
        // lengths match and are non-zero, both arrays are non-null, so the loop below can index
        // either one.
        int length = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;

        if (length != yLength)
            return false;

        if (length == 0)
            return true;

        for (int i = 0; i < x.length; i++)
            if (x[i] != y[i])
                return false;

        return true;
    }
    
    /**
     * Same null and length rules as equalsBytes, compared per long element.
     */
    public static boolean equalsLongs(long[] x, long[] y)
    {
        if (x == y)
            return true;

        int length = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;

        if (length != yLength)
            return false;

        if (length == 0)
            return true;

        for (int i = 0; i < x.length; i++)
            if (x[i] != y[i])
                return false;

        return true;
    }
    
    public static boolean equalsInts(int[] x, int[] y)
    {
        if (x == y)
            return true;

        int length = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;

        if (length != yLength)
            return false;

        if (length == 0)
            return true;

        for (int i = 0; i < x.length; i++)
            if (x[i] != y[i])
                return false;

        return true;
    }
    
    /**
     * Compares the bit patterns from Float.floatToIntBits rather than using ==, so NaN equals NaN
     * and 0.0f differs from -0.0f; null and empty arrays match as in equalsBytes.
     */
    public static boolean equalsFloats(float[] x, float[] y)
    {
        if (x == y)
            return true;

        int length = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;

        if (length != yLength)
            return false;

        if (length == 0)
            return true;

        for (int i = 0; i < x.length; i++)
            if (Float.floatToIntBits(x[i]) != Float.floatToIntBits(y[i]))
                return false;

        return true;
    }

    /**
     * Element matching is delegated to Color2.areEqual; the null and length handling is the same
     * as in the primitive variants.
     */
    public static boolean equalsColors(Color2[] x, Color2[] y)
    {
        if (x == y)
            return true;

        int length = x == null ? 0 : x.length;
        int yLength = y == null ? 0 : y.length;

        if (length != yLength)
            return false;

        if (length == 0)
            return true;

        for (int i = 0; i < x.length; i++)
            if (!Color2.areEqual(x[i], y[i]))
                return false;

        return true;
    }

    /**
     * Throws ArgumentNullException for a null array and ArgumentOutOfRangeException for a negative
     * offset or length, then checks bounds; each failure reports the parameter name the caller
     * passed in.
     */
    public static <T> void checkRange(T[] data, int offset, int length, String arrayParamName, String startOffsetName, String endOffsetName)
    {
        checkNotNull(data, arrayParamName);
        checkNonNegativeInt(length, endOffsetName);
        checkNonNegativeInt(offset, startOffsetName);

        // An offset equal to the array length passes only when it is 0, so an empty array accepts
        // offset 0. For a 5-element array, offset 5 throws even with length 0; offset 2 with
        // length 3 passes, while length 4 fails the end check.
        if (data.length <= offset && offset != 0)
            throw new ArgumentOutOfRangeException(startOffsetName, "The specified starting offset lies outside of the array bounds.");
        if (data.length < offset + length)
            throw new ArgumentOutOfRangeException(endOffsetName, "The specified ending offset lies outside of the array bounds.");

    }

    public static void checkNonNegativeInt(int value, String name)
    {
        if (value < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    public static void checkNonNegativeLong(long value, String name)
    {
        if (value < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    public static void checkNotNull(Object reference, String name)
    {
        if (reference == null)
            throw new ArgumentNullException(name);
    }
    
    /**
     * Returns null for null input, otherwise a new array of equal length holding the same values,
     * so later writes to either array do not affect the other.
     */
    public static byte[] copyBytes(byte[] currentRatio)
    {
        byte[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new byte[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    public static short[] copyShorts(short[] currentRatio)
    {
        short[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new short[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    public static int[] copyInts(int[] currentRatio)
    {
        int[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new int[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    /**
     * Behaves exactly like copyInts.
     */
    public static int[] copyIntsDup(int[] currentRatio)
    {
        int[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new int[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    public static long[] copyLongs(long[] currentRatio)
    {
        long[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new long[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    /**
     * Behaves exactly like copyBytes.
     */
    public static byte[] copyBytesDup(byte[] currentKey)
    {
        byte[] keyClone = null;
        if (currentKey != null)
        {
            keyClone = new byte[currentKey.length];
            System.arraycopy(currentKey, 0, keyClone, 0, currentKey.length);
        }
        
        return keyClone;
    }
    
    public static float[] copyFloats(float[] currentRatio)
    {
        float[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new float[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    public static double[] copyDoubles(double[] currentRatio)
    {
        double[] currentRatioCopy = null; 
        if (currentRatio != null)
        {
            currentRatioCopy = new double[currentRatio.length];
            System.arraycopy(currentRatio, 0, currentRatioCopy, 0, currentRatio.length);
        }
        
        return currentRatioCopy;
    }
    
    /**
     * Copies length elements starting at from into a new array whose component type comes from
     * clazz through TypeHelper.newArray. from must lie in [0, array.length), and length must be
     * positive with from + length inside the array, so an empty array or a zero length always
     * throws. For a 4-element array, from 1 with length 3 succeeds and length 4 throws.
     */
    @SuppressWarnings({"unchecked", "SuspiciousSystemArraycopy"})
    public static <T> T[] copyArrayAs(Class<T> clazz, T[] array, int from, int length)
    {
        if (array == null)
            throw new ArgumentNullException("sourceArray");

        if ((from >= array.length) || (from < 0))
            throw new ArgumentOutOfRangeException("offset has wrong value.");

        if ((length <= 0) || (from + length > array.length))
            throw new ArgumentOutOfRangeException("count has wrong value.");

        T[] newArray = (T[])TypeHelper.newArray(clazz, new int[] {length});
        Array2.copy(array, from, newArray, 0, newArray.length);
        return newArray;
    }
    
    /**
     * Unlike copyArrayAs, this makes no checks of its own: Arrays.copyOfRange pads with zeros when
     * from + length runs past the end, and throws for a negative length or for a from outside
     * 0..original.length.
     */
    public static byte[] copyBytesRange(byte[] original, int from, int length)
    {
        return Arrays.copyOfRange(original, from, from + length);
    }
    
    /**
     * Tests whether the two runs of length bytes starting at firstOffset and secondOffset are
     * identical; both runs must fit inside the array and may overlap. For {1,2,1,2}, offsets 0 and
     * 2 with length 2 return true.
     */
    public static boolean regionsEqual(byte[] array,
            final int firstOffset, final int secondOffset, final int length)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if ((firstOffset >= array.length) || (firstOffset < 0))
            throw new ArgumentOutOfRangeException("firstOffset has wrong value.");

        if ((secondOffset >= array.length) || (secondOffset < 0))
            throw new ArgumentOutOfRangeException("secondOffset has wrong value.");

        if ((length <= 0) || (firstOffset + length > array.length) || (secondOffset + length > array.length))
            throw new ArgumentOutOfRangeException("count has wrong value.");

        // Identical offsets compare a run with itself, so the loop is skipped; this happens only
        // after validation, so bad arguments still throw.
        if (firstOffset == secondOffset) return true;

        for (int i = 0; i < length; i++)
        {
            if (array[firstOffset + i] != array[secondOffset + i])
                return false;
        }

        return true;
    }
    
}
