/*
 * Exposes a FrameSource's decoded pixels through the CacheSource interface. Each load method asks
 * the frame's pixel buffer for the segments covering a rectangle and passes every segment to a
 * callback along with its bounds. Each one disposes the segment iterator in a finally block when
 * it is Disposable, so it is released even if a callback throws. The three load paths differ only
 * in pixel form: Color2 objects, ARGB ints, or bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.FrameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class WebPRasterImage extends DisposableObject2 implements CacheSource
{
    private final FrameSource frameSource;

    public WebPRasterImage(final FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotSupportedException();
    }

    /**
     * Fixed at 32 because every pixel is held as one int.
     */
    public static int getBitsPerPixel() {
        return 32;
    }

    public final boolean isDataValid() {
        return this.frameSource.isDataValid();
    }

    public final void loadPixels(final Rectangle2 rect, final ColorPixelProcessor processor) {
        final Iterator iterator = this.frameSource.getPixelBuffer().getSegments(rect, true).iterator();
        try {
            while (iterator.hasNext()) {
                final ArraySegment segment = (ArraySegment) iterator.next();
                // Converts each segment's ints to Color2 objects before the callback, allocating a
                // new array per segment.
                final Color2[] array = ColorChannels.toColors(segment.getInts());
                // The processor gets the segment's own copyState bounds, not the requested rect. A
                // rect covered by several segments therefore produces one call per segment, each
                // with its own corners.
                processor.process(segment.copyState, array, segment.copyState.getLocation(), new Point2(segment.copyState.getRight(), segment.copyState.getBottom()));
            }
        }
        finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void loadPartialArgb32Pixels(final Rectangle2 rect, final PixelProcessor processor) {
        final Iterator iterator = this.frameSource.getPixelBuffer().getSegments(rect, true).iterator();
        try {
            while (iterator.hasNext()) {
                final ArraySegment segment = (ArraySegment) iterator.next();
                // Same traversal as loadPixels, but the segment's int array is passed straight
                // through without conversion.
                processor.process(segment.copyState, segment.getInts(), segment.copyState.getLocation(), new Point2(segment.copyState.getRight(), segment.copyState.getBottom()));
            }
        }
        finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void loadRawData(final Rectangle2 rect, final RawDataSettings2 settings, final RawDataCallback callback) {
        final Iterator iterator = this.frameSource.getPixelBuffer().getSegments(rect.Clone(), true).iterator();
        try {
            while (iterator.hasNext()) {
                final ArraySegment arraySegment = (ArraySegment) iterator.next();
                // Allocates four bytes per pixel in a new array per segment; for example, a
                // 1000-pixel segment gives 4000 bytes.
                final byte[] array = new byte[(int)(arraySegment.length * 4L)];
                final int[] ints = arraySegment.getInts();
                int n = 0;
                // four bytes per pixel, most significant byte first
                for (int i = 0; i < arraySegment.length; ++i) {
                    final int n2 = ints[i];
                    // Each int is split from the high byte down, so 0xFF102030 becomes the bytes
                    // FF, 10, 20, 30 in that order.
                    array[n++] = (byte) (n2 >> 24);
                    array[n++] = (byte) (n2 >> 16);
                    array[n++] = (byte) (n2 >> 8);
                    array[n++] = (byte) n2;
                }
                // As on the other paths, the callback gets the segment's bounds rather than the
                // requested rectangle.
                callback.process(arraySegment.copyState, array, arraySegment.copyState.getLocation(), new Point2(arraySegment.copyState.getRight(), arraySegment.copyState.getBottom()));
            }
        }
        finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
