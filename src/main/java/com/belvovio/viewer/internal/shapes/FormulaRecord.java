/*
 * Fills a record of type 2175 from a shape and a cell range. The body is 42 bytes at fixed
 * offsets, and a name is appended for type-0 shapes that have one. Byte 12 holds flag bits,
 * offsets 14 to 29 hold the range as four 4-byte values, offsets 30 and 34 hold a color and a
 * color index, and a name takes its length at 38, a marker byte at 42 and its bytes from 43.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;

class FormulaRecord
        extends RecordBase
{
    FormulaRecord()
    {
        this.setTypeFromInt(2175);
    }

    void fillData(ConnectorShape shape, CellRange range)
    {
        byte[] nameBytes = null;
        int dataLength = 42;
        if (shape.getType() == 0)
        {
            String name = shape.name;
            if (!StringUtils.isNullOrEmpty(name))
            {
                nameBytes = Encoding2.forUnicode().encode4(name);
                // The extra byte holds the marker at offset 42, so the name fits from offset 43 up
                // to the end of the array.
                dataLength += nameBytes.length + 1;
            }
        }
        this.setDataLength((short)dataLength);
        this.data = new byte[dataLength];
        this.data[0] = 127;
        this.data[1] = 8;
        if (shape.getOrder() == 1)
        {
            this.data[12] = (byte)(this.data[12] | 0x1);
        }
        switch (shape.getType())
        {
            case 0:
                if (nameBytes != null)
                {
                    // Stores the byte count halved, so a 6-byte name stores 3.
                    System.arraycopy(ByteConverter2.getBytes(nameBytes.length / 2), 0, this.data, 38, 4);
                    this.data[42] = 1;
                    System.arraycopy(nameBytes, 0, this.data, 43, nameBytes.length);
                }
                break;
            case 3:
                // Type 3 sets bits 0x2 and 0x4 of byte 12, alongside the 0x1 bit that order 1 may
                // have set.
                this.data[12] = (byte)(this.data[12] | 0x6);
                System.arraycopy(ByteConverter2.getBytes(ColorCodec.toArgb(shape.getColor())), 0, this.data, 30, 4);
                System.arraycopy(ByteConverter2.getBytes(shape.getColorIndex()), 0, this.data, 34, 4);
                break;
        }

        // The range is written for every shape type.
        System.arraycopy(ByteConverter2.getBytes(range.startColumn), 0, this.data, 14, 4);
        System.arraycopy(ByteConverter2.getBytes(range.endColumn), 0, this.data, 18, 4);
        System.arraycopy(ByteConverter2.getBytes(range.startRow), 0, this.data, 22, 4);
        System.arraycopy(ByteConverter2.getBytes(range.endRow), 0, this.data, 26, 4);
    }
}
