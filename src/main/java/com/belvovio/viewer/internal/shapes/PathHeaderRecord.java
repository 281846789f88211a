/*
 * Builds a 21-byte record under tag 0x0426 from a view. Byte 4 gets 0x10 when the view is not
 * visible, 0x04 when it is locked, and 0x20 when its entries are non-null and non-empty. Bytes 9
 * to 20 are set to 0xff, and the rest stay zero.
 */
package com.belvovio.viewer.internal.shapes;

class PathHeaderRecord extends RecordEncoder {
    PathHeaderRecord(PivotView view) {
        this.tag = 0x0426;
        int size = 9;
        size += 12;
        bytes = new byte[size];
        byte flags = 0x00;
        if (!view.visible) {
            flags |= (byte) 0x10;
        }
        if (view.isLocked()) {
            flags |= (byte) 0x04;
        }
        if (view.entries != null && view.entries.size() > 0) {
            flags |= (byte) 0x20;
        }
        bytes[4] = flags;

        for (int k = 9; k < size; k++) {
            bytes[k] = (byte) 0xff;
        }
    }
}
