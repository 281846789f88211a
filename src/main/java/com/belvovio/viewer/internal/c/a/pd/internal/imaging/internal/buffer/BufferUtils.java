package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arraybuffers.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arraybuffers.FloatBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arraybuffers.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BitArray2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BitSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ByteArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.FloatArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fallback.IntArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.intbuffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.validation.ArgumentValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.disposal.Releasable;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.DefaultBlock;

import java.lang.reflect.Array;

/**
 * Static helpers for allocating, sizing, copying and unwrapping pixel and byte buffers. The class
 * cannot be instantiated.
 */
public final class BufferUtils {

    public final static String toolGuid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";
    /**
     * Upper bound in elements used by allocateBytes and allocateInts. Zero or a negative value
     * means no bound. It is shared by every caller in the process and is not synchronized.
     */
    private static int maxBufferSize;

    private BufferUtils() {
    }

    @ToolMethod(guid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0")
    public static int getMaxBufferSize() {
        return maxBufferSize;
    }

    @ToolMethod(guid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0")
    public static void setMaxBufferSize(Integer value) {
        maxBufferSize = value;
    }

    /**
     * Allocates array of bytes.
     * If allocation of large number of bytes is not possible, this function
     * repeatedly reduces the number of bytes and may return a smaller array
     * than requested.
     *
     * @param bytesCount Requested number of bytes.
     * @return New allocated array of bytes.
     */
    @Deprecated
    public static byte[] allocateBytes(long bytesCount) {
        // Zero is rejected as well, so the shrinking loop below always starts from at least one
        // byte.
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        long bytesToAllocate = bytesCount;
        byte[] data = null;
        int divideFactor = 2;


        Runtime runtime = Runtime.getRuntime();
        long maximumTotalMemory = runtime.maxMemory();
        // Estimates the heap that can still be obtained: the room the heap may still grow by, plus
        // what is free inside the current heap.
        long freeMemory = maximumTotalMemory - runtime.totalMemory() + runtime.freeMemory();

        // Only three quarters of that estimate is used, which leaves headroom for other
        // allocations. Example: 800 MB obtainable gives a 600 MB limit.
        final long safeMemoryLimit = freeMemory * 3 / 4;
        final long maximumArrayLength = Integer.MAX_VALUE;

        while (data == null) {
            try {
                // Any breached limit is raised as an OutOfMemoryError, so it takes the same
                // shrinking path as a real allocation failure.
                if ((maxBufferSize > 0 && bytesToAllocate > BufferUtils.maxBufferSize) ||
                        bytesToAllocate > safeMemoryLimit || bytesToAllocate > maximumArrayLength) {
                    throw new OutOfMemoryError();
                }
                data = new byte[(int) bytesToAllocate];
            } catch (OutOfMemoryError error) {
                // The divisor doubles every round, so the size drops faster each time: 1000 bytes
                // become 500, then 125, then 15, then 0.
                long reducedSize = bytesToAllocate / divideFactor;

                // Floors the next attempt at one byte instead of zero, so a one-byte array is
                // tried before giving up.
                if (bytesToAllocate > 1 && reducedSize == 0) {
                    reducedSize = 1;
                }

                bytesToAllocate = reducedSize;
                divideFactor <<= 1;
                // Reached only after a one-byte attempt has failed. The last error is rethrown.
                if (bytesToAllocate == 0) {
                    throw error;
                }
            }
        }

        // The array may be shorter than bytesCount. Callers must use data.length, not the
        // requested count.
        return data;
    }

    /**
     * Calculates type size in bytes.
     *
     * @param typeToCalculate Type to calculate size.
     * @param <T>             Type to calculate size.
     * @return Type size in bytes.
     * @throws NotInitializedException Type is not supported.
     */
    public static <T extends Class> int getTypeSize(T typeToCalculate) {
        if (typeToCalculate.equals(int.class)) {
            return 4;
        }

        if (typeToCalculate.equals(Integer.class)) {
            return 4;
        }

        if (typeToCalculate.equals(long.class)) {
            return 8;
        }

        if (typeToCalculate.equals(Long.class)) {
            return 8;
        }

        if (typeToCalculate.equals(Byte.class)) {
            return 1;
        }

        if (typeToCalculate.equals(byte.class)) {
            return 1;
        }

        if (typeToCalculate.equals(Double.class)) {
            return 8;
        }

        if (typeToCalculate.equals(double.class)) {
            return 8;
        }

        if (typeToCalculate.equals(Float.class)) {
            return 4;
        }

        if (typeToCalculate.equals(float.class)) {
            return 4;
        }

        throw new NotInitializedException("Can not calculate type size: " + typeToCalculate.getName());
    }

    /**
     * Calculates total number of bytes, which requires
     * to hold requested number of typed elements.
     *
     * @param elementsNumber  Number of elements of specified type.
     * @param typeToCalculate Type to calculate size.
     * @param <T>             Type to calculate size.
     * @return Total number of bytes.
     */
    @Deprecated
    public static <T extends Class> long getTotalSize(int elementsNumber, T typeToCalculate) {
        return (long) getTypeSize(typeToCalculate) * elementsNumber;
    }

    /**
     * Calculates total number of bytes, which requires
     * to hold requested number of typed elements.
     *
     * @param typeToCalculate Type to calculate size.
     * @param elementsNumber  Number of elements of specified type.
     * @param <T>             Type to calculate size.
     * @return Total number of bytes.
     */
    @Deprecated
    public static <T extends Class> long getTotalSize(T typeToCalculate, int elementsNumber) {
        return (long) getTypeSize(typeToCalculate) * elementsNumber;
    }

    /**
     * Allocates array of integers.
     * If allocation of large number of integers is not possible, this function
     * repeatedly reduces the number of integers and may return a smaller array
     * than requested.
     *
     * @param bytesCount Requested number of integers.
     * @return New allocated array of integers.
     */
    @Deprecated
    public static int[] allocateInts(long bytesCount) {
        long bytesToAllocate = bytesCount;

        int[] data = null;
        int divideFactor = 2;

        while (data == null && bytesCount > 0) {
            try {
                if (bytesToAllocate > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }

                if (maxBufferSize > 0 && bytesToAllocate > BufferUtils.maxBufferSize) {
                    throw new OutOfMemoryError();
                }

                data = new int[(int) bytesToAllocate];
            } catch (OutOfMemoryError e2) {
                // Shrinks like allocateBytes but without the one-element floor. Example: 3 fails,
                // then 1 is tried, then 0 rethrows the error.
                bytesToAllocate /= divideFactor;
                if (bytesToAllocate == 0) {
                    throw e2;
                }

                divideFactor <<= 1;
            }
        }

        return data;
    }

    @Deprecated
    public static int[] newIntArray(long bytesCount) {
        return new int[(int) bytesCount];
    }

    /**
     * Allocates generic array of type {@code T}.
     *
     * @param typeOfArray Type of array.
     * @param bytesCount  Requested number of elements.
     * @param <T>         Type of array.
     * @return New allocated array of requested type.
     */
    @Deprecated
    public static <T> T[] newArray(Class<T> typeOfArray, long bytesCount) {
        // Zero is accepted and yields an empty array.
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        try {
            return (T[]) Array.newInstance(typeOfArray, (int) bytesCount);
        } catch (OutOfMemoryError error) {
            // Rethrown with the requested count in the message. The original error is not attached
            // as a cause.
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of long integers (8 bytes per each number).
     *
     * @param bytesCount Requested number of long integers.
     * @return New allocated array of long integers.
     */
    @Deprecated
    public static long[] newLongArray(long bytesCount) {
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new long[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of float numbers (4 bytes per each number).
     *
     * @param bytesCount Requested number of float numbers.
     * @return New allocated array of float numbers.
     */
    @Deprecated
    public static float[] newFloatArray(long bytesCount) {
        // Unlike the other newXxxArray methods, a count of zero is rejected here.
        if (bytesCount <= 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new float[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of double numbers (8 bytes per each number).
     *
     * @param bytesCount Requested number of double numbers.
     * @return New allocated array of double numbers.
     */
    @Deprecated
    public static double[] newDoubleArray(long bytesCount) {
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new double[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of short numbers (2 bytes per each number).
     *
     * @param bytesCount Requested number of short numbers.
     * @return New allocated array of short numbers.
     */
    @Deprecated
    public static short[] newShortArray(long bytesCount) {
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new short[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of byte numbers (1 byte per each number).
     *
     * @param bytesCount Requested number of bytes.
     * @return New allocated array of bytes.
     */
    @Deprecated
    public static byte[] newByteArray(long bytesCount) {
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new byte[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            // This is the only allocator that logs the failure before rethrowing.
            Logger2.log(error);
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Allocates array of booleans.
     *
     * @param bytesCount Requested number of booleans.
     * @return New allocated array of booleans.
     */
    @Deprecated
    public static boolean[] newBooleanArray(long bytesCount) {
        if (bytesCount < 0 || bytesCount > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }

        int bytesToAllocate = (int) bytesCount;
        try {
            return new boolean[bytesToAllocate];
        } catch (OutOfMemoryError error) {
            throw new OutOfMemoryError(StringUtils.concat(new String[]{"Can not allocate so much bytes - ",
                    Int64Helper.toString(bytesCount)}));
        }
    }

    /**
     * Copies a rectangle from one byte array to another.
     *
     * @param source            Source array.
     * @param width             The width of the source array.
     * @param height            The height of the source array.
     * @param destination       Destination array.
     * @param srcRectangle      Source rectangle to be copied.
     * @param copyOutsideRegion When the rectangle covers the whole source, a value indicating
     *                          whether to copy the data into the destination or to return the source.
     * @return The source array if the rectangle covers it whole and no copy was requested,
     * otherwise the destination array.
     */
    public static byte[] copyRectangle(byte[] source, int width, int height, byte[] destination, Rectangle2 srcRectangle, boolean copyOutsideRegion) {
        int right = srcRectangle.getRight();
        int left = srcRectangle.getLeft();
        int top = srcRectangle.getTop();
        int bottom = srcRectangle.getBottom();

        int newWidth = srcRectangle.getWidth();
        int newHeight = srcRectangle.getHeight();

        // Fast path for a rectangle covering the whole source. If copyOutsideRegion is false, the
        // source itself is returned, so the caller and the result share storage.
        if (left == 0 && right == width && top == 0 && bottom == height) {
            if (copyOutsideRegion) {
                System.arraycopy(source, 0, destination, 0, width * height);
            } else {
                destination = source;
            }

            return destination;
        }

        // Full-width rows are contiguous in the source, so the whole band can be copied in one
        // call starting at row top.
        boolean isCropX = (left == 0 && right == width);

        if (isCropX) {
            // Example: width 100, top 10, 20 rows copies 2000 bytes starting at source index 1000.
            System.arraycopy(source, top * width, destination, 0, newWidth * newHeight);
            return destination;
        }

        // Otherwise each row is copied separately, and destination rows are packed at stride
        // newWidth. Example: width 100, left 5, top 2, rectangle width 10: row i is read from 205
        // + 100*i and written to 10*i.
        int sourceOffset = top * width + left;

        for (int i = 0; i < newHeight; i++) {
            System.arraycopy(source, sourceOffset + i * width, destination, i * newWidth, newWidth);
        }

        return destination;
    }

    /**
     * Determines whether enough space is available for allocating so much bytes.
     *
     * @param bytesCount Number of bytes required.
     * @return A value indicating whether enough bytes count can be allocated.
     */
    @Deprecated
    public static boolean canAllocateBytes(long bytesCount) {
        Runtime runtime = Runtime.getRuntime();
        long maximumTotalMemory = runtime.maxMemory();
        // Uses two thirds of the obtainable heap, which is stricter than the three quarters in
        // allocateBytes. maxBufferSize is not consulted here.
        long safeMemoryLimit = (maximumTotalMemory - runtime.totalMemory() + runtime.freeMemory()) / 3 * 2;
        long maximumArrayLength = Integer.MAX_VALUE;

        return bytesCount <= maximumArrayLength &&
                bytesCount <= safeMemoryLimit;
    }

    /**
     * Copies array values to destination array.
     *
     * @param sourceArray      Source array.
     * @param destinationArray Destination array.
     * @param bytesCount       Number of elements to be copied.
     */
    public static void copyArray(Object sourceArray, Object destinationArray, long bytesCount) {
        System.arraycopy(sourceArray, 0, destinationArray, 0, (int) bytesCount);
    }

    /**
     * Copies array values to destination array.
     *
     * @param sourceArray      Source array.
     * @param sourceOffset     Source array offset in elements.
     * @param destinationArray Destination array.
     * @param destOffset       Destination array offset in elements.
     * @param bytesCount       Number of elements to be copied.
     */
    public static void copyArray(Object sourceArray, long sourceOffset, Object destinationArray, long destOffset, long bytesCount) {
        // Offsets and count are cast to int. Both objects must be arrays with compatible component
        // types, or System.arraycopy throws.
        System.arraycopy(sourceArray, (int) sourceOffset, destinationArray, (int) destOffset, (int) bytesCount);
    }

    /**
     * Creates a new instance of {@link ByteBuffer2} based on byte array.
     *
     * @param size Buffer size.
     * @return New instance of {@link ByteBuffer2} based on byte array.
     */
    public static ByteBuffer2 createByteBuffer(int size) {
        try {
            ArgumentValidator.check(size, 0);
            return new ByteArrayStream(new byte[size]);
        } catch (OutOfMemoryError error) {
            // Fallback when a plain byte array cannot be allocated. Unlike
            // createByteBufferWithFallback, setValid is not called here.
            return new ByteArray(size);
        }
    }

    /**
     * Disposes the specified buffer.
     *
     * @param buffer Buffer to dispose.
     */
    public static void disposeBuffer(PixelArray<?> buffer) {
        // Only DefaultBlock instances are disposed. Any other buffer is left untouched.
        if (buffer instanceof DefaultBlock) {
            ((DefaultBlock) buffer).dispose();
        }
    }

    // Falls back to a ByteArray marked as valid when the byte array cannot be allocated.
    public static ByteBuffer2 createByteBufferWithFallback(int size) {
        try {
            return new ByteArrayStream(new byte[size]);
        } catch (OutOfMemoryError error) {
            ByteArray buffer = new ByteArray(size);
            buffer.setValid(true);
            return buffer;
        }
    }

    public static PixelSink createIntBuffer(int size) {
        try {
            return new IntBuffer(new int[size]);
        } catch (OutOfMemoryError error) {
            IntArray buffer = new IntArray(size);
            buffer.setValid(true);
            return buffer;
        }
    }

    public static BitSequence createBitBuffer(int sizeInBits) {
        // Rounds the bit count up to whole bytes: 9 bits need (9 + 7) / 8 = 2 bytes.
        return new BitArray2(createByteBufferWithFallback((sizeInBits + 7) / 8), sizeInBits);
    }

    public static FloatCollection createFloatBuffer(int size) {
        try {
            return new FloatBuffer(new float[size]);
        } catch (OutOfMemoryError error) {
            FloatArray buffer = new FloatArray(size);
            buffer.setValid(true);
            return buffer;
        }
    }

    public static <T> void copy(PixelArray<T> sourceBuffer, PixelArray<T> destinationBuffer, long elementCount) {
        copy(sourceBuffer, 0, destinationBuffer, 0, elementCount);
    }

    public static <T> void copy(PixelArray<T> sourceBuffer, long sourceIndex, PixelArray<T> destinationBuffer, long destinationIndex, long elementCount) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // A RegionBuffer is replaced by its backing buffer, so the fast paths below see the real
        // storage.
        Object internalSrcBuffer = unwrapBuffer(sourceBuffer);

        Object internalDstBuffer = unwrapBuffer(destinationBuffer);

        // When both sides are plain Java arrays, one bulk System.arraycopy does the whole copy.
        if (internalSrcBuffer.getClass().isArray() && internalDstBuffer.getClass().isArray()) {
            copyArray(internalSrcBuffer, sourceIndex, internalDstBuffer, destinationIndex, elementCount);
            return;
        }

        // The order matters. A source ArrayBase copies itself out; only if the source is not one
        // does a destination ArrayBase pull the data in.
        if (internalSrcBuffer instanceof ArrayBase) {
            ((ArrayBase) internalSrcBuffer).copyRange(sourceIndex, destinationBuffer, destinationIndex, elementCount);
            return;
        }

        if (internalDstBuffer instanceof ArrayBase) {
            ((ArrayBase) internalDstBuffer).copyFromRange(destinationIndex, sourceBuffer, sourceIndex, elementCount);
            return;
        }

        // Slow path: copies element by element through getValue and setValue. Both ranges are
        // checked first, so a failed check leaves the destination untouched.
        int srcOffsetBuf = (int) sourceIndex;
        int dstOffsetBuf = (int) destinationIndex;

        validateRange(sourceBuffer, srcOffsetBuf, (int)elementCount);
        validateRange(destinationBuffer, dstOffsetBuf, (int)elementCount);
        while (elementCount-- > 0) destinationBuffer.setValue(dstOffsetBuf++, sourceBuffer.getValue(srcOffsetBuf++));
    }

    /**
     * Used for both source and destination buffers, despite the parameter name.
     */
    private static <T> Object unwrapBuffer(PixelArray<T> destinationBuffer) {
        Object internalDstBuffer = destinationBuffer.getData();
        if (internalDstBuffer instanceof RegionBuffer) {
            internalDstBuffer = ((RegionBuffer) internalDstBuffer).getInternalBuffer();
        }
        return internalDstBuffer;
    }

    private static <T> void validateRange(PixelArray<T> sourceBuffer, int offset, int count) {
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // A range ending exactly at the length is allowed: offset 8 with count 2 on length 10
        // passes.
        if (offset + count > sourceBuffer.getLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Same checks as the int overload, but compared against getLongLength.
     */
    public static void validateRange(PixelArray<?> sourceBuffer, long offset, long count) {
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        if (offset + count > sourceBuffer.getLongLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Allocates byte buffer if not allocated.
     *
     * @param exportedBuffer Buffer to be exported.
     * @return Allocated byte array.
     */
    public static byte[] getByteArray(ByteBuffer2[] exportedBuffer) {
        // The one-element array is an in/out parameter. A ByteRegionBuffer in slot 0 is replaced
        // by the buffer from allocateFallback, and the caller sees the replacement.
        if (TypeHelper.isInstance(exportedBuffer[0], ByteRegionBuffer.class)) {
            exportedBuffer[0] = ((ByteRegionBuffer) exportedBuffer[0]).allocateFallback();
        }

        // Returns null when the buffer in slot 0 has no allocated array.
        return exportedBuffer[0].isAllocated() ? (byte[]) exportedBuffer[0].getData() : null;
    }

    /**
     * Allocates integer buffer if not allocated.
     *
     * @param exportedBuffer Buffer to be exported.
     * @return Allocated integer array.
     */
    public static int[] getIntArray(PixelSink[] exportedBuffer) {
        // Same in/out contract as getByteArray, applied to a PixelSink.
        if (TypeHelper.isInstance(exportedBuffer[0], RasterImage2.class)) {
            exportedBuffer[0] = ((RasterImage2) exportedBuffer[0]).allocateFallback();
        }

        return exportedBuffer[0].isAllocated() ? (int[]) exportedBuffer[0].getData() : null;
    }

    /**
     * Utility class for invoking dispose method when it is impossible to do manually.
     *
     * @see BufferUtils#disposeBuffer(PixelArray)
     */
    public final static class BufferDisposer implements Releasable {

        /**
         * Two disposers are equal only when they wrap the very same buffer instance. A null buffer
         * makes hashCode throw.
         */
        private final PixelArray<?> buffer;

        public BufferDisposer(PixelArray<?> buffer) {
            this.buffer = buffer;
        }

        @Override
        public int hashCode() {
            return buffer.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof BufferDisposer)) {
                return false;
            }

            return ((BufferDisposer) obj).buffer == buffer;
        }

        @Override
        public void release() {
            // For buffers that are not DefaultBlock instances, release does nothing.
            disposeBuffer(buffer);
        }
    }
}
