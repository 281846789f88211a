/*
 * Decodes multi-frame images whose frames are each loaded as a separate image by a loader
 * registered for file format 8. readPageTable reads a table of 4-byte frame offsets that follows
 * the header. loadRawPage seeks to one frame, loads it and stores the resulting RasterImage in
 * that page's block. decodePixels then splits the requested rectangle into cache-sized tiles and
 * streams each tile from the stored image into the processor, so loadRawPage must run for a page
 * before decodePixels. Raw decoding is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * This class contains decoding functionality for multiframe DICOM images.
 */
class DicomMultiFrameDecoder extends MultiPageImage {

    /**
     * Initializes a new instance of the {@link DicomMultiFrameDecoder} class.
     *
     * @param data Internal image data.
     */
    public DicomMultiFrameDecoder(ImageData data) {
        super(data);
    }

    /**
     * Reads the page table.
     *
     * @param input Input stream.
     */
    @Override
    public void readPageTable(Stream input) {
        // Rewinds first so the seek is counted from the start of the stream, then moves 4 bytes
        // past the info offset.
        input.setPosition(0);
        seekRelative(this.info.getOffset() + 4, input);

        // The info quality value serves as the page count; zero is treated as a single page.
        int pageCount = this.info.getQuality();
        if (pageCount == 0) {
            pageCount = 1;
        }

        this.pages = new PageBlock[pageCount];

        // Operands are evaluated left to right, so the position is taken before the length field
        // is read and currentOffset becomes the end of the table. For example, position 100 and
        // length 8 give 112, so the table holds two entries at 104 to 111.
        long currentOffset = input.getPosition() + 4 + readInt(input);

        // A single page starts right after the table, and any table entries are ignored.
        if (this.pages.length == 1) {
            PageBlock page = new PageBlock();
            page.setOffset(currentOffset);
            this.pages[0] = page;
            return;
        }

        int nextPageNum = 0;
        // Each entry is an offset relative to the table end. The loop stops at the table end or
        // the stream end. Surplus entries throw, while missing entries leave null slots.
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
    protected void decodePixels(Rectangle rectangle, int pageNumber, PixelProcessor resultProcessor) {
        // The page data must be the format-8 RasterImage stored by loadRawPage.
        RasterImage dataObj = TypeHelper.as(this.pages[pageNumber].getData(), RasterImage.class);
        if (dataObj == null || dataObj.getFileFormat() != 8L) {
            throw new Blend("The Decoder data is missing");
        }

        ImageCacheManager manager = ImageCacheManager.getInstance();
        // The key combines the hash codes of the singleton manager and the image with XOR.
        manager.register(dataObj, manager.hashCode() ^ dataObj.hashCode());
        // The processor must also implement MemoryBudget, or the cast throws ClassCastException.
        // The reserved value, truncated to int, becomes the cache key.
        int key = (int) ((MemoryBudget) resultProcessor).reserve(1L);
        Rectangle rect = this.getCacheManager().requestRegion(key, rectangle, this);
        try {
            Iterator<Rectangle> iterator = RectangleSplitter.tile(rectangle, rect).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle subrect = iterator.next();
                    manager.loadRegion(dataObj, subrect, resultProcessor);
                }
            } finally {
                // The iterator is disposed only if it supports disposal.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            // The region is released even when loading a tile throws.
            this.getCacheManager().release(this);
        }
    }

    @Override
    protected void decodeRaw(Rectangle rectangle, int pageNumber, RawDataCallback rawDataCallback) {
        // Frames are only available as decoded pixels.
        throw new NotSupportedException();
    }

    @Override
    public void loadRawPage(Stream input, int pageNumber, ImageDataOptions options) {
        input.setPosition(0);
        seekRelative(this.pages[pageNumber].getOffset() + 4, input);
        // The fragment length is read only to move the stream past it.
        readInt(input); // Overall image fragment length

        OffsetStream stream = new OffsetStream(input);
        // The cache manager is handed to the loader only when the loader accepts one.
        ImageLoader loader = ImageLoaderRegistry.getFirstSupportedDescriptorByFileFormat(8L)
                .createInstance();
        if (TypeHelper.is(loader, ColorModelAware.class)) {
            ((ColorModelAware) loader).setCacheManager(this.getCacheManager());
        }

        try {
            // The first attempt lets the loader detect the colour type itself.
            RasterImage image = (RasterImage) loader.load(stream, null);
            image.attach(this.getCacheManager(), false);
            this.pages[pageNumber].setData(image);
        } catch (ImageFormatException ignored) {
            // At this point we should know which color of which type are in image
            // And pass it to the decoder.
            LoadOptions options2 = new LoadOptions();
            // The retry picks a colour type from the info title: RGB gives 4, MONOCHROME2 gives 0
            // and YBR_PARTIAL_420 gives 1. Any other title keeps the default options, and a second
            // failure propagates.
            String metric = this.info.getTitle();
            if ("RGB".equals(metric)) {
                options2.setColorType(4);
            } else if ("MONOCHROME2".equals(metric)) {
                options2.setColorType(0);
            } else if ("YBR_PARTIAL_420".equals(metric)) {
                options2.setColorType(1);
            }

            RasterImage image = (RasterImage) loader.load(stream, options2);
            image.attach(this.getCacheManager(), false);
            this.pages[pageNumber].setData(image);
        }
    }
}
