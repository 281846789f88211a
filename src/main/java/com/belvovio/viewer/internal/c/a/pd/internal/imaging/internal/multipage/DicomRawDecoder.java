/*
 * Serves uncompressed frames by reading pixel bytes straight from the source stream. readPageTable
 * lays pages out back to back from the info offset, each stride × height × bits / 8 bytes long,
 * and drops pages that do not fit in the stream. loadRawPage only records the bytes per pixel and
 * the stream. decodeRaw then copies row segments for each cache tile into a buffer and passes the
 * buffer to the callback. loadRawPage must run before decodeRaw, because dataStream is null until
 * then. Pixel decoding is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.CancellationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This class contains decoding functionality for raw pixel data in DICOM
 * images.
 */
class DicomRawDecoder extends MultiPageImage {
    /**
     * Taken from getRowSize in loadRawPage and used as the byte width of one pixel in every offset
     * calculation.
     */
    private int bytesPerPixel;
    /**
     * The stream passed to loadRawPage; decodeRaw reads from it by absolute position.
     */
    private Stream dataStream;

    /**
     * Initializes a new instance of the {@link DicomRawDecoder} class.
     *
     * @param data Internal image data.
     */
    public DicomRawDecoder(ImageData data) {
        super(data);
    }

    /**
     * Returns a value indicating whether external information about raw data is
     * required to load pixels correctly.
     *
     * @return {@code true} if external raw data is required; otherwise, {@code false}.
     */
    @Override
    public boolean requiresRawData() {
        // The raw decoding path is always used for this format.
        return true;
    }

    /**
     * Reads the page table.
     *
     * @param input Input stream.
     */
    @Override
    public void readPageTable(Stream input) {
        // Raw pages are stored one after another, so their offsets are computed.
        long offset = this.info.getOffset();

        // The cast makes the whole product long, so large frames do not overflow int. For example,
        // 512 × 512 × 16 / 8 gives 524288 bytes.
        long pageSize = (long) this.info.getStride() * this.info.getHeight() * this.info.getBitsPerComponent() / 8;

        int pageCount = this.info.getQuality();
        if (pageCount == 0) {
            pageCount = 1;
        }

        this.pages = new PageBlock[pageCount];

        long fileLength = input.getLength();

        int page;
        // The first page is always kept; each later page is kept only if a whole page fits. For
        // example, offset 1000, page size 500 and length 2200 keep pages at 1000 and 1500, then
        // stop because 2500 > 2200.
        for (page = 0; page < this.pages.length; page++) {
            // Page offset should have at least one-page-length data after to be pointed to.
            if (page == 0 || offset + pageSize <= fileLength) {
                this.pages[page] = new PageBlock();
                this.pages[page].setOffset(offset);
                this.pages[page].setLength(pageSize);
                offset += pageSize;
            } else {
                break;
            }
        }

        // The array is shrunk so that it never holds null page slots.
        if (page < this.pages.length) {
            // Some pages were not read because of file size. Rebuild page table.
            this.pages = Arrays.copyOf(this.pages, page);
        }
    }

    @Override
    protected void decodeRaw(Rectangle rectangle, int pageNumber, RawDataCallback resultProcessor) {
        // Stride is compared here as a pixel count, matching the rectangle's units.
        if (rectangle.getRight() > this.info.getStride() || rectangle.getLeft() < 0
                || rectangle.getBottom() > this.info.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        // The token may be null; when present it is checked before every row.
        CancellationToken token = CancellationContext.getCurrent();
        try {
            // The cache key adds the bytes per pixel to the reserved budget value. The callback
            // must also implement MemoryBudget.
            int key = this.bytesPerPixel + (int) ((MemoryBudget) resultProcessor).reserve(1L);
            Rectangle cachedSize = this.getCacheManager().requestRegion(key, rectangle, this);
            int dataSize = cachedSize.getWidth() * cachedSize.getHeight();
            // One buffer is sized for a full cache tile and reused for every tile.
            byte[] data = new byte[dataSize * this.bytesPerPixel];

            int destOffset = 0;
            Iterator<Rectangle> iterator = RectangleSplitter.tile(rectangle, cachedSize).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle subrect = iterator.next();
                    // Each tile is packed from the start of the buffer, row after row, with no
                    // gaps.
                    destOffset = 0;

                    for (int y = subrect.getTop(); y < subrect.getBottom(); y++) {
                        if (token != null && token.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        // The row offset uses int arithmetic. For example, y = 10, stride 512 and
                        // 2 bytes per pixel give 10240; adding left 4 gives page offset + 10248.
                        int offset = y * this.info.getStride() * this.bytesPerPixel;
                        this.dataStream.setPosition(
                                this.pages[pageNumber].getOffset() + (long) subrect.getLeft() * this.bytesPerPixel + offset);
                        this.dataStream.read(data, destOffset, subrect.getWidth() * this.bytesPerPixel);
                        destOffset += subrect.getWidth() * this.bytesPerPixel;
                    }

                    // The callback receives the tile, the shared buffer, the tile's top-left
                    // corner and its exclusive bottom-right corner.
                    resultProcessor.process(subrect, data, subrect.getLocation(),
                            new Point(subrect.getRight(), subrect.getBottom()));
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            // The cache region is released even on cancellation or a read error.
            this.getCacheManager().release(this);
        }
    }

    @Override
    protected void decodePixels(Rectangle rectangle, int pageNumber, PixelProcessor resultProcessor) {
        throw new NotSupportedException();
    }

    @Override
    public void loadRawPage(Stream input, int pageNumber, ImageDataOptions options) {
        // No data is read here; decodeRaw does all reading lazily from the stored stream.
        this.bytesPerPixel = this.getRowSize();
        this.dataStream = input;
    }
}
