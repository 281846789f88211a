/*
 * Decodes RLE-compressed frames, each stored as between 1 and 15 segments. readPageTable reads
 * frame offsets from a table after the header. loadRawPage reads a frame's segment offset table
 * and wraps each segment in an IntCollection kept in the page block. decodeRaw reads the requested
 * rectangle sequentially from those segments, skipping bytes outside it, and writes three planes
 * when there are three segments. firstPass is shared across calls: only the first call skips from
 * the segment start to the rectangle, and later calls skip only the gap between rows. loadRawPage
 * must run for a page before decodeRaw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * This class contains decoding functionality for DICOM images with RLE
 * compression.
 */
class DicomRleDecoder extends MultiPageImage {
    /**
     * Bytes skipped at the page offset before the segment count is read.
     */
    private static final int segmentHeaderSize = 8;
    /**
     * The offset table always has 15 four-byte slots, so the segment count must be between 1 and
     * 15.
     */
    private static final int maxSegmentCount = 15;
    /**
     * Set from getRowSize in loadRawPage; it scales strides and offsets in the single-segment
     * case.
     */
    private int bytesPerSample;
    /**
     * Becomes false only after a decodeRaw call completes, and loadRawPage never resets it.
     */
    private boolean firstPass = true;

    /**
     * Initializes a new instance of the {@link DicomRleDecoder} class.
     *
     * @param data Internal image data.
     */
    public DicomRleDecoder(ImageData data) {
        super(data);
    }

    @Override
    public boolean requiresRawData() {
        return true;
    }

