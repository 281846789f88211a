/*
 * Blends a source image onto a destination pixel region clipped to clipBounds, using the blend
 * context chosen by handle and a fixed opacity. The constructors taking a DataLoader set up a
 * cached path, where a SeriesNameField renderer fills a CompositeMode buffer through
 * AreaProcessor. The constructors taking a ChartRootContext instead render the source into a
 * temporary array on every call. process intersects the request with the clip and gets the source
 * pixels and their placement from prepareSource. It hands both to compositeRows, which applies
 * blendMode pixel by pixel to the destination array.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.blending.BlendContext;
import com.belvovio.viewer.internal.c.a.i.internal.blending.BlendContextFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;

public class CompositeFilter implements ChartRootContext
{
    /**
     * Destination-space region the filter applies to.
     */
    private final Rectangle2 clipBounds = new Rectangle2();
    private final long handle;
    private final byte alpha;
    private final ChartRootContext source;
    private SeriesNameField renderer;
    private final boolean preserveAlpha;
    /**
     * Set to true only by the DataLoader constructor and selects the renderer path in
     * prepareSource; the ChartRootContext constructors leave it false and renderer null.
     */
    private boolean cached;
    /**
     * Shift added to positions when the source is asked for pixels, so the source can be read from
     * a different origin than the destination.
     */
    private final Point2 offset = new Point2();

    public CompositeFilter(DataLoader pixels, Rectangle2 bounds, long handle, byte alpha)
    {
        this(pixels, bounds, handle, alpha, new Point2(), true);
    }

    public CompositeFilter(DataLoader pixels, Rectangle2 bounds, long handle, byte alpha, Point2 offset)
    {
        this(pixels, bounds, handle, alpha, offset, true);
    }

    public CompositeFilter(DataLoader pixels, Rectangle2 bounds, long handle, byte alpha, Point2 offset, boolean preserveAlpha)
    {
        bounds.copyTo(clipBounds);
        offset.copyTo(this.offset);
        this.preserveAlpha = preserveAlpha;
        this.handle = handle;
        this.alpha = alpha;
        this.cached = true;
        // This CompositeMode is also the buffer that prepareSource reads back after the renderer
        // has run, so source must keep this type on the cached path.
        this.source = new CompositeMode();
        renderer = new SeriesNameField(pixels, source);
        // The static blend operations are set up when the class loads, so they exist before any
        // constructor picks one.
        blendMode = this.preserveAlpha ? blendWithAlpha : keepBackgroundAlpha;
    }

    public CompositeFilter(ChartRootContext source, Rectangle2 bounds, long handle, byte alpha)
    {
        this(source, bounds, handle, alpha, new Point2(), true);
    }

    public CompositeFilter(ChartRootContext source, Rectangle2 bounds, long handle, byte alpha, Point2 offset)
    {
        this(source, bounds, handle, alpha, offset, true);
    }

    public CompositeFilter(ChartRootContext source, Rectangle2 bounds, long handle, byte alpha, Point2 offset, boolean preserveAlpha)
    {
        bounds.copyTo(clipBounds);
        this.preserveAlpha = preserveAlpha;
        this.blendMode = this.preserveAlpha ? blendWithAlpha : keepBackgroundAlpha;
        this.handle = handle;
        this.alpha = alpha;
        offset.copyTo(this.offset);
        this.source = source;
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 point1, Point2 point2)
    {
        // prepareSource still runs when the overlap is empty; only the blending is skipped.
        Rectangle2 rectangle = Rectangle2.intersect(rect, clipBounds);
        ImageResult<int[], Rectangle2> resample = prepareSource(rect);
        if (!rectangle.isEmpty())
        {
            compositeRows(pixels, rect, resample.getPixels(), resample.getBounds(), handle, alpha, blendMode);
        }
    }

    private ImageResult<int[], Rectangle2> prepareSource(Rectangle2 rect)
    {
        // Clipped region in destination coordinates; resampleBounds moves it into the source's own
        // space by subtracting the clip origin and adding offset. With rect at (10,10) size 20x20,
        // clip at (15,5) size 30x30 and zero offset, the overlap is (15,10) size 15x20 and the
        // source is asked for (0,5) size 15x20.
        Rectangle2 bounds = Rectangle2.intersect(rect, clipBounds);
        Rectangle2 resampleBounds = new Rectangle2(bounds.getLeft() - clipBounds.getLeft() + offset.getX(), bounds.getTop() - clipBounds.getTop() + offset.getY(), bounds.getWidth(), bounds.getHeight());
        // Where the rendered block lands in the destination: the same clipped rectangle.
        Rectangle2 pasteRect = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
        if (cached)
        {
            AreaProcessor.processArea(resampleBounds, renderer);
            return new ImageResult<int[], Rectangle2>(((CompositeMode) source).getBuffer(), pasteRect);
        }
        else
        {
            // Uncached path: the whole requested rect is rendered into a fresh array, with both
            // corners shifted by offset, and the bounds returned are rect itself.
            int[] resampledSourcePixels = new int[rect.getWidth() * rect.getHeight()];
            source.process(rect, resampledSourcePixels, new Point2(rect.getLeft() + offset.getX(), rect.getTop() + offset.getY()), new Point2(rect.getRight() + offset.getX(), rect.getBottom() + offset.getY()));
            return new ImageResult<int[], Rectangle2>(resampledSourcePixels, rect);
        }
    }

    /**
     * Blends src into dest over every pixel of srcBounds. Both arrays are row-major: dest is
     * indexed relative to destBounds with its width as stride, and src relative to srcBounds with
     * its own width, so srcBounds must lie inside destBounds. The blend context is created once
     * per call from the handle.
     */
    private static void compositeRows(int[] dest, Rectangle2 destBounds, int[] src, Rectangle2 srcBounds, long blendHandle, byte opacity, BlendOperation blender)
    {
        BlendContext blendContext = BlendContextFactory.create(blendHandle);

        int bottomY = srcBounds.getBottom();
        int topY = srcBounds.getTop();
        int rightX = srcBounds.getRight();
        // Columns form the outer loop; the order does not change the result because each pixel is
        // blended on its own.
        for (int x = srcBounds.getLeft(); x < rightX; x++)
        {
            for (int y = topY; y < bottomY; y++)
            {
                int destIndex = (x - destBounds.getLeft()) + (y - destBounds.getTop()) * destBounds.getWidth();
                int resultIdx = (x - srcBounds.getLeft()) + (y - topY) * srcBounds.getWidth();
                dest[destIndex] = blender.blend(blendContext, dest[destIndex], src[resultIdx], opacity);
            }
        }
    }

    private final BlendOperation blendMode;

    private interface BlendOperation
    {
        int blend(BlendContext context, int background, int foreground, byte alpha);
    }

    //preserveAlpha = false
    private final static BlendOperation keepBackgroundAlpha = new BlendOperation()
    {
        @Override
        public int blend(BlendContext context, int background, int foreground, byte alpha)
        {
            // Takes the colour channels from the full blend but keeps the background's alpha byte:
            // background 0x80112233 with a blend result of 0xFF445566 gives 0x80445566.
            // blendWithAlpha is read when this runs, not when it is built, so its later
            // declaration does not matter.
            return background & 0xFF000000 | (blendWithAlpha.blend(context, background, foreground, alpha) & 0x00FFFFFF);
        }
    };

    //preserveAlpha = true
    private final static BlendOperation blendWithAlpha = new BlendOperation()
    {
        @Override
        public int blend(BlendContext context, int background, int foreground, byte alpha)
        {
            // A fully transparent foreground leaves the background untouched and never reaches the
            // context; any other alpha defers to context.blend with the filter's opacity.
            int fgAlpha = foreground & 0xFF000000;
            if (fgAlpha == 0)
            {
                return background;
            }

            return context.blend(background, foreground, alpha);
        }
    };
}
