/*
 * Reassembles a whole image from partial rectangles before handing it to the delegate. A write
 * covering the full width and height passes straight through. A smaller one is copied row by row
 * into a buffer sized for the whole image, and once the bytes received equal the buffer size, the
 * buffer goes to the delegate as one full region.
 */
package com.belvovio.viewer.internal.png.interlace;

import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.Size2;
import com.belvovio.viewer.internal.imaging.writers.ImageWriter;
import com.belvovio.viewer.internal.imaging.exceptions.ImageException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.png.PngInfo;

public class Adam7Assembler implements ImageWriter {
    private final PngInfo header;
    private final ImageWriter delegate;
    private byte[] buffer;
    private Rectangle2 fullRegion = new Rectangle2();
    /**
     * Running count of bytes from partial writes; nothing resets it, so one instance assembles one
     * image.
     */
    private int bytesFilled;

    public Adam7Assembler(PngInfo header, ImageWriter delegate) {
        this.header = header;
        this.delegate = delegate;
        this.fullRegion = new Rectangle2(new Point2(),
                new Size2(CharFactory.toInt(Long.valueOf(this.header.getOffset()), 10), CharFactory.toInt(Long.valueOf(this.header.getTimestamp()), 10)));
    }

    public void write(Rectangle2 interest, byte[] bytes, Point2 total, Point2 src) {
        if (interest.getWidth() != this.fullRegion.getWidth() || interest.getHeight() != this.fullRegion.getHeight()) {
            if (this.buffer == null) {
                try {
                    // Allocated on the first partial write; running out of memory surfaces as an
                    // ImageException.
                    this.buffer = new byte[this.fullRegion.getHeight() * this.header.bytesPerPixel() * this.fullRegion.getWidth()];
                } catch (OutOfMemoryError error) {
                    throw new ImageException("Not enough memory to process image.", error);
                }
            }

            for (int row = 0; row < interest.getHeight(); ++row) {
                // Source rows are packed at the region's width. Destination row top + row starts
                // at the full row length times that index, shifted by the byte size of the left
                // margin.
                System.arraycopy(
                        bytes, row * this.header.bytesForPixels(interest.getWidth()),
                        this.buffer,
                        (interest.getTop() + row) * this.header.bytesForPixels(this.fullRegion.getWidth()) +
                                this.header.bytesForPixels(interest.getLeft()),
                        this.header.bytesForPixels(interest.getWidth()));
            }

            this.bytesFilled += bytes.length;
            // Forwarding needs an exact match, so the partial writes must add up to the full image
            // size.
            if (this.bytesFilled == this.buffer.length) {
                this.delegate.write(
                        this.fullRegion.copy(),
                        this.buffer,
                        new Point2(),
                        new Point2(CharFactory.toInt(Long.valueOf(this.header.getOffset()), 10), CharFactory.toInt(Long.valueOf(this.header.getTimestamp()), 10)));
            }
        } else {
            this.delegate.write(interest.copy(), bytes, total.copy(), src.copy());
        }
    }
}
