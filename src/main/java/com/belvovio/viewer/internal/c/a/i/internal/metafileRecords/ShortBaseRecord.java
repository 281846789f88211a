package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.io.IOException;

/**
 * Base for records with one signed 16-bit value. Subclasses set value directly. readFrom reads two
 * bytes at firstByte and ignores recordSize.
 */
abstract class ShortBaseRecord extends BaseRecord {
    short value;

    /// <summary>
    /// Read the record data from byte array.
    /// </summary>
    /// <param name="data">The <see cref="T:byte[]" /> data to read from.</param>
    /// <param name="firstByte">Index of the first byte.</param>
    /// <param name="recordSize">Size of the record.</param>
    @Override
    public void readFrom(byte[] data, int firstByte, int recordSize) throws FormatException2, IOException {
        int offset = firstByte;
        this.value = BinaryIo.readShort(data, offset);
    }

    /// <summary>
    /// Gets the size of the required data.
    /// </summary>
    @Override
    public int getDataSize() {
        return 2;
    }

    /// <summary>
    /// Write the record data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>The offset of recording.</returns>
    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, this.value);
        // Advances by two bytes, matching getDataSize().
        offset += 2;
        return offset;
    }
}
