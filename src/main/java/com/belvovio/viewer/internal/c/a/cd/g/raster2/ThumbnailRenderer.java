/*
 * The target is either the caller's sink or a RangeList chosen at construction when
 * Watermark2.needsWatermark(source) holds. Each write has its area moved by the offset from area
 * to source bounds, changing the caller's rectangle in place. In interlaced mode writes must share
 * one width and arrive top-down: gaps above a write are filled with zero rows, narrow writes are
 * widened to full width with zero padding, and currentBottom tracks the next expected row.
 * flushRemaining pads the rest once writing ends, and releasing resources disposes a RangeList
 * target.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.graphics.imaging.exceptions.DataLengthException;

/// <summary>
/// Byte pixel sink that shifts written areas by the source offset and, when
/// interlaced, forwards full-width rows in order.
/// </summary>
public class ThumbnailRenderer extends ResourceBase implements BytePixelSink {
    private final Rectangle2 fullArea = new Rectangle2();
    private Point2 offset = new Point2();
    private boolean interlaced = false;
    private int bytesPerPixel = 0, currentBottom = 0, rowWidth = -1;
    private BytePixelSink target;

    public ThumbnailRenderer(RasterImageBase source, RawDataSettings2 settings, Rectangle2 area, BytePixelSink sink, boolean interlace) {
        Rectangle2 sourceBounds = source.getBounds();
        // Example: source bounds at (10, 5) and area at (4, 5) give offset (6, 0), added to every
        // incoming area.
        int dx = sourceBounds.getX() - area.getX(),  dy = sourceBounds.getY() - area.getY();
        offset = new Point2(dx, dy);
        area.copyTo(fullArea);
        // Interlacing is skipped when the area equals the source bounds, even if it was requested.
        interlaced = !sourceBounds.equals(area) && interlace;
        chooseTarget(source, area, sink, settings);
    }

    public ThumbnailRenderer(RasterImageBase source, RawDataSettings2 settings, Rectangle2 area, BytePixelSink sink) {
        this(source, settings, area, sink, false);
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] pixelBytes, Point2 offset1, Point2 size) {
        area.setX(area.getX() + offset.getX());
        area.setY(area.getY() + offset.getY());
        if (interlaced) {
            // Derived from each buffer's size. Example: 40 bytes for a 5 by 2 area give 4 bytes
            // per pixel.
            bytesPerPixel = pixelBytes.length /
                (area.getWidth() * area.getHeight());
            checkLayout(area);
            writeInterlaced(area, pixelBytes, offset1, size);
        } else
            target.writePixels(area, pixelBytes, offset1, size);
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] pixelBytes,
                            Point2 pixelOrigin, Point2 imageSize,
                            ContextOptions options) {
        // Only the four-argument writePixels is supported; this overload always throws.
        throw new NotImplementedException2();
    }

    public void flushRemaining() {
        // Fills rows from currentBottom to the full height with a zero buffer, sized with
        // bytesPerPixel from an earlier write.
        if (interlaced && currentBottom < fullArea.getHeight())
            flushRows(new Rectangle2(0, currentBottom, fullArea.getWidth(),
                                   fullArea.getHeight() - currentBottom));
    }

    @Override
    protected void releaseManagedResources() {
        // Only a RangeList target is owned here; a plain sink belongs to the caller and is left
        // alone.
        if (target instanceof RangeList) {
            ((RangeList) target).dispose();
            target = null;
        }
        super.releaseManagedResources();
    }

    private void checkLayout(Rectangle2 area) {
        // The first write fixes the row width; a later write of another width is rejected.
        if (rowWidth < 0)
            rowWidth = area.getWidth();
        else if (rowWidth != area.getWidth())
            throw new DataLengthException("Support only interlaced processing.");
        // Rows skipped between the previous write and this one are sent as zero bytes, so the
        // target sees every row in order.
        if (currentBottom < area.getY())
            flushRows(new Rectangle2(0, currentBottom, fullArea.getWidth(),
                                   area.getY() - currentBottom));
    }

    private void writeInterlaced(final Rectangle2 area,
                                 final byte[] pixelBytes,
                                 final Point2 offset1, final Point2 size) {
        // A write that starts above currentBottom is rejected, since rows cannot go back.
        if (currentBottom != area.getY())
            throw new DataLengthException("Incorrect current bottom.");
        int height = area.getHeight();
        if (area.getWidth() < fullArea.getWidth()) {
            Rectangle2 area2 = new Rectangle2(0, currentBottom, fullArea.getWidth(),
                                            height);
            byte[] temp = new byte[area2.getWidth() * area2.getHeight() *
            bytesPerPixel];
            //Put processed rows to the middle of temp buffer:
            int destOffset = 0, destIndex = 0,
                    sourceOffset = area.getX() * bytesPerPixel,
                    sourceLineLength = area.getWidth() * bytesPerPixel,
                    destSkipPixelsPerLine = (fullArea.getWidth() -
                        area.getRight()) *
                    bytesPerPixel;
            for (int i = 0; i < height; i++) {
                destIndex += sourceOffset;
                //Copy line of pixels:
                System.arraycopy(pixelBytes, destOffset,
                                   temp, destIndex, sourceLineLength);
                destIndex += sourceLineLength + destSkipPixelsPerLine;
                destOffset += sourceLineLength;
            }
            target.writePixels(area2, temp, area2.getLocation(),
            new Point2(area2.getRight(),
            area2.getBottom()));
        } else
            target.writePixels(area, pixelBytes, offset1, size);
        // currentBottom moves past the rows written, ready for the next write.
        currentBottom += height;
    }

    private void flushRows(Rectangle2 rr) {
        // New Java byte arrays are zero-filled, so these rows go out as zero pixels.
        byte[] temp = new byte[rr.getWidth() * rr.getHeight() * bytesPerPixel];
        target.writePixels(rr.copy(), temp,
                           rr.getLocation(),
                        new Point2(rr.getRight(), rr.getBottom()));
        currentBottom += rr.getHeight();
    }

    private void chooseTarget(RasterImageBase source, Rectangle2 area,
                              BytePixelSink sink, RawDataSettings2 settings) {
        if (Watermark2.needsWatermark(source))
            target = new RangeList(source, area, sink, settings);
        else
            target = sink;
    }

}
