/*
 * Writes an 8-byte record from a cell format, or a 12-byte record when the format has an
 * extension.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class WindowRecord3 extends DataRecord2 {
    WindowRecord3(CellFormat3 cellFormat) {
        setTypeFromInt(0xF0);
        setDataLengthFromInt(8);

        // the extended form carries four more bytes
        if (cellFormat.hasExtension())
            setDataLengthFromInt(getDataLength() + 4);

        data = new byte[getDataLength()];

        data[0] = cellFormat.rowKind;
        data[1] = cellFormat.colKind;

        // Bytes 2-3 hold the size code and bytes 6-7 the entry count; bytes 4-5 stay zero, as do
        // bytes 6-7 when there are no entries.
        System.arraycopy(ByteConverter2.getBytes(cellFormat.sizeCode), 0, data, 2, 2);

        if (cellFormat.entries != null)
            System.arraycopy(ByteConverter2.getBytes(cellFormat.entries.getCount()), 0, data, 6, 2);

        if (cellFormat.hasExtension()) {
            data[8] = cellFormat.extA;
            data[9] = cellFormat.extB;
            data[10] = cellFormat.extC;
            data[11] = cellFormat.extD;
        }
    }
}
