/*
 * Turns one red, green, blue triple into three output bytes using the inherited yccTable, writing
 * them at offset, offset + 1 and offset + 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.core.common.system.components.pixelconvert.Section;

class RgbPixelWriter extends Section {
    public void writePixel(byte r, byte g, byte b, byte[] buffer, int offset) {
        // Each channel indexes its own 256-entry block after masking with 0xFF, so a byte of -1
        // reads entry 255; each sum is shifted right by 16.
        buffer[offset] = (byte) ((yccTable[(0x000 + (r & 0xFF))] + yccTable[(0x100 + (g & 0xFF))] + yccTable[(0x200 + (b & 0xFF))]) >> 16);
        buffer[offset + 1] = (byte) ((yccTable[(0x300 + (r & 0xFF))] + yccTable[(0x400 + (g & 0xFF))] + yccTable[(0x500 + (b & 0xFF))]) >> 16);
        buffer[offset + 2] = (byte) ((yccTable[(0x500 + (r & 0xFF))] + yccTable[(0x600 + (g & 0xFF))] + yccTable[(0x700 + (b & 0xFF))]) >> 16);
    }
}
