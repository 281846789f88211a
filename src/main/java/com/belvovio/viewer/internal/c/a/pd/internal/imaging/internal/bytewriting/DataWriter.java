/*
 * Collects typed values as bytes in one growable sink and returns them as an array. Each write
 * method converts its arguments with ByteConverter2, appends the bytes to the shared buffer in
 * call order, and returns this so calls can be chained. toBytes is called after the writes to get
 * the result. Numeric type codes 8 to 11 select unsigned 16-bit, signed 32-bit, unsigned 32-bit
 * and signed 64-bit encodings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Public helper to allocate a byte buffer and write typed values sequentially.
 */
public final class DataWriter {
    /**
     * Shared by every write method; bytes build up across calls in the order those calls are made.
     */
    ByteSink buffer = new ByteSink();

    /**
     * Writes a value as the bytes of the numeric type selected by the type code (8 to 11).
     */
    public DataWriter writeTyped(Object args, int type) {
        // Codes 8 and 9 unbox to int and codes 10 and 11 unbox to long; for example, writeTyped(5,
        // 9) appends the bytes of getInt32Bytes(5).
        switch (type) {
            case 8:
                buffer.writeBytes(ByteConverter2.getUInt16Bytes(TypeHelper.unbox(args, int.class)));
                return this;
            case 9:
                buffer.writeBytes(ByteConverter2.getInt32Bytes(TypeHelper.unbox(args, int.class)));
                return this;
            case 10:
                buffer.writeBytes(ByteConverter2.getUInt32Bytes(TypeHelper.unbox(args, long.class)));
                return this;
            case 11:
                buffer.writeBytes(ByteConverter2.getInt64Bytes(TypeHelper.unbox(args, long.class)));
                return this;
        }

        // Reached only for codes outside 8 to 11, and in that case nothing has been written.
        throw new UnsupportedOperationException("Unsupported type: " + type);
    }

    public DataWriter writeTypedArray(int type, Object... args) {
        // The code is checked before any element is read, so an unsupported code throws even when
        // args is empty. If an element fails to unbox partway through, the earlier elements stay
        // written.
        switch (type) {
            case 8:
                for (Object arg : args) {
                    buffer.writeBytes(ByteConverter2.getUInt16Bytes(TypeHelper.unbox(arg, int.class)));
                }
                return this;
            case 9:
                for (Object arg : args) {
                    buffer.writeBytes(ByteConverter2.getInt32Bytes(TypeHelper.unbox(arg, int.class)));
                }
                return this;
            case 10:
                for (Object arg : args) {
                    buffer.writeBytes(ByteConverter2.getUInt32Bytes(TypeHelper.unbox(arg, long.class)));
                }
                return this;
            case 11:
                for (Object arg : args) {
                    buffer.writeBytes(ByteConverter2.getInt64Bytes(TypeHelper.unbox(arg, long.class)));
                }
                return this;
        }

        throw new UnsupportedOperationException("Unsupported type: " + type);
    }

    /**
     * Writes each non-null value according to its boxed type.
     *
     * @param args boxed values; {@code null} entries are skipped
     * @return this
     */
    public DataWriter writeAll(Object... args) {
        // A null varargs array is a no-op rather than an error.
        if (args == null) {
            return this;
        }
        for (Object arg : args) {
            if (arg != null) {
                // Byte values are written as one raw byte and byte[] values are appended
                // unchanged. Any other type, such as a String, matches no branch and is skipped
                // silently.
                if (TypeHelper.isInstanceOf(arg, Byte.class)) {
                    buffer.writeByte(TypeHelper.unbox(arg, byte.class));
                } else if (TypeHelper.isInstanceOf(arg, byte[].class)) {
                    buffer.writeBytes(TypeHelper.cast(arg, byte[].class));
                } else if (TypeHelper.isInstanceOf(arg, Short.class)) {
                    buffer.writeBytes(ByteConverter2.getInt16Bytes(TypeHelper.unbox(arg, short.class)));
                } else if (TypeHelper.isInstanceOf(arg, Integer.class)) {
                    buffer.writeBytes(ByteConverter2.getInt32Bytes(TypeHelper.unbox(arg, int.class)));
                } else if (TypeHelper.isInstanceOf(arg, Long.class)) {
                    buffer.writeBytes(ByteConverter2.getInt64Bytes(TypeHelper.unbox(arg, long.class)));
                } else if (TypeHelper.isInstanceOf(arg, Long.class)) {
                    buffer.writeBytes(ByteConverter2.getUInt64Bytes(TypeHelper.unbox(arg, long.class)));
                }
            }
        }
        return this;
    }

    /**
     * Holds every byte appended up to this call.
     */
    public byte[] toBytes() {
        return buffer.toArray();
    }
}
