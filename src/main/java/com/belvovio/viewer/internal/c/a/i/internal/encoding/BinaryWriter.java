package com.belvovio.viewer.internal.c.a.i.internal.encoding;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.ByteConverter;

/**
 * Multi-type binary data writer.
 * Accepts heterogeneous values and consolidates them into a contiguous byte sequence on demand.
 * Supports Byte, Int16, Int32, Int64 and byte array serialization.
 */
public final class BinaryWriter {
    
    /**
     * Collects every write in call order, and toBytes returns the concatenation.
     */
    ByteWriter buffer = new ByteWriter();
    
    /**
     * Constructs a new binary writer with an empty internal buffer.
     */
    public BinaryWriter() {
    }
    
    /**
     * Writes a single typed value to the internal buffer with type-specific encoding.
     *
     * @param value The value to write to buffer
     * @param pixelStorageType The type code selecting the encoding (8 to 11)
     * @return This BinaryWriter instance for method chaining
     * @throws UnsupportedOperationException if pixelStorageType doesn't match any supported type
     */
    public BinaryWriter writeTyped(Object value, int pixelStorageType) {
        // Code 8 writes an int as UInt16 and code 9 writes an int as Int32. Code 10 writes a long
        // as UInt32 and code 11 writes a long as Int64. The value must unbox to the type its code
        // names.
        switch (pixelStorageType) {
            case 8:
                this.buffer.writeBytes(ByteConverter.getBytesUInt16(TypeHelper.unbox(value, int.class)));
                break;
            case 9:
                this.buffer.writeBytes(ByteConverter.getBytesInt32(TypeHelper.unbox(value, int.class)));
                break;
            case 10:
                this.buffer.writeBytes(ByteConverter.getBytesUInt32(TypeHelper.unbox(value, long.class)));
                break;
            case 11:
                this.buffer.writeBytes(ByteConverter.getBytesInt64(TypeHelper.unbox(value, long.class)));
                break;
            default:
                // Throws before anything is written, so the buffer is unchanged.
                throw new UnsupportedOperationException("Unsupported type: " + pixelStorageType);
            }
        return this;
    }
    
    /**
     * Writes multiple typed values to the internal buffer with type-specific encoding.
     * Applies same encoding rules as writeTyped to all supplied values in sequence.
     *
     * @param pixelStorageType The type code selecting the encoding (8 to 11)
     * @param values The values to write to buffer
     * @return This BinaryWriter instance for method chaining
     * @throws UnsupportedOperationException if pixelStorageType doesn't match any supported type
     */
    public BinaryWriter writeAll(int pixelStorageType, Object... values) {
        // An unsupported code throws before any value is written. The values array must not be
        // null, because the for-each loop would throw NullPointerException.
        switch (pixelStorageType) {
            case 8:
            {
                for (Object value : values) {
                    this.buffer.writeBytes(ByteConverter.getBytesUInt16(TypeHelper.unbox(value, int.class)));
                }
                break;
            }
            case 9:
            {
                for (Object value : values) {
                    this.buffer.writeBytes(ByteConverter.getBytesInt32(TypeHelper.unbox(value, int.class)));
                }
                break;
            }
            case 10:
            {
                for (Object value : values) {
                    this.buffer.writeBytes(ByteConverter.getBytesUInt32(TypeHelper.unbox(value, long.class)));
                }
                break;
            }
            case 11:
            {
                for (Object value : values) {
                    this.buffer.writeBytes(ByteConverter.getBytesInt64(TypeHelper.unbox(value, long.class)));
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unsupported type: " + pixelStorageType);
            }
        return this;
    }
    
    /**
     * Writes heterogeneous values to the internal buffer with automatic type detection.
     * Handles Byte, Int16, Int32, Int64 and byte array values; null and other values are skipped.
     *
     * @param values The objects to write to buffer
     * @return This BinaryWriter instance for method chaining
     */
    public BinaryWriter writeValues(Object... values) {
        // A null array is a no-op, and null elements are skipped below.
        if (values == null) {
            return this;
        }
        
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            
            // Byte writes 1 byte, Short 2, Integer 4 and Long 8. A byte[] is written with no
            // length prefix, so a reader must know its size. Values of any other type add nothing.
            if (TypeHelper.isInstance(value, Byte.class)) {
                this.buffer.writeByte(TypeHelper.unbox(value, byte.class));
            } else if (TypeHelper.isInstance(value, byte[].class)) {
                byte[] bytes = TypeHelper.castTo(value, byte[].class);
                this.buffer.writeBytes(bytes);
            } else if (TypeHelper.isInstance(value, Short.class)) {
                this.buffer.writeBytes(ByteConverter.getBytesInt16(TypeHelper.unbox(value, short.class)));
            } else if (TypeHelper.isInstance(value, Integer.class)) {
                this.buffer.writeBytes(ByteConverter.getBytesInt32(TypeHelper.unbox(value, int.class)));
            } else if (TypeHelper.isInstance(value, Long.class)) {
                this.buffer.writeBytes(ByteConverter.getBytesInt64(TypeHelper.unbox(value, long.class)));
            }
        }
        return this;
    }
    
    /**
     * Returns the accumulated buffer as a byte array.
     *
     * @return Byte array containing all written values in sequence
     */
    public byte[] toBytes() {
        return this.buffer.toByteArray();
    }
}
