/*
 * Provides static helpers: a bounded byte-pattern search, exact and per-byte tolerance comparison
 * of byte data, array resizing through the shared allocator, ceiling division and a bounded random
 * int drawn from a RandomSource. The only state the methods share is the single ObjectHelper held
 * in INSTANCE, and no call depends on another being made first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.vendor.bundled.imaging.errors.ImagingArgumentException;
import com.belvovio.viewer.internal.vendor.bundled.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.random.RandomSource;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.resources2.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt64;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * Created once when the class loads; getInstance returns this same object on every call.
     */
    private static final ObjectHelper INSTANCE = new ObjectHelper();

    public static ObjectHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True only when the marshalled size of the Handle type is 8 bytes.
     */
    public static boolean isEightByteValue() {
        return PointerMarshal.sizeOf(TypeHelper.getType(Handle.class)) == 8;
    }

    /**
     * Only a positive index truncates, so a NUL at position 0 leaves the string unchanged rather
     * than emptying it.
     */
    public static String trimAtNull(String value) {
        int length = StringHelper.indexOfChar(value, '\0');
        if (length > 0) {
            return StringHelper.substring(value, 0, length);
        }

        return value;
    }

    /**
     * Finds the first position at or after startIndex where subArrayCountItems bytes of subArray,
     * starting at subArrayStartIndex, appear in sourceArray, or returns -1. The checks run in
     * order and the first failure throws. Example: source {1,2,3,2,3}, start 2, sub {9,2,3},
     * subStart 1, count 2: at i=2 the byte 3 differs from 2, and at i=3 both bytes match, so 3 is
     * returned.
     */
    public static int indexOfSubArray(byte[] sourceArray, int startIndex, byte[] subArray, int subArrayStartIndex, int subArrayCountItems) {
        if ((sourceArray == null) || (sourceArray.length == 0)) {
            throw new ImagingArgumentException("sourceArray - Argument can not be null or zero-length");
        } else if ((subArray == null) || (subArray.length == 0)) {
            throw new ImagingArgumentException("subArray - Argument can not be null or zero-length");
        } else if ((subArrayStartIndex < 0) || (subArrayStartIndex >= subArray.length)) {
            throw new ImagingArgumentException("Subarray index must be between 0 and subArray.Length");
        } else if ((startIndex < 0) || (startIndex >= sourceArray.length)) {
            throw new ImagingArgumentException("Start index must be between 0 and sourceArray.Length");
        } else if ((subArrayCountItems <= 0) || (subArrayCountItems > (subArray.length - subArrayStartIndex))) {
            throw new ImagingArgumentException("subArrayCountItems must be non negative and not greater than array length from subArrayStartIndex to end");
        }

        // The inner loop also stops at the end of the source, so a match cut off by that end
        // leaves j below subArrayCountItems and is not reported.
        for (int i = startIndex, j, k, limit = sourceArray.length; i < limit; i++) {
            for (j = 0, k = i; (j < subArrayCountItems) && (k < limit); j++, k++) {
                if (sourceArray[k] != subArray[subArrayStartIndex + j]) {
                    break;
                }
            }

            if (j == subArrayCountItems) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Arrays of different length are unequal without a scan; a null argument throws
     * NullPointerException when its length is read.
     */
    public static boolean arrayEquals(byte[] a, byte[] a2) {
        if (a.length != a2.length) {
            return false;
        }

        int length = a.length;
        for (int i = 0; i < length; i++) {
            if (a[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    /* Compares data from two collections. If compared difference is outside of the specified tolerance, then method returns false. */
    public static boolean isWithinToleranceCollection(ByteBuffer2 firstItems, int firstStartIndex, ByteBuffer2 secondItems, int secondStartIndex, int dataCount, int colorChannelDifference) {
        // Each range must end inside its buffer or ImagingException is thrown; with dataCount 0
        // nothing is compared and the method returns true.
        if (firstStartIndex + dataCount > firstItems.size()) {
            throw new ImagingException("Attempt to get data out of bounds of the first collection.");
        }

        if (secondStartIndex + dataCount > secondItems.size()) {
            throw new ImagingException("Attempt to get data out of bounds of the second collection.");
        }

        for (int i = 0; i < dataCount; i++) {
            // Masking with 0xFF compares the bytes as values from 0 to 255, so 0xFA and 0x05
            // differ by 245 rather than the signed 11. A difference equal to the tolerance still
            // passes.
            if (Math.abs((firstItems.getByte(firstStartIndex + i) & 0xFF) - (secondItems.getByte(secondStartIndex + i) & 0xFF)) > colorChannelDifference) {
                return false;
            }
        }

        return true;
    }

    /* Compares data from two arrays. If compared difference is outside of the specified tolerance, then method returns false. */
    public static boolean isWithinToleranceBytes(byte[] firstPixels, int firstStartIndex, byte[] secondPixels, int secondStartIndex, int dataCount, int colorChannelDifference) {
        // Same rule as isWithinToleranceCollection, applied to plain arrays; the first byte pair
        // beyond the tolerance returns false.
        if (firstStartIndex + dataCount > firstPixels.length) {
            throw new ImagingException("Attempt to get data out of bounds of the first array.");
        }

        if (secondStartIndex + dataCount > secondPixels.length) {
            throw new ImagingException("Attempt to get data out of bounds of the second array.");
        }

        for (int i = 0; i < dataCount; i++) {
            if (MathHelper.Abs((firstPixels[firstStartIndex + i] & 0xFF) - (secondPixels[secondStartIndex + i] & 0xFF)) > colorChannelDifference) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a new array of the same component type and length newSize from shared allocator 1,
     * holding the first min(old length, newSize) elements. The input is left as it is, and slots
     * after the copied prefix hold whatever the allocator supplies.
     */
    public static <T> T[] resizeArray(T[] data, int newSize) {
        int length = data.length;
        Object[] resizedData = AllocatorFactory.getSharedAllocator(1).allocateObjectArray(data.getClass().getComponentType(), newSize);
        int copySize = MathHelper.Min(length, newSize);
        if (copySize > 0) {
            System.arraycopy(data, 0, resizedData, 0, copySize);
        }

        return (T[]) resizedData;
    }

    /**
     * Shrinking keeps the leading newSize bytes, and growing puts all the old bytes at the front
     * of the new array.
     */
    public static byte[] resizeBytes(byte[] data, int newSize) {
        int length = data.length;
        byte[] resizedData = (byte[]) AllocatorFactory.getSharedAllocator(1).allocateArray(byte.class, newSize);
        int copySize = MathHelper.Min(length, newSize);
        if (copySize > 0) {
            System.arraycopy(data, 0, resizedData, 0, copySize);
        }

        return resizedData;
    }

    /**
     * Same copy rule for int arrays; {1,2,3} resized to 2 starts with 1,2.
     */
    public static int[] resizeInts(int[] data, int newSize) {
        int length = data.length;
        int[] resizedData = (int[]) AllocatorFactory.getSharedAllocator(1).allocateArray(int.class, newSize);
        int copySize = MathHelper.Min(length, newSize);
        if (copySize > 0) {
            System.arraycopy(data, 0, resizedData, 0, copySize);
        }

        return resizedData;
    }

    public static float[] resizeFloats(float[] data, int newSize) {
        int length = data.length;
        float[] resizedData = (float[]) AllocatorFactory.getSharedAllocator(1).allocateArray(float.class, newSize);
        int copySize = MathHelper.Min(length, newSize);
        if (copySize > 0) {
            System.arraycopy(data, 0, resizedData, 0, copySize);
        }

        return resizedData;
    }

    /**
     * Ceiling of x / y, never below 1: a non-positive divisor, or an x not above y (zero or
     * negative x included), returns 1. Examples: (10, 3) leaves remainder 1 and gives 4; (9, 3)
     * gives 3; (3, 3) and (2, 3) give 1.
     */
    public static long ceilDivide(long x, int y) {
        if ((y <= 0) || (x <= y)) {
            return 1;
        } else if (x % y != 0) {
            return (x / y) + 1;
        }

        return x / y;
    }

    /**
     * Equal bounds return min without reading the stream; otherwise eight bytes are consumed.
     * Because min is non-negative and max is at least min, max - min cannot overflow int.
     */
    public static int nextRandomInt(int min, int max, RandomSource stream) {
        if (max < min) {
            throw new ArgumentException("max is less than min");
        } else if (min < 0) {
            throw new ArgumentException("min and max must be positive integers");
        } else if (min == max) {
            return min;
        }

        byte[] bytes = new byte[8];
        stream.nextBytes(bytes);

        // The top 52 bits of the 8 bytes are read as an unsigned value, divided by 2^52 (-1L
        // shifted right unsigned by 12 is 2^52 - 1, plus 1), scaled by max - min, truncated and
        // offset by min.
        return TypeHelper.truncateToInt(new UInt64(ByteConverter2.readInt64(bytes, 0) >>> 12).doubleValue() / (TypeHelper.unsignedShiftRight(-1L, 12) + 1.0) * (max - min)) + min;
    }
}
