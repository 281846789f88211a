/*
 * Represents one GIF image frame: its position, size, packed descriptor flags and LZW minimum code
 * size. It writes the frame as an image descriptor, an optional local colour table and
 * LZW-compressed pixel indices. Transparency is not stored here; it is read from and written to
 * the graphic control extension found directly before this frame in the parent GifImage2's block
 * list. Writing runs writeStream, then writeImageDescriptor, the palette, writeFrame and
 * writePixelData. There the nested PixelWriter is fed by RegionTiler, converts pixels to palette
 * indices (or takes raw indices from an ImageFrameLoader source) and pushes them through an
 * LzwEncoder into the output.
 */
package com.belvovio.viewer.internal.gif.blocks2;

import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.cast;
import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.isInstance;
import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.maskBits;
import static com.belvovio.viewer.internal.ext.lib.media.main.types.TypeHelper.maskWidth;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FileStateException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.e.a.gif.ImageFrameLoader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.e.a.imaging.DisposableBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ProcessorBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.compression.lzw.LzwEncoder;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream;

public final class ImageFrame extends ProcessorBase implements GifBlock2
{
    /**
     * Clamped to the range 2..8 in initialize, and written as the first byte of the frame data.
     */
    private byte lzwMinCodeSize;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor byte built by packFlags: 0x80 marks a palette with its size exponent in
     * the low bits, 0x20 comes from useLocalColorTable and 0x40 marks interlacing.
     */
    private byte flags;

    public ImageFrame(int width, int height) {
        this(0, 0, width, height);
    }


