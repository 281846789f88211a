/*
 * Does for 64-bit pixels held in long arrays what the 32-bit chain does for int arrays. process64
 * checks the rectangle, start, end and array length, and draws the pixels into the image's region
 * cache when one exists. It then renders them through the object TextRenderer keeps for this
 * chain, using the image's palette, and forwards them to the first LongPixelProcessor in the next
 * links that is not itself an Argb64ProcessingChain. The 32-bit process entry point is rejected
 * outright. The constructor attaches the chain to TextRenderer for its image, and releasing
 * managed resources detaches it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.common.graphics.imaging.LongPixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.licensing.TextRenderer;

public class Argb64ProcessingChain extends DisposableObject2 implements LongPixelProcessor {

    /**
     * Downstream processor. Nested Argb64ProcessingChain instances along this link are skipped by
     * process64, so their own cache and render steps do not run for these pixels.
     */
    private final LongPixelProcessor next;
    private final RasterImage3 image;

    /**
     * The fields are set before registerHooks, which needs image.
     */
    public Argb64ProcessingChain(RasterImage3 image, LongPixelProcessor next) {
        this.next = next;
        this.image = image;
        registerHooks();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        // Every call throws, whatever the arguments, so 32-bit data can never pass through this
        // chain; callers must use process64.
        throw new NotSupportedException(StringHelper.concat(new String[]{"The processor ",
                TypeNames.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public void process64(Rectangle2 rectangle, long[] pixels, Point2 start, Point2 end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        // Start must equal the rectangle's top-left corner and end its right-bottom corner. Any
        // sub-range is refused with ArgumentOutOfRangeException.
        if (Point2.isNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException(
                    "start",
                    "Start point should correspond to rectangle location. Other values currently not supported."
            );
        }

        if (Point2.isNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException(
                    "end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported."
            );
        }

        // For a 4x2 rectangle at least 8 longs are needed; extra elements do not fail the check.
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < pixelCount) {
            throw new ArgumentOutOfRangeException(
                    "pixels",
                    StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                            IntFormatter.toString(pixelCount), " integer values."})
            );
        }

        // The cache is looked up by the image hash XOR the CACHE_KEY hash. Without a cache the
        // draw is skipped and null is passed to the render call.
        RegionCache cache = CacheManager.getCache(image, image.hashCode() ^ CacheManager.CACHE_KEY.hashCode());
        if (cache != null) {
            cache.drawLongs(rectangle, pixels);
        }

        // Uses getPalette, not getIndexedPalette as the 32-bit chain does.
        TextRenderer.lookup(this).renderLongArray(image, rectangle, pixels, image.getPalette(), cache);

        // Follows next links until the processor is not an Argb64ProcessingChain, then forwards
        // the original arguments unchanged.
        LongPixelProcessor lastProcessor = next;
        // skip nested chains and hand the pixels to the innermost processor
        while (TypeHelper
                .isInstanceOf(lastProcessor, Argb64ProcessingChain.class)) {
            lastProcessor = ((Argb64ProcessingChain) TypeHelper
                    .castTo(lastProcessor, Argb64ProcessingChain.class)).next;
        }
        lastProcessor.process64(rectangle, pixels, start, end);
    }

    @Override
    protected void releaseManagedResources() {
        // Detaches from TextRenderer first, then lets the base class release the rest.
        TextRenderer.release(this);
        super.releaseManagedResources();
    }

    private void registerHooks() {
        TextRenderer.attach(this, image);
    }
}
