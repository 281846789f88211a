package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.io.IOException;

/**
 * Base for records carrying four 16-bit values, eight bytes in all. The fields are named in
 * constructor order, but the data holds them in reverse order.
 */
abstract class QuadShortBaseRecord extends BaseRecord {
    short first, second, third, fourth;

    /// <summary>
    /// Prevents a default instance of the QuadShortBaseRecord class from being created.
    /// </summary>
    protected QuadShortBaseRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="QuadShortBaseRecord" /> class.
    /// </summary>
    /// <param name="firstValue">The first value.</param>
    /// <param name="secondValue">The second value.</param>
    /// <param name="thirdValue">The third value.</param>
    /// <param name="fourthValue">The fourth value.</param>
    protected QuadShortBaseRecord(short firstValue, short secondValue, short thirdValue, short fourthValue) {
        super();
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
        this.fourth = fourthValue;
    }

    /// <summary>
    /// Read the record data from byte array.
    /// </summary>
    /// <param name="data">The <see cref="T:byte[]" /> data to read from.</param>
    /// <param name="firstByte">Index of the first byte.</param>
    /// <param name="recordSize">Size of the record.</param>
    @Override
    public void readFrom(byte[] data, int firstByte, int recordSize) throws FormatException2, IOException {
        // The order is reversed. Counting from firstByte, bytes 0-1 are fourth, 2-3 are third, 4-5
        // are second and 6-7 are first. recordSize is not checked.
        int offset = firstByte;
        this.fourth = BinaryIo.readShort(data, offset);
        offset += 2;
        this.third = BinaryIo.readShort(data, offset);
        offset += 2;
        this.second = BinaryIo.readShort(data, offset);
        offset += 2;
        this.first = BinaryIo.readShort(data, offset);
        offset += 2;
    }

    /// <summary>
    /// Gets the size of the required data.
    /// </summary>
    @Override
    public int getDataSize() {
        return 2 * 4;
    }

    /// <summary>
    /// Write the record data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>The offset of recording.</returns>
    @Override
    public int writeTo(byte[] data, int offset) {
        // Mirrors readFrom's reverse order, so a read followed by a write reproduces the same
        // eight bytes. Returns offset + 8.
        BinaryIo.writeShort(data, offset, this.fourth);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.third);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.second);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.first);
        offset += 2;
        return offset;
    }
}
