/*
 * Keeps one frame's pixels in an int buffer from a MemoryManager, together with its size, origin,
 * bitDepth and a transparency flag. loadFrom copies a RasterImageBase into the buffer segment by
 * segment, reallocating only when the size changes, and takes origin and bitDepth from the source
 * according to its type. resize instead reallocates a buffer of a given size without filling it.
 * The dirty flag is only stored and read here, and disposing the surface disposes the int buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster3;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionInfo;
import com.belvovio.viewer.internal.libs.common.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.WebPFrame;

import java.util.Iterator;

public class RenderSurface extends ResourceBase
{
    private final MemoryManager bitmapFactory;

    public RenderSurface(MemoryManager bitmapFactory)
    {
        this.bitmapFactory = bitmapFactory;
    }

    private IntBufferView surface;

    public final IntBufferView getSurface()
    {
        return surface;
    }

    /**
     * Replaces the buffer without disposing the previous one, so the caller stays responsible for
     * it; later resize, loadFrom or disposal act on the new value.
     */
    public void setSurface(IntBufferView value)
    {
        surface = value;
    }

    private int width;

    public final int getWidth()
    {
        return width;
    }

    private int height;

    public final int getHeight()
    {
        return height;
    }

    private int bitDepth;

    public final int getBitDepth()
    {
        return bitDepth;
    }

    private boolean hasTransparency;

    public final boolean hasTransparency()
    {
        return hasTransparency;
    }

    private boolean dirty;

    public final boolean isDirty()
    {
        return dirty;
    }

    public final void setDirty(boolean value)
    {
        dirty = value;
    }

    private int originX;

    public final int getOriginX()
    {
        return originX;
    }

    private int originY;

    public final int getOriginY()
    {
        return originY;
    }

    public final MemoryManager getBitmapFactory()
    {
        return bitmapFactory;
    }

    /**
     * Always disposes and recreates the buffer, even when the size is unchanged; origin, bitDepth
     * and the transparency flag keep their earlier values.
     */
    public final void resize(int width, int height)
    {
        this.width = width;
        this.height = height;
        if (surface != null)
        {
            surface.dispose();
        }

        surface = bitmapFactory.createIntBuffer(new Rectangle2(0, 0, this.width, height), true);
    }

    public final void loadFrom(RasterImageBase source, boolean retainPosition)
    {
        width = source.getWidth();
        height = source.getHeight();

        // A WebPFrame supplies all three values whatever retainPosition says; for any other
        // source, retainPosition true keeps the values from the previous load.
        if (source instanceof WebPFrame)
        {
            WebPFrame frame = (WebPFrame) source;
            originX = frame.getGreenBits();
            originY = frame.getBlueBits();
            bitDepth = frame.getRedBits();
        }
        else if (!retainPosition)
        {
            if (source instanceof RegionInfo)
            {
                RegionInfo frame = (RegionInfo) source;
                originX = frame.getTop();
                originY = frame.getDifference();
                bitDepth = frame.getLeft();
            }
            else
            {
                // A source of neither type contributes the corner of its bounds, and bitDepth is
                // fixed at 10.
                originX = source.getBounds().getX();
                originY = source.getBounds().getY();
                bitDepth = 10;
            }
        }

        // A buffer of equal size is reused and the segment loop below writes the new pixels into
        // it; only a size change disposes and reallocates.
        if (surface == null || surface.getRegion().getWidth() != width || surface.getRegion().getHeight() != height)
        {
            if (surface != null)
            {
                surface.dispose();
            }

            surface = bitmapFactory.createIntBuffer(new Rectangle2(0, 0, width, height), true);
        }

        // Starts from the source's own flag; the per-pixel scan runs only until the first pixel
        // whose top byte is not 0xFF, such as 0x80FF0000, turns it on.
        boolean hasTransparency = source.hasTransparency();
        // The iterator must also implement Disposable, because the finally block casts and
        // disposes it even when reading or copying throws.
        Iterator iterator = surface.readAll(false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Each segment names the rectangle it covers and exactly that rectangle is read
                // from the source, so chunk lines up with the segment; segment.length is the count
                // copied.
                ArraySegment segment = (ArraySegment) iterator.next();
                int[] chunk = source.readPixels(segment.bounds);
                if (!hasTransparency)
                {
                    for (int pixel : chunk)
                    {
                        if ((pixel & 0xFF000000) != 0xFF000000)
                        {
                            hasTransparency = true;
                            break;
                        }
                    }
                }

                BufferUtils.copyArray(chunk, segment.array, segment.length);
            }
        }
        finally
        {
            ((Disposable) iterator).dispose();
        }

        // Stored only after all segments are copied, so an exception during the copy leaves the
        // previous flag in place.
        this.hasTransparency = hasTransparency;
    }

    @Override
    protected void releaseManagedResources()
    {
        Disposable surface = this.surface;
        if (surface != null)
        {
            surface.dispose();
        }

        super.releaseManagedResources();
    }
}
