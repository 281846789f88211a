/*
 * Builds a 29-byte record tagged 158 from render settings: seven 4-byte values at offsets 0
 * through 24, then one option byte at 28.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class GdiPenRecord extends RecordEncoder {
    GdiPenRecord() {
        this.tag = 158;
    }

    void fillFromSpec(RenderSettings4 c4) {
        this.bytes = new byte[29];
        System.arraycopy(ByteConverter2.getBytes(c4.marginTop), 0, this.bytes, 0, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.marginLeft), 0, this.bytes, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.pageHeight), 0, this.bytes, 8, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.pageWidth), 0, this.bytes, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.zoomLevel), 0, this.bytes, 16, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.pageRight), 0, this.bytes, 20, 4);
        System.arraycopy(ByteConverter2.getBytes(c4.pageTop), 0, this.bytes, 24, 4);

        // The option byte always has bit 64 set, pageLeft equal to 1 adds 1, and showHidden,
        // showGrid, smoothScroll and fitToWidth add 4, 8, 16 and 32, so all of them set with
        // pageLeft 1 gives 125.
        int i = (byte) (64);

        if (c4.pageLeft == 1)
            i |= 1;
        if (c4.showHidden)
            i |= 4;
        if (c4.showGrid)
            i |= 8;
        if (c4.smoothScroll)
            i |= 16;
        if (c4.fitToWidth)
            i |= 32;
        this.bytes[28] = (byte) (i & 255);
    }
}
