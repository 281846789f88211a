/*
 * Supplies ARGB pixels for one GIF frame by decoding its LZW-compressed palette indices on demand.
 * A call to loadPartialArgb32Pixels goes to decodePixels, which seeks the shared stream to the
 * frame data under the stream's sync root, builds an LzwDecoder and runs LzwDecodeTask over the
 * image from its top row down to the bottom of the requested rectangle. Each decoded band is
 * clipped to the request and passed to PaletteProcessor, which builds the ARGB palette with the
 * transparent entry cleared and runs ArgbRowConverter to send ARGB ints to the caller's
 * PixelProcessor. setColorPalette must be called before pixels are loaded, and raw data is never
 * offered.
 */
package com.belvovio.viewer.internal.gif;

import com.belvovio.viewer.internal.libs.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.libs.graphics.imaging.exceptions.formats.BlockFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.lzw.LzwDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.compression.StreamDecompressor;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.gif.extensions.GraphicControlExtension;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;

/**
 * Represents a indexed pixels data knowledge chunk.
 */
public class GifPixelDataSource implements DataLoader
{
    /**
     * The stream may be shared with other readers, so its position is only changed while holding
     * its sync root.
     */
    private final OffsetStream pixelStream;
    private final int width;
    private final int height;
    private final boolean interlaced;
    /**
     * This is the offset of the compressed data, and every decode restarts from it.
     */
    private final long streamOffset;
    /**
     * Supplies the palette, the graphic control extension and the memory manager, and stays null
     * until setColorPalette is called.
     */
    private GifFrame colorPalette;
    /**
     * The dataBlockSize from the constructor, which is passed unchanged to the StreamDecompressor.
     */
    private int stride;
    private final ProgressHost taskRunner;
    /**
     * When true, the decoder is built without interlacing even if the frame is interlaced.
     */
    private boolean processed;

    public GifPixelDataSource(OffsetStream loadPixelsDataStream,
                              long pixelStreamOffset,
                              boolean isInterlaced,
                              int width,
                              int height,
                              int dataBlockSize,
                              ProgressHost taskRunner)
    {
        // Only the stream is checked; dimensions, offset and block size are stored as given.
        if (loadPixelsDataStream == null)
            throw new ArgumentNullException("loadPixelsDataStream");
        this.streamOffset = pixelStreamOffset;
        pixelStream = loadPixelsDataStream;
        this.width = width;
        this.height = height;
        interlaced = isInterlaced;
        this.taskRunner = taskRunner;
        setStride(dataBlockSize);
    }

