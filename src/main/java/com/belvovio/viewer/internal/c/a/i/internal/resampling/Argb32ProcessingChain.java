/*
 * Passes blocks of 32-bit ARGB pixels through a processing chain. Each call to process checks its
 * arguments and draws the block into the image's region cache, when a cache exists. It then hands
 * the block, the image's indexed palette and that cache to the object TextRenderer keeps for this
 * chain. Last, it forwards the same block to the first processor in the `next` links that is not
 * itself an Argb32ProcessingChain. The constructor attaches the chain to TextRenderer for its
 * image, and releasing managed resources detaches it again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.licensing.TextRenderer;

public class Argb32ProcessingChain extends DisposableObject2 implements PixelProcessor
{
    /**
     * Downstream processor. When it is another Argb32ProcessingChain, process skips past it, so
     * that chain's own cache and render steps do not run for blocks sent through this one.
     */
    private final PixelProcessor next;
    /**
     * Image that supplies the cache key, the palette and the TextRenderer registration.
     */
    private final RasterImage3 image;

    public final PixelProcessor getNext()
    {
        return next;
    }

    public final RasterImage3 getImage()
    {
        return image;
    }

    public Argb32ProcessingChain(RasterImage3 tempImage, PixelProcessor next)
    {
        // Both fields are assigned before registerHooks, because registerHooks reads image.
        this.next = next;
        this.image = tempImage;
        registerHooks();
    }

    @Override
    public void process(Rectangle2 rectangle2, int[] words, Point2 point2, Point2 point22)
    {
        if (words == null)
        {
            throw new ArgumentNullException("pixels");
        }

        // Only a block spanning the whole rectangle is accepted: a rectangle at (10,20) of size
        // 5x3 needs start (10,20) and end (15,23).
        if (Point2.isNotEqual(point2, rectangle2.getLocation()))
        {
            throw new ArgumentOutOfRangeException("start",
                "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (Point2.isNotEqual(point22, new Point2(rectangle2.getRight(), rectangle2.getBottom())))
        {
            throw new ArgumentOutOfRangeException("end",
                "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // For a 5x3 rectangle at least 15 ints are required; a longer array passes the check.
        int pixelCount = rectangle2.getWidth() * rectangle2.getHeight();
        if (words.length < pixelCount)
        {
            throw new ArgumentOutOfRangeException("pixels",
                StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                    IntFormatter.toString(pixelCount), " integer values."})
            );
        }

        // The cache key is the image's hash XOR the hash of CACHE_KEY. A null result skips the
        // cache draw, and null is then passed on to the render call.
        RegionCache cache = CacheManager.getCache(image, image.hashCode() ^ CacheManager.CACHE_KEY.hashCode());
        if (cache != null)
        {
            cache.drawInts(rectangle2, words);
        }
        TextRenderer.lookup(this).renderIntArray(image, rectangle2, words, image.getIndexedPalette(), cache);
        PixelProcessor lastProcessor = next;
        // skip nested chains and hand the pixels to the innermost processor
        while (TypeHelper.isInstanceOf(lastProcessor, Argb32ProcessingChain.class))
        {
            lastProcessor = ((Argb32ProcessingChain) TypeHelper.castTo(lastProcessor, Argb32ProcessingChain.class)).next;
        }
        lastProcessor.process(rectangle2, words, point2, point22);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Detaches from TextRenderer before the base class releases its own resources.
        TextRenderer.release(this);
        super.releaseManagedResources();
    }

    private void registerHooks()
    {
        TextRenderer.attach(this, image);
    }
}
