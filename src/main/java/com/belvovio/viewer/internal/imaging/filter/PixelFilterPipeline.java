/*
 * Connects a filter to a raster image as a pixel processor. The constructor creates the filter
 * from the options, gives it the target's buffer settings as its memory scope along with the
 * filter rectangle, and prepares it. Each process call hands an area to the filter and writes any
 * returned chunks back to the target. dispose flushes whatever the filter has gathered, writes
 * that as well, and only then disposes the filter.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DownscaledImage;
import com.belvovio.viewer.internal.core.api.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

public class PixelFilterPipeline implements PixelProcessor, Disposable {
    private final RasterImage3 target;
    private final BufferedPngFilter filter;

    public PixelFilterPipeline(RasterImage3 target, Rectangle2 rectangle, FilterOptions options) {
        super();
        this.target = target;
        // The options must select a filter that extends BufferedPngFilter, or this cast throws
        // ClassCastException.
        this.filter = (BufferedPngFilter) PngFilter2.create(options);
        this.filter.setColorSpace(target.getBufferSettings());
        this.filter.copyRectangle(rectangle);
        // Runs after the memory scope and rectangle are set, so an override of prepare can rely on
        // both.
        this.filter.prepare();
        if (this.filter.isCacheable())
            target.cacheData();
    }

    @Override
    public final void process(Rectangle2 area, int[] pixels, Point2 origin, Point2 size) {
        IGenericArray<DownscaledImage> pixelGroups = filter.process(area, pixels);
        // Null means the filter only buffered this area; its result arrives in dispose.
        if (pixelGroups != null) {
            Iterator<DownscaledImage> iterator = pixelGroups.iterator();
            try {
                while (iterator.hasNext()) {
                    DownscaledImage image = iterator.next();
                    target.saveArgb32Pixels(image.getArea(), image.getPixels());
                }
            } finally {
                // Disposes the iterator even when saving a chunk throws.
                if (TypeHelper.as(iterator, Disposable.class) != null) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public final void dispose() {
        IGenericArray<DownscaledImage> pixelGroups = filter.flush();
        if (pixelGroups != null) {
            Iterator<DownscaledImage> iterator = pixelGroups.iterator();
            try {
                while (iterator.hasNext()) {
                    DownscaledImage image = iterator.next();
                    target.saveArgb32Pixels(image.getArea(), image.getPixels());
                }
            } finally {
                if (TypeHelper.as(iterator, Disposable.class) != null) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The filter is disposed last because flush reads its gathered buffer.
        filter.dispose();
    }
}
