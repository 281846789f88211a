/*
 * Decodes one frame's compressed palette indices from a shared stream on demand and delivers them
 * as ARGB pixels. setPixelSink seeks to the stored pixel offset under the stream's lock and builds
 * a decoder. It then runs IndexedPixelReader over rows from the top of the frame down to the
 * requested bottom. The reader hands the part inside the request to ColorMappedSink, which clears
 * the transparent palette entry and runs PaletteMapper to turn indices into ARGB values for the
 * caller's sink. setControlBlock must be given a non-null block before decoding, because
 * decodeRegion reads its color model.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.vendor.imaging.core.ColorPalette;
import com.belvovio.viewer.internal.vendor.imaging.core.Point;
import com.belvovio.viewer.internal.vendor.imaging.core.RandomAccessStream;
import com.belvovio.viewer.internal.vendor.imaging.core.Rectangle;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.loading.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.buffers.ByteArrayBuffer;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.colormodel.ColorModel;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.gifblocks.GifFrameBlock;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.gifblocks.GifGraphicsControlExtension;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.gifdecoder.GifPixelDecoder;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.lzw.LzwBitReader;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.ArgbPixelSink;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.IndexedPixelSink;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.LoaderSettings;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.PaletteData;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.PixelBufferHelper;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.RasterDataLoader;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.ReadResult;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.RegionProcessing;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.pipeline.RegionProcessor;
import com.belvovio.viewer.internal.vendor.imaging.core.impl.scheduling.ProcessingScheduler;

public class GifPixelsFrame implements RasterDataLoader
{
    private final RandomAccessStream __stream;
    private final ColorPalette __palette;
    private final int __width;
    private final int __height;
    private final boolean __transparencyEnabled;
    private final long __pixelsOffset;
    /**
     * Supplies the color model and the graphic control data that holds the transparent index;
     * ColorMappedSink reads it directly through the parent.
     */
    private GifFrameBlock __controlBlock;
    private int __minCodeSize;
    private final ProcessingScheduler _scheduler;
    /**
     * When set, the decoder is created with transparency off, even if transparencyEnabled is true.
     */
    private boolean _transparent;

    public GifPixelsFrame(final RandomAccessStream loadPixelsDataStream, final long pixelsOffset, final boolean transparencyEnabled, final ColorPalette pixelsPalette, final int width, final int height, final int minCodeSize, final ProcessingScheduler scheduler)
    {
        if (loadPixelsDataStream == null)
        {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (pixelsPalette == null)
        {
            throw new ArgumentNullException("pixelsPalette");
        }
        this.__pixelsOffset = pixelsOffset;
        this.__stream = loadPixelsDataStream;
        this.__palette = pixelsPalette;
        this.__width = width;
        this.__height = height;
        this.__transparencyEnabled = transparencyEnabled;
        this._scheduler = scheduler;
        this.setMinCodeSize(minCodeSize);
    }

    @Override
    public boolean isDirty()
    {
        return false;
    }

    @Override
    public LoaderSettings getSettings()
    {
        throw new NotImplementedException();
    }

    public final GifFrameBlock getControlBlock()
    {
        return this.__controlBlock;
    }

    public final boolean isTransparent()
    {
        return this._transparent;
    }

    public final void setTransparent(final boolean value)
    {
        this._transparent = value;
    }

    private ProcessingScheduler getScheduler()
    {
        return this._scheduler;
    }

    @Override
    public void processTo(final Rectangle rectangle, final LoaderSettings settings, final IndexedPixelSink sink)
    {
        throw new NotImplementedException();
    }

    public void setControlBlock(final GifFrameBlock value)
    {
        this.__controlBlock = value;
    }

    @Override
    public void setPixelSink(final Rectangle rectangle, final ArgbPixelSink sink)
    {
        this.decodeRegion(rectangle, sink);
    }

    private void setMinCodeSize(final int value)
    {
        this.__minCodeSize = value;
    }

    private void decodeRegion(final Rectangle rect, final ArgbPixelSink sink)
    {
        GifPixelDecoder decoder;
        // The seek and the reader setup run under the stream's sync root, so no other user of the
        // shared stream can move its position between them.
        synchronized (this.__stream.getSyncRoot())
        {
            this.__stream.seek(this.__pixelsOffset, 0);
            final LzwBitReader reader = new LzwBitReader(this.__stream, this.__minCodeSize);
            reader.initialize();
            // Width and height are masked to 16 bits; transparency is applied only when it is
            // enabled and the frame is not flagged transparent.
            decoder = new GifPixelDecoder(reader, this.__width & 0xFFFF, this.__height & 0xFFFF, this.__transparencyEnabled && !this.isTransparent());
        }
        final ColorMappedSink rectanglePixelSink = new ColorMappedSink(rect, this, sink);
        final IndexedPixelReader pixelSource = new IndexedPixelReader(decoder, rectanglePixelSink, rect, this.__controlBlock.getColorModel());
        // Decoding starts at row 0 with the full frame width because the decoder only reads
        // forward. Rows above the request are decoded and then dropped by IndexedPixelReader,
        // which keeps only the part overlapping rect. For a request covering rows 50-60, rows 0-49
        // are decoded too.
        RegionProcessing.processImage(Rectangle.fromLTRB(0, 0, this.__width & 0xFFFF, rect.getBottom()), pixelSource, this.getScheduler());
    }

    /**
     * Pulls indices from the decoder strip by strip and passes on only the part that overlaps the
     * requested rectangle.
     */
    private static class IndexedPixelReader implements RegionProcessor
    {
        private final GifPixelDecoder __decoder;
        private final IndexedPixelSink __sink;
        private final Rectangle __rectangle;
        private final ColorModel __colorModel;

        public IndexedPixelReader(final GifPixelDecoder decoder, final IndexedPixelSink sink, final Rectangle rect, final ColorModel colorModel)
        {
            // The rectangle is copied into a new instance, so later changes to the caller's object
            // do not shift the region.
            this.__rectangle = new Rectangle();
            rect.copyTo(this.__rectangle);
            this.__decoder = decoder;
            this.__sink = sink;
            this.__colorModel = colorModel;
        }

        @Override
        public final ColorModel getCurrent()
        {
            return this.__colorModel;
        }

        @Override
        public final void setCurrent(final ColorModel value)
        {
            throw new NotSupportedException();
        }

        /**
         * Each call takes the next width * height indices from the same decoder, so the indices
         * line up with rect only when strips are flushed in row order from the top.
         */
        @Override
        public void flush(final Rectangle rect)
        {
            final int requiredWidth = rect.getWidth();
            final int requiredHeight = rect.getHeight();
            final int pixelCount = requiredWidth * requiredHeight;
            // Rejects oversized strips before allocating. With a limit of 1000, a 100 x 20 strip
            // (2000 pixels) throws; a limit of zero or less turns the check off.
            if (PixelBufferHelper.getLimit() > 0 && pixelCount > PixelBufferHelper.getLimit())
            {
                throw new OutOfMemoryError();
            }
            final Rectangle intersection = Rectangle.intersect(rect, this.__rectangle);
            final byte[] indices = new byte[pixelCount];
            byte[] innerRegion = null;
            // A separate buffer is allocated only when the strip partly overlaps the request; when
            // the strip lies wholly inside it, or misses it, innerRegion stays null.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0 && !intersection.equals(rect))
                innerRegion = new byte[intersection.getWidth() * intersection.getHeight()];

            final ReadResult state = this.__decoder.encode(new ByteArrayBuffer(indices), indices.length);
            final int processedCount = state.getProcessedCount();
            // If fewer indices than requested were decoded, or the decoder did not report
            // completion, a load error is thrown below.
            if (indices.length == processedCount && state.isCompleted())
            {
                // Strips with no overlap are decoded only to advance the decoder and are otherwise
                // discarded.
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0)
                {
                    // The overlap is converted to strip-relative coordinates for the copy, then
                    // shifted back by the strip location. For a strip at (0,40) sized 100 x 20 and
                    // a request at (20,50) sized 30 x 5, the copy uses (20,10) and the sink gets
                    // (20,50).
                    final Rectangle targetRectangle = new Rectangle(intersection.getLeft() - rect.getLeft(), intersection.getTop() - rect.getTop(), intersection.getWidth(), intersection.getHeight());
                    final byte[] interimIndices = PixelBufferHelper.copyRegion(indices, requiredWidth, requiredHeight, innerRegion, targetRectangle, false);
                    targetRectangle.offsetBy(rect.getLocation());
                    this.__sink.writePixels(targetRectangle, interimIndices, targetRectangle.getLocation(), new Point(targetRectangle.getRight(), targetRectangle.getBottom()));
                }
                return;
            }
            throw new ImageLoadException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
        }

        @Override
        public final long sizeOf(final Rectangle rect)
        {
            // Two bytes are budgeted per pixel; casting to long before multiplying keeps large
            // strips from overflowing int.
            return (long)rect.getWidth() * rect.getHeight() * this.getMaxSize();
        }

        @Override
        public final long offsetOf(final Rectangle rect)
        {
            return rect.getWidth() * this.getMaxSize();
        }

        @Override
        public final long getMaxSize()
        {
            return 2L;
        }
    }

    /**
     * Receives the overlapping indices and converts them through the palette into ARGB before
     * passing them to the caller's sink.
     */
    private static class ColorMappedSink implements IndexedPixelSink
    {
        private ArgbPixelSink _frameSink;
        private GifPixelsFrame _parent;
        private Rectangle _rect;

        ColorMappedSink(final Rectangle rect, final GifPixelsFrame parent, final ArgbPixelSink frameSink)
        {
            this._rect = new Rectangle();
            rect.copyTo(this._rect);
            this._parent = parent;
            this._frameSink = frameSink;
        }

        @Override
        public void writePixels(final Rectangle rect, final byte[] data, final Point location, final Point pixelSize)
        {
            final ColorPalette palette = this._parent.__palette;
            final int[] argbEntries = palette.getArgb32Entries();
            // When there is no control block, no palette entry is cleared.
            if (this._parent.__controlBlock != null)
            {
                final GifGraphicsControlExtension controlExt = this._parent.__controlBlock.findGraphicControl();
                if (controlExt != null && controlExt.hasTransparency())
                {
                    // The transparent index is masked to 0-255 and the entry is cleared only when
                    // the index lies inside the palette. The entry becomes 0, which has zero
                    // alpha.
                    final int idx = controlExt.getTransparentColorIndex() & 0xFF;
                    if (idx < argbEntries.length)
                        argbEntries[idx] = 0;
                }
            }
            final PaletteMapper pixelSource =
                new PaletteMapper(data, rect, argbEntries, this._frameSink, this._parent.getControlBlock().getColorModel());
            // Iterates over the whole requested rectangle; PaletteMapper intersects each piece
            // with the indices' own rectangle, so pieces outside it write nothing.
            RegionProcessing.processImage(this._rect, pixelSource, this._parent.getScheduler());
        }

        @Override
        public void writePixels(final Rectangle rect, final byte[] data, final Point location, final Point pixelSize, final PaletteData palette)
        {
            throw new NotImplementedException();
        }
    }

    /**
     * Turns a block of palette indices into ARGB values, row by row, and hands them to the target
     * sink.
     */
    private static class PaletteMapper implements RegionProcessor
    {
        private byte[] _indices;
        private ArgbPixelSink _sink;
        private int[] _palette;
        private final ColorModel colorModel;
        private Rectangle _rectangle;

        public PaletteMapper(final byte[] data, final Rectangle rect, final int[] argbEntries, final ArgbPixelSink sink, final ColorModel colorModel)
        {
            this._rectangle = new Rectangle();
            this._palette = argbEntries;
            this._indices = data;
            rect.copyTo(this._rectangle);
            this._sink = sink;
            this.colorModel = colorModel;
        }

        @Override
        public final ColorModel getCurrent()
        {
            return this.colorModel;
        }

        @Override
        public final void setCurrent(final ColorModel value)
        {
            throw new NotSupportedException();
        }

        @Override
        public void flush(final Rectangle rect)
        {
            final Rectangle intersection = Rectangle.intersect(this._rectangle, rect);
            if (!intersection.isEmpty() && intersection.getHeight() > 0 && intersection.getWidth() > 0)
            {
                final int[] pixels = new int[intersection.getWidth() * intersection.getHeight()];
                for (int top = intersection.getTop(); top < intersection.getBottom(); ++top)
                {
                    // Indices are stored row by row, with a stride equal to the width of the
                    // block's rectangle, counted from its top row.
                    final int sourceOffset = (top - this._rectangle.getTop()) * this._rectangle.getWidth();
                    final int targetOffset = (top - intersection.getTop()) * intersection.getWidth();
                    // Masking with 0xFF keeps indices 128-255 from turning into negative array
                    // positions.
                    for (int j = 0; j < intersection.getWidth(); ++j) pixels[j + targetOffset] = this._palette[this._indices[j + sourceOffset] & 0xFF];
                }
                this._sink.writePixels(intersection, pixels, intersection.getLocation(), new Point(intersection.getRight(), intersection.getBottom()));
            }
        }

        @Override
        public final long sizeOf(final Rectangle rect)
        {
            // Four bytes per pixel: a 100 x 10 region is budgeted 10 * 400 = 4000 bytes.
            return rect.getHeight() * this.offsetOf(rect);
        }

        @Override
        public final long offsetOf(final Rectangle rect)
        {
            return rect.getWidth() * this.getMaxSize();
        }

        @Override
        public final long getMaxSize()
        {
            return 4L;
        }
    }
}
