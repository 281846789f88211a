/*
 * Builds a 16-byte record of type 4098 holding x, y, width and height as fixed-point values. Each
 * value takes 4 bytes: the fraction scaled by 65536 and rounded up in the first 2, and the integer
 * part in the next 2. x and y are written only when the host type is 2 and stay zero otherwise. A
 * non-zero custom width or height is written directly instead of the layout value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.common.system.ByteConverter2;

class PictureResolutionRecord extends DataRecord2 {
    PictureResolutionRecord(Chart chart) {
        this.setTypeFromInt(4098);
        this.setDataLengthFromInt(16);
        this.data = new byte[16];
        if (chart.getHost().getType() == 2) {
            this.writeDpiValue(chart, chart.getLayout().getX(), 0);
            this.writeDpiValue(chart, chart.getLayout().getY(), 4);
        }

        double v;
        if (chart.getCustomWidth() != 0.0D) {
            v = chart.getCustomWidth();
            System.arraycopy(ByteConverter2.toBytes((int)v), 0, this.data, 10, 2);
            System.arraycopy(ByteConverter2.toBytes((int)Math.ceil((v - (double)((int)v)) * 65536.0D)), 0, this.data, 8, 2);
        } else {
            this.writeDpiValue(chart, chart.getLayout().getWidth(), 8);
        }

        if (chart.getCustomHeight() != 0.0D) {
            v = chart.getCustomHeight();
            System.arraycopy(ByteConverter2.toBytes((int)v), 0, this.data, 14, 2);
            System.arraycopy(ByteConverter2.toBytes((int)Math.ceil((v - (double)((int)v)) * 65536.0D)), 0, this.data, 12, 2);
        } else {
            this.writeDpiValue(chart, chart.getLayout().getHeight(), 12);
        }

    }

    void writeDpiValue(Chart chart, int pixels, int pos) {
        // Converts pixels to points at 72 per inch. At 96 dpi, 101 pixels give 75.75 points,
        // stored as 75 and ceil(0.75 * 65536) = 49152.
        double points = 72.0F * pixels / UnitConverter.getDpi();
        System.arraycopy(ByteConverter2.toBytes((int)points), 0, this.data, pos + 2, 2);
        System.arraycopy(ByteConverter2.toBytes((int)Math.ceil((points - (double)((int)points)) * 65536.0D)), 0, this.data, pos, 2);
    }
}
