/*
 * Decodes a multipage container whose pages each hold an embedded image of file format 512.
 * readPageTable must run first, because it fills the inherited pages array from a table of 4-byte
 * page offsets. loadRawPage then copies one page's bytes into a temporary stream, decodes them
 * with the registered format-512 loader and stores the resulting RasterImage2 in that page's
 * PageBlock. decodePixels reads that stored image back in tiles sized by the color model's memory
 * allocation, while the raw-data path only throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class LayerImage extends MultiPageImage {
    public LayerImage(ImageData info) {
        super(info);
    }

    @Override
    public void readPageTable(Stream2 input) {
        input.setPosition(0);
        seekRelative(4 + info.getOffset(), input);
        // A stored value of 0 is treated as one page; any other value is taken as the count as it
        // stands, so negative values reach the range check below.
        int pageCount = info.getQuality() == 0 ? 1 : info.getQuality();
        // Each table entry takes 4 bytes, so a multi-page count may not exceed the remaining bytes
        // divided by 4; for example, 40 bytes left allows at most 10 pages. A single page skips
        // this bound.
        if (pageCount < 0 || (pageCount > 1 && pageCount > (input.getLength() - input.getPosition()) / 4)) {
            throw new ArgumentOutOfRangeException("Page count out of range.");
        }
        pages = new PageBlock[pageCount];
        // getPosition() is evaluated before readInt advances the stream, so limit is the position
        // just after the 4-byte length field plus the stored length, which is the end of the
        // offset table. For example, at position 100 with a stored length of 8, limit is 112 and
        // two 4-byte entries follow.
        long limit = input.getPosition() + 4 + readInt(input);
        // With one page the image starts right at the end of the table, so no entries are read.
        if (pages.length == 1) {
            PageBlock pageBlock = new PageBlock();
            pageBlock.setOffset(limit);
            pages[0] = pageBlock;
        } else {
            int counter = 0;
            while (input.getPosition() < limit && input.getPosition() < input.getLength()) {
                // Entries are relative to the table end; in the example above an entry of 20 gives
                // an absolute offset of 132.
                long offset = limit + readInt(input);
                PageBlock pageBlock = new PageBlock();
                pageBlock.setOffset(offset);
                // Reading stops at limit or at the end of the stream, so fewer entries than
                // pageCount leave trailing slots null, while more entries than pageCount throw.
                if (counter < pages.length) {
                    pages[counter] = pageBlock;
                } else {
                    throw new ArgumentOutOfRangeException("Page index out of range.");
                }

                counter++;
            }
        }
    }

    @Override
    protected void decodePixels(Rectangle2 rect, int pageNumber, PixelProcessor pixelProcessor) {
        RasterImage2 image = TypeHelper.as(pages[pageNumber].getData(), RasterImage2.class);
        // Only an image stored by loadRawPage passes this check; a page never loaded, or one
        // cleared by releasePage, reaches the Blend exception.
        if (image != null && image.getFileFormat() == 512L) {
            ImageCacheManager cacheManager = ImageCacheManager.getInstance();
            cacheManager.register(image, cacheManager.hashCode() ^ image.hashCode());

            // The pixel processor must also be a MemoryBudget or this cast throws
            // ClassCastException; its allocation bounds the tile size that getPageRectangle
            // returns.
            MemoryBudget budget = (MemoryBudget) pixelProcessor;
            int maxSize = (int) budget.getAllocation(1L);
            Rectangle2 target = getColorModel().getPageRectangle(maxSize, rect, this);
            try {
                // The requested rectangle is cut into tiles of the target size, and each tile is
                // loaded in turn into the same processor.
                Iterator iterator = RectangleSplitter.tile(rect, target).iterator();
                try {
                    while (iterator.hasNext()) {
                        cacheManager.loadPartial(image, (Rectangle2) iterator.next(), pixelProcessor);
                    }
                } finally {
                    // The iterator is disposed if it supports disposal, and the outer finally
                    // still releases the color model's hold on this decoder when a tile fails.
                    if (TypeHelper.as(iterator, Disposable.class) != null) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                getColorModel().release(this);
            }
        }
        else
            throw new Blend("The Decoder data is missing");
    }

    @Override
    protected void decodeRaw(Rectangle2 rect, int pageNumber, RawDataCallback rawDataLoader) {
        // loadFrame never reaches this, since this class keeps requiresRawData returning false.
        throw new NotSupportedException();
    }

    @Override
    public void loadRawPage(Stream2 input, int pageNumber, ImageDataOptions options) {
        input.setPosition(0);
        // Seeks from the stream start to 4 bytes past the page offset recorded by readPageTable.
        seekRelative(4 + pages[pageNumber].getOffset(), input);
        // the stored length value is skipped
        readInt(input);
        // The page is taken to run to 8 bytes before the end of the stream rather than to the
        // skipped stored length.
        long length = input.getLength() - input.getPosition() - 8;
        OffsetStream stream = TempStreamCache.allocate(length);
        copyStream(input, stream, length);
        ImageLoader loader = ImageLoaderRegistry.getFirstSupportedDescriptorByFileFormat(512L).createInstance();
        if (TypeHelper.is(loader, ColorModelAware.class)) {
            ((ColorModelAware) loader).setColorModel(getColorModel());
        }
        RasterImage2 image = (RasterImage2) loader.load(stream, new ImageDataOptions());
        image.setSource(stream);
        image.attachMemoryManager(getColorModel(), false);
        // The previous page data is disposed only after the new image has loaded, so a failed load
        // leaves it in place.
        Disposable old = TypeHelper.as(pages[pageNumber].getData(), Disposable.class);
        if (old != null) {
            old.dispose();
        }

        pages[pageNumber].setData(image);
    }
}
