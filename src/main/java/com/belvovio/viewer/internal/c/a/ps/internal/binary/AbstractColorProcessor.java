/*
 * Replaces pixels that pass a subclass's colour test with the transparent colour's RGB, and keeps
 * the alpha of the matched pixel unless that alpha equals the transparent colour's own alpha. The
 * constructor splits the transparent colour into channel bytes. It sets hasTransparency from the
 * image's container when that container is a RasterImage3, and from the image itself otherwise.
 * process may first turn on palette auto-adjustment, then either hands the area to processDirect
 * or runs processPixels. processPixels loads the area as 32-bit ARGB, asks matchPixel about each
 * pixel and writes the buffer back only if something changed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public abstract class AbstractColorProcessor implements PixelProcessor {
    /**
     * Channel bytes of transparentColor; setPixel compares the alpha byte and combines the RGB
     * bytes with a matched pixel's alpha.
     */
    private final byte transparentAlpha;
    private final byte transparentRed;
    private final byte transparentGreen;
    private final byte transparentBlue;
    private final boolean autoAdjustPalette;
    protected final int transparentColor;
    protected final boolean hasTransparency;
    protected final RasterImage3 palette;

    AbstractColorProcessor(int transparentColor, RasterImage3 image, boolean autoAdjustPalette) {
        this.transparentColor = transparentColor;
        this.transparentAlpha = (byte)(transparentColor >> 24 & 255);
        this.transparentRed = (byte)(transparentColor >> 16 & 255);
        this.transparentGreen = (byte)(transparentColor >> 8 & 255);
        this.transparentBlue = (byte)(transparentColor & 255);
        this.palette = image;
        this.autoAdjustPalette = autoAdjustPalette;
        // When the container is a RasterImage3 it decides transparency instead of the image, so an
        // image with no alpha inside a container that has a transparent colour still gets
        // hasTransparency true.
        RasterImage3 container = TypeHelper.tryCast(image.getContainer(), RasterImage3.class);
        if(container != null) {
            this.hasTransparency = container.hasTransparentColor() || container.hasAlpha();
        } else {
            this.hasTransparency = image.hasTransparentColor() || image.hasAlpha();
        }

    }

    @Override
    public final MemoryScope getMemoryManager() {
        // The memory scope comes from the image's buffer settings; it cannot be replaced, because
        // setMemoryManager throws.
        return this.palette.getBufferSettings();
    }

    @Override
    public final void setMemoryManager(MemoryScope memoryManager) {
        throw new NotSupportedException("Memory manager change is not allowed because it is injected through the constructor");
    }

    protected abstract boolean usesDirectProcessing();

    @Override
    public final long getAreaSize(Rectangle2 area) {
        // Byte size is height times row size, for example a 10×3 area gives 3 × 40 = 120 bytes;
        // the long cast keeps large areas from overflowing int.
        return (long)area.getHeight() * this.getRowSize(area);
    }

    @Override
    public final long getRowSize(Rectangle2 area) {
        return (long)area.getWidth() * this.getBytesPerPixel();
    }

    @Override
    public final long getBytesPerPixel() {
        return 4L;
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        // This only ever switches auto-adjust on, never off, so an image that already auto-adjusts
        // keeps doing so when the flag is false.
        if(this.autoAdjustPalette) {
            this.palette.setAutoAdjustPalette(true);
        }

        if(this.usesDirectProcessing()) {
            this.processDirect(areaToProcess);
        } else {
            this.processPixels(areaToProcess);
        }

    }

    protected void processPixels(Rectangle2 area) {
        // Rows are packed width entries apart, so offset x + rowOffset addresses column x of row
        // y; a copy of the area is passed for loading, while the original is used for saving.
        int[] pixels = this.palette.loadArgb32Pixels(area.copy());
        int length = pixels.length;
        int width = area.getWidth();
        int height = area.getHeight();
        // runs of equal pixels reuse the decision made for the first pixel of the run
        boolean repeatingMatch = false;
        boolean repeatingMismatch = false;
        boolean changed = false;
        int rowOffset = 0;
        byte alpha = 0;

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                int offset = x + rowOffset;
                int pixel = pixels[offset];
                if(pixel != this.transparentColor && !repeatingMismatch) {
                    if(repeatingMatch) {
                        // The pixel equals the previous pixel, which matched, so it takes the
                        // already rewritten value at offset − 1, even across a row boundary. For
                        // example, pixels A A B where A matches: the first A goes through
                        // setPixel, the second A copies it, and B goes back to matchPixel.
                        repeatingMatch = offset + 1 < length && pixel == pixels[offset + 1];
                        pixels[offset] = pixels[offset - 1];
                    } else {
                        // matchPixel reports the pixel's alpha through a one-element array; alpha
                        // keeps the last reported value and is only used after a match.
                        byte[] alphaHolder = new byte[]{alpha};
                        boolean matched = this.matchPixel(pixels[offset], alphaHolder);
                        alpha = alphaHolder[0];
                        if(matched) {
                            repeatingMatch = offset + 1 < length && pixel == pixels[offset + 1];
                            this.setPixel(pixels, offset, alpha);
                            changed = true;
                        } else {
                            repeatingMismatch = offset + 1 < length && pixel == pixels[offset + 1];
                        }
                    }
                } else {
                    // Reached for a pixel equal to the transparent colour or inside a mismatch
                    // run; the mismatch run goes on only while the next pixel is equal, and any
                    // matching run ends.
                    if(repeatingMismatch) {
                        repeatingMismatch = offset + 1 < length && pixel == pixels[offset + 1];
                    }

                    repeatingMatch = false;
                }
            }

            rowOffset += width;
        }

        // Runs are only copied from a pixel that setPixel changed, so changed also covers them;
        // when nothing matched, the image is not written at all.
        if(changed) {
            this.palette.saveArgb32Pixels(area, pixels);
        }

    }

    protected abstract void processDirect(Rectangle2 area);

    /**
     * Returns whether the pixel should become transparent and must store the pixel's alpha byte in
     * alpha[0].
     */
    protected abstract boolean matchPixel(int pixel, byte[] alpha);

    private void setPixel(int[] pixels, int offset, byte alpha) {
        // A matched alpha equal to the transparent alpha writes the whole transparent colour;
        // otherwise the transparent RGB gets the pixel's alpha, for example transparent 0xFF000000
        // and matched alpha 0x80 give 0x80000000.
        if((alpha & 255) == (this.transparentAlpha & 255)) {
            pixels[offset] = this.transparentColor;
        } else {
            pixels[offset] = (alpha & 255) << 24 | (this.transparentRed & 255) << 16 | (this.transparentGreen & 255) << 8 | this.transparentBlue & 255;
        }

    }
}
