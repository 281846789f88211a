/*
 * Exposes a RenderSurface's pixels to consumers as a managed image. Both transfer methods read the
 * requested region from the surface in blocks and pass each block on with its bounds, top-left
 * point and right-bottom point. setPixelSink hands on the int pixels as they are, while processTo
 * splits each int into four bytes. WebPFrame asks this class for transparency through
 * isCompressed.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.RenderSurface;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RasterFrameExporter extends ResourceBase implements ManagedImage {
    private RenderSurface renderer;
    @Override
    public final boolean isDirty() {
        return false;
    }

    @Override
    public final RawDataSettings2 getSettings() {
        throw new NotSupportedException2();
    }

    public final boolean isCompressed() {
        // Reports the renderer's transparency. WebPFrame.hasAlpha takes its answer from here when
        // this exporter is the frame's loader.
        return this.renderer.hasTransparency();
    }

    @Override
    public final void setPixelSink(Rectangle2 region, PixelSink sink) {
        Iterator iterator = this.renderer.getSurface().readRegion(region.copy(), true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment<Integer> block = (ArraySegment<Integer>) iterator.next();
                // Block pixels are unboxed from Integer to int before they reach the sink. A null
                // element would fail at this point.
                sink.writePixels(block.bounds.copy(),
                        ArrayUtils.unboxInts(block.getArray()),
                        block.bounds.getLocation().copy(),
                        new Point2(block.bounds.getRight(), block.bounds.getBottom()));
            }
        }
        finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void processTo(Rectangle2 regionToProcess, RawDataSettings2 dataSettings, BytePixelSink sink) {
        Iterator iterator = this.renderer.getSurface().readRegion(regionToProcess.copy(), true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment<Integer> block = (ArraySegment<Integer>) iterator.next();
                // Four bytes per pixel, with the product taken as a long before the cast back to
                // int.
                byte[] pixels = new byte[(int)(block.length * 4L)];
                int index = 0;
                final Integer[] array = block.getArray();
                for (int i = 0; i < block.length; ++i)
                {
                    int pixel = array[i];

                    // The highest byte comes first: 0x80FF0010 becomes 0x80, 0xFF, 0x00, 0x10.
                    pixels[index++] = (byte)(pixel >> 24);
                    pixels[index++] = (byte)(pixel >> 16);
                    pixels[index++] = (byte)(pixel >> 8);
                    pixels[index++] = (byte)pixel;
                }

                sink.writePixels(block.bounds.copy(),
                        pixels,
                        block.bounds.getLocation().copy(),
                        new Point2(block.bounds.getRight(), block.bounds.getBottom()));
            }
        }
        finally {
            // The region iterator is disposed only if it implements Disposable, so an early
            // exception still releases it.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
