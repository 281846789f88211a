/*
 * Builds a record whose data is a 12-byte header of cell area and flags, followed by a copy of a
 * cell's picture bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class PictureRecord3 extends DataRecord2 {
    PictureRecord3() {
        setTypeFromInt(0x221);
    }

    void fill(TileCell pictureCell) {
        CellArea area = pictureCell.getArea();
        byte[] chartData = pictureCell.getData();

        // 12-byte header followed by the picture data
        setDataLength((short)(12 + chartData.length));
        data = new byte[getDataLength()];

        System.arraycopy(chartData, 0, data, 12, chartData.length);
        System.arraycopy(ByteConverter2.getBytes(area.startColumn), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(area.endColumn), 0, data, 2, 2);
        // Rows are cut to one byte each; byte 6 is set to 2 and bytes 7 to 11 stay zero.
        data[4] = (byte)area.startRow;
        data[5] = (byte)area.endRow;
        data[6] = 2;
    }
}
