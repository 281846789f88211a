/*
 * Collects partial regions of an image into one full-frame buffer and forwards it to the next
 * writer once enough bytes have arrived. A region that already has the whole frame's size is
 * forwarded at once. The buffer is allocated on the first partial region and kept, along with the
 * received-byte count, for the life of the instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class RegionAssembler implements PixelDataWriter {
    private final PixelDataWriter next;
    private final PngHeader imageHeader;
    /**
     * Rectangle at the origin covering the whole image, used both for the size test and as the
     * forwarded bounds.
     */
    private final Rectangle2 fullFrame;
    private byte[] assembledData;
    private int bytesReceived;

    public RegionAssembler(PngHeader imageHeader, PixelDataWriter next) {
        this.imageHeader = imageHeader;
        this.next = next;

        fullFrame = new Rectangle2(new Point2(), new PointD((int) (this.imageHeader.getWidth() & 0xFFFFFFFFL), (int) (this.imageHeader.getHeight() & 0xFFFFFFFFL)));
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        // Only width and height are compared, not the origin.
        if (boundsRect.getWidth() == fullFrame.getWidth() && boundsRect.getHeight() == fullFrame.getHeight()) {
            next.write(boundsRect.getBounds(), buffer, srcPoint.duplicate(), destPoint.duplicate());
            return;
        }

        // Allocated only when the first partial region arrives; an allocation failure is rethrown
        // as an ImageException2.
        if (assembledData == null)
            try {
                assembledData = new byte[fullFrame.getHeight() * imageHeader.getBytesPerPixel() * fullFrame.getWidth()];
            } catch (OutOfMemoryError e)
            {
                throw new ImageException2("Not enough memory to process image.", e);
            }

        for (int i = 0; i < boundsRect.getHeight(); i++) {
            // Copies one region row into the frame; with 3 bytes per pixel and rows of width*3
            // bytes, a 5-pixel-wide region at (10,20) in a 100-pixel frame copies 15 bytes of row
            // i to offset (20+i)*300 + 30.
            System.arraycopy(buffer, i * imageHeader.getRowBytes(boundsRect.getWidth()), assembledData, (boundsRect.getOriginY() + i) * imageHeader.getRowBytes(fullFrame.getWidth()) + imageHeader.getRowBytes(boundsRect.getOriginX()), imageHeader.getRowBytes(boundsRect.getWidth()));
        }

        // Completion is counted by buffer lengths, so regions must tile the frame without overlap
        // and each buffer must hold exactly its rows; the forward fires only when the total equals
        // the frame size exactly, and neither field is reset afterwards.
        bytesReceived += buffer.length;
        if (bytesReceived == assembledData.length) {
            next.write(fullFrame.getBounds(), assembledData, new Point2(), new Point2((int) (imageHeader.getWidth() & 0xFFFFFFFFL), (int) (imageHeader.getHeight() & 0xFFFFFFFFL)));
        }
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint, LoadOptions2 options) {
        // Not supported yet.
        throw new NotImplementedException();
    }
}
