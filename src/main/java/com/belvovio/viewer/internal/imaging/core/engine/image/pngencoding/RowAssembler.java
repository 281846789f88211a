/*
 * Collects tiles of an image into one full-size buffer and forwards the image to the sink once. A
 * tile that already covers the whole image skips the buffer. Other tiles are copied into place,
 * and the buffer goes out when the byte count of the received tiles matches its size.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding;

import com.belvovio.viewer.internal.imaging.core.engine.image.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Size2;
import com.belvovio.viewer.internal.imaging.core.engine.image.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.png.PngInfo;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class RowAssembler implements RowWriter {
    private final PngInfo header;
    private final RowWriter sink;
    private int bytesWritten;
    private Rectangle2 fullRegion = new Rectangle2();
    private byte[] buffer;

    public RowAssembler(PngInfo headerData, RowWriter targetSink) {
        header = headerData;
        sink = targetSink;
        // Image width comes from getDataSize and height from getByteCount; this replaces the empty
        // rectangle set in the field initializer.
        fullRegion = new Rectangle2(new Point2(), new Size2(TypeHelper.toInt(Long.valueOf(header.getDataSize()), 10), TypeHelper.toInt(Long.valueOf(header.getByteCount()), 10)));
    }

    @Override
    public void writeRow(Rectangle2 sourceRectangle, byte[] sourceData, Point2 sourceOffset, Point2 dstOffset) {
        // Only width and height are compared, so a full-size tile passes straight through whatever
        // its position.
        if (sourceRectangle.getWidth() == fullRegion.getWidth() && sourceRectangle.getHeight() == fullRegion.getHeight()) {
            sink.writeRow(sourceRectangle.copy(), sourceData, sourceOffset.copy(), dstOffset.copy());
            return;
        }

        // Allocated on the first partial tile; running out of memory is turned into
        // ParseException2.
        if (this.buffer == null) {
            try {
                buffer = new byte[fullRegion.getHeight() * header.getBytesPerPixel() * fullRegion.getWidth()];
            } catch (OutOfMemoryError err) {
                throw new ParseException2("Not enough memory to process image.", err);
            }
        }
        for (int i = 0; i < sourceRectangle.getHeight(); i++) {
            // Copies one tile row to row top + i of the buffer, starting at the scanline byte
            // offset of the tile's left edge.
            System.arraycopy(sourceData, i * header.getScanlineBytes(sourceRectangle.getWidth()), buffer, (sourceRectangle.getTop() + i) * header.getScanlineBytes(fullRegion.getWidth()) + header.getScanlineBytes(sourceRectangle.getLeft()), header.getScanlineBytes(sourceRectangle.getWidth()));
        }
        // Counts sourceData lengths, so the tiles must cover the image exactly once. Overlapping
        // or duplicated tiles push the count past the buffer length, and the image is then never
        // sent.
        bytesWritten += sourceData.length;
        if (bytesWritten == buffer.length) {

            sink.writeRow(fullRegion.copy(), buffer, new Point2(), new Point2(TypeHelper.toInt(Long.valueOf(header.getDataSize()), 10), TypeHelper.toInt(Long.valueOf(header.getByteCount()), 10)));
        }
    }
}
