/*
 * Supplies the per-block step that YCbCrLookupConverter runs. It reads four source bytes per pixel
 * and writes three result bytes. Each result byte is the sum of three lookup-table entries shifted
 * right by 16.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.YCbCrLookupConverter;

class CmykRowConverter extends YCbCrLookupConverter {

    @Override
    protected void convertBlock(byte[] sourceArray, int sourceStart, int sourceOffset, int widthOnBlock, int heightonBlock, byte[] result, int resultStart, int resultLineSize) {
        byte c, m, y, k;
        for (int i = 0; i < heightonBlock; i++) {
            // Rows are found through the inherited sourceLineSize, so source row padding is
            // skipped. With a 40-byte line, row 2 starts at sourceStart + 80.
            int ploffset = sourceStart + this.sourceLineSize * i;
            // Result rows are resultLineSize apart, while pixels inside a row are packed at three
            // bytes each.
            int lineStart = i * resultLineSize + resultStart;
            int x = 0;
            while (x < widthOnBlock) {
                c = sourceArray[ploffset++];
                m = sourceArray[ploffset++];
                y = sourceArray[ploffset++];
                k = sourceArray[ploffset++];

                // the four source bytes are looked up in reverse order
                result[lineStart++] = (byte) ((this.lookupTable[k & 0xFF] + this.lookupTable[256 + (y & 0xFF)] + this.lookupTable[512 + (m & 0xFF)]) >> 16);
                // Each output channel reads its own 256-entry sections of the table, chosen by the
                // offsets 768, 1024 and so on.
                result[lineStart++] = (byte) ((this.lookupTable[768 + (k & 0xFF)] + this.lookupTable[1024 + (y & 0xFF)] + this.lookupTable[1280 + (m & 0xFF)]) >> 16);
                result[lineStart++] = (byte) ((this.lookupTable[1280 + (k & 0xFF)] + this.lookupTable[1536 + (y & 0xFF)] + this.lookupTable[1792 + (m & 0xFF)]) >> 16);
                x += 1;
            }
        }
    }
}
