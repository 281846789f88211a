/*
 * Encodes one column's settings into the 18-byte body of a record with tag 60: the column index,
 * xf, a scaled width, a style id and a 16-bit flag set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;

class ColumnInfoRecord extends RecordEncoder {
    ColumnInfoRecord() {
        this.tag = 60;
    }

    void writeColumnInfo(ColumnInfo ci, int xf, int columnWidthAdjustment, int styleId) {
        this.bytes = new byte[18];
        ByteWriter.putInt(this.bytes, 0, ci.getIndex());
        ByteWriter.putInt(this.bytes, 4, xf);
        int w = 0;
        // Width 8.43 with adjustment 0 gives 2158.08 + 0.5, truncated to 2158; below 1 the
        // adjustment scales instead, so 0.5 with adjustment 10 gives 0.5 * 266 + 0.5, truncated to
        // 133.
        if (ci.getWidth() >= (double) 1.0F) {
            w = (int) (ci.getWidth() * (double) 256.0F + (double) columnWidthAdjustment + 0.5);
        } else {
            w = (int) (ci.getWidth() * (256.0 + columnWidthAdjustment) + 0.5);
        }

        ByteWriter.putInt(this.bytes, 8, w);
        ByteWriter.putInt(this.bytes, 12, styleId);
        // Bit 0 marks hidden, the outline level's low byte is shifted to start at bit 8, and bit 1
        // is always set.
        short flags = 0;
        if (ci.isHidden()) {
            flags |= 1;
        }

        if ((ci.getOutlineLevel() & 255) > 0) {
            flags |= (short)((ci.getOutlineLevel() & 255) << 8);
        }

        if (ci.isCollapsed()) {
            flags |= 4096;
        }

        flags |= 2;
        ByteWriter.putShort(this.bytes, 16, flags);
    }
}
