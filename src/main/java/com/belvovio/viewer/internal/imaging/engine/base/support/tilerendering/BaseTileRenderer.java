/*
 * Common base for tile-rendering image sources. It keeps a page descriptor built from the TIFF
 * options and a memory manager fixed at construction. It derives per-row and per-rectangle byte
 * sizes from the subclass's bytes-per-pixel value. It also offers two helpers: a test for sinks
 * that take 16-bit samples, and a factory that picks a colour converter from the descriptor's
 * photometric value.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.PageDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.palette.Argb32Converter;
import com.belvovio.viewer.internal.palette.Rgb24Converter;

public abstract class BaseTileRenderer extends ResourceBase implements ImageSource {
    private final PageDescriptor tileCache;
    private final MemoryManager options;

    protected BaseTileRenderer(TiffOptions2 tiffOptions, MemoryManager options) {
        this.options = options;
        this.tileCache = new PageDescriptor(tiffOptions);
    }

    @Override
    public final MemoryManager getCurrent() {
        return options;
    }

    @Override
    public final void setCurrent(MemoryManager s) { }

    protected final PageDescriptor getTileCache() {
        return tileCache;
    }

    @Override
    public abstract long getMaxSize();

    @Override
    public final long sizeOf(Rectangle2 rect) {
        // Example: with getMaxSize 4, a 10x3 rectangle gives offsetOf 40 and sizeOf 120.
        return rect.getHeight() * offsetOf(rect);
    }

    @Override
    public final long offsetOf(Rectangle2 rect) {
        return rect.getWidth() * getMaxSize();
    }

    // True only for a long-pixel sink whose samples are all 16 bits wide.
    protected static boolean hasSixteenBitSamples(PixelSink sink, TiffColorConverterBase converter) {
        // A sink that is not a long-pixel sink returns false without reading the converter.
        boolean result = false;
        if (TypeHelper.isInstance(sink, LongPixelSink.class)) {
            result = true;
            int[] samples = converter.getRowBuffer().getOptions().getBitsPerSample();
            for (int i = 0; i < samples.length; i++) {
                // Only the low 16 bits of each entry are compared.
                if ((samples[i] & 0xffff) != 16) {
                    return false;
                }
            }
        }

        return result;
    }

    protected final ConfigurableCodec createTileRenderer(PageDescriptor pageDescriptor, Rectangle2 rect, ContextOptions contextOptions) {
        // Null means no converter applies; a missing descriptor or compression info returns before
        // any photometric check.
        if (pageDescriptor == null || pageDescriptor.compressionInfo == null) {
            return null;
        }
        // With photometric value 5 the ARGB converter is chosen only when no JPEG tables are
        // present; otherwise the value falls through to the final null, since it is not 2.
        if (pageDescriptor.photometricInterpretation == 5 && pageDescriptor.jpegTables == null) {
            // The last argument is true unless the memory manager reports itself limited.
            return new Argb32Converter(pageDescriptor.compressionInfo, contextOptions, rect, !options.isLimited());
        }

        if (pageDescriptor.photometricInterpretation == 2) {
            return new Rgb24Converter(pageDescriptor.compressionInfo, contextOptions, rect, !options.isLimited());
        }

        return null;
    }
}
