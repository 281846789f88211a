/*
 * Simulates pointer access on Handle objects whose value is a BytesAdapter backed by a Java array,
 * so native-style reads, writes and block copies work without native memory. Each typed public
 * method checks that the handle and its value are non-null. It then passes the array, a fixed
 * element size in bytes and the handle's own offset to copyArrayToPointer or copyPointerToArray.
 * Those two wrap both sides with Array2, apply range checks, and let ArrayCopier.copyArray move
 * the data using byte offsets and byte counts. Overloads that take a plain Object instead of a
 * Handle throw NotSupportedException, and allocate creates new zero-filled handles backed by a
 * byte array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pointer;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.AccessViolationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.memory.BytesAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.memory.ArrayAdapter;

/**
 * Has no fields and every member is static, so no state is kept between calls and methods may be
 * called in any order.
 */
public class PointerMarshal {


    /**
     * Returns the address from a Handle's adapter, or from a BytesAdapter passed directly; the
     * Handle test runs first.
     */
    public static long getAddress(Object instance) {
        if (instance instanceof com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle) {
            return ((com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle) instance).getValue().getAddress();
        }

        if (instance instanceof BytesAdapter) {
            return ((BytesAdapter) instance).getAddress();
        }

        // Any other type ends here, and so does null, because both instanceof tests are false for
        // it.
        throw new NotImplementedException("");
    }


    /**
     * Copies length bytes from source, starting at startIndex, into the handle's storage at the
     * handle's current offset. The other copyToPointer overloads differ only in the element size
     * they pass on, and all range checks happen in copyArrayToPointer.
     */
    public static void copyToPointer(byte[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 1, startIndex, destination, destination.getValue().getOffset(), length);
    }

    public static void copyToPointer(short[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 2, startIndex, destination, destination.getValue().getOffset(), length);
    }

    public static void copyToPointer(int[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        // Each int counts as 4 bytes, so copying 3 ints moves 12 bytes, starting at the handle's
        // offset in the destination.
        copyArrayToPointer(source, 4, startIndex, destination, destination.getValue().getOffset(), length);
    }

    public static void copyToPointer(long[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 8, startIndex, destination, destination.getValue().getOffset(), length);
    }

    /**
     * Floats use the same 4-byte element size as ints.
     */
    public static void copyToPointer(float[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 4, startIndex, destination, destination.getValue().getOffset(), length);
    }

    /**
     * Chars use the same 2-byte element size as shorts.
     */
    public static void copyToPointer(char[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 2, startIndex, destination, destination.getValue().getOffset(), length);
    }

    /**
     * Reads length elements from the handle's storage, starting at its current offset, into
     * destination from startIndex. The other copyFromPointer overloads differ only in element
     * size, and the range checks live in copyPointerToArray.
     */
    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, char[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 2, startIndex, length);
    }

