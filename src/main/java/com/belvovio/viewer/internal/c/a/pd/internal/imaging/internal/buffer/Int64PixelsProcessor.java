/*
 * Validates a block of 64-bit pixels for a rectangle of a source raster image, offers it to a
 * cache entry when one exists for that source, has a loader take it for the source, and then
 * forwards the same arguments down a chain of sinks. The constructor attaches the processor to its
 * source through ProcessorHelper, and releasing managed resources detaches it again, so the
 * attachment lasts for the processor's lifetime. The 32-bit entry point always throws, so this
 * stage accepts only 64-bit data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache.CacheEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ProcessorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class Int64PixelsProcessor extends DisposableObject2 implements LongImageSink
{
    /**
     * Downstream sink that receives the pixels after loading; the forwarding loop may pass over it
     * when it is itself an Int64PixelsProcessor.
     */
    private final LongImageSink next;
    /**
     * Image whose pixels are loaded, whose palette is used, and whose hash helps form the cache
     * lookup key.
     */
    private final RasterImage2 source;
    
    public Int64PixelsProcessor(final RasterImage2 source, final LongImageSink next) {
        this.next = next;
        this.source = source;
        // Attaching happens last, after both fields are assigned, so the helper is given a
        // processor whose source and next sink are already set.
        this.bindSource();
    }
    
    @Override
    public void process(final Rectangle2 rectangle, final int[] array, final Point2 point2, final Point2 point3) {
        // No conversion from 32-bit values is attempted; every call here fails with the
        // processor's runtime class name in the message.
        throw new NotSupportedException(StringUtils.concat(new String[] { "The processor ", ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data." }));
    }
    
    @Override
    public void process64(final Rectangle2 rectangle, final long[] array, final Point2 point2, final Point2 point3) {
        if (array == null) {
            throw new ArgumentNullException("pixels");
        }
        // Only whole-rectangle requests are accepted: start must equal the rectangle's top-left
        // location and end must equal its (right, bottom) corner.
        if (Point2.op_Inequality(point2, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.op_Inequality(point3, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        // One long per pixel: a 10 by 4 rectangle needs at least 40 elements, and longer arrays
        // are accepted.
        final int n = rectangle.getWidth() * rectangle.getHeight();
        if (array.length < n) {
            throw new ArgumentOutOfRangeException("pixels", StringUtils.concat(new String[] { "The pixels array cannot have less values than specified rectangle. Expected at least ", Int32Helper.toString(n), " integer values." }));
        }
        // The lookup key XORs the source's hash with the registry key's hash; when an entry exists
        // it is given the rectangle and pixels before the loader runs.
        final CacheEntry entry = CacheRegistry.getEntry(this.source, this.source.hashCode() ^ CacheRegistry.cacheKey.hashCode());
        if (entry != null) {
            entry.save(rectangle, array);
        }
        // The loader receives the source's palette and the cache entry, which is null when no
        // entry was found.
        ProcessorHelper.getLoader(this).load(this.source, rectangle, array, this.source.getPalette(), entry);
        // Skip directly chained processors of the same kind and hand the pixels to the first other one.
        LongImageSink longImageSink;
        for (longImageSink = this.next; TypeHelper.isInstance(longImageSink, Int64PixelsProcessor.class); longImageSink = ((Int64PixelsProcessor)TypeHelper.cast(longImageSink, Int64PixelsProcessor.class)).next) {}
        longImageSink.process64(rectangle, array, point2, point3);
    }
    
    @Override
    protected void releaseManagedResources() {
        // Detaching comes before the base release so the helper drops this processor before the
        // rest of disposal runs.
        ProcessorHelper.detach(this);
        super.releaseManagedResources();
    }
    
    private void bindSource() {
        ProcessorHelper.attach(this, this.source);
    }
}
