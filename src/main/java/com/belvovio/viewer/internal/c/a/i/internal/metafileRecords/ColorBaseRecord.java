package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.Color;
import java.io.IOException;

/**
 * Base for records carrying one color in four bytes. After the protected constructor, color is
 * null until readFrom or the other constructor sets it.
 */
public abstract class ColorBaseRecord extends BaseRecord {
    Color color;

    protected ColorBaseRecord() {
        super();
    }

    /**
     * Although it is public, this constructor can only be called from subclass constructors,
     * because the class is abstract.
     */
    public ColorBaseRecord(Color color1) {
        super();
        this.color = color1;
    }

    /// <summary>
    /// Read the record data from byte array.
    /// </summary>
    /// <param name="data">The <see cref="T:byte[]" /> data to read from.</param>
    /// <param name="firstByte">Index of the first byte.</param>
    /// <param name="recordSize">Size of the record.</param>
    @Override
    public void readFrom(byte[] data, int firstByte, int recordSize) throws FormatException2, IOException {
        int offset = firstByte;
        this.color = BinaryIo.readColor(data, offset);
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
        BinaryIo.writeColor(data, offset, this.color);
        // Advances by four bytes, matching getDataSize().
        offset += 4;
        return offset;
    }
}
