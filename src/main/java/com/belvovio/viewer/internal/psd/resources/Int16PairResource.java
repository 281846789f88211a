package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.internal.array.Array;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Represents a pair of <a>System.Int16</a> values.
 */
public class Int16PairResource extends RawResource {
    /**
     * Initializes a new instance of the Int16PairResource class.
     */
    public Int16PairResource() {
        super();
        // An 8-byte zeroed buffer, so both values start at 0. Bytes 4 to 7 are kept but never
        // exposed by the accessors.
        setData(new byte[8]);
    }

    /**
     * Initializes a new instance of the Int16PairResource class.
     *
     * @param editBitmask the edit bitmask.
     */
    public Int16PairResource(byte[] editBitmask) {
        super();
        // Any length other than 8 is rejected before setData, so the offsets 0 and 2 used by the
        // accessors always lie inside the buffer.
        if (editBitmask.length != 8) {
            throw new com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.Exception("Invalid brit Resource value");
        }
        setData(editBitmask);
    }

    /**
     * Gets or set first int16 value.
     */
    public final short getFirstValue() {
        // Big-endian short taken from bytes 0 and 1.
        return BigEndianBytes.readShort(getData(), 0);
    }

    public final void setFirstValue(short value) {
        // Overwrites bytes 0 and 1 of the current buffer in place. For example, 0x0102 becomes
        // bytes 01 02.
        Array.wrap(BigEndianBytes.shortToBytes(value)).copyInto(Array.wrap(getData()), 0);
    }

    /**
     * Gets or set second int16 value.
     */
    public final short getSecondValue() {
        return BigEndianBytes.readShort(getData(), 2);
    }

    public final void setSecondValue(short value) {
        // Overwrites bytes 2 and 3 only; the first value and bytes 4 to 7 stay as they are.
        Array.wrap(BigEndianBytes.shortToBytes(value)).copyInto(Array.wrap(getData()), 2);
    }

    /**
     * Gets the key.
     */
    @Override
    public int getKey() {
        return 1651665268;
    }

    /**
     * Returns the length of the block in bytes.
     * This number should be divisible by four.
     */
    @Override
    public int getLength() {
        // Reports 0 when no buffer is set, otherwise the raw buffer length, which is 8 for buffers
        // set by the constructors.
        int result = 0;
        if (getData() != null) {
            result += getData().length;
        }
        return result;
    }

    /**
     * Gets the minimum compatible version.
     */
    @Override
    public int getPsdVersion() {
        return 4;
    }
}