    public static void copyToPointer(double[] source, int startIndex, com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int length) {
        if ((destination == null) || (destination.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(source, 8, startIndex, destination, destination.getValue().getOffset(), length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, double[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        // With element size 8, reading 2 doubles moves 16 bytes into destination slots startIndex
        // and startIndex + 1.
        copyPointerToArray(source, source.getValue().getOffset(), destination, 8, startIndex, length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, float[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 4, startIndex, length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, byte[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 1, startIndex, length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, short[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 2, startIndex, length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, int[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 4, startIndex, length);
    }

    public static void copyFromPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, long[] destination, int startIndex, int length) {
        if ((source == null) || (source.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyPointerToArray(source, source.getValue().getOffset(), destination, 8, startIndex, length);
    }

    /**
     * Creates a handle over a new byte array of size bytes, which Java fills with zeros. A size of
     * 0 or less is rejected before anything is allocated.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle allocate(int size) {
        if (size <= 0) {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException("cb", "Non-negative number required.");
        }

        return new com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle(BytesAdapter.fromBytes(new byte[size]));
    }

    /**
     * Allocates a new zero-filled byte buffer with the same byte size as the pointer's backing
     * array; only the size is carried over, never the contents.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle allocateSameSize(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null) || (pointer.getValue().getArray() == null)) {
            throw new ArgumentNullException("cb cannot be null");
        }

        if (pointer.getValue().getArray() instanceof byte[]) {
            return allocate(((byte[]) pointer.getValue().getArray()).length);
        } else if (pointer.getValue().getArray() instanceof short[]) {
            // The size is converted to bytes from the array's element type: a short[5] backing
            // array yields allocate(10) and a long[3] yields allocate(24).
            return allocate(((short[]) pointer.getValue().getArray()).length * 2);
        } else if (pointer.getValue().getArray() instanceof int[]) {
            return allocate(((int[]) pointer.getValue().getArray()).length * 4);
        } else if (pointer.getValue().getArray() instanceof long[]) {
            return allocate(((long[]) pointer.getValue().getArray()).length * 8);
        }

        // Backing arrays of any other type, such as char[], float[] or double[], reach this throw.
        throw new NotSupportedException();
    }

    /**
     * Release is delegated to the handle's adapter. There is no null check here, so a null handle
     * or a null value fails with NullPointerException when it is dereferenced.
     */
    public static void free(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        pointer.getValue().free();
    }

    /**
     * Reads one byte at the handle's current offset by copying into a one-element array.
     */
    public static byte readByte(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        byte[] result = new byte[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset(), result, 1, 0, 1);
        return result[0];
    }

    /**
     * The offset is in bytes and is added to the handle's own offset, so a handle at offset 4 read
     * with offset 2 reads byte position 6.
     */
    public static byte readByte(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        byte[] result = new byte[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset() + offset, result, 1, 0, 1);
        return result[0];
    }

    /**
     * This overload and the other overloads that take a plain Object throw NotSupportedException
     * whatever the arguments, so only Handle targets can be read or written.
     */
    public static byte readByte(Object call, int offset) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    public static void writeByte(Object call, int offset, byte value) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    public static void writeByte(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle
                                         pointer, byte value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        // sizeOf(byte.class) evaluates to 1, the same element size the byte copy overloads use.
        copyArrayToPointer(new byte[]{value}, sizeOf(byte.class), 0, pointer, pointer.getValue().getOffset(), 1);
    }

    public static void writeByte(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset, byte value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new byte[]{value}, sizeOf(byte.class), 0, pointer, pointer.getValue().getOffset() + offset, 1);
    }

    /**
     * Reads a 16-bit value from the two bytes at the handle's offset. The byte order, here and in
     * the 32- and 64-bit readers and writers, is whatever ArrayCopier.copyArray produces.
     */
    public static short readInt16(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        short[] result = new short[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset(), result, 2, 0, 1);
        return result[0];
    }

    /**
     * As with readByte, the offset is in bytes on top of the handle's offset; nothing here
     * requires it to be a multiple of 2.
     */
    public static short readInt16(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        short[] result = new short[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset() + offset, result, 2, 0, 1);
        return result[0];
    }

    public static short readInt16(Object call, int offset) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    /**
     * Wraps value in a one-element short[] so the shared copy path stores it as two bytes at the
     * handle's offset.
     */
    public static void writeInt16(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle
                                          pointer, short value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new short[]{value}, 2, 0, pointer, pointer.getValue().getOffset(), 1);
    }

    public static void writeInt16(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset, short value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new short[]{value}, 2, 0, pointer, pointer.getValue().getOffset() + offset, 1);
    }

    public static void writeByte2(Object call, int offset, byte value) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    public static int readInt32(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        int[] result = new int[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset(), result, 4, 0, 1);
        return result[0];
    }

    /**
     * For example, readInt32(handle, 8) on a handle at offset 0 reads byte positions 8 to 11,
     * provided the range checks accept them.
     */
    public static int readInt32(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        int[] result = new int[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset() + offset, result, 4, 0, 1);
        return result[0];
    }

    public static int readInt32(Object call, int offset) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    public static void writeInt32(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new int[]{value}, 4, 0, pointer, pointer.getValue().getOffset(), 1);
    }

    public static void writeInt32(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset, int value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new int[]{value}, 4, 0, pointer, pointer.getValue().getOffset() + offset, 1);
    }

    public static void writeInt32(Object call, int offset, int value) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    /**
     * Reads eight bytes at the handle's offset; readPointer builds on this method, so a pointer
     * read through this class always occupies 8 bytes.
     */
    public static long readInt64(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        long[] result = new long[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset(), result, 8, 0, 1);
        return result[0];
    }

    public static long readInt64(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        long[] result = new long[1];

        copyPointerToArray(pointer, pointer.getValue().getOffset() + offset, result, 8, 0, 1);
        return result[0];
    }

    public static int readInt322(Object call, int offset) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    /**
     * Writes eight bytes at the handle's offset; writePointer stores handles through this method.
     */
    public static void writeInt64(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, long value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new long[]{value}, 8, 0, pointer, pointer.getValue().getOffset(), 1);
    }

    public static void writeInt64(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset, long value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        copyArrayToPointer(new long[]{value}, 8, 0, pointer, pointer.getValue().getOffset() + offset, 1);
    }

    public static void writeInt64(Object call, int offset, long value) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    /**
     * Reads a 64-bit value at the handle's offset and returns a new Handle built from that long.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle
    readPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        return new com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle(readInt64(pointer));
    }

    /**
     * The byte offset is passed through to readInt64, so a pointer stored at byte 8 is read with
     * offset 8.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle
    readPointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        return new com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle(readInt64(pointer, offset));
    }

    public static int readInt323(Object call, int offset) {
        throw new NotSupportedException("Only IntPtr supported");
    }

    /**
     * Writes value.toLong() as eight bytes at the handle's offset, where readPointer reads it
     * back. Only pointer is null-checked, so a null value fails on the toLong call.
     */
    public static void writePointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer,
                                    com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        writeInt64(pointer, value.toLong());
    }

    /**
     * Works like the two-argument form, with a byte offset added to the handle's offset.
     */
    public static void writePointer(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle pointer, int offset,
                                    com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle value) {
        if ((pointer == null) || (pointer.getValue() == null)) {
            throw new ArgumentNullException();
        }

        writeInt64(pointer, offset, value.toLong());
    }

    /**
     * Maps a type to its byte size and treats primitive and boxed forms alike. Handle counts as 8
     * bytes, matching readPointer and writePointer; boolean counts as 1 and char as 2.
     */
    public static int sizeOf(Class type) {
        if ((type == com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle.class)
                || (type == long.class)
                || (type == Long.class)) {
            return 8;
        }

        if ((type == int.class) || (type == Integer.class)) {
            return 4;
        }

        if ((type == short.class) || (type == Short.class)) {
            return 2;
        }

        if ((type == byte.class) || (type == Byte.class)) {
            return 1;
        }

        if ((type == char.class) || (type == Character.class)) {
            return 2;
        }

        if ((type == boolean.class) || (type == Boolean.class)) {
            return 1;
        }

        if ((type == float.class) || (type == Float.class)) {
            return 4;
        }

        if ((type == double.class) || (type == Double.class)) {
            return 8;
        }

        // Any other class, including array and user types, is rejected.
        throw new NotSupportedException(type + " type is not supported");
    }

    /**
     * Copies length elements of elementSize bytes from source, starting at element
     * sourceStartIndex, into the destination handle's array at byte offset destinationOffset. The
     * handle is checked with isEmpty() and the source for null before anything else.
     */
    private static void copyArrayToPointer(Object source, int elementSize, int sourceStartIndex,
                                           com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle destination, int destinationOffset, int length) {
        if ((destination == null) || (destination.isEmpty())) {
            throw new ArgumentNullException("Destination cannot be null");
        }

        if (source == null) {
            throw new ArgumentNullException("Source cannot be null");
        }

        BytesAdapter adapter = null;
        Array2 sourceArray = null;
        Array2 destinationArray = null;
        ArrayAdapter destAdapter = null;
        adapter = destination.getValue();
        // Only ArrayAdapter provides getElementSize, which the byte-size checks below depend on.
        if (!(adapter instanceof ArrayAdapter)) {
            throw new ArgumentException("invalid type of destination", "destination");
        }
        destAdapter = (ArrayAdapter) adapter;

        // Both sides are wrapped before the numeric checks, so those checks use Array2 lengths.
        sourceArray = Array2.wrap(source);
        destinationArray = Array2.wrap(adapter.getArray());

        // A length of 0 is allowed and, if the other checks pass, leads to a copy of 0 bytes.
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (sourceStartIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceStartIndex", "Non-negative number required.");
        }

        // Requires sourceStartIndex + length to be at most the source length: for a 10-element
        // source and length 4, sourceStartIndex may be at most 6.
        if (sourceStartIndex > sourceArray.getLength() - length) {
            throw new ArgumentOutOfRangeException("Source array was not long enough");
        }

        // Measures the destination in bytes as array length times the adapter's element size. For
        // a byte[16] destination with element size 1 and two ints, destinationOffset may be at
        // most 16 − 8 = 8, and 9 raises AccessViolationException.
        if (destinationOffset > destinationArray.getLength() * destAdapter.getElementSize() - length * elementSize) {
            throw new AccessViolationException("Source array was not long enough");
        }

        // Also requires the handle's own offset not to exceed (destination length − length) × the
        // adapter's element size; with a byte[16] backing, element size 1 and length 2, the handle
        // offset may be at most 14.
        if (adapter.getOffset() > ((destinationArray.getLength() - length) * destAdapter.getElementSize())) {
            throw new ArgumentOutOfRangeException("Destination array was not long enough");
        }


        // copyArray receives the source start and count in bytes (index and length times
        // elementSize), while destinationOffset is passed unchanged because it is already in
        // bytes.
        try {
            ArrayCopier.copyArray(sourceArray, sourceStartIndex * elementSize, destinationArray, destinationOffset, length * elementSize);
        } catch (ArgumentException ex) {
            // An ArgumentException from the copy is reported as AccessViolationException.
            throw new AccessViolationException("Cannot write. Address inaccessible");
        }
    }

    /**
     * Mirrors copyArrayToPointer: reads length elements of elementSize bytes from the handle's
     * array at byte offset sourceOffset into destination, starting at element
     * destinationStartIndex. The same null, isEmpty and ArrayAdapter checks run first.
     */
    private static void copyPointerToArray(com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle source, int sourceOffset,
                                           Object destination, int elementSize, int destinationStartIndex, int length) {
        if ((source == null) || (source.isEmpty())) {
            throw new ArgumentNullException("Destination cannot be null");
        }

        if (destination == null) {
            throw new ArgumentNullException("Source cannot be null");
        }

        BytesAdapter adapter = null;
        Array2 sourceArray = null;
        Array2 destinationArray = null;
        ArrayAdapter sourceAdapter = null;

        adapter = source.getValue();
        if (!(adapter instanceof ArrayAdapter)) {
            throw new ArgumentException("invalid type of source", "source");
        }

        sourceAdapter = (ArrayAdapter) adapter;

        sourceArray = Array2.wrap(adapter.getArray());
        destinationArray = Array2.wrap(destination);

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // Requires sourceOffset + length to be at most sourceArray.getLength(): for a byte[16]
        // source and length 4, sourceOffset may be at most 12.
        if (sourceOffset > sourceArray.getLength() - length) {
            throw new ArgumentOutOfRangeException("Source array was not long enough");
        }

        if (destinationStartIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationStartIndex", "Non-negative number required.");
        }

        // For a 10-element destination and length 4, destinationStartIndex may be at most 6.
        if (destinationStartIndex > destinationArray.getLength() - length) {
            throw new ArgumentOutOfRangeException("Destination array was not long enough");
        }

        // Applies the same handle-offset bound as copyArrayToPointer, measured here against the
        // source array.
        if (adapter.getOffset() > ((sourceArray.getLength() - length) * sourceAdapter.getElementSize())) {
            throw new ArgumentOutOfRangeException("Source array was not long enough");
        }

        try {
            // The source offset is passed as is; the destination start and the count are converted
            // to bytes by multiplying with elementSize.
            ArrayCopier.copyArray(sourceArray, sourceOffset, destinationArray, destinationStartIndex * elementSize, length * elementSize);
        } catch (ArgumentException ex) {
            throw new AccessViolationException("Cannot read. Address inaccessible");
        }
    }

    /**
     * The value comes from PlatformInfo; readPointer and writePointer use 8 bytes regardless of
     * it.
     */
    public static int getPointerSize() {
        return com.belvovio.viewer.internal.c.a.i.internal.platform.PlatformInfo.getPointerSize();
    }

}
