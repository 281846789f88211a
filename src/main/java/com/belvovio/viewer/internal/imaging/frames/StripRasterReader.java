/*
 * Reads uncompressed pixel strips that lie back to back in the stream, one fixed-size strip per
 * page. create computes each page's offset and length from the frame header, and readPage only
 * remembers the stream. decodeRawData then seeks and copies rows from that stream into a buffer,
 * which it hands to the raw-data processor tile by tile. Because dataStream is assigned only in
 * readPage, decodeRawData relies on readPage having run first. Pixel decoding is unsupported here,
 * so raw data is the sole output path.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.codecs.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.core.codecs.imaging.operations.CancellationToken;
import com.belvovio.viewer.internal.core.codecs.imaging.operations.CancellationTokens;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;

import java.util.Arrays;
import java.util.Iterator;

class StripRasterReader extends PageDecoder {
    private Stream2 dataStream;

    public StripRasterReader(FrameInfo header) {
        super(header);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void create(Stream2 stream) {
        long currentOffset = header.getOffset();
        // Widening to long before multiplying keeps the product from overflowing int; a 512 x 512
        // frame at 16 bits gives 512 * 512 * 16 / 8 = 524288 bytes.
        long stripSize = ((long) header.getWidth() * header.getHeight() * header.getBitsPerPixel()) / 8;

        // A page count of zero is treated as one page.
        pages = new PageEntry[header.getPageCount() == 0 ? 1 : header.getPageCount()];
        long length = stream.getLength();
        for (int i = 0; i < pages.length; i++) {
            // Page 0 is always kept; later pages are kept only while they fit in the stream. With
            // offset 100, strip size 524288 and a 1200000-byte stream, pages start at 100 and
            // 524388, and the third would end at 1572964, so the array is cut to two entries.
            if (i == 0 || currentOffset + stripSize <= length) {
                pages[i] = new PageEntry();
                pages[i].setOffset(currentOffset);
                pages[i].setLength(stripSize);
                currentOffset += stripSize;
            } else {
                pages = Arrays.copyOf(pages, i);
                break;
            }
        }
    }

    @Override
    protected void decodeRawData(Rectangle2 rectangle, int pageIndex, RawDataProcessor rawDataProcessor) {
        if (rectangle.getRight() > header.getWidth() || rectangle.getLeft() < 0 ||
                rectangle.getBottom() > header.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        CancellationToken cancellationToken = CancellationTokens.getCurrent();

        try {
            // The value returned by releaseResources is used as the bytes per pixel for every
            // offset below.
            int bytesPerPixel = super.releaseResources();
            final int usedBytesPerPixel = bytesPerPixel;
            // The processor must also implement BufferSizer, or this cast throws.
            int boundPointSize = usedBytesPerPixel + (int) (((BufferSizer) rawDataProcessor).estimateSize(1L));
            Rectangle2 boundRectangle = getBufferManager().getBoundRectangle(boundPointSize, rectangle, this);

            byte[] rawData = new byte[boundRectangle.getWidth() * boundRectangle.getHeight() * bytesPerPixel];
            Iterator iterator = RectangleOps.splitIntoTiles(rectangle, boundRectangle).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 area = (Rectangle2) iterator.next();
                    int controlBytesPerRectangle = 0;
                    int bottom = area.getBottom();
                    for (int line = area.getTop(); line < bottom; line++) {
                        if (cancellationToken != null && cancellationToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int index = line * (header.getWidth() * bytesPerPixel);

                        dataStream.setPosition(pages[pageIndex].getOffset() + ((long) area.getLeft() * bytesPerPixel) + index);
                        // The rows of an area are packed one after another in rawData, each taking
                        // area width times bytes per pixel.
                        dataStream.read(rawData, controlBytesPerRectangle, area.getWidth() * bytesPerPixel);
                        controlBytesPerRectangle += area.getWidth() * bytesPerPixel;
                    }
                    rawDataProcessor.process(area, rawData, area.getLocation(), new Point2(area.getRight(), bottom));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            // This runs even when reading, cancellation or processing throws, so this reader is
            // always released from the buffer manager.
            getBufferManager().release(this);
        }
    }

    @Override
    protected void decodePixels(Rectangle2 rectangle, int pageIndex, PixelProcessor pixelProcessor) {
        throw new NotSupportedException();
    }

    @Override
    protected void readPage(Stream2 stream, int pageIndex, LoadOptions2 options) {
        this.dataStream = stream;
    }
}
