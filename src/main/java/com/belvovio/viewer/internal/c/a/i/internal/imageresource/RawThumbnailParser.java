/*
 * Thumbnail variant with its own resource id that fills a PlanarThumbnailRecord and supplies its
 * own plane unpacking; header checks and the JPEG path come from ThumbnailParser.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.records.PlanarThumbnailRecord;
import com.belvovio.viewer.internal.records.ThumbnailRecord;

public class RawThumbnailParser extends ThumbnailParser {
    @Override
    public int getId() {
        return 1033;
    }

    @Override
    protected ThumbnailRecord createInfo() {
        return new PlanarThumbnailRecord();
    }

    @Override
    protected int[] parsePixels(byte[] data, int pixelCount) {
        int[] top = new int[pixelCount];
        for (int i = 0; i < pixelCount; i++) {
            // Precedence makes this (256 + b) & 0xFF, which equals b & 0xFF; e.g. byte -1 gives
            // 255 & 0xFF = 255.
            int clr2 = 256 + data[28 + i] & 0xFF;
            int clr1 = 256 + data[28 + i + pixelCount] & 0xFF;
            int clr0 = 256 + data[28 + i + pixelCount * 2] & 0xFF;
            top[i] = 0xFF000000 | (clr0 << 16) | (clr1 << 8) | clr2;
        }
        return top;
    }
}
