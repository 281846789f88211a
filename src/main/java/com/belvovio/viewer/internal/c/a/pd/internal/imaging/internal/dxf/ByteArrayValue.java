/*
 * Holds a typed value whose content is raw bytes rather than text, and overrides the TypedValue
 * accessors so booleans and numbers are read from those bytes starting at offset zero. Equality
 * adds a byte-by-byte content check to the base rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

/**
 * Byte array typed value
 */
public final class ByteArrayValue extends TypedValue {
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Initializes a new instance of the {@link ByteArrayValue} class.
     *
     * @param kind   The kind.
     * @param length The length.
     * @param values The values.
     * @param count  The count.
     */
    public ByteArrayValue(int kind, int length, byte[] values, int count) {
        super(kind, length, null);
        // Copies only the first count bytes of values, so count may be smaller than the array; a
        // count larger than the array makes arraycopy throw.
        data = new byte[count];
        System.arraycopy(values, 0, data, 0, count);
    }

    public ByteArrayValue(int kind, int length, String value) {
        super(kind, length, value);
        // Data stays null here, so getBytes returns null and the boolean and numeric overrides
        // below have no bytes to read.
        this.data = null;
    }

    @Override
    public byte[] getBytes() {
        return data;
    }

    @Override
    public boolean getBoolean() {
        // Any non-zero first byte counts as true, e.g. 0x02 gives true.
        return (data[0] & 0xff) != 0;
    }

    @Override
    public short getInt16() {
        return (short) BitConverter2.shortConverter.toInt16(data, 0);
    }

    @Override
    public int getInt32() {
        return ByteConverter2.toInt32(data, 0);
    }

    @Override
    public long getInt64() {
        return ByteConverter2.toInt64(data, 0);
    }

    @Override
    public double getDouble() {
        return ByteConverter2.toDouble(data, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ByteArrayValue)) {
            return false;
        }
        // Byte content is checked first, then the base rule of equal length and text; the
        // inherited hashCode uses only those two fields, which equal objects share.
        return equalsData((ByteArrayValue) obj) && super.equals(obj);
    }

    private boolean equalsData(ByteArrayValue other) {

        if (data == other.data) {
            return true;
        }

        // Reached only when the references differ, so exactly one null array means unequal; both
        // null was already caught by the identity check above.
        if (data == null ^ other.data == null) {
            return false;
        }

        if (data.length != other.data.length) {
            return false;
        }

        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0xff) != (other.data[i] & 0xff)) {
                return false;
            }
        }
        return true;
    }
}
