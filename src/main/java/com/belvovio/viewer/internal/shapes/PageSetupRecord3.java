/*
 * Encodes page and view settings from a RenderSettings4 into an 18-byte record of type 61.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class PageSetupRecord3 extends DataRecord2 {
    PageSetupRecord3(RenderSettings4 info) {
        setTypeFromInt(61);
        setDataLengthFromInt(18);
        this.data = new byte[18];
        // Each setting copies the first two bytes of its converted value to a fixed offset: 0, 2,
        // 4, 6, 10 or 12.
        System.arraycopy(ByteConverter2.toBytes(info.marginTop), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(info.marginLeft), 0, this.data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(info.pageHeight), 0, this.data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(info.pageWidth), 0, this.data, 6, 2);
        this.data[14] = 1;
        // Bytes 16 and 17 are overwritten below by zoomLevel, so only byte 14 keeps its constant.
        this.data[16] = 88;
        this.data[17] = 2;
        System.arraycopy(ByteConverter2.toBytes(info.pageTop), 0, this.data, 10, 2);
        System.arraycopy(ByteConverter2.toBytes(info.pageRight), 0, this.data, 12, 2);
        System.arraycopy(ByteConverter2.toBytes(info.zoomLevel), 0, this.data, 16, 2);
        // Byte 8 collects flag bits: 1 for a nonzero pageLeft, 2 for showHidden, 8 for showGrid,
        // 16 for smoothScroll and 32 for fitToWidth; bit 4 is not set here.
        if (info.pageLeft != 0) {
            byte[] bArr = this.data;
            bArr[8] = (byte) (bArr[8] | 1);
        }
        if (info.showHidden) {
            byte[] bArr2 = this.data;
            bArr2[8] = (byte) (bArr2[8] | 2);
        }
        if (info.showGrid) {
            byte[] bArr3 = this.data;
            bArr3[8] = (byte) (bArr3[8] | 8);
        }
        if (info.smoothScroll) {
            byte[] bArr4 = this.data;
            bArr4[8] = (byte) (bArr4[8] | 16);
        }
        if (info.fitToWidth) {
            byte[] bArr5 = this.data;
            bArr5[8] = (byte) (bArr5[8] | 32);
        }
    }
}
