/*
 * Builds a table of frame start offsets from an offset table at the header's offset, then decodes
 * one frame at a time. readPageOffsets must run first, because readPage indexes the pages array it
 * fills. readPage loads a frame through the codec that CategoryList creates for file format 8 and
 * stores the resulting RasterImage3 in that frame's PageEntry. decodePixels and decodeRawData
 * later read rectangles of the stored image tile by tile, and the rawData flag decides which one
 * the inherited loadPage calls.
 */
package com.belvovio.viewer.internal.imaging.frames;

import com.belvovio.viewer.internal.lib.raster.imaging.exceptions.DataDecoderException;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.JpegColorModelException;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.lib.raster.imaging.Binding;
import com.belvovio.viewer.internal.lib.raster.imaging.CategoryList;
import com.belvovio.viewer.internal.lib.raster.imaging.ChartRootContext;
import com.belvovio.viewer.internal.lib.raster.imaging.Comment2;
import com.belvovio.viewer.internal.lib.raster.imaging.MaskSpec;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.lib.raster.imaging.internal.pixels.BufferSizer;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Each frame's start is found either from the offset table's entries or, when the table is empty,
 * by walking item lengths one after another.
 */
public class FrameSequenceDecoder extends PageDecoder {

    public FrameSequenceDecoder(FrameInfo header){
        super(header);
    }

    @Override
    public boolean usesRawData()
    {
        // PageDecoder.loadPage reads this: true sends requests to decodeRawData and requires a
        // raw-data loader, and false sends them to decodePixels.
        return rawData;
    }

    /**
     * Stays false, and so uses pixel decoding, until setRawData(true) is called.
     */
    private boolean rawData;

    public final void setRawData(boolean value)
    {
        rawData = value;
    }

    @Override
    public void readPageOffsets(Stream2 strm){
        strm.setPosition(0L);
        // Rewinding first makes the relative seek land at the absolute position header offset + 4,
        // right before the 4-byte length read below.
        seekRelative(this.header.getOffset() + 4L, strm);

        // Fill pages table from fragment data (Basic Offset Table)
        int frameCount = this.header.getFrameCount();
        // Every frame needs at least one fragment item header (8 bytes) in the remaining data
        if (frameCount < 0 || frameCount > (strm.getLength() - strm.getPosition()) / 8L + 1L) {
            // Example: with 80 bytes left after the seek, at most 80 / 8 + 1 = 11 frames are
            // accepted, and a negative count is rejected as well.
            throw new ArgumentOutOfRangeException("Frame count is out of range.");
        }

        // A frame count of zero still gets one entry, so such data takes the single-page early
        // return below.
        this.pages = new PageEntry[frameCount == 0 ? 1 : frameCount];
        long startPosition = strm.getPosition() + 4L;
        long position = startPosition;
        // startPosition is where the table data begins once the 4-byte length has been read, so
        // position2 is the end of the table. Example: at position 100 with a length of 12,
        // position2 is 104 + 12 = 116.
        long position2 = startPosition + readUInt32(strm);
        // With a single entry nothing needs to be looked up: the only frame starts right after the
        // table.
        if (this.pages.length == 1) {
            PageEntry entry = new PageEntry();
            entry.setOffset(position2);

            this.pages[0] = entry;
            return;
        }

        int frameIndex = 0;
        // A table length of zero leaves position2 equal to startPosition, which means the table
        // has no entries.
        if (position2 == position) {
            // Empty offset table: walk the fragment items to find the frame offsets

            PageEntry entry = new PageEntry();
            entry.setOffset(position2);

            this.pages[frameIndex++] = entry;

            while (frameIndex < this.pages.length && strm.getPosition() < strm.getLength()) {
                // The seek skips 4 bytes past the previous item's start, so the read gets that
                // item's length, and adding it to the position after the read gives the next
                // item's start. Example: a previous item at 200 with length 500 gives 208 + 500 =
                // 708.
                seekTo(this.pages[frameIndex - 1].getOffset() + 4L, strm);

                int length = readUInt32(strm);
                position = (int) (strm.getPosition() + length);
                // readUInt32 returns a length of 2^31 or more as a negative number, and such a
                // length is rejected.
                if (length < 0) {
                    throw new ArgumentOutOfRangeException("Frame offset is out of range.");
                }

                position2 = position;

                PageEntry entry2 = new PageEntry();
                entry2.setOffset(position2);

                this.pages[frameIndex++] = entry2;
            }
        } else {
            // Each 4-byte table entry is relative to the end of the table (position2). Reading
            // stops at the table end or the stream end, and more entries than frames is an error.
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

        // Example: a header that claims 5 frames with a table of only 3 entries shrinks pages to 3
        // and writes 3 back as the header's frame count. Zero entries still keep one page.
        if (frameIndex < this.header.getFrameCount()) {
            //Adjust frame count if there were too few pages in the BOT
            frameIndex = Math.max(1, frameIndex);

            this.pages = Arrays.copyOf(this.pages, frameIndex);
            this.header.setFrameCount(frameIndex);

            // Page 0 is null only when the table loop stored nothing, and it then falls back to
            // the position right after the table.
            if (this.pages[0] == null) {
                PageEntry zeroPageEntry = new PageEntry();
                zeroPageEntry.setOffset(position2);

                this.pages[0] = zeroPageEntry;
            }
        }
    }

    @Override
    protected void decodePixels(Rectangle2 r, int pageIndex, ChartRootContext pixelLoader)
    {
        // Requires readPage to have stored a RasterImage3 of file format 8 for this page. A
        // missing image or any other format raises DataDecoderException.
        RasterImage3 rasterImage = TypeHelper.as(this.pages[pageIndex].getData(), RasterImage3.class);
        if (rasterImage == null || rasterImage.getFileFormat() != 8) {
            throw new DataDecoderException("The data decoder is missing.");
        } else {

            // The image is retained in the shared cache under a key that XORs the cache's and the
            // image's hash codes, before any partial pixels are loaded.
            LoadedPixelCache cache = LoadedPixelCache.getInstance();

            //Retain the cached data on behalf of this page
            cache.retain(rasterImage, cache.hashCode() ^ rasterImage.hashCode());

            // pixelLoader must also be a BufferSizer. Its buffer size for one pixel is the byte
            // count the memory manager uses to choose the tile size for r.
            int processingUnitBytes = (int) ((BufferSizer)pixelLoader).getBufferSize(1L);
            Rectangle2 tileSizeRectangle = this.getMemoryManager().fitRectangle(processingUnitBytes, r, this);

            try {
                // r is cut into tiles of that size, and each tile goes through the cache into
                // pixelLoader in iteration order.
                Iterator iterator = RectangleOps.splitIntoTiles(r, tileSizeRectangle).iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle2 subRectangle = (Rectangle2) iterator.next();

                        cache.loadPartialPixels(rasterImage, subRectangle, pixelLoader);
                    }
                } finally {
                    // The iterator is disposed when it supports it, even if a tile load throws.
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                // releaseProcessor is called for this decoder after the tile loop, whether the
                // loop finished or threw.
                this.getMemoryManager().releaseProcessor(this);
            }
        }
    }

