/*
 * Encodes a cell format's start angle, hole size and two display flags into a fixed 6-byte record
 * of type 4121.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.binary.ByteConverter2;

class Ra extends DataRecord2
{
    Ra(final CellFormat cell) {
        this.setTypeFromInt(4121);
        this.setDataLengthFromInt(6);
        this.data = new byte[6];
        System.arraycopy(ByteConverter2.getBytes(cell.getStartAngle()), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(cell.getHoleSize()), 0, this.data, 2, 2);
        // The flags start with only bit 1 set; shadow sets bit 0 and hidden leader lines clear bit
        // 1, so having both gives 2 | 1 = 3, then 3 & 0xFD = 1.
        this.data[4] = 2;
        if (cell.hasShadow()) {
            final byte[] data = this.data;
            final int n = 4;
            data[n] |= 0x1;
        }
        if (!cell.showLeaderLines()) {
            this.data[4] &= 0xFD;
        }
    }
}