    /**
     * Because this returns false, the raw-data entry points below throw NotImplementedException.
     */
    @Override
    public boolean isRawDataAvailable()
    {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings()
    {
        throw new NotImplementedException();
    }


    public Palette getPixelFormat()
    {
        // Dereferences colorPalette, so this throws if setColorPalette has not been called.
        return colorPalette.getEffectivePalette();
    }

    public final GifFrame getColorPalette()
    {
        return colorPalette;
    }


    public final boolean isProcessed()
    {
        return processed;
    }

    /**
     * Takes effect on the next decode, where it switches off interlaced row ordering.
     */
    public final void setProcessed(boolean value)
    {
        processed = value;
    }

    private ProgressHost getTaskRunner()
    {
        return taskRunner;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings, RawDataProcessor dataProcessor)
    {
        throw new NotImplementedException();
    }

    public void setColorPalette(GifFrame frame)
    {
        this.colorPalette = frame;
    }

    /**
     * Nothing is cached, so each request decodes the frame again from the start of its data.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 desiredRect, PixelProcessor pixelsHandler)
    {
        decodePixels(desiredRect, pixelsHandler);
    }

    private void setStride(int stride)
    {
        this.stride = stride;
    }

    // Decodes the LZW stream from its start down to the bottom of the requested area.
    private void decodePixels(Rectangle2 desiredRect, PixelProcessor resultCollector)
    {
        LzwDecoder decoder;
        // The seek and the decompressor setup happen under the lock, so another reader cannot move
        // the stream position between them.
        synchronized (pixelStream.getSyncRoot())
        {
            pixelStream.seek(streamOffset, 0);
            StreamDecompressor decompressor = new StreamDecompressor(pixelStream, stride);
            decompressor.initialize();
            // Dimensions are masked to 16 bits to match GIF's unsigned 16-bit width and height,
            // and interlacing applies only when the frame is interlaced and not yet processed.
            decoder = new LzwDecoder(decompressor,
                    width & 0xFFFF,
                    height & 0xFFFF,
                    interlaced && !processed);
        }

        RawDataProcessor argbConverter = new PaletteProcessor(desiredRect, this, resultCollector);
        LzwDecodeTask decodeTask = new LzwDecodeTask(decoder, argbConverter, desiredRect, colorPalette.getMemoryManager());
        // LZW data can only be read in order, so every row above the request must be decoded to
        // reach it. For example, a request for rows 100 to 120 decodes full-width rows 0 to 120,
        // and nothing below row 120 is decoded.
        Rectangle2 rect = Rectangle2.fromEdges(0, 0, width & 0xFFFF, desiredRect.getBottom());
        AreaProcessor.processAreaWithProgress(rect, decodeTask, taskRunner);

    }

    /**
     * Each processRegion call pulls the next width-times-height indices from the one shared
     * decoder, so the regions must arrive in stream order.
     */
    private static class LzwDecodeTask implements ProgressiveRegionProcessor
    {

        private final LzwDecoder lzwDecoder;
        private final RawDataProcessor rowHandler;
        /**
         * A private copy of the requested rectangle, used to clip every decoded band.
         */
        private final Rectangle2 bounds = new Rectangle2();
        private final MemoryManager executor;

        public LzwDecodeTask(LzwDecoder decoder, RawDataProcessor rawRowsLoader, Rectangle2 area, MemoryManager executor)
        {
            area.copyTo(bounds);
            this.lzwDecoder = decoder;
            this.rowHandler = rawRowsLoader;
            this.executor = executor;
        }

        @Override
        public final MemoryManager getMemoryManager()
        {
            return executor;
        }

        @Override
        public final void setMemoryManager(MemoryManager value)
        {
            throw new NotSupportedException();
        }

        @Override
        public void processRegion(Rectangle2 r)
        {
            int w = r.getWidth();
            int h = r.getHeight();
            int totalPixels = w * h;
            // A positive stored limit caps the pixels per region before the buffer is allocated,
            // while a limit of zero or less turns the check off.
            if (BufferUtils.getStoredValue() > 0 && totalPixels > BufferUtils.getStoredValue())
                throw new OutOfMemoryError();

            Rectangle2 intersRect = Rectangle2.intersect(r, bounds);
            byte[] indexedPixels = new byte[totalPixels];
            byte[] clippedPixels = null;
            // The clip buffer is created only for a partial overlap; when the region lies wholly
            // inside the request, null is passed to copyRegion.
            if (intersRect.getWidth() > 0 && intersRect.getHeight() > 0 && !intersRect.equals(r))
                clippedPixels = new byte[intersRect.getWidth() * intersRect.getHeight()];

            // Decoding runs even for bands outside the request, because it is what moves the
            // decoder forward to the rows that are wanted.
            CacheKey decodeResult = lzwDecoder.decode(new ByteArray(indexedPixels), indexedPixels.length);
            int decodedPixelsCount = decodeResult.getCount();
            // A short or disabled result means the data ran out or is corrupt. For example, a
            // 500x10 band needs 5000 indices, and fewer causes a BlockFormatException.
            if (indexedPixels.length == decodedPixelsCount && decodeResult.isEnabled())
            {
                // Bands above the requested rectangle are decoded but not forwarded.
                if (intersRect.getWidth() > 0 && intersRect.getHeight() > 0)
                {
                    // The overlap is expressed relative to the band for copying. For example, band
                    // (0,40,500,10) and request (100,45,50,10) overlap at (100,45,50,5), which
                    // becomes (100,5,50,5) inside the band.
                    Rectangle2 rectangle2 = new Rectangle2(
                            intersRect.getLeft() - r.getLeft(),
                            intersRect.getTop() - r.getTop(),
                            intersRect.getWidth(),
                            intersRect.getHeight()
                    );


                    byte[] imgBuffer = BufferUtils.copyRegion(indexedPixels, w, h, clippedPixels, rectangle2, false);
                    // Shifts the rectangle back to image coordinates, so (100,5) becomes (100,45)
                    // again.
                    rectangle2.offsetBy(r.getLocation());
                    // The second point passed is the bottom-right corner of the clipped area.
                    rowHandler.process(rectangle2, imgBuffer, rectangle2.getLocation(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
                }
            }
            else
            {
                String message = "Found inconsistency in image data. The image data has incorrect pixels count.";
                throw new BlockFormatException(message);
            }
        }


        @Override
        public final long getRegionSize(Rectangle2 r)
        {
            // Sizing assumes 2 bytes per pixel, so a 500x10 band counts as 10000 bytes.
            return (long) r.getWidth() * (long) r.getHeight() * getBytesPerPixel();
        }

        @Override
        public final long getRowSize(Rectangle2 rectangle2)
        {
            return (long) rectangle2.getWidth() * (long) getBytesPerPixel();
        }

        @Override
        public final long getBytesPerPixel()
        {
            return 2;
        }
    }

    /**
     * Turns a band of clipped indices into ARGB rows using the frame's palette, with the
     * transparent index cleared.
     */
    private static class PaletteProcessor implements RawDataProcessor
    {
        private final PixelProcessor pixelSink;
        private final GifPixelDataSource owner;
        private final Rectangle2 bounds = new Rectangle2();

        PaletteProcessor(Rectangle2 regionBounds, GifPixelDataSource owner, PixelProcessor pixelsReceiver)
        {
            regionBounds.copyTo(bounds);
            this.owner = owner;
            this.pixelSink = pixelsReceiver;
        }


        @Override
        public void process(Rectangle2 imageRect, byte[] imgData, Point2 imgLocation, Point2 imgSize)
        {
            // The palette is fetched again on every band.
            int[] paletteABGR32 = owner.getPixelFormat().getArgb32Entries();
            if (owner.colorPalette != null)
            {
                // The transparent color index gets a fully transparent palette entry.
                GraphicControlExtension grCtrl = owner.colorPalette.getGraphicControl();
                // The transparent index from the graphic control extension becomes a fully
                // transparent, all-zero entry.
                if ((grCtrl != null) && grCtrl.hasTransparentColor())
                {
                    int alphaIndex = grCtrl.getTransparentColorIndex() & 0x000000FF;
                    if (alphaIndex < paletteABGR32.length)
                    {
                        paletteABGR32[alphaIndex] = 0x00000000;
                    }
                    else
                    {
                        // When the transparent index lies past the palette's end, the palette is
                        // widened to 256 entries and every added entry is zero. For example, with
                        // 16 colors and index 200, indices 16 to 255 all become transparent.
                        int[] tmp = new int[256];
                        System.arraycopy(paletteABGR32, 0, tmp, 0, paletteABGR32.length);
                        for (int i = paletteABGR32.length; i < (int) 256; i++)
                            tmp[i] = 0x00000000;
                        paletteABGR32 = tmp;
                    }
                }
            }

            ArgbRowConverter converter = new ArgbRowConverter(imgData,
                    imageRect, paletteABGR32, pixelSink, owner.getColorPalette().getMemoryManager());

            // Runs over the requested bounds, while the converter clips again to the band it was
            // given, so only their overlap is converted.
            AreaProcessor.processAreaWithProgress(bounds, converter, owner.getTaskRunner());
        }

        /**
         * The overload that takes load options is not supported.
         */
        @Override
        public void process(Rectangle2 rectangle2, byte[] imgData, Point2 imageLocation, Point2 imageSize, LoadOptions2 loadOptions)
        {
            throw new NotImplementedException();
        }
    }

    /**
     * Maps a row-major block of palette indices to ARGB ints and passes them to the caller's pixel
     * processor.
     */
    private static class ArgbRowConverter implements ProgressiveRegionProcessor
    {
        /**
         * Holds the whole clipped block, with rows bounds.getWidth() bytes long.
         */
        private final byte[] indexedRow;

        private final PixelProcessor sink;
        private final int[] palette;
        private final MemoryManager executor;
        private final Rectangle2 bounds = new Rectangle2();

        public ArgbRowConverter(byte[] indexedRow, Rectangle2 rectangle, int[] palette, PixelProcessor receiver, MemoryManager executor)
        {
            this.palette = palette;
            this.indexedRow = indexedRow;
            rectangle.copyTo(bounds);
            sink = receiver;
            this.executor = executor;
        }

        @Override
        public final MemoryManager getMemoryManager()
        {
            return executor;
        }

        @Override
        public final void setMemoryManager(MemoryManager value)
        {
            throw new NotSupportedException();
        }

        @Override
        public void processRegion(Rectangle2 r)
        {
            // Regions outside the block are skipped, so nothing is sent to the sink for them.
            Rectangle2 intersectRect = Rectangle2.intersect(bounds, r);
            if (!intersectRect.isEmpty() && intersectRect.getHeight() > 0 && intersectRect.getWidth() > 0)
            {
                int[] colorLine = new int[intersectRect.getWidth() * intersectRect.getHeight()];
                for (int y = intersectRect.getTop(); y < intersectRect.getBottom(); y++)
                {
                    // Finds the start of the row inside the block. For example, with top 45 and
                    // width 50, row 47 starts at offset 100.
                    int srcOffset = (y - bounds.getTop()) * bounds.getWidth();
                    int destOffset = (y - intersectRect.getTop()) * intersectRect.getWidth();
                    for (int x = 0; x < intersectRect.getWidth(); x++)
                    {
                        // The mask turns the signed byte into a palette index from 0 to 255.
                        colorLine[x + destOffset] = palette[indexedRow[x + srcOffset] & 0x000000FF];
                    }
                }

                // The ARGB output is row-major, with rows the width of the intersection.
                sink.process(intersectRect, colorLine, intersectRect.getLocation(), new Point2(intersectRect.getRight(), intersectRect.getBottom()));
            }
        }

        @Override
        public final long getRegionSize(Rectangle2 r)
        {
            return (long) r.getHeight() * getRowSize(r);
        }

        @Override
        public final long getRowSize(Rectangle2 r)
        {
            return (long) r.getWidth() * (long) getBytesPerPixel();
        }

        @Override
        public final long getBytesPerPixel()
        {
            // Each ARGB pixel is one int, so a 50x5 region counts as 1000 bytes.
            return 4;
        }
    }
}
