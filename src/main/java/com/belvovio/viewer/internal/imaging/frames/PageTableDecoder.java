/*
 * Decodes frames whose starts come from an offset table, handing each frame to the codec that
 * CategoryList creates for file format 512. readPageOffsets must run before readPage. readPage
 * copies the frame bytes into a separate stream, loads a RasterImage3 from it and replaces any
 * earlier data for that page. decodePixels then reads rectangles of that image tile by tile
 * through LoadedPixelCache. usesRawData keeps the inherited false, so loadPage never reaches the
 * unsupported raw-data path.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.lib.raster.imaging.exceptions.DataDecoderException;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.pixels.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.lib.raster.imaging.Binding;
import com.belvovio.viewer.internal.lib.raster.imaging.CategoryList;
import com.belvovio.viewer.internal.lib.raster.imaging.ChartRootContext;
import com.belvovio.viewer.internal.lib.raster.imaging.Comment2;
import com.belvovio.viewer.internal.lib.raster.imaging.MaskSpec;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

class PageTableDecoder extends PageDecoder {

    public PageTableDecoder(FrameInfo header) {
        super(header);
    }

    @Override
    public void readPageOffsets(Stream2 strm) {
        strm.setPosition(0L);
        seekRelative(this.header.getOffset() + 4L, strm);

        // Fill pages table from fragment data (Basic Offset Table)
        int frameCount = this.header.getFrameCount();
        // Every frame needs at least one fragment item header (8 bytes) in the remaining data
        if (frameCount < 0 || frameCount > (strm.getLength() - strm.getPosition()) / 8L + 1L) {
            // Uses the same bound as FrameSequenceDecoder: one frame per 8 remaining bytes plus
            // one, e.g. 40 bytes left allows 6 frames.
            throw new ArgumentOutOfRangeException("Frame count is out of range.");
        }

        this.pages = new PageEntry[frameCount == 0 ? 1 : frameCount];
        long startPosition = strm.getPosition() + 4L;
        // position2 is the end of the offset table: the position after the 4-byte length plus that
        // length, e.g. 104 + 16 = 120 for four 4-byte entries.
        long position2 = startPosition + readUInt32(strm);
        // A single frame starts right after the table.
        if (this.pages.length == 1) {
            PageEntry entry = new PageEntry();
            entry.setOffset(position2);

            this.pages[0] = entry;
            return;
        }

        int frameIndex = 0;
        // Entries are relative to the end of the table. Unlike FrameSequenceDecoder, an empty
        // table is not walked and a short table neither shrinks pages nor changes the header's
        // frame count, so entries that were not filled stay null.
        while (strm.getPosition() < position2 && strm.getPosition() < strm.getLength()) {
            long offset = readUInt32(strm) + position2;
            PageEntry entry = new PageEntry();
            entry.setOffset(offset);
            if (frameIndex >= this.pages.length) {
                throw new ArgumentOutOfRangeException("Page index is out of range.");
            }

            this.pages[frameIndex++] = entry;
        }
    }

    @Override
    protected void decodePixels(Rectangle2 r, int pageIndex, ChartRootContext pixelLoader) {
        RasterImage3 rasterImage = TypeHelper.as(this.pages[pageIndex].getData(), RasterImage3.class);
        // Only images of file format 512 are decoded here. A missing image or any other format
        // raises DataDecoderException.
        if (rasterImage == null || rasterImage.getFileFormat() != 512L) {
            throw new DataDecoderException("The data decoder is missing.");
        } else {
            // Cache retention, tile sizing from the loader's one-pixel buffer size, and
            // tile-by-tile loading follow the same steps as FrameSequenceDecoder.decodePixels.
            LoadedPixelCache cache = LoadedPixelCache.getInstance();

            //Retain the cached data on behalf of this page
            cache.retain(rasterImage, cache.hashCode() ^ rasterImage.hashCode());

            int processingUnitBytes = (int) ((BufferSizer) pixelLoader).getBufferSize(1L);
            Rectangle2 tileSizeRectangle = this.getMemoryManager().fitRectangle(processingUnitBytes, r, this);

            try {
                Iterator iterator = RectangleOps.splitIntoTiles(r, tileSizeRectangle).iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle2 subRectangle = (Rectangle2) iterator.next();

                        cache.loadPartialPixels(rasterImage, subRectangle, pixelLoader);
                    }
                } finally {
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                // releaseProcessor runs after the tiles have loaded or failed.
                this.getMemoryManager().releaseProcessor(this);
            }
        }
    }

    @Override
    protected void decodeRawData(Rectangle2 r, int pageIndex, Comment2 rawDataLoader) {
        // loadPage does not reach this method while usesRawData stays false.
        throw new NotSupportedException();
    }

    @Override
    protected void readPage(Stream2 strm, int pageIndex, Binding optionsProviders) {
        // After rewinding, the relative seek lands 4 bytes past the entry's offset, where the
        // 4-byte length is read and discarded.
        strm.setPosition(0L);

        PageEntry entry = this.pages[pageIndex];

        //Skip the Page Item header
        seekRelative(entry.getOffset() + 4L, strm);

        //Load the page data
        readUInt32(strm);
        // Example: a stream length of 10000 at position 1008 gives 10000 - 1008 - 8 = 6984 bytes
        // to copy.
        long jpxStreamLength = strm.getLength() - strm.getPosition() - 8L;

        // The bytes go into a new stream of that length, which is kept as the image's source
        // below.
        OffsetStream tempStream = StreamFactory.create(jpxStreamLength);
        copyStream(strm, tempStream, jpxStreamLength);

        //Read the actual pixel data
        MaskSpec jpegCodec = CategoryList.forFileFormat(512L).createInstance();
        ContextAware contextAware = TypeHelper.is(jpegCodec, ContextAware.class) ? (ContextAware) jpegCodec : null;
        if (contextAware != null) {
            contextAware.setMemoryManager(getMemoryManager());
        }

        // The codec is given a new Binding, and the result is cast directly, so a codec that
        // returns something other than a RasterImage3 fails here.
        RasterImage3 image = (RasterImage3) jpegCodec.load(tempStream, new Binding());
        image.setSource(tempStream);
        image.attachMemoryManager(getMemoryManager(), false);

        // Data from an earlier read of this page is disposed before the new image replaces it.
        Disposable page = TypeHelper.as(this.pages[pageIndex].getData(), Disposable.class);
        if (page != null) {
            page.dispose();
        }

        this.pages[pageIndex].setData(image);
    }
}
