/*
 * Copies data between plain Java arrays and a MemoryTarget whose handle is an ArrayHandle over a
 * backing array. The public read and write methods check the target and its handle for null. They
 * then pass the handle's offset, plus an index for single bytes, to copyToTarget or
 * copyFromTarget. Those two reject disposed targets and non-array handles and validate ranges with
 * checkWriteArgs or checkReadArgs. They then either use a little-endian ByteBuffer view when int[]
 * meets a byte[] backing array, or wrap both sides as BaseArray and call ArrayCopy.blockCopy with
 * sizes scaled by dataSize.
 */
package com.belvovio.viewer.internal.c.a.t.b.memory;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.InvalidOperationException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.ported.platform.system.base.handles.ArrayHandle;
import com.belvovio.viewer.internal.ported.platform.system.base.handles.Handle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MemoryCopier {
    /**
     * The write always starts at the handle's own offset, so a caller cannot choose a destination
     * position. It copies count units starting at srcOffset in source.
     */
    public static void writeBytes(byte[] source, int srcOffset, MemoryTarget target, int count) {
        if (target == null || target.getHandle() == null)
            throw new ArgumentNullException3();

        copyToTarget(source, 1, srcOffset, target, target.getHandle().getOffset(), count);
    }

    public static void readBytes(MemoryTarget source, byte[] destination, int offset, int count) {
        if (source == null || source.getHandle() == null)
            throw new ArgumentNullException3();

        copyFromTarget(source, source.getHandle().getOffset(), destination, 1, offset, count);
    }

    /**
     * The index is relative to the handle offset: with offset 8 and index 3, backing element 11 is
     * read through a one-element scratch array.
     */
    public static byte readByte(MemoryTarget target, int index) {
        if (target == null || target.getHandle() == null)
            throw new ArgumentNullException3();

        byte[] pool = new byte[1];
        copyFromTarget(target, target.getHandle().getOffset() + index, pool, 1, 0, 1);
        return pool[0];
    }

    public static void writeByte(MemoryTarget target, int index, byte value) {
        if (target == null || target.getHandle() == null)
            throw new ArgumentNullException3();

        // sizeOf(byte.class) is 1, so this is the same one-unit copy that readByte does with a
        // literal 1.
        copyToTarget(new byte[]{value}, sizeOf(byte.class), 0, target, target.getHandle().getOffset() + index, 1);
    }

    /**
     * Returns byte widths for primitive and boxed types, with MemoryTarget counted as 8 like long.
     * Any other class, for example String, throws NotSupportedException2.
     */
    public static int sizeOf(Class type) {
        if (type == MemoryTarget.class || type == long.class || type == Long.class)
            return 8;

        if (type == int.class || type == Integer.class)
            return 4;

        if (type == short.class || type == Short.class)
            return 2;

        if (type == byte.class || type == Byte.class)
            return 1;

        if (type == char.class || type == Character.class)
            return 2;

        if (type == boolean.class || type == Boolean.class)
            return 1;

        if (type == float.class || type == Float.class)
            return 4;

        if (type == double.class || type == Double.class)
            return 8;

        throw new NotSupportedException2(type + " type is not supported");
    }

    private static void copyToTarget(Object source, int dataSize, int srcOffset, MemoryTarget destination, int dstOffset, int length) {
        // A disposed destination is reported with the same null-argument exception type as a null
        // one.
        if (destination == null || destination.isDisposed())
            throw new ArgumentNullException3("Destination cannot be null");

        if (source == null)
            throw new ArgumentNullException3("Source cannot be null");

        Handle dstHandle = destination.getHandle();
        if (!(dstHandle instanceof ArrayHandle))
            throw new ArgumentException2("invalid type of destination", "destination");
        ArrayHandle arrayDstHandle = (ArrayHandle) dstHandle;

        // With dataSize 4, length 2 and dstOffset 8, the wrapped window is bytes 8 to 15, and two
        // ints are stored there.
        if (arrayDstHandle.getTarget() instanceof byte[] && source instanceof int[]) {
            // fast path: ints are written little-endian into a byte buffer
            int[] sourceArray = (int[]) source;
            byte[] destinationArray = (byte[]) arrayDstHandle.getTarget();
            // Lengths here are element counts: ints for the source and bytes for the backing
            // array.
            checkWriteArgs(srcOffset, dstOffset, length, dstHandle, arrayDstHandle, sourceArray.length, destinationArray.length);
            ByteBuffer
                    .wrap(destinationArray, dstOffset, length * dataSize)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asIntBuffer()
                    .put(sourceArray, srcOffset, length);
        } else {
            BaseArray srcArray = BaseArray.wrap(source);
            BaseArray dstArray = BaseArray.wrap(dstHandle.getTarget());

            checkWriteArgs(srcOffset, dstOffset, length, dstHandle, arrayDstHandle, srcArray.getLength(), dstArray.getLength());

            try {
                // Source offset and length are multiplied by dataSize, but dstOffset is passed as
                // is because it comes from the handle offset. With dataSize 1, srcOffset 2,
                // dstOffset 10 and length 4, four units go from source position 2 to backing
                // position 10. An ArgumentException2 from blockCopy surfaces as
                // InvalidOperationException3.
                ArrayCopy.blockCopy(srcArray, srcOffset * dataSize, dstArray, dstOffset, length * dataSize);
            } catch (ArgumentException2 ex) {
                throw new InvalidOperationException3("Cannot write. Address inaccessible");
            }
        }
    }

    /**
     * This mirrors copyToTarget in the other direction: here sourceOffset is unscaled and the
     * destination offset is multiplied by dataSize.
     */
    private static void copyFromTarget(MemoryTarget source, int sourceOffset, Object destination, int dataSize, int dstOffset, int length) {
        if (source == null || source.isDisposed())
            throw new ArgumentNullException3("Destination cannot be null");

        if (destination == null)
            throw new ArgumentNullException3("Source cannot be null");

        Handle srcHandle = source.getHandle();
        if (!(srcHandle instanceof ArrayHandle))
            throw new ArgumentException2("invalid type of source", "source");
        ArrayHandle arraySrcHandle = (ArrayHandle) srcHandle;

        // The view covers length * 4 bytes from sourceOffset, and get(destinationArray) moves
        // destinationArray.length ints into the destination starting at its index 0.
        if (srcHandle.getTarget() instanceof byte[] && destination instanceof int[]) {
            // fast path: ints are read little-endian from a byte buffer
            byte[] sourceArray = (byte[]) srcHandle.getTarget();
            int[] destinationArray = (int[]) destination;
            checkReadArgs(sourceOffset, dstOffset, length, srcHandle, arraySrcHandle, sourceArray.length, destinationArray.length);
            ByteBuffer
                    .wrap(sourceArray, sourceOffset, length * 4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asIntBuffer()
                    .get(destinationArray);
        } else {
            BaseArray srcArray = BaseArray.wrap(srcHandle.getTarget());
            BaseArray dstArray = BaseArray.wrap(destination);

            checkReadArgs(sourceOffset, dstOffset, length, srcHandle, arraySrcHandle, srcArray.getLength(), dstArray.getLength());

            try {
                ArrayCopy.blockCopy(srcArray, sourceOffset, dstArray, dstOffset * dataSize, length * dataSize);
            } catch (ArgumentException2 ex) {
                throw new InvalidOperationException3("Cannot read. Address inaccessible");
            }
        }
    }

    /**
     * Checks run in a fixed order. A negative length is rejected first, then a negative source
     * offset. Ranges are then tested by subtraction: with srcLength 10 and length 4, srcOffset may
     * be at most 6. A destination overrun raises InvalidOperationException3, while the other
     * failures raise ArgumentOutOfRangeException2. Last, the handle offset must not exceed
     * (dstLength - length) * elementSize.
     */
    private static void checkWriteArgs(int srcOffset, int dstOffset, int length, Handle dstHandle, ArrayHandle arrayDstHanlde, int srcLength, int dstLength) {

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (srcOffset < 0)
            throw new ArgumentOutOfRangeException2("sourceStartIndex", "Non-negative number required.");

        if (srcOffset > srcLength - length)
            throw new ArgumentOutOfRangeException2("Source array was not long enough");

        if (dstOffset > dstLength - length)
            throw new InvalidOperationException3("Source array was not long enough");

        if (dstHandle.getOffset() > (dstLength - length) * arrayDstHanlde.elementSize())
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
    }


    /**
     * This is the read-side counterpart of checkWriteArgs. For example, with srcLength 16, length
     * 4 and element size 1, the handle offset may be at most 12.
     */
    private static void checkReadArgs(int srcOffset, int dstOffset, int length, Handle srcHandle, ArrayHandle arraySrcHandle, int srcLength, int dstLength) {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (srcOffset > srcLength - length)
            throw new ArgumentOutOfRangeException2("Source array was not long enough");

        if (dstOffset < 0)
            throw new ArgumentOutOfRangeException2("destinationStartIndex", "Non-negative number required.");

        if (dstOffset > dstLength - length)
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");

        if (srcHandle.getOffset() > (srcLength - length) * arraySrcHandle.elementSize())
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
    }
}
