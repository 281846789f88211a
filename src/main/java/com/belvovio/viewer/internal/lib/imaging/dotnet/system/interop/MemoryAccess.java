/*
 * Static helpers that read and write bytes and primitives in the array behind a RenderState's
 * ArrayCacheKey. Each public method checks that the state and its key are present and wraps the
 * value in a one-element array. It then calls copyToBuffer or copyFromBuffer with an element size
 * and the key's offset plus the caller's offset. Those two methods check ranges and call
 * ArrayCopier with sizes scaled to bytes, turning a copier ArgumentException2 into
 * AccessViolationException2. getTypeSize gives the byte width used for each supported type.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop;

import com.belvovio.viewer.internal.c.a.cd.g.cache.ArrayCacheKey;
import com.belvovio.viewer.internal.c.a.cd.g.cache.CacheKey;
import com.belvovio.viewer.internal.exceptions2.AccessViolationException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.runtime.RenderState;

public class MemoryAccess {
    public static void writeBytes(byte[] source, int sourceStartIndex, RenderState state, int length) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        // The buffer position is the key's offset alone, with no extra offset; element size 1
        // keeps indices and lengths in bytes.
        copyToBuffer(source, 1, sourceStartIndex, state, state.getKey().getOffset(), length);
    }

    public static void readBytes(RenderState state, byte[] destination, int destinationStartIndex, int length) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        copyFromBuffer(state, state.getKey().getOffset(), destination, 1, destinationStartIndex, length);
    }

    public static byte readByte(RenderState state, int offset) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        byte[] buffer = new byte[1];
        // Example: with a key offset of 16 and an offset of 3, the byte is read from buffer
        // position 19.
        copyFromBuffer(state, state.getKey().getOffset() + offset, buffer, 1, 0, 1);
        return buffer[0];
    }

    public static void writeByte(RenderState state, int offset, byte value) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        // getTypeSize(byte.class) returns 1, the same element size the other single-byte calls
        // pass as a literal.
        copyToBuffer(new byte[]{value}, getTypeSize(byte.class), 0, state, state.getKey().getOffset() + offset, 1);
    }

    public static short readShort(RenderState state, int offset) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        short[] buffer = new short[1];
        // An element size of 2 and a length of 1 make ArrayCopier move 2 bytes into the short
        // array.
        copyFromBuffer(state, state.getKey().getOffset() + offset, buffer, 2, 0, 1);
        return buffer[0];
    }

    public static void writeShort(RenderState state, int offset, short value) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        copyToBuffer(new short[]{value}, 2, 0, state, state.getKey().getOffset() + offset, 1);
    }

    public static int readInt(RenderState state, int offset) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        int[] buffer = new int[1];
        copyFromBuffer(state, state.getKey().getOffset() + offset, buffer, 4, 0, 1);
        return buffer[0];
    }

    public static void writeInt(RenderState state, int offset, int value) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        // Example: with a key offset of 8 and an offset of 4, 4 bytes are copied from index 0 of
        // the int array to buffer position 12.
        copyToBuffer(new int[]{value}, 4, 0, state, state.getKey().getOffset() + offset, 1);
    }

    public static void writeLong(RenderState state, int offset, long value) {
        if (state == null || state.getKey() == null) {
            throw new ArgumentNullException2();
        }

        copyToBuffer(new long[]{value}, 8, 0, state, state.getKey().getOffset() + offset, 1);
    }

    public static int getTypeSize(Class type) {
        // RenderState counts as 8 bytes, the same as long; any type not listed here throws
        // NotSupportedException2.
        if (type == RenderState.class || type == long.class || type == Long.class) {
            return 8;
        } else if (type == int.class || type == Integer.class) {
            return 4;
        } else if (type == short.class || type == Short.class) {
            return 2;
        } else if (type == byte.class || type == Byte.class) {
            return 1;
        } else if (type == char.class || type == Character.class) {
            return 2;
        } else if (type == boolean.class || type == Boolean.class) {
            return 1;
        } else if (type == float.class || type == Float.class) {
            return 4;
        } else if (type == double.class || type == Double.class) {
            return 8;
        }

        throw new NotSupportedException2(type + " type is not supported");
    }

    /**
     * sourceStartIndex and length count elements of the source and are multiplied by elementSize
     * for the copy; destinationStartIndex is passed to the copier unscaled.
     */
    static private void copyToBuffer(Object source, int elementSize, int sourceStartIndex, RenderState destination, int destinationStartIndex, int length) {
        if (destination == null || destination.isNull()) {
            throw new ArgumentNullException2("Destination cannot be null");
        }

        if (source == null) {
            throw new ArgumentNullException2("Source cannot be null");
        }

        CacheKey destinationKey = destination.getKey();

        if (!(destinationKey instanceof ArrayCacheKey)) {
            throw new ArgumentException2("invalid type of destination", "destination");
        }

        ArrayCacheKey arrayKey = (ArrayCacheKey) destinationKey;

        ArrayUtils2 sourceArray = ArrayUtils2.wrap(source);
        ArrayUtils2 destinationArray = ArrayUtils2.wrap(destinationKey.getData());

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }

        if (sourceStartIndex < 0) {
            throw new ArgumentOutOfRangeException2("sourceStartIndex", "Non-negative number required.");
        }

        // Example: for a one-element source and a length of 1, any start above 0 is rejected.
        if (sourceStartIndex > sourceArray.getLength() - length) {
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        }

        // The buffer-side check compares against the buffer length minus length in elements, not
        // in bytes.
        if (destinationStartIndex > destinationArray.getLength() - length) {
            throw new AccessViolationException2("Source array was not long enough");
        }

        // Example: with buffer data of length 10, a length of 2 and a key element size of 4, the
        // key offset may be at most 32.
        if (destinationKey.getOffset() > (destinationArray.getLength() - length) * arrayKey.getElementSize()) {
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
        }

        try {
            ArrayCopier.copy(sourceArray, sourceStartIndex * elementSize, destinationArray, destinationStartIndex, length * elementSize);
        } catch (ArgumentException2 ex) {
            throw new AccessViolationException2("Cannot write. Address inaccessible");
        }
    }

    /**
     * Mirror of copyToBuffer: sourceOffset is a buffer position used unscaled, while
     * destinationStartIndex and length are scaled by elementSize for the copy.
     */
    static private void copyFromBuffer(RenderState source, int sourceOffset, Object destination, int elementSize, int destinationStartIndex, int length) {
        if (source == null || source.isNull()) {
            throw new ArgumentNullException2("Destination cannot be null");
        }

        if (destination == null) {
            throw new ArgumentNullException2("Source cannot be null");
        }

        CacheKey sourceKey = source.getKey();

        if (!(sourceKey instanceof ArrayCacheKey)) {
            throw new ArgumentException2("invalid type of source", "source");
        }

        ArrayCacheKey arrayKey = (ArrayCacheKey) sourceKey;

        ArrayUtils2 sourceArray = ArrayUtils2.wrap(sourceKey.getData());
        ArrayUtils2 destinationArray = ArrayUtils2.wrap(destination);

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }

        // Example: for buffer data of length 10 and a length of 4, sourceOffset may be at most 6.
        if (sourceOffset > sourceArray.getLength() - length) {
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        }

        if (destinationStartIndex < 0) {
            throw new ArgumentOutOfRangeException2("destinationStartIndex", "Non-negative number required.");
        }

        if (destinationStartIndex > destinationArray.getLength() - length) {
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
        }

        // Same key-offset limit as in copyToBuffer, applied to the source buffer.
        if (sourceKey.getOffset() > (sourceArray.getLength() - length) * arrayKey.getElementSize()) {
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        }

        try {
            ArrayCopier.copy(sourceArray, sourceOffset, destinationArray, destinationStartIndex * elementSize, length * elementSize);
        } catch (ArgumentException2 ex) {
            throw new AccessViolationException2("Cannot read. Address inaccessible");
        }
    }

    /**
     * @return the pageSize
     */
    public static int getPageSize() {
        // Delegates to SystemInfo; nothing is cached here.
        return com.belvovio.viewer.internal.lib.imaging.dotnet.system.platform.SystemInfo.getPageSize();
    }
}
