/*
 * Gathers partial row blocks into one full-image frame buffer and forwards the frame to the next
 * ImageDecoder once it is full. Blocks that already span the whole image are forwarded at once.
 * The image width comes from the header's getDataOffset and the height from getDataLength. The
 * buffer is allocated on first use and kept, and bytesWritten keeps growing across calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.l69k.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Row buffer writer.
 */
public class RowBufferWriter implements ImageDecoder {
    private final PngHeader imageInfo;
    private final ImageDecoder next;
    /**
     * Running total of block bytes copied in. The frame is sent on only when this equals the
     * buffer length exactly.
     */
    private int bytesWritten;
    private Rectangle2 region = new Rectangle2();
    private byte[] frameBuffer;

    /**
     * Initializes a new instance of the {@link RowBufferWriter} class.
     *
     * @param imageInfo Picture information header.
     * @param next Next writer in the pipeline.
     */
    public RowBufferWriter(PngHeader imageInfo, ImageDecoder next) {
        this.imageInfo = imageInfo;
        this.next = next;
        this.region = new Rectangle2(new Point2(), new Point3(TypeHelper.toInt(Long.valueOf(this.imageInfo.getDataOffset()), 10), TypeHelper.toInt(Long.valueOf(this.imageInfo.getDataLength()), 10)));
    }

    @Override
    public void decodeBlocks(Rectangle2 rect, byte[] scanlines, Point2 stride, Point2 zoom) {
        // A block of the full image size skips the frame buffer entirely.
        if (rect.getWidth() == this.region.getWidth() && rect.getHeight() == this.region.getHeight()) {
            this.next.decodeBlocks(rect.copy(), scanlines, stride.copy(), zoom.copy());
            return;
        }

        if (this.frameBuffer == null) {
            try {
                // Sized height times bytes per pixel times width, e.g. 100 by 50 at 3 bytes per
                // pixel gives 15000. A failed allocation becomes an ImagingException.
                this.frameBuffer = new byte[((this.region.getHeight() * this.imageInfo.getBytesPerPixel()) * this.region.getWidth())];
            } catch (OutOfMemoryError e) {
                throw new ImagingException("Not enough memory to process image.", e);
            }
        }

        for (int y = 0; y < rect.getHeight(); y++) {
            // Block row y, read at y times the block's row length, lands at frame row top+y,
            // shifted right by the byte length of the block's left offset.
            System.arraycopy(scanlines, y * this.imageInfo.getRowLength(rect.getWidth()), this.frameBuffer, ((rect.getTop() + y) * this.imageInfo.getRowLength(this.region.getWidth())) + this.imageInfo.getRowLength(rect.getLeft()), this.imageInfo.getRowLength(rect.getWidth()));
        }

        this.bytesWritten += scanlines.length;
        if (this.bytesWritten == this.frameBuffer.length) {
            // Stride (0,0) and zoom (width,height) cover the full image.
            this.next.decodeBlocks(this.region.copy(), this.frameBuffer, new Point2(), new Point2(TypeHelper.toInt(Long.valueOf(this.imageInfo.getDataOffset()), 10), TypeHelper.toInt(Long.valueOf(this.imageInfo.getDataLength()), 10)));
        }
    }

    @Override
    public void decodeUnsupported(Rectangle2 rect, byte[] rects, Point2 stride, Point2 zoom, LoadOptions2 loadOptions) {
        throw new NotSupportedException4();
    }
}
