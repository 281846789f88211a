/*
 * Represents one GIF image frame and writes it out as an image descriptor, an optional local color
 * table and LZW-compressed pixel data. The frame keeps its own offset, size, packed descriptor
 * flags and minimum LZW code size, and rebuilds the packed flags whenever its palette changes.
 * When serialized, the palette used for encoding is the frame's own palette or, failing that, the
 * parent's. The nested LzwPixelWriter receives pixels from region processing, turns colors into
 * palette indices and streams them through an LzwEncoder. Transparency is read and set through the
 * GraphicControlExtension placed directly before the frame in the parent GifImage2's block list.
 */
package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.buffers.ByteArrays;
import com.belvovio.viewer.internal.buffers.CachedColorMap;
import com.belvovio.viewer.internal.buffers.CachedRasterImage;
import com.belvovio.viewer.internal.buffers.Disposable;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.buffers.RegionProcessor;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.FrameContainer;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifImage2;
import com.belvovio.viewer.internal.imaging.engine.common.core.colors.ByteSink;
import com.belvovio.viewer.internal.imaging.engine.common.core.colors.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.colors.PassListener;
import com.belvovio.viewer.internal.imaging.engine.common.core.colors.PixelEncoder;
import com.belvovio.viewer.internal.imaging.engine.common.core.colors.PixelSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.engine.common.core.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.imaging.engine.common.core.lzw.LzwEncoder;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.common.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Gif frame cached image.
 */
public final class GifFrame extends CachedRasterImage implements GifBlock2 {
    /**
     * Returned by getWidth and getHeight, and replaced by setSize; readStream writes them as the
     * descriptor width and height.
     */
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Bit 0x80 marks a local color table, 0x40 marks interlacing and 0x20 marks a sorted palette,
     * while the low bits hold the size value derived from the palette count; the byte is written
     * unchanged as the last byte of the image descriptor.
     */
    private byte packedFields;
    /**
     * Kept between 2 and 8 by initialize; written as the first byte of the image data and passed
     * on as the LzwEncoder's code size.
     */
    private byte minCodeSize;


    /**
     * Creates instance of GifFrame.
     */
    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Creates instance of GifFrame.
     */
    public GifFrame(int x, int y, int width, int height) {
        // Defaults are no palette, unsorted, not interlaced and 8 bits per pixel.
        this(null, x, y, width, height, null, false, false, (byte) 8);
    }


    /**
     * Creates instance of GifFrame.
     */
    public GifFrame(int x, int y, int width, int height, ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        this(null, x, y, width, height, colorPalette, isSorted, isInterlaced, bitsPerPixel);
    }


    /**
     * Creates instance of GifFrame.
     */
    public GifFrame(FrameContainer frameContainer, int x, int y, int width, int height, ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        super(colorPalette);
        // Width and height pass through CharFactory.truncate before they are stored.
        initialize(colorPalette, x, y, CharFactory.truncate(Integer.valueOf(width), 8), CharFactory.truncate(Integer.valueOf(height), 8), isSorted, isInterlaced, bitsPerPixel);
        // A container becomes this frame's cache, and the frame registers itself with it;
        // LzwPixelWriter later detects this setup and reads pixels through the container.
        if (frameContainer != null) {
            attachCache(frameContainer);
            frameContainer.addFrame(this);
        }
    }