    public ImageFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }


    public ImageFrame(int left, int top, int width, int height, QuantTable palette, boolean useLocalColorTable, boolean interlaceFlag, byte lzwMinCodeSize) {
        this(null, left, top, width, height, palette, useLocalColorTable, interlaceFlag, lzwMinCodeSize);
    }

    /**
     * Width and height pass through maskBits before they are stored. When a loader is given, it
     * becomes the parent and receives this frame through setFrame.
     */
    public ImageFrame(ImageFrameLoader frameLoader, int left, int top, int width, int height, QuantTable palette, boolean useLocalColorTable, boolean interlaceFlag, byte lzwMinCodeSize) {
        super(palette);
        this.initialize(palette, left, top, maskBits(width, 8), maskBits(height, 8), useLocalColorTable, interlaceFlag, lzwMinCodeSize);

        if (frameLoader != null) {
            setParent(frameLoader);
            frameLoader.setFrame(this);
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
        this.checkNotDisposed();
        // Interlacing is bit 0x40 of the descriptor flags.
        return (maskBits(this.flags, 6) & 64) != 0;
    }


    public int getLeft() {
        this.checkNotDisposed();
        return this.left;
    }


    public int getTop() {
        this.checkNotDisposed();
        return this.top;
    }


    /**
     * Scans the parent's blocks by identity and looks only at the block directly before this
     * frame. Returns null when the parent is not a GifImage2, when the frame is first or absent,
     * or when that block is of another type.
     */
    public GraphicControlExtension findPreviousGraphicControl() {
        GraphicControlExtension previousGraphicControl = null;

        if (isInstance(this.getParent(), GifImage2.class)) {
            GifBlock2[] blocks = cast(this.getParent(), GifImage2.class).getBlocks();

            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock2 block = blocks[i - 1];
                        if (isInstance(block, GraphicControlExtension.class)) {
                            previousGraphicControl = (GraphicControlExtension) block;
                        }
                    }
                    break;
                }
            }
        }

        return previousGraphicControl;
    }

    /**
     * Reports true only when a preceding graphic control extension exists and has its transparency
     * bit set.
     */
    @Override
    public boolean isIndexed()
    {
        GraphicControlExtension graphicControl = this.findPreviousGraphicControl();

        if (graphicControl == null) {
            return false;
        }

        return graphicControl.isTransparent();
    }

    @Override
    public void disposeCore(boolean transparency)
    {
        if (this.findPreviousGraphicControl() != null) {
            this.findPreviousGraphicControl().setTransparent(transparency);
        } else if (isInstance(this.getParent(), GifImage2.class)) {
            GifBlock2[] blocks = cast(this.getParent(), GifImage2.class).getBlocks();

            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage2 parent = cast(this.getParent(), GifImage2.class);
                    GraphicControlExtension block = new GraphicControlExtension();
                    block.setTransparent(transparency);
                    parent.insertBlock(i, block);
                }
            }
        } else {
            throw new ParseException2("The block does not belong to any image and transparent color could not be set.");
        }
    }


    /**
     * Looks up the preceding extension's transparent index through the active palette with
     * lookupInverse, but only when the index is below the palette size. For example, index 5 in a
     * 4-entry palette gives 0, as does a missing extension.
     */
    @Override
    public int getStride() {
        GraphicControlExtension gce = this.findPreviousGraphicControl();
        if (gce == null) {
            return 0;
        }

        QuantTable palette = this.getActivePalette();
        if ((palette != null) && (maskBits(gce.getTransparentIndex(), 6) < palette.getSize())) {
            return palette.lookupInverse(maskBits(gce.getTransparentIndex(), 6));
        }
        return 0;
    }

    /**
     * The local palette takes precedence and the global one is the fallback. Having neither
     * throws, because pixel indices cannot be resolved without a palette.
     */
    public static QuantTable choosePalette(QuantTable localPalette, QuantTable globalPalette) {
        QuantTable colorModel = null;

        if (localPalette != null) {
            colorModel = localPalette;
        } else if (globalPalette != null) {
            colorModel = globalPalette;
        }

        if (colorModel == null) {
            throw new FileStateException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return colorModel;
    }


    /**
     * Requires a power-of-two palette size and stores the exponent minus one in the low bits, with
     * 0x80 marking a present table. For example, 256 entries halve seven times down to 2, giving
     * size 7 and flags 0x87. Six entries halve to 3, which is odd, so that call throws.
     */
    public static byte packFlags(QuantTable colorPalette, boolean useLocalColorTable, boolean interlaceFlag) {
        byte flags = 0;
        if (colorPalette != null) {

            // One entry needs its own check because the halving loop below does not run for sizes
            // of 2 or less.
            if (colorPalette.getSize() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte size = 0;

            // Table size is stored as log2(entries) - 1.
            int colorLength = colorPalette.getSize();
            while (colorLength > 2) {
                if ((colorLength & 1) == 1) {
                    throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                colorLength = colorLength >> 1;
                size = (byte) (size + 1);
            }

            flags |= maskBits(size, 6);

            flags |= 128;
        }

        if (useLocalColorTable) {
            flags |= 32;
        }
        if (interlaceFlag) {
            flags |= 64;
        }
        return flags;
    }

    /**
     * Writes the 10-byte descriptor: the separator 0x2C, four 16-bit values for left, top, width
     * and height, then the flags byte.
     */
    static void writeImageDescriptor(StreamSegment stream, Rectangle2 rectangle, byte flags) {
        stream.writeByte((byte) 0x2C);
        stream.writeBytes(ByteConverter2.getBytesUInt16(maskWidth(rectangle.getLeft(), 9)));
        stream.writeBytes(ByteConverter2.getBytesUInt16(maskWidth(rectangle.getTop(), 9)));
        stream.writeBytes(ByteConverter2.getBytesUInt16(maskWidth(rectangle.getWidth(), 9)));
        stream.writeBytes(ByteConverter2.getBytesUInt16(maskWidth(rectangle.getHeight(), 9)));
        stream.writeByte(flags);
    }

    static void writeFrame(RasterImage2 frame, StreamSegment stream, QuantTable colorPalette, byte lzwMinCodeSize, boolean interlaceFlag) {
        if (colorPalette == null) {
            throw new ArgumentNullException2("palette");
        }
        // The minimum code size byte must come before the compressed data, so it is written first.
        stream.writeByte(lzwMinCodeSize);
        writePixelData(frame, stream, colorPalette, lzwMinCodeSize, interlaceFlag);
    }

    @Override
    protected void writeStream(SeekableStream buffer)
    {
        this.checkNotDisposed();

        StreamSegment streamSegment = new StreamSegment(buffer);
        try {
            // Save image descriptor.
            writeImageDescriptor(streamSegment, new Rectangle2(maskBits(this.left, 8), maskBits(this.top, 8), this.width, this.height), this.flags);

            // Save color palette.
            QuantTable colorModel = this.getColorModel();
            // Only the frame's own colour model is written here, as the local table. Pixel data is
            // still encoded against getActivePalette, which may be the parent's palette.
            if (colorModel != null) {
                GifBlockIo.writePalette(streamSegment, colorModel);
            }

            // Save frame data.
            writeFrame(this, streamSegment, this.getActivePalette(), this.lzwMinCodeSize, this.isInterlaced());
        } finally {
            // The segment is disposed even when writing throws.
            if (streamSegment != null) {
                streamSegment.dispose();
            }
        }
    }

    @Override
    protected void setTileSize(int width, int height)
    {
        // Replaces the stored frame size directly and leaves the descriptor flags unchanged.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void afterColorModelChange(QuantTable oldPalette, QuantTable colorModel)
    {
        // Update image descriptor's flags.
        boolean sortedFlag = (maskBits(this.flags, 6) & 32) > 0;
        boolean interlaceFlag = (maskBits(this.flags, 6) & 64) > 0;
        this.flags = packFlags(colorModel, sortedFlag, interlaceFlag);

        super.afterColorModelChange(oldPalette, colorModel);
    }

    private static void writePixelData(RasterImage2 frame, StreamSegment stream, QuantTable palette, byte lzwMinCodeSize, boolean interlaceFlag)
    {
        PixelWriter pixelWriter = new PixelWriter(frame, stream, palette, maskBits(lzwMinCodeSize, 6), frame.getWidth(), frame.getHeight());
        try {
            // Interlaced frames go through processRegion with the frame dimensions and other
            // frames through processArea. Both work over a copy of the clip bounds.
            if (interlaceFlag) {
                RegionTiler.processRegion(frame.getClipBounds().copy(), frame.getWidth(), frame.getHeight(), pixelWriter);
            } else {
                RegionTiler.processArea(frame.getClipBounds().copy(), pixelWriter);
            }
        } finally {
            if (pixelWriter != null) {
                // Disposing the writer also disposes its own stream segment through
                // releaseManaged.
                pixelWriter.dispose();
            }
        }
    }

    /**
     * The parent's colour model serves as the global palette. choosePalette throws when neither it
     * nor the frame's own palette is set.
     */
    private QuantTable getActivePalette()
    {
        QuantTable parentPalette = null;
        if (this.getParent() != null) {
            parentPalette = this.getParent().getColorModel();
        }

        return choosePalette(this.getColorModel(), parentPalette);
    }

    private void initialize(QuantTable colorPalette, int left, int top, int width, int height, boolean useLocalColorTable, boolean interlaceFlag, byte lzwMinCodeSize)
    {
        // Set flags.
        this.flags = packFlags(colorPalette, useLocalColorTable, interlaceFlag);
        this.left = left;
        this.top = top;

        // Limit minimum code size.
        if (maskBits(lzwMinCodeSize, 6) > 8) {
            this.lzwMinCodeSize = 8;
        } else if (maskBits(lzwMinCodeSize, 6) < 2) {
            this.lzwMinCodeSize = 2;
        } else {
            this.lzwMinCodeSize = lzwMinCodeSize;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Receives pixels from the tiler, converts them to palette indices and feeds an LzwEncoder.
     * The encoder hands its compressed bytes back through write, which appends them to lzwStream.
     * The remaining field counts the pixels still expected; when it reaches zero, the final encode
     * and flush are triggered.
     */
    private static class PixelWriter extends DisposableBase implements ImageSink, RowDecoder, DecodeListener, RowWriter
    {
        private final StreamSegment lzwStream;
        private final QuantTable palette;
        private final ColorIndexCache paletteIndexer;
        private final LzwEncoder lzwEncoder;
        private final int pixelsPerRow;
        private byte[] buffer = null;
        private final RasterImage2 frame;
        private int bufferPos;
        private int remaining;

        public PixelWriter(RasterImage2 frame, StreamSegment stream, QuantTable palette, int lzwMinCodeSize, int width, int height)
        {
            this.frame = frame;
            this.palette = palette;
            this.paletteIndexer = new ColorIndexCache(palette);
            // A new segment over the same underlying stream, rewound before use, carries the
            // encoder's output.
            this.lzwStream = new StreamSegment(stream.getStream());
            this.lzwStream.rewind();
            // The encoder writes back into this object and is started before any rows arrive.
            this.lzwEncoder = new LzwEncoder(this, lzwMinCodeSize);
            this.lzwEncoder.start();
            this.pixelsPerRow = height;
            // Total pixel count: a 10 × 4 frame expects 40 pixels before the flush.
            this.remaining = width * height;
            // Frames loaded from a GIF source pass raw indices, so no buffer is needed.
            if (!this.isNestedInFrame()) {
                this.buffer = ByteArrayUtils.allocate(remaining);
            }
        }

        @Override
        public void decodeRow(Rectangle2 tile, int[] buffer, Point2 location, Point2 stride)
        {
            // Copies in chunks bounded by the free buffer space, and encodes and resets the buffer
            // whenever it fills. For example, with a 100-byte buffer at position 90 and 20
            // incoming pixels, 10 are copied and the full buffer is encoded. The other 10 then
            // start a fresh buffer.
            int size = MathUtils.min(this.buffer.length - this.bufferPos, buffer.length);
            int index = 0;
            do {
                for (int i = 0; i < size; i++) {
                    this.buffer[this.bufferPos++] = (byte) this.paletteIndexer.indexOf(buffer[index++]);
                }

                if (this.buffer.length - this.bufferPos == 0) {
                    this.lzwEncoder.encode(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                size = MathUtils.min(this.buffer.length - this.bufferPos, buffer.length - index);
            }
            while (size > 0);
            // Once every expected pixel has arrived, the partly filled buffer is encoded and the
            // encoder is flushed.
            this.remaining -= buffer.length;
            if (this.remaining == 0) {
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                this.lzwEncoder.flush(this.pixelsPerRow);
            }
        }

        @Override
        public void writeRow(Rectangle2 tile, byte[] buffer, Point2 location, Point2 stride)
        {
            // Raw index rows skip the palette lookup and go straight to the encoder.
            this.lzwEncoder.encode(buffer, buffer.length);
            this.remaining -= buffer.length;
            if (this.remaining == 0) {
                this.lzwEncoder.flush(this.pixelsPerRow);
            }
        }

        @Override
        public void write(byte[] buffer, int count)
        {
            this.lzwStream.writeBuffer(buffer, 0, count);
        }

        @Override
        public void finish()
        {
        }

        @Override
        public void skipRows(int rows)
        {
        }

        @Override
        public void onComplete(Rectangle2 tile)
        {
            // Frames backed by an ImageFrameLoader re-read their index data through
            // decodeFrameData, with this writer as the RowWriter. Other frames are decoded through
            // decodeScan into this writer.
            if (this.isNestedInFrame()) {
                ((ImageFrameLoader) ((ImageFrame) this.frame).getSource()).decodeFrameData(tile.copy(), (RowWriter) this);
            } else {
                this.frame.decodeScan(tile.copy(), this);
            }
        }

        @Override
        protected void releaseManaged()
        {
            // Only the segment created by this writer is disposed here; the segment passed in by
            // writeStream is disposed there.
            this.lzwStream.dispose();
            super.releaseManaged();
        }

        /**
         * True only for an ImageFrame whose source is an ImageFrameLoader. This decides both the
         * buffer allocation in the constructor and the branch taken in onComplete.
         */
        private boolean isNestedInFrame()
        {
            return isInstance(this.frame, ImageFrame.class) && isInstance(cast(this.frame, ImageFrame.class).getSource(), ImageFrameLoader.class);
        }
    }
}
