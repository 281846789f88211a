/*
 * Copies bytes and ints between plain Java arrays and the array that a UniqueId points to, whose
 * SliceKey supplies the backing data and a starting offset. The public methods check the handle,
 * add the slice offset to the caller's index and delegate to copyIn or copyOut. Those two accept
 * only PrimitiveArraySlice keys and take a ByteBuffer fast path when ints meet a byte[] backing
 * array. Otherwise they check bounds and copy through SystemArray and ArrayUtils, and a copy
 * failure surfaces as AccessViolationException2.
 */
package com.belvovio.viewer.internal.common.lang.runtime.system.arraycopy;

import com.belvovio.viewer.internal.exceptions.AccessViolationException2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.lang.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.common.lang.runtime.system.misc.ArrayUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;
import com.belvovio.viewer.internal.cache.slice.PrimitiveArraySlice;
import com.belvovio.viewer.internal.cache.slice.SliceKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ArrayCopy {

    /**
     * Copies length bytes from source, starting at sourceStartIndex, to the start of the
     * destination slice. The element size is 1, so the index and length both count bytes.
     */
    public static void writeBytes(byte[] source, int sourceStartIndex, UniqueId destination, int length) {
        if (destination == null || destination.getValue() == null)
            throw new ArgumentNullException2();

        copyIn(source, 1, sourceStartIndex, destination, destination.getValue().getOffset(), length);
    }

    public static void readBytes(UniqueId source, byte[] destination, int destinationStartIndex, int length) {
        if (source == null || source.getValue() == null)
            throw new ArgumentNullException2();

        copyOut(source, source.getValue().getOffset(), destination, 1, destinationStartIndex, length);
    }

    /**
     * The index is relative to the slice offset: with offset 16 and index 3, the byte at position
     * 19 of the backing array is read through a one-element buffer.
     */
    public static byte readByte(UniqueId source, int index) {
        if (source == null || source.getValue() == null)
            throw new ArgumentNullException2();

        byte[] t = new byte[1];
        copyOut(source, source.getValue().getOffset() + index, t, 1, 0, 1);
        return t[0];
    }

    /**
     * The index counts from the slice offset, as in readByte.
     */
    public static void writeByte(UniqueId destination, int index, byte value) {
        if (destination == null || destination.getValue() == null)
            throw new ArgumentNullException2();

        copyIn(new byte[]{value}, sizeOf(byte.class), 0, destination, destination.getValue().getOffset() + index, 1);
    }

    /**
     * Byte width of a type as these copies use it. UniqueId counts as 8, like long, and char
     * counts as 2, matching Java's UTF-16 char. Any other class, including array classes, throws
     * NotSupportedException2.
     */
    public static int sizeOf(Class type) {
        if (type == UniqueId.class || type == long.class || type == Long.class)
            return 8;
        else if (type == int.class || type == Integer.class)
            return 4;
        else if (type == short.class || type == Short.class)
            return 2;
        else if (type == byte.class || type == Byte.class)
            return 1;
        else if (type == char.class || type == Character.class)
            return 2;
        else if (type == boolean.class || type == Boolean.class)
            return 1;
        else if (type == float.class || type == Float.class)
            return 4;
        else if (type == double.class || type == Double.class)
            return 8;
        else
            throw new NotSupportedException2(type + " type is not supported");
    }

    /**
     * Moves length elements of elementSize bytes from a Java array into the slice's backing array
     * at destinationStartIndex. The destination must be a non-empty handle whose key is a
     * PrimitiveArraySlice, or an argument exception is thrown before any data moves.
     */
    private static void copyIn(Object source, int elementSize, int sourceStartIndex, UniqueId destination, int destinationStartIndex, int length) {
        if (destination == null || destination.isEmpty())
            throw new ArgumentNullException2("Destination cannot be null");

        if (source == null)
            throw new ArgumentNullException2("Source cannot be null");

        SliceKey key = destination.getValue();
        if (!(key instanceof PrimitiveArraySlice))
            throw new ArgumentException2("invalid type of destination", "destination");

        PrimitiveArraySlice slice = (PrimitiveArraySlice) key;

        // ints go into the backing byte array in little-endian order
        if (slice.getData() instanceof byte[] && source instanceof int[]) {
            int[] src = (int[]) source;
            byte[] dest = (byte[]) slice.getData();
            checkWriteRange(sourceStartIndex, destinationStartIndex, length, key, slice, src.length, dest.length);
            // Each int becomes four bytes starting at destinationStartIndex, low byte first, so
            // 0x01020304 is stored as 04 03 02 01. The wrapped window is length * elementSize
            // bytes long.
            ByteBuffer.wrap(dest, destinationStartIndex, length * elementSize).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(src, sourceStartIndex, length);
            return;
        }

        // On the general path, sourceStartIndex and length are multiplied by elementSize before
        // the copy, while destinationStartIndex is passed through unchanged.
        SystemArray fromArray = SystemArray.wrapVector(source);
        SystemArray toArray = SystemArray.wrapVector(key.getData());
        checkWriteRange(sourceStartIndex, destinationStartIndex, length, key, slice, fromArray.getLength(), toArray.getLength());

        try {
            ArrayUtils.copy(
                    fromArray,
                    sourceStartIndex * elementSize,
                    toArray,
                    destinationStartIndex,
                    length * elementSize);
        } catch (ArgumentException2 e) {
            // An ArgumentException2 from the low-level copy is reported as an access violation, so
            // callers see a single exception type when an address cannot be reached.
            throw new AccessViolationException2("Cannot write. Address inaccessible");
        }
    }

    /**
     * Bounds rules for a write, checked before any byte moves. With fromL 8 and length 3, the
     * source start may be at most 5. With toL 10 and length 4, the destination start may be at
     * most 6, and 7 throws AccessViolationException2. The slice offset also must not exceed (toL -
     * length) times the slice element size.
     */
    private static void checkWriteRange(int sourceStartIndex, int destinationStartIndex, int length, SliceKey key, PrimitiveArraySlice slice, int fromL, int toL) {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (sourceStartIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceStartIndex", "Non-negative number required.");

        if (sourceStartIndex > fromL - length)
            throw new ArgumentOutOfRangeException2("Source array was not long enough");

        if (destinationStartIndex > toL - length)
            throw new AccessViolationException2("Source array was not long enough");

        if (key.getOffset() > (toL - length) * slice.elementSize())
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
    }

    /**
     * Mirror of copyIn: reads length elements from the slice's backing array into a Java array,
     * starting at sourceOffset, which callers have already shifted by the slice offset.
     */
    private static void copyOut(UniqueId source, int sourceOffset, Object destination, int elementSize, int destinationStartIndex, int length) {
        if (source == null || source.isEmpty())
            throw new ArgumentNullException2("Destination cannot be null");

        if (destination == null)
            throw new ArgumentNullException2("Source cannot be null");

        SliceKey key = source.getValue();
        if (!(key instanceof PrimitiveArraySlice))
            throw new ArgumentException2("invalid type of source", "source");

        PrimitiveArraySlice slice = (PrimitiveArraySlice) key;
        // ints are read from the backing byte array in little-endian order
        if (key.getData() instanceof byte[] && destination instanceof int[]) {
            byte[] src = (byte[]) key.getData();
            int[] dest = (int[]) destination;
            checkReadRange(sourceOffset, destinationStartIndex, length, key, slice, src.length, dest.length);
            // Each int is built from four source bytes, low byte first, so the bytes 04 03 02 01
            // read back as 0x01020304.
            ByteBuffer.wrap(src, sourceOffset, length * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(dest);
            return;
        }

        // Here the source offset is used unchanged, while destinationStartIndex and length are
        // multiplied by elementSize.
        SystemArray fromArray = SystemArray.wrapVector(key.getData());
        SystemArray toArray = SystemArray.wrapVector(destination);
        checkReadRange(sourceOffset, destinationStartIndex, length, key, slice, fromArray.getLength(), toArray.getLength());

        try {
            ArrayUtils.copy(
                    fromArray,
                    sourceOffset,
                    toArray,
                    destinationStartIndex * elementSize,
                    length * elementSize);
        } catch (ArgumentException2 e) {
            throw new AccessViolationException2("Cannot read. Address inaccessible");
        }
    }

    /**
     * Bounds rules for a read: length and destinationStartIndex must be non-negative, the source
     * range must end within fromL, the destination range must end within toL, and the slice offset
     * must not exceed (fromL - length) times the slice element size. With fromL 16 and length 4, a
     * source start of 13 throws because 13 > 12.
     */
    private static void checkReadRange(int sourceStartIndex, int destinationStartIndex, int length, SliceKey key, PrimitiveArraySlice slice, int fromL, int toL) {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (sourceStartIndex > (fromL - length))
            throw new ArgumentOutOfRangeException2("Source array was not long enough");

        if (destinationStartIndex < 0)
            throw new ArgumentOutOfRangeException2("destinationStartIndex", "Non-negative number required.");

        if (destinationStartIndex > (toL - length))
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");

        if (key.getOffset() > (fromL - length) * slice.elementSize())
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
    }
}
