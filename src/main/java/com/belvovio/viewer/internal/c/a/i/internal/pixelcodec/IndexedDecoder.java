/*
 * Maps one-byte palette indices to ARGB colors from a ColorPalette2. toPixels looks up every byte
 * directly. toPixelsWith is reached when PixelDecoder.write gets a non-null ProgressInfo; it
 * checks each index against the palette size and handles out-of-range indices according to the
 * progress mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;

public class IndexedDecoder extends PixelDecoder {
    private final ColorPalette2 palette;

    public IndexedDecoder(ImageDataSink sink, ColorPalette2 palette, PngInfo colorSpace) {
        super(sink, colorSpace);
        this.palette = palette;
    }

    @Override
    protected int[] toPixels(byte[] data) {
        int[] pixels = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            pixels[i] = palette.getColor(data[i] & 0xff);
        }
        return pixels;
    }

    @Override
    protected int[] toPixelsWith(byte[] data, ProgressInfo progress) {
        int[] pixels = new int[data.length];
        // A default color of 0 from progress is treated as unset and falls back to palette entry
        // 0.
        int defaultColor = progress.getDefaultColor() != 0 ? progress.getDefaultColor()
                : palette.getColor(0);
        int size = palette.getSize();
        // Take palette size 4 and bytes 1, 7, 2. Mode 1 stops at 7 and gives [c1, 0, 0]. Mode 2
        // gives [c1, default, c2]. Any other mode leaves every pixel 0.
        switch (progress.getMode()) {
            case 1:
                for (int i = 0; i < data.length && (data[i] & 0xff) < size; i++) {
                    pixels[i] = palette.getColor(data[i] & 0xff);
                }
                break;
            case 2:
                for (int i = 0; i < data.length; i++) {
                    if ((data[i] & 0xff) < size) {
                        pixels[i] = palette.getColor(data[i] & 0xff);
                    } else {
                        pixels[i] = defaultColor;
                    }
                }
                break;
            default:
                break;
        }
        return pixels;
    }
}