    /**
     * Initializes instance of GifFrame.
     */
    private void initialize(ColorPalette2 colorPalette, int x, int y, int width, int height, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        this.packedFields = buildPackedFlags(colorPalette, isSorted, isInterlaced);
        this.left = x;
        this.top = y;
        // The comparisons use the truncated value; for example 1 stores 2, anything above 8 stores
        // 8, and 4 falls to the last branch and stores 4.
        if (CharFactory.truncate(bitsPerPixel, 6) > 8) {
            this.minCodeSize = 8;
        } else if (CharFactory.truncate(bitsPerPixel, 6) < 2) {
            this.minCodeSize = 2;
        } else {
            this.minCodeSize = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Returns image width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Returns image height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Returns true if the frame is interlaced.
     */
    public boolean isInterlaced() {
        checkNotDisposed();
        // The 0x40 bit is the one buildPackedFlags sets for an interlaced frame.
        return (CharFactory.truncate(Byte.valueOf(packedFields), 6) & 0x40) != 0;
    }

    /**
     * Returns frame x offset in pixels.
     */
    public int getLeft() {
        checkNotDisposed();
        return left;
    }

    /**
     * Returns frame y offset in pixels.
     */
    public int getTop() {
        checkNotDisposed();
        return top;
    }

    /**
     * Returns the graphic control extension associated with the frame.
     */
    public GraphicControlExtension getGraphicControlExtension() {
        // A control extension is returned only when it is the block immediately before this frame;
        // the result is null when the parent is not a GifImage2, when the frame is not in the
        // block list or is first, or when the previous block has another type.
        GraphicControlExtension graphicControl = null;
        if (CharFactory.isInstanceOf(getParent(), GifImage2.class)) {
            GifBlock2[] blocks = CharFactory.cast(getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock2 block = blocks[i - 1];
                        if (CharFactory.isInstanceOf(block, GraphicControlExtension.class)) {
                            graphicControl = (GraphicControlExtension) block;
                        }
                    }
                    break;
                }
            }
        }
        return graphicControl;
    }

    /**
     * Returns compressed flag.
     */
    @Override
    public boolean isCompressed() {
        // The compressed flag is the transparency flag of the preceding control extension, so a
        // frame without one reports false.
        GraphicControlExtension graphicControl = getGraphicControlExtension();
        if (graphicControl == null) {
            return false;
        }
        return graphicControl.isTransparent();
    }

