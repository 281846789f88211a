/*
 * Represents one GIF frame: its descriptor geometry, a flags byte derived from its palette, and
 * the LZW code size. writeBody writes the descriptor, then the frame's own palette if it has one,
 * then the code size byte, then LZW data. That data comes from the nested LzwPixelSink, which
 * region processors drive through emit and which feeds an LzwEncoder. Transparency is not kept
 * here; it lives on the GraphicControl directly before this frame in the parent GifImage2's block
 * list, found by scanning that list. Changing the palette recomputes the flags byte through
 * fillChanged.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifPixelLoader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.drawing9.AbstractRasterImage;
import com.belvovio.viewer.internal.drawing9.BufferUtils;
import com.belvovio.viewer.internal.drawing9.CachingPixelSource;
import com.belvovio.viewer.internal.drawing9.DisposableBase;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.RasterNode;
import com.belvovio.viewer.internal.drawing9.RegionProcessor;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.BufferedFeeder;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Emitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.c.a.s.c.lzw.LzwEncoder;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * <b>Image Data</b> block, also referred to as <b>Local Image Descriptor</b> in
 * the GIF specification.
 * 
 * <p>
 * The order of writing is the following:
 * <ol>
 * <li>The Image Descriptor body,</li>
 * <li>The Local Color Table, if present,</li>
 * <li>The LZW minimum code size,</li>
 * <li>LZW data in a sub-blocks format.</li>
 * </ol>
 * </p>
 * 
 * <p>
 * If the frame has no palette of its own, the palette of the parent image is
 * used; if neither is set, an exception is thrown when writing.
 * </p>
 */
public final class LzwImageData extends RasterNode implements StreamConsumer {
    /**
     * Applies for the compression algorithm.
     */
    private byte bitsPerPixel;

    private int height;

    private int width;

    private int left;

    private int top;

    /**
     * Mirrors the descriptor's packed byte: 0x80 means a local table is present, with its size in
     * the low bits; 0x40 means interlaced; 0x20 means sorted. It is built by packFlags and written
     * as is.
     */
    private byte packedFlags;

    public LzwImageData(int argb, int argb1) {
        this(0, 0, argb, argb1);
    }

    /**
     * Has no loader, no palette and 8 bits per pixel, so writing it relies on the parent image to
     * supply a palette.
     */
    public LzwImageData(int argb, int argb1, int argb2, int argb3) {
        this(null, argb, argb1, argb2, argb3, null, false, false, (byte) 8);
    }

    public LzwImageData(int argb, int argb1, int argb2, int argb3, PixelSource argb4, boolean argb5, boolean argb6,
            byte argb7) {
        this(null, argb, argb1, argb2, argb3, argb4, argb5, argb6, argb7);
    }

