package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.BlockWriter;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.FrameDataSource;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.GifBlock;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.GifImage;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.compression3.LzwEncoder2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.DisposableObject2;
import com.belvovio.viewer.internal.c.a.n.internal.core.IndexMapCache;
import com.belvovio.viewer.internal.c.a.n.internal.core.LoadableImage;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Provides access to the GIF file decoded frame. A frame can represent an individual frame in an animated GIF image or the whole image.
 */
public final class GifFrame extends LoadableImage implements GifBlock {
    private int width4;
    private int height4;
    private int left;
    private int top;
    private byte packedFlags;
    private byte lzwMinCodeSize;

    /**
     * Initializes new instance of the GifFrame class and sets the drawing surface with specified width and height.
     *
     * @param width  The frame width.
     * @param height The frame height.
     */
    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes new instance of the GifFrame class and sets the drawing surface. Also this constructor can be used to set the initial drawing surface rectangle position (Left, Top properties).
     *
     * @param left   The left rectangle position.
     * @param top    The top rectangle position.
     * @param width  The frame width.
     * @param height The frame height.
     */
    public GifFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes new instance of the GifFrame class and sets the drawing surface. Also this constructor can be used to set the initial drawing surface rectangle position (Left, Top properties). Also this constructor can be used to set the local color palette.
     *
     * @param left               The left rectangle position.
     * @param top                The top rectangle position.
     * @param width              The frame width.
     * @param height             The frame height.
     * @param colorTable         The local color table.
     * @param isSorted           Indicates whether the color table is sorted from most important to least.
     * @param interlacingEnabled Determines whether interlacing is used.
     * <para>In a rendered GIF frame, "interlaced" images start with the top line four pixel line intervals, then come back and fill in the fifth line in each 8-line block, then
     * fill in the third line in each 4-line block that remains, then fill in the remaining pixel lines.</para>
     * <para>"Noninterlaced" images are constructed by simply displaying the top scanline, followed by the second scanline, third, fourth, and so on.  The
     * interlacing scheme allows for a gradually increasing visual resolution of the image as the file is downloaded.</para>
     * @param lzwMinCodeSize LZW minimum code size. If exceeds 8 bits then 8 bits assumed. If less than 2 bits then 2 bits assumed. By default minimum code size is 8 bits.
     */
    public GifFrame(int left, int top, int width, int height,
                    ColorTable colorTable, boolean isSorted, boolean interlacingEnabled,
                    byte lzwMinCodeSize) {
        this(null, left, top, width, height, colorTable, isSorted, interlacingEnabled, lzwMinCodeSize);
    }

    /**
     * Initializes new instance of the GifFrame class and sets the drawing surface. Also this constructor can be used to set the initial drawing surface rectangle position (Left, Top properties). Also this constructor can be used to set the local color palette.
     *
     * @param container          The pixels data source config.
     * @param left               The left rectangle position.
     * @param top                The top rectangle position.
     * @param width              The frame width.
     * @param height             The frame height.
     * @param localPalette       The local color table.
     * @param isSorted           Indicates whether the local color table is sorted from most important to least.
     * @param interlacingEnabled Determines whether interlacing is used.
     * <para>In a rendered GIF frame, "interlaced" images start with the top line four pixel line intervals, then come back and fill in the fifth line in each 8-line block, then
     * fill in the third line in each 4-line block that remains, then fill in the remaining pixel lines.</para>
     * <para>"Noninterlaced" images are constructed by simply displaying the top scanline, followed by the second scanline, third, fourth, and so on.  The
     * interlacing scheme allows for a gradually increasing visual resolution of the image as the file is downloaded.</para>
     * @param lzwMinCodeSize LZW minimum code size.
     * If exceeds 8 bits then 8 bits assumed. If less than 2 bits then 2 bits assumed. By default minimum code size is 8 bits.
     */
    public GifFrame(FrameDataSource container, int left, int top, int width, int height, ColorTable localPalette,
                    boolean isSorted, boolean interlacingEnabled, byte lzwMinCodeSize) {
        super(localPalette);
        // Flags are packed from the local palette. Passing null leaves the local color table bit
        // (0x80) unset.
        setFrameProperties((localPalette), left, top, TypeCast.toInt(Integer.valueOf(width), 8), TypeCast.toInt(Integer.valueOf(height), 8), isSorted, interlacingEnabled,
                lzwMinCodeSize);
        // The container and this frame are linked both ways so each can reach the other.
        if (container != null) {
            setGraphicsControl(container);
            container.setGraphicsControl(this);
        }
    }


