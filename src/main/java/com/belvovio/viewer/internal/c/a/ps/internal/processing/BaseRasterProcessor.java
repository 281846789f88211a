/*
 * Shared base for TIFF raster processors. It keeps the image info built from the raster image and
 * the memory scope given at construction, and derives buffer sizes from the per-pixel stride that
 * each subclass supplies. Subclasses implement process and getPixelStride. getRowSize multiplies
 * the area width by that stride, and getDataSize multiplies the row size by the height, so both
 * sizes follow the subclass value. createPixelReader picks a pixel codec from the image info's
 * photometric value, and isSixteenBit tests whether a destination needs 16-bit samples.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.processing;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelDataProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.ArgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.RgbConverter;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Base Raster processor for TIFF formats
 */
public abstract class BaseRasterProcessor extends DisposableResource implements PixelProcessor {
    private final TiffImageInfo context;
    private final MemoryScope options;

    protected BaseRasterProcessor(final ImageData rasterImage, final MemoryScope options) {
        this.options = options;
        // The image info is built once here and returned unchanged by every later getContext call.
        context = new TiffImageInfo(rasterImage);
    }

    @Override
    public final MemoryScope getOptions() {
        return this.options;
    }

    @Override
    public final void setOptions(final MemoryScope value) {
    }

    protected final TiffImageInfo getContext() {
        return context;
    }

    @Override
    public abstract void process(final Rectangle2 rectangle);

    @Override
    public abstract long getPixelStride();

    @Override
    public final long getDataSize(final Rectangle2 rectangle) {
        // Example: a 10 by 4 area with a stride of 3 bytes gives rows of 30 bytes and 120 bytes in
        // total.
        return rectangle.getHeight() * getRowSize(rectangle);
    }

    @Override
    public final long getRowSize(final Rectangle2 rectangle) {
        return rectangle.getWidth() * getPixelStride();
    }

    /**
     * Returns true if the destination processor is a 16-bit capable one and every sample has 16 bits
     *
     * @return Returns true if the destination processor is a 16-bit capable one and every sample has 16 bits
     */
    protected static boolean isSixteenBit(final PixelDataProcessor destProcessor, final TiffColorConverterBase converter) {
        // The result is true only when the destination is a ColorKeyMarker and every bitsPerSample
        // entry has 16 in its low 16 bits. The first other entry ends the loop with false, and an
        // empty array leaves the result true.
        boolean isDst16BitRequired = false;
        if (TypeHelper.isInstance(destProcessor, ColorKeyMarker.class)) {
            isDst16BitRequired = true;
            final int[] bitsPerSample = converter.getRasterInfo().getDataCache().getBitsPerSample();
            for (final int bits : bitsPerSample) {
                if ((bits & 0x0000FFFF) != 16) {
                    isDst16BitRequired = false;
                    break;
                }
            }
        }
        return isDst16BitRequired;
    }

    /**
     * Initializes pixel converter depending on photometric interpretation
     *
     * @param context     Context
     * @param rectangle   Rectangle
     * @param loadOptions Load options
     * @return Pixel reader, or null when the photometric interpretation is not supported
     */
    protected final PixelBufferCodec createPixelReader(final TiffImageInfo context,
                                                       final Rectangle2 rectangle,
                                                       final ImageLoadOptions loadOptions) {
        // Without image info or a compression setting no reader is returned.
        if (context == null || context.compression == null)
            return null;
        // Photometric value 5 gets the ARGB converter only when no ink names are present; value 5
        // with ink names falls through to the final null.
        if (context.photometric == 5
                && (context.inkNames == null)
                )
            return new ArgbConverter(context.compression, loadOptions, rectangle, !options.isLimited());

        // Both converters receive the negation of the memory scope's limited flag as their last
        // argument, and any other photometric value yields null.
        if (context.photometric == 2)
            return new RgbConverter(context.compression, loadOptions, rectangle, !options.isLimited());

        return null;
    }
}