    /**
     * Sets compressed flag.
     */
    @Override
    public void setCompressed(boolean value) {
        // With no preceding extension, a new one is inserted at this frame's own index, which
        // places it just before the frame, where getGraphicControlExtension will find it later. If
        // the parent is a GifImage2 that does not list this frame, nothing changes.
        if (getGraphicControlExtension() != null) {
            getGraphicControlExtension().setTransparent(value);
        } else if (CharFactory.isInstanceOf(getParent(), GifImage2.class)) {
            GifBlock2[] blocks = CharFactory.cast(getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage2 image = CharFactory.cast(getParent(), GifImage2.class);
                    GraphicControlExtension transparentExt = new GraphicControlExtension();
                    transparentExt.setTransparent(value);
                    image.insertBlock(i, transparentExt);
                }
            }
        } else {
            throw new InvalidOperationException2("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * Acts as the pixel sink for region processing and as the byte sink for its own LzwEncoder.
     * Incoming pixels become palette indices, are encoded, and the encoder hands the compressed
     * bytes back through writeBytes, which copies them to the output stream.
     */
    private static class LzwPixelWriter extends Disposable implements PixelSink, ByteSink, PassListener, PixelEncoder {
        private final ColorPalette2 palette;
        private final PixelStream output;
        private final LzwEncoder encoder;
        private final CachedColorMap paletteIndexer;
        private final int height;
        private final RasterImage2 source;
        /**
         * Sized to hold the whole frame (width times height), and allocated only when the source
         * is not a GifFrame cached by a FrameContainer.
         */
        private byte[] buffer = null;
        private int bufferPos;
        /**
         * Counts down as pixels arrive; reaching zero triggers the final encode and
         * finish(height).
         */
        private int remainingPixels;


        public LzwPixelWriter(RasterImage2 source, PixelStream output, ColorPalette2 palette, int minCodeSize, int width, int height) {
            this.source = source;
            this.palette = palette;
            this.paletteIndexer = new CachedColorMap(palette);
            // A new PixelStream over the same underlying stream; it is reset here and disposed in
            // releaseManagedResources.
            this.output = new PixelStream(output.getStream());
            this.output.reset();
            // Passing this as the sink routes the encoder's compressed output back into
            // writeBytes.
            this.encoder = new LzwEncoder(this, minCodeSize);
            this.encoder.initialize();
            this.height = height;
            this.remainingPixels = width * height;
            if (!isNestedInFrame()) {
                buffer = ByteArrays.allocate(remainingPixels);
            }
        }


        public void writePixels(Rectangle2 rectangle, int[] data, Point2 location, Point2 imageSize) {
            // Fills the buffer with palette indices and encodes it whenever it becomes full. For a
            // 4x2 frame (buffer of 8), a first chunk of 5 pixels leaves bufferPos at 5 and ends
            // the loop. A second chunk of 3 fills the buffer, encodes all 8 and resets bufferPos
            // to 0; remainingPixels then reaches 0, so encode is called with length 0 and finish
            // follows.
            int availableCount = DoubleMath.min(buffer.length - bufferPos, data.length);
            int index = 0;
            do {
                for (int i = 0; i < availableCount; i++) {
                    int pixel = data[index++];
                    buffer[bufferPos++] = (byte) paletteIndexer.lookup(pixel);
                }

                if (buffer.length - bufferPos == 0) {
                    encoder.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                availableCount = DoubleMath.min(buffer.length - bufferPos, data.length - index);
            }
            while (availableCount > 0);
            remainingPixels -= data.length;
            if (remainingPixels == 0) {
                // Flushes whatever part of the buffer is still unencoded before the encoder is
                // finished.
                encoder.encode(buffer, bufferPos);
                encoder.finish(height);
            }
        }


        public void writePixels(Rectangle2 rectangle, byte[] data, Point2 location, Point2 imageSize) {
            // Byte data is taken as ready-made palette indices and encoded directly, without
            // buffering.
            encoder.encode(data, data.length);
            remainingPixels -= data.length;
            if (remainingPixels == 0) {
                encoder.finish(height);
            }
        }


        public void writeBytes(byte[] byteBuffer, int length) {
            output.write(byteBuffer, 0, length);
        }


        /**
         * Interlaced passes need no extra action here.
         */
        public void onPassEnd(int passNumber) {
        }


        /**
         * In both branches this writer receives the pixels of a copy of the rectangle: from the
         * FrameContainer cache when the source is nested, and otherwise from source.readPixels.
         */
        public void encodeTo(Rectangle2 sourceRectangle) {
            if (isNestedInFrame()) {
                FrameContainer container = (FrameContainer) ((GifFrame) source).getCache();
                container.writeRegion(sourceRectangle.copy(), (PixelSink) this);
            } else {
                source.readPixels(sourceRectangle.copy(), this);
            }
        }


        @Override
        protected void releaseManagedResources() {
            output.dispose();
            super.releaseManagedResources();
        }

        private boolean isNestedInFrame() {
            return CharFactory.isInstanceOf(source, GifFrame.class) && CharFactory.isInstanceOf(CharFactory.cast(source, GifFrame.class).getCache(), FrameContainer.class);
        }
    }


    /**
     * Method is responsible for reading palette from several opportunities.
     * Priority is: local palette -> global palette.
     */
    public static ColorPalette2 resolvePalette(ColorPalette2 localPalette, ColorPalette2 globalPalette) {
        // The local palette wins over the global one, and a ValidationException is thrown when
        // neither exists.
        ColorPalette2 effectiveColorPalette = null;
        if (localPalette != null) {
            effectiveColorPalette = localPalette;
        } else if (globalPalette != null) {
            effectiveColorPalette = globalPalette;
        }
        if (effectiveColorPalette == null) {
            throw new ValidationException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return effectiveColorPalette;
    }


    /**
     * Gets packed fields for the specified parameters.
     */
    public static byte buildPackedFlags(ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced) {
        // The loop halves the count while it is above 2, counts the steps and rejects any odd
        // count. For 256 entries that is 7 steps, so the value is 7; 2 entries give 0; 6 entries
        // halve to 3 and fail. A count of 1 is rejected up front. Setting 0x80 marks that a local
        // table follows.
        byte packedFields = 0;
        if (colorPalette != null) {
            if (colorPalette.getCount() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte bitsPerPixel = 0;
            for (int count = colorPalette.getCount(); count > 2; count >>= 1, bitsPerPixel++) {
                if ((count & 1) == 1) {
                    throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
            }
            packedFields = (byte) (CharFactory.truncate(packedFields, 6) | CharFactory.truncate(bitsPerPixel, 6));
            packedFields = (byte) (CharFactory.truncate(packedFields, 6) | 0x80);
        }
        if (isSorted) {
            packedFields = (byte) (CharFactory.truncate(packedFields, 6) | 0x20);
        }
        if (isInterlaced) {
            packedFields = (byte) (CharFactory.truncate(packedFields, 6) | 0x40);
        }
        return packedFields;
    }


    /**
     * Writes the image descriptor.
     */
    static void writeImageDescriptor(PixelStream output, Rectangle2 rect, byte packedFields) {
        // The descriptor is the 0x2C separator, then left, top, width and height, each passed
        // through CharFactory.mask and ByteArrayConverter.getBytes, then the packed byte.
        output.writeByte((byte) 0x2C); //Separator
        output.write(ByteArrayConverter.getBytes(CharFactory.mask(Integer.valueOf(rect.getLeft()), 9)));
        output.write(ByteArrayConverter.getBytes(CharFactory.mask(Integer.valueOf(rect.getTop()), 9)));
        output.write(ByteArrayConverter.getBytes(CharFactory.mask(Integer.valueOf(rect.getWidth()), 9)));
        output.write(ByteArrayConverter.getBytes(CharFactory.mask(Integer.valueOf(rect.getHeight()), 9)));
        output.writeByte(packedFields);
    }


    /**
     * Writes GIF image data stream.
     */
    static void writeImageData(RasterImage2 image, PixelStream destinationStream, ColorPalette2 colorPalette, byte bitsPerPixel, boolean isInterlaced) {
        // A palette is required because every pixel is encoded as an index into it; the code size
        // byte must come before the compressed data.
        if (colorPalette == null) {
            throw new ArgumentNullException2("palette");
        }
        destinationStream.writeByte(bitsPerPixel);
        writeCompressedData(image, destinationStream, colorPalette, bitsPerPixel, isInterlaced);
    }

    @Override
    protected void readStream(Stream2 data) {
        // Despite its name, this writes the frame to the given stream: descriptor, local color
        // table, then image data.
        checkNotDisposed();
        PixelStream output = new PixelStream(data);
        try {
            // Left and top are truncated through CharFactory, while width and height are written
            // as stored.
            writeImageDescriptor(output, new Rectangle2(CharFactory.truncate(Integer.valueOf(left), 8), CharFactory.truncate(Integer.valueOf(top), 8), width, height), packedFields);
            ColorPalette2 colorPalette = getColorModel();
            if (colorPalette != null) {
                // Only the frame's own palette is written as a local table; a parent palette may
                // still be used for encoding but is not written here.
                GifColorTableWriter.writeColorTable(output, colorPalette);
            }
            writeImageData(this, output, getEffectivePalette(), minCodeSize, isInterlaced());
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }

    private static void writeCompressedData(RasterImage2 image, PixelStream output, ColorPalette2 palette, byte minCodeSize, boolean isInterlaced) {
        // Interlaced frames go through processWithBounds with the full size and others through
        // processRegion; disposing the writer in finally also disposes its PixelStream.
        LzwPixelWriter encoder = new LzwPixelWriter(image, output, palette, CharFactory.truncate(minCodeSize, 6), image.getWidth(), image.getHeight());
        try {
            if (isInterlaced) {
                RegionProcessor.processWithBounds(image.getBounds().copy(), image.getWidth(), image.getHeight(), encoder);
            } else {
                RegionProcessor.processRegion(image.getBounds().copy(), encoder);
            }
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    @Override
    protected void setSize(int newWidth, int newHeight) {
        // Only the stored size changes; the packed flags and offsets are left as they are.
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void afterColorModelChange(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Rebuilds the flags from the new palette while keeping the sorted and interlaced bits; an
        // unsupported palette count throws here, before super is notified.
        packedFields = buildPackedFlags(newPalette, (CharFactory.truncate(Byte.valueOf(packedFields), 6) & 0x20) > 0, (CharFactory.truncate(Byte.valueOf(packedFields), 6) & 0x40) > 0);
        super.afterColorModelChange(oldPalette, newPalette);
    }

    private ColorPalette2 getEffectivePalette() {
        // The parent's color model serves as the global palette when the frame has no palette of
        // its own.
        ColorPalette2 globalPalette = null;
        if (getParent() != null) {
            globalPalette = getParent().getColorModel();
        }
        return resolvePalette(getColorModel(), globalPalette);
    }
}
