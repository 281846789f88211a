/*
 * Collects pixel data for an image whose width is info.getOffset() and height is info.getSeed(),
 * both read as unsigned, and passes it to the wrapped sink as one full-image write. A write the
 * size of the whole image is forwarded at once. Smaller areas are copied row by row into a lazily
 * allocated full-image buffer, which is sent on once the bytes received reach its size.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.pixelwriters;

import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.Size2;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.imaging.engine.core.internal.sinks.PixelSink;

public class RegionSink implements PixelSink {
    private final PngInfo info;
    private final PixelSink sink;
    private int filled;
    private final Rectangle2 fullRect;
    private byte[] buffer;


    public RegionSink(PngInfo info, PixelSink sink) {
        this.info = info;
        this.sink = sink;

        this.fullRect = new Rectangle2(new Point2(),
                new Size2(
                        (int) (this.info.getOffset() & 0xFFFFFFFFL),
                        (int) (this.info.getSeed() & 0xFFFFFFFFL)));
    }

    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end) {
        // Only the size is compared, so a full-size area is forwarded whatever its position.
        if (area.getWidth() == fullRect.getWidth() && area.getHeight() == fullRect.getHeight()) {
            sink.write(area.copy(), data, origin.copy(), end.copy());
        } else {
            // collect the parts until the whole image is filled
            if (buffer == null) {
                try {
                    buffer = new byte[fullRect.getHeight() * info.getPixelBytes() * fullRect.getWidth()];
                } catch (OutOfMemoryError mex) {
                    // Running out of memory for the full buffer is reported as ImagingException
                    // instead of an Error.
                    throw new ImagingException("Not enough memory to process image.", mex);
                }
            }

            for (int i = 0; i < area.getHeight(); i++) {
                // Each area row lands at its top offset counted in full rows, plus the row bytes
                // of the pixels left of the area, so data must hold the area's rows back to back.
                System.arraycopy(
                        data,
                        i * info.getRowBytes(area.getWidth()),
                        buffer,
                        (area.getTop() + i) * info.getRowBytes(fullRect.getWidth()) + info.getRowBytes(area.getLeft()),
                        info.getRowBytes(area.getWidth()));
            }

            // filled counts bytes received, not distinct pixels covered, and the buffer is
            // forwarded only when that count exactly equals its length.
            filled += data.length;

            if (filled == buffer.length) {
                sink.write(
                        fullRect.copy(),
                        buffer,
                        new Point2(),
                        new Point2(
                                (int) (info.getOffset() & 0xFFFFFFFFL),
                                (int) (info.getSeed() & 0xFFFFFFFFL)));
            }
        }
    }

    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end, ProgressInfo progress) {
        throw new NotImplementedException();
    }
}