    /**
     * Reads the page table.
     *
     * @param input Input stream.
     */
    @Override
    public void readPageTable(Stream input) {
        input.setPosition(0);
        // Rewinds first, then moves 4 bytes past the info offset, as the multi-frame decoder does.
        seekRelative(this.info.getOffset() + 4, input);

        int pageCount = this.info.getQuality();
        // The info quality value is the page count, and zero means one page.
        if (pageCount == 0) {
            pageCount = 1;
        }

        this.pages = new PageBlock[pageCount];

        // The position is read before the length field, so this is the table end. For example,
        // position 100 and length 0 give 104, which the position already equals after the read.
        long currentOffset = input.getPosition() + 4 + readInt(input);

        int nextPageNum = 0;
        // Unlike the multi-frame decoder, there is no single-page shortcut: an empty table enters
        // no loop and leaves pages[0] null. Surplus entries throw.
        while (input.getPosition() < currentOffset && input.getPosition() < input.getLength()) {
            long offset = currentOffset + readInt(input);
            PageBlock page = new PageBlock();
            page.setOffset(offset);
            if (nextPageNum < this.pages.length) {
                this.pages[nextPageNum] = page;
                nextPageNum += 1;
            } else {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
        }
    }

    @Override
    protected void decodePixels(Rectangle rect, int pageNumber, PixelProcessor resultProcessor) {
        // Segments are only exposed through the raw callback path.
        throw new NotSupportedException();
    }

    @Override
    public void loadRawPage(Stream input, int pageNumber, ImageDataOptions options) {
        this.bytesPerSample = this.getRowSize();
        // The previous data is disposed before new segments replace it.
        this.pages[pageNumber].disposeData();
        this.pages[pageNumber].setData(readSegments(input, this.pages[pageNumber]));
    }

    @Override
    protected void decodeRaw(Rectangle rect, int pageNumber, RawDataCallback callback) {
        // Each existing segment is released before any reading happens.
        this.releaseSegments(pageNumber);
        IntCollection[] segments = TypeHelper.as(this.pages[pageNumber].getData(), IntCollection[].class);
        if (segments == null) {
            throw new Blend("The Decoder data is missing");
        }

        if (rect.getRight() > this.info.getStride() || rect.getLeft() < 0 || rect.getBottom() > this.info.getHeight()
                || rect.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        int rectOutputStride;
        int imageStride;

        // With several segments, each segment holds one byte per pixel of a row, so strides count
        // pixels. A single segment carries whole samples, so strides are scaled by bytesPerSample.
        if (segments.length > 1) {
            rectOutputStride = rect.getWidth();
            imageStride = this.info.getStride();
        } else {
            rectOutputStride = rect.getWidth() * this.bytesPerSample;
            imageStride = this.info.getStride() * this.bytesPerSample;
        }

        // On the first pass, skip the data preceding the requested rectangle.
        int startOffset = rect.getX() * (segments.length > 1 ? 1 : this.bytesPerSample) + rect.getY() * imageStride;
        // For example, x = 10, y = 2, one segment, 2 bytes per sample and stride 100 give a start
        // offset of 20 + 2 × 200 = 420 bytes.
        if (this.firstPass) {
            writePadding(segments[0], startOffset);
            // Segments 1 and 2 are advanced only when exactly three segments exist.
            if (segments.length == 3) {
                writePadding(segments[1], startOffset);
                writePadding(segments[2], startOffset);
            }
        }

        // The gap between the end of one rectangle row and the start of the next within a segment;
        // for example, 200 − 60 leaves 140.
        int padding = imageStride - rectOutputStride;
        byte[] buff = new byte[rectOutputStride];

        try {
            // The key adds bytesPerSample to the reserved value, and the callback must also
            // implement MemoryBudget.
            int key = bytesPerSample + (int) ((MemoryBudget) callback).reserve(1L);
            // The rectangle's width is given in bytes per row, not pixels.
            Rectangle requestedRectangle = new Rectangle(0, 0, rectOutputStride, rect.getHeight());
            Rectangle cacheRect = this.getCacheManager().requestRegion(key, requestedRectangle, this);
            int cachedSize = cacheRect.getWidth() * cacheRect.getHeight();
            byte[] imageData = new byte[cachedSize * this.bytesPerSample];

            int redDest = 0, greenDest = 0, blueDest = 0;

            Iterator<Rectangle> iterator = RectangleSplitter.tile(rect, cacheRect).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle subrect = iterator.next();

                    // Output is planar: green starts one tile area in and blue two. For example, a
                    // 4×3 tile gives 0, 12 and 24.
                    redDest = 0;
                    greenDest = subrect.getWidth() * subrect.getHeight();
                    blueDest = greenDest + subrect.getWidth() * subrect.getHeight();
                    for (int row = subrect.getY(); row < subrect.getBottom(); row++) {
                        // On the first pass the start skip already places the segments at the
                        // first row, so the gap is skipped before every row except that one.
                        if (row > rect.getY() || !this.firstPass) {
                            writePadding(segments[0], padding);
                            if (segments.length == 3) {
                                writePadding(segments[1], padding);
                                writePadding(segments[2], padding);
                            }
                        }

                        // Each segment row is read into buff, then copied to its plane offset.
                        segments[0].read(buff, 0, rectOutputStride);
                        System.arraycopy(buff, 0, imageData, redDest, rectOutputStride);
                        redDest += rectOutputStride;

                        if (segments.length == 3) {
                            segments[1].read(buff, 0, rectOutputStride);
                            System.arraycopy(buff, 0, imageData, greenDest, rectOutputStride);
                            segments[2].read(buff, 0, rectOutputStride);
                            System.arraycopy(buff, 0, imageData, blueDest, rectOutputStride);
                            greenDest += rectOutputStride;
                            blueDest += rectOutputStride;
                        }
                    }

                    // The callback receives the tile, the whole planar buffer, and the tile's
                    // top-left and exclusive bottom-right corners.
                    callback.process(subrect, imageData, subrect.getLocation(),
                            new Point(subrect.getRight(), subrect.getBottom()));
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            // The cache region is released even when a read or the callback throws.
            this.getCacheManager().release(this);
        }

        // If an exception was thrown, this line is skipped, so the next call repeats the
        // first-pass start skip.
        this.firstPass = false;
    }

    private static IntCollection[] readSegments(Stream input, PageBlock page) {
        // Moves to the page offset plus the header size, where the segment count begins.
        seekTo(page.getOffset() + segmentHeaderSize, input);

        // Segment offsets are relative to this position, which lies before the count.
        long initialPosition = input.getPosition();

        int[] segmentOffsets = readSegmentOffsets(input);
        IntCollection[] segments = new IntCollection[segmentOffsets.length];
        for (int i = 0; i < segmentOffsets.length; i++) {
            input.setPosition(initialPosition + segmentOffsets[i]);
            // For example, offsets 64, 1000 and 2000 give lengths of 936 and 1000; the last
            // segment takes whatever remains up to the stream length minus the header size.
            long length = (i == segmentOffsets.length - 1) ? input.getLength() - segmentHeaderSize - input.getPosition()
                    : segmentOffsets[i + 1] - segmentOffsets[i];

            // Each wrapper is created while the stream sits at that segment's start.
            segments[i] = new IntCollection(new OffsetStream(input), length);
        }

        return segments;
    }

    private static int[] readSegmentOffsets(Stream input) {
        // The first value is the segment count; counts outside 1 to 15 throw before any offsets
        // are read.
        int segmentCount = readInt(input);
        if (segmentCount < 1 || segmentCount > maxSegmentCount) {
            throw new ArgumentOutOfRangeException("Segment count out of range.");
        }

        int[] offsets = new int[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            // Only the used slots are read; the following step moves past the rest.
            offsets[i] = readInt(input);
        }

        // Skip the unused entries of the fixed-size offset table.
        input.setPosition(input.getPosition() + (maxSegmentCount - segmentCount) * 4);

        return offsets;
    }

    private static void writePadding(IntCollection collection, int size) {
        if (size > 0) {
            // Reads size bytes with a null buffer, which moves the segment forward without keeping
            // data; zero or negative sizes do nothing.
            collection.read(null, 0, size);
        }
    }

    private void releaseSegments(int pageNumber) {
        // A page with no segment data has nothing to release.
        IntCollection[] segments = TypeHelper.as(this.pages[pageNumber].getData(), IntCollection[].class);
        if (segments == null) {
            return;
        }

        for (IntCollection t : segments) {
            t.release();
        }
    }
}
