/*
 * Stores an escape record as a 16-bit code and a byte payload with a length prefix, copying the
 * payload in on read and back out on write without interpreting it; getType reports 1574.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.escape;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.io.IOException;

public final class EscapeDataRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    short code;
    byte[] data;

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        code = ByteUtils.readShort(data, pos);
        pos += 2;
        // The length is read unsigned, so lengths from 32768 to 65535 survive; the short cast in
        // writeTo stores the same bit pattern back.
        int dataSize = ByteUtils.readUnsignedShort(data, pos);
        pos += 2;
        // The payload is copied into a new array, so the record keeps no reference to the caller's
        // buffer.
        this.data = new byte[dataSize];
        for (int index = 0; index < this.data.length; index++) {
            this.data[index] = data[pos++];
        }
    }

    @Override
    public int getType() {
        return 1574;
    }

    @Override
    public int getLength() {
        // Counts 4 header bytes for the code and length plus the payload, passed through align2 as
        // writeTo does with its end position.
        return ByteUtils.align2(data.length + 4);
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        ByteUtils.writeShort(data, pos, code);
        pos += 2;
        ByteUtils.writeShort(data, pos, (short) this.data.length);
        pos += 2;
        System.arraycopy(this.data, 0, data, pos, this.data.length);
        pos += this.data.length;
        // Uses the same align2 step as getLength, so the position returned lines up with the
        // reported length.
        pos = ByteUtils.align2(pos);
        return pos;
    }

    //----------------------------------------------------------------------------------------------------------------
    // Properties.

    public short getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
