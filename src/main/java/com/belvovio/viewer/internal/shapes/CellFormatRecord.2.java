package com.belvovio.viewer.internal.shapes;

class CellFormatRecord extends DataRecord2 {

    CellFormatRecord(CellFormat value) {
        this.setTypeFromInt(0x103E);
        this.setDataLengthFromInt(4);

        // The body is four bytes. Locked sets bit 0 and hidden sets bit 1 of the first byte.
        this.data = new byte[4];

        // flags
        if (value.isLocked()) data[0] |= 0x01;
        if (value.isHidden()) data[0] |= 0x02;

        data[2] |= 18;
    }
}