    @Override
    protected void decodeRawData(Rectangle2 r, int pageIndex, Comment2 rawDataLoader)
    {
        RasterImage3 rasterImage = TypeHelper.as(this.pages[pageIndex].getData(), RasterImage3.class);
        if (rasterImage == null || rasterImage.getFileFormat() != 8) {
            throw new DataDecoderException("The data decoder is missing.");
        }

        // Bytes per pixel are the raw format's bits per pixel rounded up, e.g. 12 bits gives
        // ceil(1.5) = 2 and 24 bits gives 3. The tiles are sized from this as in decodePixels.
        int pixelDataSize = TypeHelper.castToInt32(Math.ceil(rasterImage.getRawDataSettings().getPixelDataFormat().getBitsPerPixel() / 8.0));
        Rectangle2 tileSizeRectangle = this.getMemoryManager().fitRectangle(pixelDataSize, r, this);
        try {
            Iterator iterator = RectangleOps.splitIntoTiles(r, tileSizeRectangle).iterator();
            while (iterator.hasNext()) {
                Rectangle2 subRectangle = (Rectangle2) iterator.next();

                // Unlike decodePixels, tiles are read straight from the image with its own
                // raw-data settings, without LoadedPixelCache.
                rasterImage.loadRawData(subRectangle, rasterImage.getRawDataSettings(), rawDataLoader);
            }
        } finally {
            this.getMemoryManager().releaseProcessor(this);
        }
    }

    @Override
    protected void readPage(Stream2 strm, int pageIndex, Binding optionsProviders)
    {
        PageEntry entry = this.pages[pageIndex];

        //Skip the Page Item header
        seekTo(entry.getOffset() + 4L + 4L, strm);

        //Read the actual pixel data
        MaskSpec jpegCodec = CategoryList.forFileFormat(8L).createInstance();
        // A codec that accepts a memory manager is given this decoder's manager.
        ContextAware contextAware = TypeHelper.is(jpegCodec, ContextAware.class) ? (ContextAware) jpegCodec : null;
        if (contextAware != null) {
            contextAware.setMemoryManager(getMemoryManager());
        }

        // The codec reads through an OffsetStream around strm, which the seek above left at the
        // start of the frame's data.
        OffsetStream offsetStream = new OffsetStream(strm);
        RasterImage3 image = null;

        try {
            ProcessingOptions options = new ProcessingOptions();
            options.setEnabled(true);
            // The first attempt passes enabled options and lets the codec work out the color model
            // on its own.
            image = TypeHelper.as(jpegCodec.load(offsetStream, options), RasterImage3.class);
        }

        catch (JpegColorModelException ex) {
            //Retry using the header metadata
            ProcessingOptions processingOptions = new ProcessingOptions();
            // After a color model failure, the header's photometric interpretation picks the count
            // for a second load. Values other than the three listed leave the count that a new
            // ProcessingOptions has.
            String photometricInterpreter = header.getPhotometricInterpretation();
            if (photometricInterpreter.equals("RGB"))
                processingOptions.setCount(4);
            else if (photometricInterpreter.equals("MONOCHROME2"))
                processingOptions.setCount(0);
            else if (photometricInterpreter.equals("YBR_PARTIAL_420"))
                processingOptions.setCount(1);

            image = TypeHelper.as(jpegCodec.load(offsetStream, processingOptions), RasterImage3.class);
        }
        finally {
            // This runs on success and on failure. The entry only gets an image when a load
            // produced a RasterImage3, so a failed retry leaves the entry's data unchanged.
            if (image != null) {
                image.attachMemoryManager(getMemoryManager(), false);
                entry.setData(image);
            }
        }
    }
}
