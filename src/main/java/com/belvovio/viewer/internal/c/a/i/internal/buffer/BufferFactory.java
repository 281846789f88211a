/*
 * Creates a stream-backed buffer for an element type, giving each new buffer its own
 * TempFileStream. The buffer class is chosen from the type's primitive form as returned by
 * PrimitiveTypes.toPrimitive. One overload makes a buffer of count elements, and the other copies
 * count elements starting at index from an existing buffer. Types with no specialised branch,
 * double among them, go to ObjectBuffer, which gets its element accessor from AccessorFactory.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.types.PrimitiveTypes;

public final class BufferFactory {

    private BufferFactory() {
    }

    /**
     * fill is used only by the byte and object branches. For byte it must be a Byte, because
     * casting it to byte unboxes it, so null or another box type fails. Object buffers are made
     * with clear set to false, so nothing is written up front.
     */
    public static <T> BufferBase create(Class<T> dataType, long count, Object fill, long size) {
        Class clazz = PrimitiveTypes.toPrimitive(dataType);
        if (clazz.isPrimitive()) {
            if (clazz == byte.class) {
                return new StreamBuffer(count, new TempFileStream(), size, (byte) fill);
            } else if (clazz == short.class) {
                return new ShortStreamArray(count, new TempFileStream(), size);
            } else if (clazz == int.class) {
                return new PathOperation(count, new TempFileStream(), size, 0);
            } else if (clazz == long.class) {
                return new LongStreamArray(count, new TempFileStream(), size, 0L);
            } else if (clazz == float.class) {
                return new FloatStreamArray(count, new TempFileStream(), size);
            }
        }

        return new ObjectBuffer<>(dataType, count, (T) fill, new TempFileStream(), size, false);
    }

    public static <T> BufferBase create(Class<T> dataType, BufferBase<T> source, int index, long count, long size) {
        Class clazz = PrimitiveTypes.toPrimitive(dataType);
        if (clazz.isPrimitive()) {
            if (clazz == byte.class) {
                // Each branch casts source to the class matching the element type, so a source of
                // another class fails with ClassCastException; count is narrowed to int.
                return new StreamBuffer((ByteBuffer2) source, index, (int) count, new TempFileStream(), size);
            } else if (clazz == short.class) {
                return new ShortStreamArray((ConditionalOperand) source, index, (int) count, new TempFileStream(), size);
            } else if (clazz == int.class) {
                return new PathOperation((Argb32Raster) source, index, (int) count, new TempFileStream(), size);
            } else if (clazz == long.class) {
                return new LongStreamArray((Argb64Raster) source, index, (int) count, new TempFileStream(), size);
            } else if (clazz == float.class) {
                return new FloatStreamArray((FloatStorage) source, index, (int) count, new TempFileStream(), size);
            }
        }

        return new ObjectBuffer<>(dataType, source, index, (int) count, new TempFileStream(), size);
    }
}
