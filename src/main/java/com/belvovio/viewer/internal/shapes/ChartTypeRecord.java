/*
 * Builds an 8-byte data record of type 4102 whose payload is filled in by setter calls. setRange
 * and setIndex write -1 into the first two bytes before their two-byte fields. setChartType
 * rejects a fixed list of types and otherwise writes bytes 4 and 5.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.compat.system.ByteConverter2;

class ChartTypeRecord extends DataRecord2 {
    ChartTypeRecord() {
        super.setTypeFromInt(4102);
        super.setDataLengthFromInt(8);
        super.data = new byte[8];
    }

    void setRange(int first, int last) {
        super.data[0] = -1;
        super.data[1] = -1;
        // Only the first two bytes produced by ByteConverter2 are copied, so first and last each
        // occupy two bytes, at offsets 2 and 4.
        System.arraycopy(ByteConverter2.getBytes(first), 0, super.data, 2, 2);
        System.arraycopy(ByteConverter2.getBytes(last), 0, super.data, 4, 2);
    }

    void setIndex(int index) {
        super.data[0] = -1;
        super.data[1] = -1;
        System.arraycopy(ByteConverter2.getBytes(index), 0, super.data, 2, 2);
        super.data[4] = 1;
    }

    /**
     * Calling this after setIndex overwrites the 1 that setIndex put in byte 4; the type number
     * itself is never written into the record.
     */
    void setChartType(int type) throws Exception {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 69:
            case 70:
            case 71:
            case 72:
                throw new FormatException2(6, "Invalid chart type.");
            default:
                super.data[4] = -3;
                super.data[5] = -1;
        }
    }
}
