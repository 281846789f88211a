/*
 * Copies bytes and ints between Java arrays and the array held behind a LongId's handle, and
 * allocates such handles. Each public method checks the LongId and its handle for null, then calls
 * writeArray or readArray. It passes the handle's own offset, plus any given offset, as the byte
 * position in the backing array. Those helpers use a little-endian IntBuffer view when the backing
 * array is byte[] and the other side is int[], and a SystemArray block copy counted in bytes
 * otherwise. checkWrite and checkRead validate the ranges before any copy.
 */
package com.belvovio.viewer.internal.tls.memory;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.InaccessibleAddressException;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.ArrayHandle;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class MemoryCopier {
    /**
     * Copies from d, starting at index dOffset, into the handle's array at its offset; the last
     * argument is passed on as the element count, not as a position.
     */
    public static void writeBytes(byte[] d, int dOffset, LongId s, int sOffset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        writeArray(d, 1, dOffset, s, s.getId().getOffset(), sOffset);
    }

    /**
     * Works like writeBytes with 4-byte items; with a byte[] backing array each int is stored
     * little-endian.
     */
    public static void writeInts(int[] d, int dOffset, LongId s, int sOffset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        writeArray(d, 4, dOffset, s, s.getId().getOffset(), sOffset);
    }

    /**
     * Copies from the handle's array at its offset into d from dOffset; as in writeBytes, the last
     * argument is the element count.
     */
    public static void readBytes(LongId s, byte[] d, int dOffset, int sOffset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        readArray(s, s.getId().getOffset(), d, 1, dOffset, sOffset);
    }

    public static void readInts(LongId s, int[] d, int dOffset, int sOffset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        readArray(s, s.getId().getOffset(), d, 4, dOffset, sOffset);
    }

    /**
     * Only positive sizes pass; the new zeroed byte array becomes the backing store of the
     * returned LongId.
     */
    public static LongId allocate(int size) {
        if (size <= 0) {
            throw new ArgumentOutOfRangeException2("cb",
                    "Non-negative number required.");
        }
        return new LongId(Handle.of(new byte[size]));
    }

    /**
     * There is no null check here, so a null p or a null handle throws NullPointerException before
     * release runs.
     */
    public static void clear(LongId p) {
        p.getId().release();
    }

    public static byte readByte(LongId s, int offset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        byte[] buf = new byte[1];
        // Reads one element at the handle's offset plus offset, through a one-element buffer.
        readArray(s, s.getId().getOffset() + offset,
                buf, 1, 0, 1);
        return buf[0];
    }

    public static void writeByte(LongId d, int dOffset, byte v) {
        if (d == null || d.getId() == null) {
            throw new ArgumentNullException3();
        }
        byte[] buf;
        buf = new byte[1];
        buf[0] = v;
        // sizeOf(Byte.TYPE) is 1, so this writes exactly one byte at the handle's offset plus
        // dOffset.
        writeArray(buf, MemoryCopier.sizeOf(Byte.TYPE),
                0, d, d.getId().getOffset() + dOffset, 1);
    }


    public static int readInt(LongId s, int offset) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        int[] buf = new int[1];
        // With a byte[] backing array the four bytes are decoded little-endian; for example, bytes
        // 2, 1, 0, 0 give 258.
        readArray(s, s.getId().getOffset() + offset,
                buf, 4, 0, 1);
        return buf[0];
    }

    public static void writeInt(LongId s, int v) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        // Writes v at the handle's offset with no extra displacement; writeIntAt adds offset to
        // that position.
        writeArray(new int[]{v}, 4, 0, s, s.getId().getOffset(), 1);
    }

    public static void writeIntAt(LongId s, int offset, int v) {
        if (s == null || s.getId() == null) {
            throw new ArgumentNullException3();
        }
        writeArray(new int[]{v}, 4, 0, s, s.getId().getOffset() + offset, 1);
    }


    /**
     * Returns byte widths for primitive types and their wrappers, counting LongId as 8 bytes; any
     * other class throws FontFormatException2.
     */
    public static int sizeOf(Class type) {
        if (type == LongId.class ||
                type == Long.TYPE || type == Long.class) {
            return 8;
        }
        if (type == Integer.TYPE || type == Integer.class) {
            return 4;
        }
        if (type == Short.TYPE || type == Short.class) {
            return 2;
        }
        if (type == Byte.TYPE || type == Byte.class) {
            return 1;
        }
        if (type == Character.TYPE || type == Character.class) {
            return 2;
        }
        if (type == Boolean.TYPE || type == Boolean.class) {
            return 1;
        }
        if (type == Float.TYPE || type == Float.class) {
            return 4;
        }
        if (type == Double.TYPE || type == Double.class) {
            return 8;
        }
        throw new FontFormatException2(type + " type is not supported");
    }

    private static void writeArray(Object source, int itemBytes,
                                   int sourceStartIndex, LongId destination, int destinationStartIndex, int length) {
        if (destination == null || destination.isEmpty()) {
            throw new ArgumentNullException3("Destination cannot be null");
        }
        if (source == null) {
            throw new ArgumentNullException3("Source cannot be null");
        }
        Handle h = destination.getId();
        if (!(h instanceof ArrayHandle)) {
            throw new ArgumentException2("invalid type of destination", "destination");
        }
        ArrayHandle arrayHandle = (ArrayHandle) h;
        // For int[] into byte[], the destination is viewed as little-endian ints starting at byte
        // destinationStartIndex, so writing 258 stores 2, 1, 0, 0.
        if (h.getTarget() instanceof byte[] && source instanceof int[]) {
            int[] typedSource = (int[]) source;
            byte[] typedDestination = (byte[]) arrayHandle.getTarget();
            checkWrite(sourceStartIndex, destinationStartIndex, length, h, arrayHandle, typedSource.length, typedDestination.length);
            // ByteBuffer.wrap sets the position to destinationStartIndex and the limit length *
            // itemBytes bytes further on, and asIntBuffer begins its view at that position. wrap
            // throws IndexOutOfBoundsException if that span runs past the array's end.
            ByteBuffer dest = ByteBuffer.wrap(typedDestination, destinationStartIndex, length * itemBytes)
                    .order(ByteOrder.LITTLE_ENDIAN);
            dest.asIntBuffer().put(typedSource, sourceStartIndex, length);
        } else {
            // Other type pairs go through SystemArray: the source index is scaled by itemBytes to
            // a byte offset, while destinationStartIndex is already a byte position.
            SystemArray destination0 = SystemArray.wrap(h.getTarget());
            SystemArray source0 = SystemArray.wrap(source);
            int srcLength = source0.getLength();
            int dstLength = destination0.getLength();
            checkWrite(sourceStartIndex, destinationStartIndex, length, h, arrayHandle, srcLength, dstLength);
            try {
                ArrayCopier.blockCopy(
                        source0,
                        sourceStartIndex * itemBytes,
                        destination0,
                        destinationStartIndex,
                        itemBytes * length);
            } catch (ArgumentException2 e) {
                // A failed block copy surfaces as InaccessibleAddressException instead of
                // ArgumentException2.
                throw new InaccessibleAddressException("Cannot write. Address inaccessible");
            }
        }
    }

    /**
     * Rejects a negative length or source start and any span that would pass either array's end;
     * with srcLength 4 and length 4, only sourceStartIndex 0 passes. The last check compares the
     * handle's offset with the destination room left after length elements, scaled by the handle's
     * element size.
     */
    private static void checkWrite(int sourceStartIndex, int destinationStartIndex, int length, Handle h, ArrayHandle arrayHandle, int srcLength, int dstLength) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (sourceStartIndex < 0) {
            throw new ArgumentOutOfRangeException2("sourceStartIndex",
                    "Non-negative number required.");
        }
        if (sourceStartIndex > srcLength - length) {
            throw new ArgumentOutOfRangeException2(
                    "Source array was not long enough");
        }
        if (destinationStartIndex > dstLength - length) {
            throw new InaccessibleAddressException(
                    "Source array was not long enough");
        }
        if (h.getOffset() > (dstLength - length) * arrayHandle.elementSize()) {
            throw new ArgumentOutOfRangeException2(
                    "Destination array was not long enough");
        }
    }

    private static void readArray(LongId source, int sourceStartIndex, Object destination, int itemBytes,
                                  int destinationStartIndex, int length) {
        if (source == null || source.isEmpty()) {
            throw new ArgumentNullException3("Destination cannot be null");
        }
        if (destination == null) {
            throw new ArgumentNullException3("Source cannot be null");
        }
        Handle h = source.getId();
        if (!(h instanceof ArrayHandle)) {
            throw new ArgumentException2("invalid type of source", "source");
        }
        ArrayHandle arrayHandle = (ArrayHandle) h;
        // For byte[] read as int[], the source bytes from sourceStartIndex are decoded
        // little-endian into length ints of four bytes each.
        if (h.getTarget() instanceof byte[] && destination instanceof int[]) {
            // considering this is the case of reading byte[] as int
            byte[] typedSource = (byte[]) h.getTarget();
            int[] typedDistination = (int[]) destination;
            checkRead(sourceStartIndex, destinationStartIndex, length, h, arrayHandle, typedSource.length, typedDistination.length);
            ByteBuffer sync = ByteBuffer.wrap(typedSource, sourceStartIndex, length * 4)
                    .order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer buf = sync.asIntBuffer();
            buf.get(typedDistination, destinationStartIndex, length);
        } else {
            // Mirrors the writeArray fallback with the roles reversed: the destination index is
            // scaled by itemBytes, and the source index is a byte position.
            SystemArray source0 = SystemArray.wrap(h.getTarget());
            SystemArray destination0 = SystemArray.wrap(destination);
            int srcLength = source0.getLength();
            int dstLength = destination0.getLength();
            checkRead(sourceStartIndex, destinationStartIndex, length, h, arrayHandle, srcLength, dstLength);
            try {
                ArrayCopier.blockCopy(
                        source0,
                        sourceStartIndex,
                        destination0,
                        destinationStartIndex * itemBytes,
                        itemBytes * length);
            } catch (ArgumentException2 e) {
                throw new InaccessibleAddressException("Cannot read. Address inaccessible");
            }
        }
    }

    /**
     * Applies the same limits as checkWrite with source and destination swapped:
     * destinationStartIndex must be non-negative, and the handle's offset is checked against the
     * source room left after length elements.
     */
    private static void checkRead(int sourceStartIndex, int destinationStartIndex, int length, Handle h, ArrayHandle arrayHandle, int srcLength, int dstLength) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (sourceStartIndex > srcLength - length) {
            throw new ArgumentOutOfRangeException2(
                    "Source array was not long enough");
        }
        if (destinationStartIndex < 0) {
            throw new ArgumentOutOfRangeException2("destinationStartIndex", "Non-negative number required.");
        }
        if (destinationStartIndex > dstLength - length) {
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
        }
        if (h.getOffset() > (srcLength - length) * arrayHandle.elementSize()) {
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        }
    }
}
