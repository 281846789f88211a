/*
 * Validates a block of 32-bit pixels for a rectangle of a source raster image, offers it to a
 * cache entry for that source when one exists, hands it to a loader together with the source's
 * pixel palette, and forwards the same arguments to the next processor in a chain. The constructor
 * attaches the processor to its source through ProcessorHelper, and releasing managed resources
 * detaches it. Both the source and the next processor are fixed at construction and exposed
 * read-only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache.CacheEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ProcessorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class IntPixelsProcessor extends DisposableObject2 implements PixelProcessor
{
    /**
     * Downstream processor that receives the pixels after loading; the forwarding loop may skip
     * over it when it is itself an IntPixelsProcessor.
     */
    private final PixelProcessor next;
    private final RasterImage2 source;
    
    public final PixelProcessor getNext()
    {
        return this.next;
    }
    
    public final RasterImage2 getSource()
    {
        return this.source;
    }
    
    public IntPixelsProcessor(final RasterImage2 source, final PixelProcessor next) {
        this.next = next;
        this.source = source;
        // Attaching runs after both fields are assigned, so the helper sees a processor whose
        // source and next stage are already set.
        this.bindSource();
    }
    
    @Override
    public void process(final Rectangle2 rectangle, final int[] array, final Point2 point2, final Point2 point3) {
        if (array == null) {
            throw new ArgumentNullException("pixels");
        }
        // Partial ranges are rejected: start must be the rectangle's location and end must be the
        // point (right, bottom).
        if (Point2.op_Inequality(point2, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.op_Inequality(point3, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        // One int per pixel: a rectangle of 8 by 5 needs an array of at least 40 elements; extra
        // elements are allowed.
        final int n = rectangle.getWidth() * rectangle.getHeight();
        if (array.length < n) {
            throw new ArgumentOutOfRangeException("pixels", StringUtils.concat(new String[] { "The pixels array cannot have less values than specified rectangle. Expected at least ", Int32Helper.toString(n), " integer values." }));
        }
        // The entry is looked up by the source's hash XORed with the registry key's hash, and
        // receives the rectangle and pixels before loading.
        final CacheEntry entry = CacheRegistry.getEntry(this.source, this.source.hashCode() ^ CacheRegistry.cacheKey.hashCode());
        if (entry != null) {
            entry.save(rectangle, array);
        }
        // Unlike the 64-bit variant, this passes the source's pixel palette; the entry may be null
        // here.
        ProcessorHelper.getLoader(this).load(this.source, rectangle, array, this.source.getPixelPalette(), entry);
        // Skip directly chained processors of the same kind and hand the pixels to the first other one.
        PixelProcessor pixelProcessor;
        for (pixelProcessor = this.next; TypeHelper.isInstance(pixelProcessor, IntPixelsProcessor.class); pixelProcessor = ((IntPixelsProcessor)TypeHelper.cast(pixelProcessor, IntPixelsProcessor.class)).next) {}
        pixelProcessor.process(rectangle, array, point2, point3);
    }
    
    @Override
    protected void releaseManagedResources() {
        // Detaching precedes the base release so the helper no longer references this processor
        // while disposal continues.
        ProcessorHelper.detach(this);
        super.releaseManagedResources();
    }
    
    private void bindSource() {
        ProcessorHelper.attach(this, this.source);
    }
}
