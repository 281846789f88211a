package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.Dimension;
import java.io.IOException;

/**
 * Base for records whose four-byte payload is a width and a height, stored as two 16-bit values.
 */
abstract public class DimensionBaseRecord extends BaseRecord {
    protected Dimension dimension;

    /// <summary>
    /// Read the record data from byte array.
    /// </summary>
    /// <param name="data">The <see cref="T:byte[]" /> data to read from.</param>
    /// <param name="firstByte">Index of the first byte.</param>
    /// <param name="recordSize">Size of the record.</param>
    @Override
    public void readFrom(byte[] data, int firstByte, int recordSize) throws FormatException2, IOException {
        int offset = firstByte;
        // Height comes first in the data. The short at firstByte becomes the height and the short
        // at firstByte + 2 the width. recordSize is not checked.
        this.dimension = new Dimension(BinaryIo.readShort(data, offset + 2), BinaryIo.readShort(data, offset));
    }

    /// <summary>
    /// Gets the size of the required data.
    /// </summary>
    @Override
    public int getDataSize() {
        return 4;
    }

    /// <summary>
    /// Write the record data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>The offset of recording.</returns>
    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeDimension(data, offset, this.dimension);
        // Advances by four bytes, matching getDataSize().
        offset += 4;
        return offset;
    }
}
