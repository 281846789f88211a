package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.LzwStreamDecoder;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GraphicControlBlock;
import com.belvovio.viewer.internal.drawing3.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.internal.raster.FrameReader;
import com.belvovio.viewer.internal.drawing3.internal.raster.ImageDataSink;
import com.belvovio.viewer.internal.drawing3.internal.raster.PixelSink;
import com.belvovio.viewer.internal.drawing3.internal.raster.RegionDecoder;

/**
* Represents a GIF image frame bitmap.
*
 **/
public class IndexedBitmap implements FrameReader {
    // Frame source.
    private final SubStream stream;

    // Frame pixels color palette.
    private final ColorPalette2 palette;

    // Frame width.
    private final int width;

    // Frame height.
    private final int height;

    // Frame compressed data length (in bytes).
    private final int dataLength;

    // Defines whether image data is interlaced.
    private final boolean interlaced;

    // Stores the offset of this Indexed image in original stream.
    private final long streamOffset;

    private GifFrame transparency;

    /**
    * Initializes a new instance of the {@link IndexedBitmap} class .
    *
    * @param stream - The stream with indexed pixels data.
    *     @param streamOffset - The offset of this Indexed image in original stream.
    *     @param interlaced - Defines whether image data is interlaced.
    *     @param palette - Color palette used to colorize decoded pixels.
    *     @param width - Width of image.
    *     @param height - Height of image.
    *     @param length - Frame compressed data length (in bytes).
     **/
    public IndexedBitmap(SubStream stream, long streamOffset, boolean interlaced, ColorPalette2 palette, int width, int height, int length) {
        if (stream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (palette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }
        this.streamOffset = streamOffset;
        this.stream = stream;
        this.palette = palette;
        this.width = width;
        this.height = height;
        this.dataLength = length;
        this.interlaced = interlaced;
    }

    @Override
    public boolean isAlphaEnabled() {
        return false;
    }

    @Override
    public ImageSettings getFrameData() {
        throw new NotImplementedException();
    }

    public ColorPalette2 getPalette() {
        return this.palette;
    }

    @Override
    public void readFrame(Rectangle2 rect, ImageSettings settings, PixelSink sink) {
        throw new NotImplementedException();
    }

    /**
    * Initializes transparency of image data.
    *
    * @param frameParent The root image block instance.
     **/
    public void setTransparency(GifFrame frameParent) {
        this.transparency = frameParent;
    }

    /**
    * Reads image data rows into specified bitmap instance.
    *
    * @param rect The rectangle in given image block that bounds target bitmap.
    * @param sink The data container to load image into.
     **/
    @Override
    public void readRows(Rectangle2 rect, ImageDataSink sink) {
        decodeInto(rect, new FrameSink(rect, this, sink));
    }

    /**
    * Reads image data into specified row accessor.
    *
    * @param region The rectangle in given image block that bounds target bitmap.
    * @param sink Row raw data accessor where to write data into.
     **/
    public void decodeInto(Rectangle2 region, PixelSink sink) {
        stream.seek(this.streamOffset, 0);
        LzwStreamDecoder decoder = new LzwStreamDecoder(this.stream, this.dataLength);
        decoder.reset();
        PixelRowReader tmpReader = new PixelRowReader(decoder, sink, region);
        Rectangle2 imageRect = Rectangle2.fromLTRB(0, 0, this.width & 65535, region.getBottom());
        if (this.interlaced) {
            RegionProcessor.processRegion(imageRect, this.width & 65535, this.height & 65535, tmpReader);
        } else {
            RegionProcessor.processWhole(imageRect, tmpReader);
        }
    }

    /**
    * Maps a row of colors to palette indices and writes them into a pixel sink.
     **/
    private static class MappedRowSink implements ImageDataSink {
        private final PixelSink target;
        private final ColorPalette2 palette;
        private final CachedPalette cachedPalette;
        private final int[] indexMap;
        private final byte transparentIndex;
        private final int transparentColor;
        private boolean useIndexMap = true;

        public MappedRowSink(PixelSink target, ColorPalette2 palette, int[] indexMap, byte transparentIndex, int transparentColor) {
            this.target = target;
            this.palette = palette;
            this.cachedPalette = new CachedPalette(palette);
            this.indexMap = indexMap;
            this.transparentIndex = transparentIndex;
            this.transparentColor = transparentColor;
            if (this.indexMap == null) {
                this.useIndexMap = false;
            }
        }

        @Override
        public void writeRow(Rectangle2 region, int[] data, Point2 location, Point2 size) {
            byte[] mappedData = new byte[data.length];
            if (this.useIndexMap) {
                for (int i = 0; i < (data.length); i++) {
                    mappedData[i] = (data[i] == transparentColor) ? transparentIndex : (byte) this.indexMap[this.cachedPalette.indexOf(data[i])];
                }
            } else {
                for (int i = 0; i < data.length; i++) {
                    mappedData[i] = (byte) this.cachedPalette.indexOf(data[i]);
                }
            }
            this.target.onRowDecoded(region, mappedData, location, size);
        }
    }

    /**
    * Implements partial loading handling of {@link IndexedBitmap}.
     **/
    private static class PixelRowReader implements RegionDecoder {
        private final LzwStreamDecoder decoder;
        private final PixelSink sink;
        private final ColorPalette2 palette = null;
        private final IndexedPalette indexedPalette = null;
        private final int[] colorTable = null;
        private final byte transparentIndex = 0;
        private final int transparentColor = 0;
        private final int fillColor = 0;
        private final boolean flag = false;
        // Frame pixels rectangle.
        private final Rectangle2 bounds = new Rectangle2();

        // Opens a new row accessor.
        // @param decoder Image data decoder.
        // @param sink Image rows data container.
        // @param rect Target image rectangle.
        public PixelRowReader(LzwStreamDecoder decoder, PixelSink sink, Rectangle2 rect) {
            rect.copyTo(bounds);
            this.decoder = decoder;
            this.sink = sink;
        }

        @Override
        public void decodeRegion(Rectangle2 rect) {
            int rectWidth = rect.getWidth();
            int rectHeight = rect.getHeight();
            int remainingSize = rectWidth * rectHeight;
            if ((MemoryHelper.getMaxAllocation() > 0) && (remainingSize > MemoryHelper.getMaxAllocation())) {
                throw new OutOfMemoryException();
            }
            Rectangle2 tempTarget = Rectangle2.intersect(rect, bounds);
            byte[] remainingData = new byte[remainingSize];
            byte[] indexerData = null;
            if (((tempTarget.getWidth() > 0) && (tempTarget.getHeight() > 0)) && !tempTarget.equals(rect)) {
                indexerData = new byte[tempTarget.getWidth() * tempTarget.getHeight()];
            }
            Options res = this.decoder.decode(remainingData, remainingData.length);
            if ((remainingData.length == res.level) && res.flag) {
                if ((tempTarget.getWidth() > 0) && (tempTarget.getHeight() > 0)) {
                    Rectangle2 tempTargetCopy = new Rectangle2(tempTarget.getLeft() - rect.getLeft(), tempTarget.getTop() - rect.getTop(), tempTarget.getWidth(), tempTarget.getHeight());
                    byte[] mappedData = MemoryHelper.copyRegion(remainingData, rectWidth, rectHeight, indexerData, tempTargetCopy, false);
                    tempTargetCopy.offset(rect.getLocation());
                    this.sink.onRowDecoded(tempTargetCopy, mappedData, tempTargetCopy.getLocation(), new Point2(tempTargetCopy.getRight(), tempTargetCopy.getBottom()));
                }
            } else {
                throw new StreamReadException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }
        }
    }

    /**
    * Handles the frame row decoding, providing access to the transparent flags and color.
     **/
    private static class FrameSink implements PixelSink {
        private final ImageDataSink sink;
        private final IndexedBitmap owner;
        private final Rectangle2 rect = new Rectangle2();
        private ProgressInfo progress;

        public FrameSink(Rectangle2 rect, IndexedBitmap owner, ImageDataSink sink) {
            rect.copyTo(this.rect);
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public void onRowDecoded(Rectangle2 region, byte[] data, Point2 location, Point2 size) {
            int[] colors = this.owner.palette.getColors();
            // clear the alpha bits of the transparent palette entry
            if (this.owner.transparency != null) {
                GraphicControlBlock graphics = this.owner.transparency.getGraphicControl();
                if ((graphics != null) && graphics.hasTransparency()) {
                    int trColor = graphics.getTransparentIndex() & 255;
                    if ((trColor >= 0) && (trColor < colors.length)) {
                        colors[trColor] &= 16777215;
                    }
                }
            }
            PaletteRowExpander w = new PaletteRowExpander(data, region, colors, this.sink);
            RegionProcessor.processWhole(this.rect, w);
        }

        @Override
        public void onRowDecodedWithProgress(Rectangle2 region, byte[] data, Point2 location, Point2 size, ProgressInfo progress) {
            throw new NotImplementedException();
        }

    }

    /**
    * Writes indexed pixels into 32bpp color bitmap.
     **/
    private static class PaletteRowExpander implements RegionDecoder {
        // The intermediate indexed pixels buffer.
        private final byte[] pixels;

        // Target bitmap.
        private final ImageDataSink sink;

        // Color palette used.
        private final int[] colors;

        // Target rect in bitmap.
        private Rectangle2 bounds = new Rectangle2();

        // Creates writer instance.
        // @param pixels Pixels source array.
        // @param rect Target rectangle in bitmap.
        // @param colors Color table.
        // @param sink Target bitmap.
        public PaletteRowExpander(byte[] pixels, Rectangle2 rect, int[] colors, ImageDataSink sink) {
            this.colors = colors;

            this.pixels = pixels;
            rect.copyTo(bounds);
            this.sink = sink;
        }

        @Override
        public void decodeRegion(Rectangle2 rect) {
            Rectangle2 visibleRect = Rectangle2.intersect(bounds, rect);
            if (!visibleRect.isEmpty()) {
                int[] data = new int[visibleRect.getWidth() * visibleRect.getHeight()];
                for (int y = (visibleRect.getTop()); y < visibleRect.getBottom(); y++) {
                    int indexerStart = (y - bounds.getTop()) * bounds.getWidth();
                    int rowDataStart = (y - visibleRect.getTop()) * visibleRect.getWidth();
                    for (int x = 0; x < visibleRect.getWidth(); x++) {
                        data[x + rowDataStart] = this.colors[this.pixels[x + indexerStart] & 255];
                    }
                }
                this.sink.writeRow(visibleRect, data, visibleRect.getLocation(), new Point2(visibleRect.getRight(), visibleRect.getBottom()));
            }
        }
    }
}
