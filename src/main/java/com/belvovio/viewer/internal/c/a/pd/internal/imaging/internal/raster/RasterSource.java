/*
 * Base for sources that produce pixel data for rectangular regions on demand. It holds an image
 * descriptor built from TIFF options and the memory manager passed in. Size queries are derived
 * from the per-pixel byte count that each subclass supplies, and createRaster picks a color raster
 * type from the descriptor's photometric interpretation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.imaging.internal.colorconversion.CmykRaster;
import com.belvovio.viewer.internal.imaging.internal.colorconversion.Rgb24Raster;

/**
 * <p>Provides methods for raster data conversion.</p>
 * <p>Contains an image descriptor, which holds basis information about the raster.</p>
 */
public abstract class RasterSource extends DisposableObject2 implements PixelLoader {

    private final TiffImageInfo imageInfo;
    private final MemoryManager source;

    protected RasterSource(TiffOptions2 options, MemoryManager source) {
        this.source = source;
        this.imageInfo = new TiffImageInfo(options);
    }

    @Override
    public final MemoryManager getSource() {
        return source;
    }

    @Override
    public final void setSource(MemoryManager value) {
    }

    protected final TiffImageInfo getImageInfo() {
        return this.imageInfo;
    }

    @Override
    public abstract void process(Rectangle2 param0);

    @Override
    public abstract long getPixelSize();

    /**
     * Both sizes are computed as long so large regions do not overflow int; for a 100 by 50 region
     * at 7 bytes per pixel, the row stride is 700 and the data size is 35000.
     */
    @Override
    public final long getDataSize(Rectangle2 r) {
        return ((long) r.getHeight()) * this.getRowStride(r);
    }

    @Override
    public final long getRowStride(Rectangle2 r) {
        return ((long) r.getWidth()) * this.getPixelSize();
    }

    /**
     * Returns true only when the processor is a LongImageSink and every bits-per-sample entry,
     * masked to its low 16 bits, equals 16. An empty sample array with such a processor also
     * yields true.
     */
    protected static boolean isSixteenBit(PixelProcessor processor, TiffColorConverter converter) {
        boolean result = false;
        if (TypeHelper.isInstanceOf(processor, LongImageSink.class)) {
            result = true;
            for (int i : converter.getColorInfoObject().getInfo().getBitsPerSampleArray()) {
                if ((i & '\uffff') != 16) result = false;
            }
        }
        return result;
    }

    protected final ColorConverter2 createRaster(TiffImageInfo imageInfo, Rectangle2 r, ImageDataOptions options) {
        // Returns null when there is no descriptor or tile layout, or when the interpretation
        // matches neither case below. Value 5 selects CmykRaster only when the description is
        // null, and value 2 selects Rgb24Raster. Both get true as their last argument only when
        // the memory manager is not memory limited.
        if (imageInfo == null || imageInfo.tileLayout == null) {
            return null;
        } else if (imageInfo.photometricInterpretation == 5 && imageInfo.description == null) {
            return new CmykRaster(imageInfo.tileLayout, options, r, !this.source.isMemoryLimited());
        } else if (imageInfo.photometricInterpretation == 2) {
            return new Rgb24Raster(imageInfo.tileLayout, options, r, !this.source.isMemoryLimited());
        }
        return null;
    }
}
