/*
 * Builds the fixed 8-byte body of a record of type 242 from a SheetHeader. Two-byte fields at
 * offsets 0, 2, 4 and 6 hold the kind, the flags, the count and the number of entries.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.ByteConverter2;

class PictureRecord4 extends DataRecord2 {
    PictureRecord4(SheetHeader dvalrecord) {
        super();
        setTypeFromInt(242);
        setDataLengthFromInt(8);
        data = new byte[getDataLength()];
        System.arraycopy(ByteConverter2.toBytes(dvalrecord.kind), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(dvalrecord.flags), 0, data, 2, 2);
        short num1 = (short) (dvalrecord.getCount() & 65535);
        // The count is masked to 16 bits and a zero becomes 1, so a count of 0 or of 65536 is
        // written as 1.
        if (num1 == 0) {
            num1 = 1;
        }
        System.arraycopy(ByteConverter2.toBytes(num1), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(dvalrecord.entries.size()), 0, data, 6, 2);
    }

    PictureRecord4(SheetHeader dvalrecord, PivotField pivotInfo) {
        super();
        setTypeFromInt(242);
        setDataLengthFromInt(8);
        data = new byte[getDataLength()];
        short flags = (short) (dvalrecord.kind & 65535);
        // Kind 8 is remapped only when pivot information is given: mode 2 gives 2, mode 1 keeps 8,
        // and any other mode gives 1.
        if (flags == 8 && pivotInfo != null) {
            if (pivotInfo.mode == 2) {
                flags = (short) 2;
            } else if (pivotInfo.mode != 1) {
                flags = (short) 1;
            }
        }
        System.arraycopy(ByteConverter2.toBytes(flags), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(dvalrecord.flags), 0, data, 2, 2);
        short num1 = (short) (dvalrecord.getCount() & 65535);
        if (num1 == 0) {
            num1 = 1;
        }
        System.arraycopy(ByteConverter2.toBytes(num1), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(dvalrecord.entries.size()), 0, data, 6, 2);
    }
}
