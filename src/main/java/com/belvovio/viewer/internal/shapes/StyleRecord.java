/*
 * Encodes a CellFormat3 as a tag-1161 record body of 12 bytes, or 28 when extended, leaving bytes
 * 0 to 3 zero. The low byte of kind goes at offset 4: 255 and 254 are written as the four-byte
 * values -1 and -2, and any other value as one byte of its converted short. Byte 8 holds the
 * horizontal alignment, byte 9 the style flags, bytes 10 and 11 the indent and spacing, and the
 * extended values sit four bytes apart from offset 12.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;

class StyleRecord extends RecordEncoder {
    StyleRecord(CellFormat3 cellFormat) {
        tag = 1161;
        byte[] contents = new byte[12 + (cellFormat.isExtended() ? 16 : 0)];

        if ((cellFormat.kind & 255) == 255) {
            System.arraycopy(ByteConverter2.toBytes(-1), 0, contents, 4, 4);
        } else if ((cellFormat.kind & 255) == 254) {
            System.arraycopy(ByteConverter2.toBytes(-2), 0, contents, 4, 4);
        } else {
            System.arraycopy(ByteConverter2.toBytes((short)(cellFormat.kind & 255)), 0, contents, 4, 1);
        }

        contents[8] = (byte)cellFormat.getHAlign();
        byte cell = 0;
        // Flags take bits in the order bold 1, italic 2, underline 4, strike 8, wrap 16, shrink
        // 32, extended 64 and locked 128, so bold and locked give -127 as a signed byte.
        if (cellFormat.isBold()) {
            cell = (byte)(cell | 1);
        }
        if (cellFormat.isItalic()) {
            cell = (byte)(cell | 2);
        }
        if (cellFormat.isUnderlined()) {
            cell = (byte)(cell | 4);
        }
        if (cellFormat.isStruck()) {
            cell = (byte)(cell | 8);
        }
        if (cellFormat.isWrapped()) {
            cell = (byte)(cell | 16);
        }
        if (cellFormat.isShrinkToFit()) {
            cell = (byte)(cell | 32);
        }
        if (cellFormat.isExtended()) {
            cell = (byte)(cell | 64);
        }
        if (cellFormat.isLocked()) {
            cell = (byte)(cell | 128);
        }

        contents[9] = cell;
        // Indent takes the low nibble and spacing the high nibble: indent 1 and spacing 2
        // give 33.
        System.arraycopy(ByteConverter2.toBytes(((byte)cellFormat.getIndentLevel() & 255) + ((cellFormat.spacing & 255) << 4)), 0, contents, 10, 2);
        if (cellFormat.isExtended()) {
            contents[12] = cellFormat.extraA;
            contents[16] = cellFormat.extraB;
            contents[20] = cellFormat.extraC;
            contents[24] = cellFormat.extraD;
        }

        bytes = contents;
    }
}
