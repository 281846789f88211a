/*
 * Encodes a cell's borders into a 51-byte record with tag 0x2E: one flag byte, then 10-byte
 * entries for the top, bottom, left, right and diagonal borders.
 */
package com.belvovio.viewer.internal.shapes;

class RecordWriter9 extends RecordEncoder
{
    Workbook2 document;

    RecordWriter9(Workbook2 document)
    {
        this.tag = 0x2E;
        this.document = document;
    }

    void writeHeader(CellBorders borders)
    {
        this.bytes = new byte[51];

        // first byte holds the diagonal flags
        int value = 0;
        if (borders.diagonalDown)
        {
            // Bit 1 marks diagonal-down and bit 0 diagonal-up; both set gives 3.
            value |= 2;
        }

        if (borders.diagonalUp)
        {
            value |= 1;
        }

        this.bytes[0] = (byte) value;
        writeEntry(1, borders.top);
        writeEntry(11, borders.bottom);
        writeEntry(21, borders.left);
        writeEntry(31, borders.right);
        // Without a diagonal flag, the last entry's 10 bytes stay zero.
        if (borders.diagonalDown || borders.diagonalUp)
        {
            writeEntry(41, borders.diagonal);
        }
    }

    /**
     * Writes the encoded style id at offset and the pattern from offset + 2, leaving offset + 1
     * zero.
     */
    private void writeEntry(int offset, StyleKey style)
    {
        this.bytes[offset] = (byte) DecimalValues.encode(style.id);
        RecordEncoder.putPattern(this.bytes, offset + 2, style.bits, 64, document);
    }
}
