/*
 * Encodes a cell format into the inherited tag and bytes fields as a 0xF7 record of 8 bytes, or 24
 * bytes when the format has extra data. Both constructors delegate to writeHeader, which writes a
 * kind marker, the index, a flag byte, a packed outline and depth value and any extra bytes at
 * fixed offsets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter;

class RecordHeaderWriter extends RecordEncoder {

    RecordHeaderWriter(CellFormat3 cellFormat) {
        writeHeader(cellFormat, false);
    }

    /**
     * When isPropertyResponse is set, the header starts with -1 regardless of the format kind.
     */
    RecordHeaderWriter(CellFormat3 cellFormat, boolean isPropertyResponse) {
        writeHeader(cellFormat, isPropertyResponse);
    }

    void writeHeader(CellFormat3 cellFormat, boolean isPropertyResponse) {
        tag = 0xF7;
        int dataLen = 0x8;
        if (cellFormat.hasExtra()) {
            dataLen += 0x10;
        }

        bytes = new byte[dataLen];

        // The property-response flag and kind 0xFF both write -1 over all four bytes, and 0xFE
        // writes -2; any other kind writes only one byte, leaving the rest zero as allocated.
        if (isPropertyResponse) {
            System.arraycopy(ByteConverter.toBytes((int) 0xFFFFFFFF), 0, bytes, 0, 4);
        } else if ((cellFormat.kind & 0xFF) == 0xFF) {
            System.arraycopy(ByteConverter.toBytes((int) 0xFFFFFFFF), 0, bytes, 0, 4);
        } else if ((cellFormat.kind & 0xFF) == 0xFE) {
            System.arraycopy(ByteConverter.toBytes((int) 0xFFFFFFFE), 0, bytes, 0, 4);
        } else {
            System.arraycopy(ByteConverter.toBytes((short) (cellFormat.kind & 0xFF)), 0, bytes, 0, 1);
        }

        bytes[4] = (byte) cellFormat.getIndex();

        byte config = 0;

        if (cellFormat.isLeftBorder()) {
            config |= 0x01;
        }
        if (cellFormat.isRightBorder()) {
            config |= 0x02;
        }
        if (cellFormat.isTopBorder()) {
            config |= 0x04;
        }
        if (cellFormat.isBottomBorder()) {
            config |= 0x08;
        }
        if (cellFormat.isFlagged()) {
            config |= 0x10;
        }
        if (cellFormat.isShrinkToFit()) {
            config |= 0x20;
        }
        if (cellFormat.hasExtra()) {
            config |= 0x40;
        }

        if (cellFormat.isLocked()) {
            config |= 0x80;
        }

        bytes[5] = config;

        // The outline's low byte plus depth shifted left four bits; e.g. outline 3 and depth 2
        // give 3 + 32 = 35, written as two bytes at offset 6.
        System.arraycopy(ByteConverter.toBytes((((byte) cellFormat.getOutline() & 0xFF) + ((cellFormat.depth & 0xFF) << 4))),
                0, bytes, 6, 2);

        // Extra values take one byte each at a 4-byte stride (offsets 8, 12, 16, 20), which only
        // the 24-byte array can hold.
        if (cellFormat.hasExtra()) {
            bytes[8] = cellFormat.extraA;
            bytes[12] = cellFormat.extraB;
            bytes[16] = cellFormat.extraC;
            bytes[20] = cellFormat.extraD;
        }
    }

}
