/*
 * Passes packed raw byte data through a processing chain, using settings that give the pixel
 * format and the bytes per line. process checks the arguments and that the configured line size
 * covers the rectangle's columns. It draws the bytes into the image's region cache when one exists
 * and renders them through the object TextRenderer keeps for this chain. It then forwards them to
 * the first RawDataProcessor in the next links that is not itself a RawDataProcessingChain. The
 * five-argument overload ignores its binding and delegates to the four-argument form. Construction
 * attaches the chain to TextRenderer and releasing managed resources detaches it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.common.graphics.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.licensing.TextRenderer;

public class RawDataProcessingChain extends DisposableObject2
    implements RawDataProcessor {

    /**
     * Downstream processor. Nested RawDataProcessingChain instances along this link are skipped,
     * so their cache and render steps do not run for data sent through this chain.
     */
    private final RawDataProcessor next;
    private final RasterImage3 image;
    /**
     * Required: the constructor rejects null, and process reads the pixel format and line size
     * from it.
     */
    private final RawDataSettings2 rawDataSettings;

    public RawDataProcessingChain(RasterImage3 image, RawDataSettings2 rawDataSettings,
                                  RawDataProcessor next) {
        // Checked before any field is set or hooks are registered; image and next are stored
        // without checks.
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");

        this.next = next;
        this.image = image;
        this.rawDataSettings = rawDataSettings;
        registerHooks();
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start,
                        Point2 end) {
        if (data == null) throw new ArgumentNullException("data");

        if (Point2.isNotEqual(start, rectangle.getLocation()))
            throw new ArgumentOutOfRangeException("start",
                "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.isNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end",
                "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // leftByte is the byte holding the rectangle's first pixel. With 4 bits per pixel, left 3
        // and right 10, it is 12/8 = 1.
        final int leftByte = (rectangle.getLeft() * rawDataSettings.getPixelDataFormat().getBitsPerPixel()) / 8;
        // This is the last byte touched by the rectangle's columns, minus leftByte, plus 1. For 4
        // bits per pixel, left 3 and right 10, that is (40-1)/8 - 1 + 1 = 4 bytes (bytes 1 to 4).
        // For 24 bits per pixel, left 0 and right 2, it is 47/8 + 1 = 6 bytes.
        final int requiredLineSize = (((rectangle.getRight() * rawDataSettings.getPixelDataFormat().getBitsPerPixel()) - 1) / 8) - leftByte + 1;

        // Only the configured line size is compared; the length of data is not checked against the
        // rectangle's height.
        if (rawDataSettings.getLineSize() < requiredLineSize)
            throw new ArgumentOutOfRangeException("rawDataSettings",
                StringHelper.concat(new String[]{"The line size for raw data settings is incorrect. Expected ",
                    IntFormatter.toString(requiredLineSize), " bytes at least."}));

        RegionCache cache = CacheManager.getCache(image, image.hashCode() ^ CacheManager.CACHE_KEY.hashCode());
        if (cache != null) {
            // The cache receives a copy of the rectangle, not the caller's instance.
            cache.drawBytes(data, rectangle.copy(), rawDataSettings);
        }

        TextRenderer.lookup(this).renderPacked(image, rectangle, data, rawDataSettings, cache);

        // Follows next links past every RawDataProcessingChain and forwards the original arguments
        // to the first other processor.
        RawDataProcessor lastProcessor = next;
        // skip nested chains and hand the data to the innermost processor
        while (TypeHelper
            .isInstanceOf(lastProcessor, RawDataProcessingChain.class)) {
            lastProcessor = ((RawDataProcessingChain) TypeHelper
                .castTo(lastProcessor, RawDataProcessingChain.class)).next;
        }
        lastProcessor.process(rectangle, data, start, end);
    }

    @Override
    public void process(Rectangle2 origBounds, byte[] data,
                        Point2 rectangleOffset, Point2 scanSize, Binding binding) {
        // binding is discarded. rectangleOffset and scanSize are used as start and end, so they
        // must equal the rectangle's top-left and right-bottom corners, or the checks throw.
        process(origBounds, data, rectangleOffset, scanSize);
    }

    @Override
    protected void releaseManagedResources() {
        // Detaches from TextRenderer before the base class releases its resources.
        TextRenderer.release(this);
        super.releaseManagedResources();
    }

    private void registerHooks() {
        TextRenderer.attach(this, image);
    }
}
