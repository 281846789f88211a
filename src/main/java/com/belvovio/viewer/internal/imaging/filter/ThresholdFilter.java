/*
 * Binarises pixels by luminance: a pixel whose rounded luminance is above the threshold becomes
 * white, and any other pixel becomes black, with alpha kept in both cases. beginBatch applies this
 * rule to each cached block in place, and onBeforeFlush applies it to the palette entries of
 * images that have a palette. Subclasses can change the threshold through setThreshold before the
 * batch runs.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.collections.generic.arrays.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelCacheProcessor;

import java.util.Iterator;

public class ThresholdFilter extends PixelCacheProcessor {
    /**
     * Held as a signed byte, but compared as a value from 0 to 255 after masking with 255.
     */
    private byte threshold;

    public ThresholdFilter(RasterImage3 rasterImage, Rectangle2 bounds, byte threshold) {
        super(rasterImage, bounds);
        this.threshold = threshold;
    }

    protected byte getThreshold() {
        return this.threshold;
    }

    protected void setThreshold(byte value) {
        this.threshold = value;
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> forEachBlock) {
        Iterator iterator = forEachBlock.execute().iterator();
        try {
            while (iterator.hasNext()) {
                applyThreshold(((PixelBuffer) iterator.next()).getPixels(), this.threshold);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onBeforeFlush() {
        // Palette entries go through the same rule and are installed as a new palette.
        ColorPalette2 palette = getSource().getPaletteOrNull();
        if (palette != null) {
            int[] grayscaleImage = palette.getArgb32Entries();
            applyThreshold(grayscaleImage, getThreshold());
            getSource().setPalette(new ArgbPalette(grayscaleImage));
        }
    }

    /**
     * 16777215 masks the 24 colour bits and -16777216 masks the alpha byte, so a white result
     * keeps alpha with all colour bits set, and a black result keeps only alpha.
     */
    private static void applyThreshold(int[] rgbArray, byte threshold) {
        int whitePixel = 16777215;
        for (int i = 0; i < rgbArray.length; i++) {
            int currentPixel = rgbArray[i];
            int red = currentPixel >> 16 & 255;
            int green = currentPixel >> 8 & 255;
            int blue = currentPixel & 255;
            // Masking both sides with 255 compares them as unsigned values, so a threshold of
            // (byte) 200 counts as 200, not -56. A pixel exactly at the threshold turns black.
            if ((TypeHelper.roundToInt((0.2126d * ((double) red)) + (0.7152d * ((double) green)) + (0.0722d * ((double) blue))) & 255) > (threshold & 255)) {
                rgbArray[i] = currentPixel | whitePixel;
            } else {
                rgbArray[i] = currentPixel & -16777216;
            }
        }
    }
}