    /**
     * Gets the frame width.
     *
     * @return The frame width.
     */
    @Override
    public int getWidth() {
        return width4;
    }

    /**
     * Gets the frame height.
     *
     * @return The frame height.
     */
    @Override
    public int getHeight() {
        return height4;
    }

    /**
     * Indicates whether interlacing is used.
     *
     * @return {@code true } if interlacing is used; otherwise, {@code false }.
     */

    public boolean isInterlaced() {
        checkNotDisposed();
        // Bit 6 (0x40) of the descriptor flags holds the interlace setting.
        return (TypeCast.toInt(Byte.valueOf(packedFlags), 6) & 0x40) != 0;
    }

    /**
     * Gets the left rectangle position.
     *
     * @return The left rectangle position.
     */
    public int getLeft() {
        checkNotDisposed();
        return left;
    }

    /**
     * Gets the top rectangle position.
     *
     * @return The top rectangle position.
     */
    public int getTop() {
        checkNotDisposed();
        return top;
    }

    /**
     * Gets the graphic control extension block directly preceding this frame in its image, if any.
     *
     * @return The preceding graphic control extension, or {@code null}.
     */
    public GraphicControlExtension getGraphicControl() {
        // Only the block immediately before this frame counts. A GCE further back is ignored.
        GraphicControlExtension result = null;
        if (TypeCast.isInstance(getParent(), GifImage.class)) {
            GifBlock[] blocks = TypeCast.cast(getParent(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock previousBlock = blocks[i - 1];
                        if (TypeCast.isInstance(previousBlock, GraphicControlExtension.class)) {
                            return (GraphicControlExtension) previousBlock;
                        }
                    }
                    // Null when this frame is the first block or its predecessor is not a graphic
                    // control extension.
                    return result;
                }
            }
            // Null also when the parent is a GifImage that does not list this frame, or when there
            // is no GifImage parent.
            return result;
        }
        return result;

    }

    /**
     * Indicates whether the preceding graphic control extension marks the frame as transparent.
     */
    @Override
    public boolean isCacheable() {
        GraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            return false;
        }
        return gce.isTransparent();
    }

    /**
     * Sets the transparency flag of the preceding graphic control extension, inserting a new one if there is none.
     */
    @Override
    public void setPreloaded(boolean value) {
        // An existing preceding GCE is updated in place and no new block is added.
        GraphicControlExtension extension = getGraphicControl();
        if (extension != null) {
            extension.setTransparent(value);
            return;
        }

        // A new GCE can only be inserted into a GifImage parent, so a frame without one cannot
        // record transparency.
        if (!TypeCast.isInstance(getParent(), GifImage.class)) {
            throw new ImageException2(
                    "The block does not belong to any image and transparent color could not be set.");
        }

        GifBlock[] blocks = TypeCast.cast(getParent(), GifImage.class).getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] == this) {
                GifImage containerBlock = TypeCast
                        .cast(getParent(), GifImage.class);
                extension = new GraphicControlExtension();
                extension.setTransparent(value);
                // Inserted at this frame's index, so the new GCE directly precedes the frame and
                // getGraphicControl finds it next time.
                containerBlock.insertBlock(i, extension);
            }
        }
    }

    /**
     * Gets the palette color at the transparent index of the preceding graphic control extension.
     *
     * @return The transparent color, or 0 if there is no graphic control extension or the index is outside the palette.
     */
    @Override
    public int getTransparentColor() {
        GraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            return 0;
        }
        ColorTable palette = getPalette4();
        // The index is checked against the palette size so an out-of-range index yields 0 rather
        // than a lookup outside the table.
        if (palette != null && TypeCast.toInt(gce.getTransparentIndex(), 6) < palette.size()) {
            return palette.getColor(TypeCast.toInt(Byte.valueOf(gce.getTransparentIndex()), 6));
        }
        return 0;
    }

    /**
     * The local palette wins over the global one. Throws when neither is present, because pixels
     * cannot be mapped without a palette.
     */
    public static ColorTable selectPalette(ColorTable colorTable, ColorTable globalPalette) {
        ColorTable workingPalette = null;
        if (colorTable != null) {
            workingPalette = (colorTable);
        } else if (globalPalette != null) {
            workingPalette = (globalPalette);
        }
        if (workingPalette == null) {
            throw new ImageTagException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        } else {
            return workingPalette;
        }
    }

    /**
     * Packs the image descriptor flags to the single {@code byte } value.
     *
     * @param colorTable        The local color table, or {@code null} if there is none.
     * @param isSorted          If set to {@code true }, the color table is sorted from most important to least.
     * @param isInterlacingUsed Indicates whether interlacing is used.
     * @return The packed set of flags.
     */

    public static byte packFlags(ColorTable colorTable, boolean isSorted, boolean isInterlacingUsed) {
        // Descriptor flag layout: bits 0-2 hold the table size exponent, bit 5 the sort flag, bit
        // 6 interlace, bit 7 local table present.
        byte result = 0;
        if (colorTable != null) {
            byte power = 0;
            int colorCount = colorTable.size();

            // Halves the count until 2 remain, so power ends as log2(size) - 1. For example, 256
            // gives 7 and 2 gives 0. An odd count above 2 fails. For example, 6 halves to 3 and is
            // rejected.
            while (colorCount > 2) {
                if ((colorCount & 0x1) == 0x1) {
                    throw new ArgumentOutOfRangeException(
                            "colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal"
                                    + " 256.");
                }

                colorCount >>= 0x1;
                power++;
            }

            // A single-entry palette never enters the loop, so it is rejected here.
            if (colorCount == 1) {
                throw new ArgumentOutOfRangeException(
                        "colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal"
                                + " 256.");
            }

            result = (byte) (TypeCast.toInt(result, 6) | TypeCast.toInt(power, 6));
            // pos: 0-2
            result = (byte) (TypeCast.toInt(result, 6) | 0x80);
            // pos: 7
        }

        if (isSorted) {
            result = (byte) (TypeCast.toInt(result, 6) | 0x20);
            // pos: 5
        }

        if (isInterlacingUsed) {
            result = (byte) (TypeCast.toInt(result, 6) | 0x40);
            // pos: 6
        }

        return result;
    }

    /**
     * Writes the image descriptor into the stream.
     *
     * @param stream The stream to write to.
     * @param rect   The frame rectangle.
     * @param flags  The packed flags.
     */
    static void writeImageDescriptor(SegmentStream stream, Rectangle2 rect, byte flags) {
        // Writes a 10-byte descriptor: separator 44, four 16-bit fields (left, top, width,
        // height), then the flags byte.
        final byte imageDescriptorCode = 44;

        stream.writeByte(imageDescriptorCode);
        stream.write(BitConverter2.getBytes(TypeCast.toShort(Integer.valueOf(rect.getLeft()), 9)));
        stream.write(BitConverter2.getBytes(TypeCast.toShort(Integer.valueOf(rect.getTop()), 9)));
        stream.write(BitConverter2.getBytes(TypeCast.toShort(Integer.valueOf(rect.getWidth()), 9)));
        stream.write(BitConverter2.getBytes(TypeCast.toShort(Integer.valueOf(rect.getHeight()), 9)));
        stream.writeByte(flags);
    }

    /**
     * The minimum code size byte must come before the compressed data, because readers use it to
     * start decoding.
     */
    static void writeImageBlock(RasterImage2 pixelsDataSource, SegmentStream stream, ColorTable palette, byte lzwMinCodeSize, boolean isInterlacingUsed) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        //Write LZW code size
        stream.writeByte(lzwMinCodeSize);

        //Compress image data with LZW and write to the stream
        writeLzwData(pixelsDataSource, stream, palette, lzwMinCodeSize, isInterlacingUsed);
    }

    private static void writeLzwData(RasterImage2 pixelsDataSource, SegmentStream stream, ColorTable palette, byte lzwMinCodeSize,
                                     boolean isInterlacingUsed) {
        // Width and height are passed so the encoder can count down every pixel and finish once
        // all have been encoded.
        LzwEncoder encoder = new LzwEncoder(pixelsDataSource, stream, palette, TypeCast.toInt(lzwMinCodeSize, 6), pixelsDataSource.getWidth(),
                pixelsDataSource.getHeight());
        try {
            // Interlaced frames are fed tile by tile through processTiles. Others are fed as one
            // area.
            if (isInterlacingUsed) {
                RegionTiler.processTiles(pixelsDataSource.getBounds().duplicate(), pixelsDataSource.getWidth(), pixelsDataSource.getHeight(), encoder);
            } else {
                RegionTiler.processArea(pixelsDataSource.getBounds().duplicate(), encoder);
            }
        } finally {
            // Disposing in finally releases the encoder's writer even when encoding throws.
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    /**
     * Resolves the palette actually used for pixels: the local one if set, else the parent
     * image's.
     */
    private ColorTable getPalette4() {
        ColorTable globalPalette = null;
        if (getParent() != null) {
            globalPalette = getParent().getPalette();
        }

        return selectPalette(getPalette(), globalPalette);
    }

    private void setFrameProperties(ColorTable colorTable,
                                    int left,
                                    int top,
                                    int width,
                                    int height,
                                    boolean isSorted,
                                    boolean interlacingEnabled,
                                    byte lzwMinCodeSize) {
        this.packedFlags = packFlags(colorTable, isSorted, interlacingEnabled);
        this.left = left;
        this.top = top;

        // Clamps the code size into 2..8. For example, 1 becomes 2 and 12 becomes 8.
        if (TypeCast.toInt(lzwMinCodeSize, 6) > 8) {
            this.lzwMinCodeSize = 8;
        } else if (TypeCast.toInt(lzwMinCodeSize, 6) < 2) {
            this.lzwMinCodeSize = 2;
        } else {
            this.lzwMinCodeSize = lzwMinCodeSize;
        }

        width4 = width;
        height4 = height;
    }

    /**
     * Writes the frame (image descriptor, local palette and image data) into the stream.
     */
    @Override
    protected void renderInto(ByteStream stream) {
        checkNotDisposed();
        SegmentStream result = new SegmentStream(stream);
        try {
            writeImageDescriptor(result, new Rectangle2(TypeCast.toInt(Integer.valueOf(left), 8), TypeCast.toInt(Integer.valueOf(top), 8), width4, height4), packedFlags);
            // The local palette is written only when present, matching the 0x80 bit packed into
            // the descriptor flags.
            ColorTable localColorTable = getPalette();
            if (localColorTable != null) {
                //Write palette
                BlockWriter.writePalette(result, localColorTable);
            }

            // Data may be encoded against the global palette when no local one exists.
            writeImageBlock(this, result, getPalette4(), lzwMinCodeSize, isInterlaced());
        } finally {
            if (result != null) {
                result.dispose();
            }
        }
    }

    /**
     * Sets new image processing area size.
     *
     * @param width  The processing area width.
     * @param height The processing area height.
     */
    @Override
    protected void processRegion(int width, int height) {
        // These fields feed the width and height written into the image descriptor.
        this.width4 = width;
        this.height4 = height;
    }

    /**
     * Fired right before palette changing.
     *
     * @param oldPalette The current palette.
     * @param newPalette The new palette.
     */
    @Override
    protected void onPaletteChanging(ColorTable oldPalette, ColorTable newPalette) {
        // The sort (0x20) and interlace (0x40) bits are carried over. Size and presence bits are
        // recomputed from the new palette before the base class applies it.
        packedFlags = packFlags(newPalette, ((TypeCast.toInt(Byte.valueOf(packedFlags), 6) & 0x20) > 0),
                ((TypeCast.toInt(Byte.valueOf(packedFlags), 6) & 0x40) > 0));
        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * Receives frame pixels and feeds palette indices to the LZW coder. Compressed output comes
     * back through write.
     */
    private static class LzwEncoder extends DisposableObject2 implements ControlledWriter, LineProcessor, ImageFinalizer, RowRenderer {
        private final SegmentStream lzwWriter;
        private final ColorTable palette;
        private final IndexMapCache colorIndexMap;
        private final LzwEncoder2 codeStream;
        private final int bytesPerPixel;
        private byte[] buffer = null;
        private final RasterImage2 frame;
        private int bufferPos;
        private int remaining;

        public LzwEncoder(RasterImage2 frame,
                          SegmentStream stream,
                          ColorTable palette,
                          int lzwMinSize,
                          int lineWidth,
                          int pixelSize) {
            this.frame = frame;
            this.palette = palette;
            this.colorIndexMap = new IndexMapCache(palette);
            // The compressed bytes go to a separate writer on the same base stream, started from
            // its beginning.
            this.lzwWriter = new SegmentStream(stream.getBaseStream());
            this.lzwWriter.rewind();
            // The coder is started at construction, so pixels can be encoded as soon as they
            // arrive.
            this.codeStream = new LzwEncoder2(this, lzwMinSize);
            this.codeStream.begin();
            this.bytesPerPixel = pixelSize;
            // Counts the pixels still to encode. With the width and height from writeLzwData this
            // is width * height.
            this.remaining = lineWidth * pixelSize;
            // The index buffer is only needed on the ARGB path. Frames decoded from a
            // FrameDataSource deliver indices straight to render.
            if (!usesParentPalette()) {
                buffer = BufferUtils.allocate(remaining);
            }
        }

        @Override
        public void process(Rectangle2 rectangle, int[] argbScanLine, Point2 p5, Point2 swapFlag) {
            //writing to buffer
            int len = MathUtils.minInt(buffer.length - bufferPos, argbScanLine.length);
            // Maps ARGB to palette indices into the buffer, flushing it whenever full. For
            // example, with length 100, position 90 and a 30-pixel line, 10 go in, the buffer
            // flushes, then 20 follow.
            int pos = 0;
            do {
                for (int i = 0; i < len; i++) {
                    int color = argbScanLine[pos++];
                    buffer[bufferPos++] = TypeCast.toByte(Integer.valueOf(colorIndexMap.getIndex(color)), 9);
                }

                if (buffer.length - bufferPos == 0) {
                    codeStream.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                len = MathUtils.minInt(buffer.length - bufferPos, argbScanLine.length - pos);
            } while (len > 0);

            // After the last pixel, the partly filled buffer is flushed before the coder is
            // finished.
            remaining -= argbScanLine.length;
            if (remaining == 0) {
                codeStream.encode(buffer, bufferPos);
                codeStream.finish(bytesPerPixel);
            }
        }

        @Override
        public void render(Rectangle2 rectangle, byte[] buffer, Point2 p3, Point2 p4) {
            // The bytes are already palette indices, so they are encoded without mapping.
            codeStream.encode(buffer, buffer.length);
            remaining -= buffer.length;
            if (remaining == 0) {
                codeStream.finish(bytesPerPixel);
            }
        }

        @Override
        public void write(byte[] data, int num) {
            // Output callback of the LZW coder.
            lzwWriter.write(data, 0, num);
        }

        @Override
        public void finish() {
        }

        @Override
        public void setLevel(int num) {
        }

        @Override
        public void finish(Rectangle2 area) {
            //frames backed by a frame data source are decoded from it directly, other frames are drawn through the intermediate buffer
            if (usesParentPalette()) {
                ((FrameDataSource) ((GifFrame) frame).getSource()).decodeFrame(area.duplicate(), this);
            } else {
                this.frame.drawWith(area.duplicate(), this);
            }
        }

        @Override
        protected void onRelease() {
            lzwWriter.dispose();
            super.onRelease();
        }

        private boolean usesParentPalette() {
            return TypeCast.isInstance(frame, GifFrame.class) && (TypeCast.isInstance((TypeCast.cast(frame, GifFrame.class)).getSource(), FrameDataSource.class));
        }
    }
}