    /**
     * A given loader becomes this frame's source and is told this frame is active. LzwPixelSink
     * then takes bytes from that loader and passes them straight to the encoder.
     */
    public LzwImageData(GifPixelLoader source, int left, int top, int width, int height, PixelSource colorPalette,
            boolean hasSortedColorTable, boolean interlaceFlag, byte bitsPerPixel) {
        super(colorPalette);
        setFields(colorPalette, left, top, TypeUtil.toInt(width, 8), TypeUtil.toInt(height, 8),
                hasSortedColorTable, interlaceFlag, bitsPerPixel);
        if (source != null) {
            setLoader(source);
            source.setActiveFrame(this);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public boolean isInterlaced() {
        checkNotDisposed();
        return (TypeUtil.toInt(packedFlags, 6) & 0x40) != 0;
    }

    /**
     * Gets the left offset of this <b>Image Data block</b> relative to the top
     * left corner of the GIF image.
     */
    public int getLeft() {
        checkNotDisposed();
        return left;
    }

    /**
     * Gets the top offset of this <b>Image Data block</b> relative to the top
     * left corner of the GIF image.
     */
    public int getTop() {
        checkNotDisposed();
        return top;
    }

    /**
     * Matches this frame by identity in the parent's block list and returns the block just before
     * it only if that block is a GraphicControl. Returns null when the parent is not a GifImage2,
     * when the frame is first, or when the previous block is of another type.
     */
    public GraphicControl findGraphicControl() {
        GraphicControl rv = null;
        if (TypeUtil.isInstance(getParent(), GifImage2.class)) {
            StreamConsumer[] blocks = TypeUtil.cast(getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                StreamConsumer block = blocks[i];
                if (block == this) {
                    if (i > 0) {
                        StreamConsumer previousBlock = blocks[i - 1];
                        if (TypeUtil.isInstance(previousBlock, GraphicControl.class)) {
                            rv = (GraphicControl) previousBlock;
                        }
                    }
                    break;
                }
            }
        }
        return rv;
    }

    /**
     * Reports the transparency bit of the preceding GraphicControl, or false when there is none.
     */
    @Override
    public boolean isFrameFinished() {
        GraphicControl gc = findGraphicControl();
        if (gc == null) {
            return false;
        }
        return gc.isTransparent();
    }

    /**
     * Stores the value as the transparency bit of the preceding GraphicControl. If there is none,
     * a new GraphicControl carrying the value is inserted at this frame's index in the parent's
     * list. If there is no GifImage2 parent, it throws. Each lookup rescans the block list.
     */
    @Override
    public void setLocalPaletteFlag(boolean value) {
        if (findGraphicControl() != null) {
            findGraphicControl().setTransparent(value);
        } else if (TypeUtil.isInstance(getParent(), GifImage2.class)) {
            StreamConsumer[] blocks = TypeUtil.cast(getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                StreamConsumer block = blocks[i];
                if (block == this) {
                    GifImage2 image = TypeUtil.cast(getParent(), GifImage2.class);
                    GraphicControl gc = new GraphicControl();
                    gc.setTransparent(value);
                    image.insertBlock(i, gc);
                }
            }
        } else {
            throw new FontResolveException(
                    "The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * The frame's own palette wins over the parent's; if both are null it throws
     * ImageFormatException.
     */
    public static PixelSource choosePalette(PixelSource colorPalette, PixelSource parentFill) {
        PixelSource actualPalette = null;
        if (colorPalette != null) {
            actualPalette = colorPalette;
        } else if (parentFill != null) {
            actualPalette = parentFill;
        }
        if (actualPalette == null) {
            throw new ImageFormatException(
                    "Cannot work with GIF frame pixels since palette is not present " + "neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return actualPalette;
    }

    /**
     * The table size is found by halving the palette's getOpcode() entry count until it reaches 2
     * and counting the halvings: 256 gives 7, 16 gives 3 and 2 gives 0, which fits GIF's 2^(n+1)
     * size field. A count of exactly 1 throws, and so does any odd value met on the way, as when 6
     * halves to 3.
     */
    public static byte packFlags(PixelSource colorPalette, boolean hasSortedColorTable, boolean interlaceFlag) {
        byte packedFields = 0;
        if (colorPalette != null) {
            if (colorPalette.getOpcode() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette",
                        "The color palette must " + "contain entries count equal to the power of 2." + " Minimal entries count are 2 and maximal 256.");
            } else {
                byte bpp = 0;
                int hasArgb = colorPalette.getOpcode();
                while (hasArgb > 2) {
                    if ((hasArgb & 1) == 1) {
                        throw new ArgumentOutOfRangeException2("colorPalette",
                                "The color palette must " + "contain entries count equal to the power of 2." + " Minimal entries count are 2 and maximal 256.");
                    }
                    hasArgb = hasArgb >> 1;
                    ++bpp;
                }
                packedFields = (byte) ((TypeUtil.toInt(packedFields,
                        6)
                        | TypeUtil.toInt(bpp, 6)));
                // 0x80 marks that a local colour table follows the descriptor.
                packedFields = (byte) ((TypeUtil.toInt(packedFields,
                        6)
                        | 0x80));
            }
        }
        // sorted color table flag
        if (hasSortedColorTable) {
            packedFields = (byte) ((TypeUtil.toInt(packedFields,
                    6)
                    | 0x20));
        }

        // interlace flag
        if (interlaceFlag) {
            packedFields = (byte) ((TypeUtil.toInt(packedFields,
                    6)
                    | 0x40));
        }
        return packedFields;
    }

    /**
     * Writes 44 (0x2C), the GIF image separator, then left, top, width and height as 16-bit fields
     * from getBytesUInt16, then the flags byte: 10 bytes in all.
     */
    static void writeDescriptor(OffsetStream output, Rectangle2 imageBounds, byte packedFields) {
        output.writeByte((byte) 44);
        output.write(BinaryConverter.getBytesUInt16(TypeUtil.truncate(imageBounds.getLeft(), 9)));
        output.write(BinaryConverter.getBytesUInt16(TypeUtil.truncate(imageBounds.getTop(), 9)));
        output.write(BinaryConverter.getBytesUInt16(TypeUtil.truncate(imageBounds.getWidth(), 9)));
        output.write(BinaryConverter.getBytesUInt16(TypeUtil.truncate(imageBounds.getHeight(), 9)));
        output.writeByte(packedFields);
    }

    /**
     * A null palette is rejected before anything is written. Otherwise the minimum code size byte
     * goes out just before the LZW data.
     */
    static void writeImage(AbstractRasterImage source, OffsetStream output, PixelSource colorPalette, byte bitsPerPixel,
            boolean isInterlaced) {
        if (colorPalette == null) {
            throw new ArgumentNullException3("palette");
        }
        output.writeByte(bitsPerPixel);
        writeLzwData(source, output, colorPalette, bitsPerPixel, isInterlaced);
    }

    /**
     * The steps run in order: descriptor, optional local table, image data. The table is written
     * from getFill() alone, but encoding uses resolvePalette(), so a frame without its own palette
     * writes no table yet encodes against the parent's.
     */
    @Override
    protected void writeBody(AsyncStream stream) {
        checkNotDisposed();
        OffsetStream output = new OffsetStream(stream);
        try {
            writeDescriptor(output, new Rectangle2(TypeUtil.toInt(left, 8), TypeUtil.toInt(top, 8), width,
                    height), packedFlags);
            PixelSource currentPalette = getFill();
            if (currentPalette != null) {
                GifIo.writePalette(output, currentPalette);
            }
            // resolvePalette can throw here after the descriptor and any table are already on the
            // stream; the finally block still disposes output.
            writeImage(this, output, resolvePalette(), bitsPerPixel, isInterlaced());
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }

    @Override
    protected void offset(int offsetX, int offsetY) {
        this.width = offsetX;
        this.height = offsetY;
    }

    /**
     * Keeps the existing sorted (0x20) and interlace (0x40) bits but rebuilds the table bits from
     * the new palette, so a null palette clears 0x80 and the size. If packFlags throws for a bad
     * entry count, packedFlags is left unchanged and super.fillChanged is not reached.
     */
    @Override
    protected void fillChanged(PixelSource oldValue, PixelSource newValue) {
        packedFlags =
                packFlags(newValue, (TypeUtil.toInt(packedFlags, 6) & 0x20) > 0,
                        (TypeUtil.toInt(packedFlags, 6) & 0x40) > 0);
        super.fillChanged(oldValue, newValue);
    }

    private static void writeLzwData(AbstractRasterImage source, OffsetStream output, PixelSource colorPalette,
            byte bitsPerPixel, boolean interlaceFlag) {
        // The sink owns the encoder and its own stream over the same base stream. It is disposed
        // in the finally block even if processing throws.
        LzwPixelSink encoderCallback =
                new LzwPixelSink(source, output, colorPalette, TypeUtil.toInt(bitsPerPixel, 6),
                        source.getWidth(), source.getHeight());
        try {
            // An interlaced frame goes to processClipped with its full width and height; any other
            // frame goes to processArea over a copy of its bounds.
            if (interlaceFlag) {
                RegionProcessor.processClipped(source.getBounds().copy(), source.getWidth(),
                        source.getHeight(), encoderCallback);
            } else {
                RegionProcessor.processArea(source.getBounds().copy(), encoderCallback);
            }

        } finally {
            if (encoderCallback != null) {
                encoderCallback.dispose();
            }
        }
    }

    /**
     * Receives rectangles through emit, pulls their pixels, turns them into bytes for the
     * LzwEncoder, and writes the encoder's output through feed. remaining counts the pixels still
     * expected; when it reaches zero, the last bytes are compressed and finish is called.
     */
    private static class LzwPixelSink extends DisposableBase
            implements Emitter, Blitter, BufferedFeeder, Compositor {
        private final OffsetStream output;
        private final PixelSource palette;
        private final CachingPixelSource pixelSource;
        private final LzwEncoder encoder;
        private byte[] buffer = null;
        private final int height;
        private final AbstractRasterImage raster;
        private int bufferPos;

        private int remaining;

        /**
         * The encoder starts before any pixels arrive. remaining starts at width times height. The
         * whole-frame buffer is allocated only for frames not backed by a GifPixelLoader, since
         * loader-backed bytes arrive through composite and bypass it.
         */
        public LzwPixelSink(AbstractRasterImage source, OffsetStream output, PixelSource palette,
                int bitsPerPixel, int width, int height) {
            super();
            this.raster = source;
            this.palette = palette;
            this.pixelSource = new CachingPixelSource(palette);
            // Wraps the same base stream in a fresh, rewound OffsetStream; feed writes to this one
            // and onDisposed disposes it.
            this.output = new OffsetStream(output.getBaseStream());
            this.output.rewind();
            encoder = new LzwEncoder(this, bitsPerPixel);
            encoder.startEncoding();
            this.height = height;
            remaining = width * height;
            if (!isInterlacedFrame()) {
                buffer = BufferUtils.allocateBytes(remaining);
            }
        }

        @Override
        public void blit(Rectangle2 leastBounds, int[] source, Point2 sourceOffset, Point2 targetOffset) {
            int rv = MathUtils.minInt(buffer.length - bufferPos, source.length);
            int offset = 0;
            do {
                for (int i = 0; i < rv; ++i) {
                    int value = source[offset++];
                    buffer[bufferPos++] = (byte) pixelSource.getWidthAt(value);
                }

                if (buffer.length - bufferPos == 0) {
                    encoder.compress(buffer, bufferPos);
                    bufferPos = 0;
                }

                rv = MathUtils.minInt(buffer.length - bufferPos, source.length - offset);
            } while (rv > 0);

            remaining -= source.length;
            if (remaining == 0) {
                encoder.compress(buffer, bufferPos);
                encoder.finish(height);
            }
        }

        @Override
        public void composite(Rectangle2 bounds, byte[] source, Point2 sourceOffset, Point2 destinationOffset) {
            encoder.compress(source, source.length);
            remaining -= source.length;
            if (remaining == 0) {
                encoder.finish(height);
            }
        }

        @Override
        public void feed(byte[] buffer, int offset) {
            output.writeAt(buffer, 0, offset);
        }

        @Override
        public void setChunkSize(int chunkSize) {
        }

        @Override
        public void emit(Rectangle2 rect) {
            if (isInterlacedFrame()) {
                ((GifPixelLoader) ((LzwImageData) raster).getSource()).loadPixelsWith(rect.copy(), (Compositor) this);
            } else {
                raster.forwardPixelsTo(rect.copy(), this);
            }
        }

        @Override
        protected void onDisposed() {
            output.dispose();
            super.onDisposed();
        }

        /**
         * True only when the raster is an LzwImageData whose source is a GifPixelLoader; the
         * interlace flag is not consulted.
         */
        private boolean isInterlacedFrame() {
            return TypeUtil.isInstance(raster, LzwImageData.class) && TypeUtil.isInstance(TypeUtil.cast(
                        raster,
                        LzwImageData.class).
                    getSource(),
                    GifPixelLoader.class);
        }
    }

    /**
     * The parent's fill is the fallback when this frame has no palette.
     */
    private PixelSource resolvePalette() {
        PixelSource parentColorTable = null;
        if (getParent() != null) {
            parentColorTable = getParent().getFill();
        }
        return choosePalette(getFill(), parentColorTable);
    }

    /**
     * The flags byte is derived from the palette first, so a bad palette throws before any field
     * is set. bitsPerPixel is then clamped into the range 2 to 8.
     */
    private void setFields(PixelSource palette, int left, int top, int width, int height,
            boolean hasSortedColorTable, boolean isInterlaced, byte bitsPerPixel) {
        packedFlags = packFlags(palette, hasSortedColorTable, isInterlaced);
        this.left = left;
        this.top = top;
        if (TypeUtil.toInt(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (TypeUtil.toInt(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }
}
