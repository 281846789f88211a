/*
 * Builds the 4-byte body of record type 4164 from a chart. The constructor and writeHeader both
 * take the chart's low flag byte and OR in 24 when size or position is not automatic, and 1 when
 * there are several series. They then copy two bytes of the result and store the flags back on the
 * chart. Byte 2 holds placement 1 or 2 and otherwise stays 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.core.util.common.ByteConverter2;

class FlagsRecord5 extends DataRecord2 {
    long offset;

    FlagsRecord5(Chart chart) {
        this.offset = 0;
        this.setTypeFromInt(4164);
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        int flags = chart.getFlags() & 255;
        if (!chart.getLayoutOptions().isAutoSize() || !chart.getLayoutOptions().isAutoPosition()) {
            flags |= 24;
        }
        if (chart.series.getCount() > 1) {
            flags |= 1;
        }
        System.arraycopy(ByteConverter2.getBytes(flags), 0, this.data, 0, 2);
        chart.setFlags((byte) flags);
        switch (chart.getPlacement()) {
            case 1: {
                this.data[2] = 1;
                break;
            }
            case 2: {
                this.data[2] = 2;
                break;
            }
        }
    }

    /**
     * Rebuilds the data without touching type or length; since the flags were stored back on the
     * chart, repeat calls add no new bits.
     */
    void writeHeader(Chart chart) {
        this.data = new byte[4];
        int flags = chart.getFlags() & 255;
        if (!chart.getLayoutOptions().isAutoSize() || !chart.getLayoutOptions().isAutoPosition()) {
            flags |= 24;
        }
        if (chart.series.getCount() > 1) {
            flags |= 1;
        }
        System.arraycopy(ByteConverter2.getBytes(flags), 0, this.data, 0, 2);
        chart.setFlags((byte) flags);
        switch (chart.getPlacement()) {
            case 1: {
                this.data[2] = 1;
                break;
            }
            case 2: {
                this.data[2] = 2;
                break;
            }
        }
    }
}
