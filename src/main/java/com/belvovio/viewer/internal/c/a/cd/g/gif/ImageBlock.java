/*
 * Represents one GIF image frame. It keeps the image descriptor fields and the LZW minimum code
 * size, and writes the descriptor, an optional local color table and the LZW-compressed pixel
 * data. Transparency is stored not in the block but in a graphic control extension that sits
 * directly before it in the parent ImageFile's block list; getGraphicControl finds that extension
 * and setTransparent creates it when it is missing. Pixels are encoded through the nested
 * ImageDataWriter, using the block's own palette or else the parent's.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.raster.Bounds;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.raster.BaseRecord;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BitmapRenderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.DisposableBase;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.raster.PathOperation;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.LzwEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifFrameReader;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ImageFile;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class ImageBlock extends BitmapRenderer implements GifBlock2 {
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor byte: bit 7 marks a local color table, bit 6 interlace, bit 5 sorted, and
     * the low bits hold the table size exponent; it is built by packFlags.
     */
    private byte flags;
    private byte pixelDepth;

    public ImageBlock(int width, int height) {
        this(0, 0, width, height);
    }

    public ImageBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public ImageBlock(int left, int top, int width, int height, PixelTable colorTable, boolean localColorTableSorted, boolean interlace, byte lzwMinimumCodeSize) {
        this(null, left, top, width, height, colorTable, localColorTableSorted, interlace, lzwMinimumCodeSize);
    }

    public ImageBlock(GifFrameReader frameReader, int left, int top, int width, int height, PixelTable colorTable, boolean localColorTableSorted, boolean interlace, byte lzwMinimumCodeSize) {
        super(colorTable);
        // Width and height are masked to 16 bits, so 70000 becomes 4464; left and top are kept
        // unmasked.
        applyFields(colorTable, left, top, width & '\uffff', height & '\uffff', localColorTableSorted, interlace, lzwMinimumCodeSize);
        if (frameReader != null) {
            // The frame reader is set as parent and handed this block through setColorTable.
            setParent(frameReader);
            frameReader.setColorTable(this);
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public boolean isInterlaced() {
        ensureNotDisposed();
        return (this.flags & 64) != 0;
    }

    public int getLeft() {
        ensureNotDisposed();
        return this.left;
    }

    public int getTop() {
        ensureNotDisposed();
        return this.top;
    }

    // The graphic control extension, if any, is the block directly preceding this one.
    public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension result = null;
        if (TypeHelper.isInstance(getParent(), ImageFile.class)) {
            GifBlock2[] blocks = TypeHelper.cast(getParent(), ImageFile.class).getBlocks();
            // Blocks are matched by identity. The search stops at the first match whether or not a
            // control extension precedes it, and i > 0 guards the first block.
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0 && TypeHelper.isInstance(blocks[i - 1], GraphicControlExtension.class)) {
                        result = (GraphicControlExtension) blocks[i - 1];
                        break;
                    }
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasTransparency() {
        GraphicControlExtension gc = getGraphicControl();
        if (gc == null) {
            return false;
        }
        return gc.hasTransparency();
    }

    @Override
    public void setTransparent(boolean hasTransparency) {
        // With no preceding extension, a new one carrying the requested flag is inserted into the
        // parent at this block's index, just before it. Without an ImageFile parent an exception is thrown.
        if (getGraphicControl() != null) {
            getGraphicControl().setTransparent(hasTransparency);
        } else if (TypeHelper.isInstance(getParent(), ImageFile.class)) {
            GifBlock2[] blocks = TypeHelper.cast(getParent(), ImageFile.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    ImageFile image = TypeHelper.cast(getParent(), ImageFile.class);
                    // The new extension starts with flags, delay and index all zero, so only bit 0
                    // comes from the request.
                    GraphicControlExtension gc = new GraphicControlExtension();
                    gc.setTransparent(hasTransparency);
                    image.insertBlock(i, gc);
                }
            }
        } else {
            throw new LzwException("The block does not belong to any image and transparent color could not be set.");
        }
    }

    @Override
    public int getTransparentColor() {
        GraphicControlExtension gc = getGraphicControl();
        if (gc == null) {
            return 0;
        }
        PixelTable palette = getEffectivePalette();
        // The stored index is read unsigned and must fit the palette: index 200 with a 16-entry
        // palette yields 0, otherwise the palette's reverseLookup result for that index is
        // returned.
        if (palette != null && (gc.getTransparentIndex() & 255) < palette.getSize()) {
            return palette.reverseLookup(gc.getTransparentIndex() & 255);
        }
        return 0;
    }

    /**
     * Prefers the frame's own palette over the image's: it returns preferred when that is
     * non-null, else fallback, and throws when both are null.
     */
    public static PixelTable pickPalette(PixelTable preferred, PixelTable fallback) {
        PixelTable result = null;
        if (preferred != null) {
            result = preferred;
        } else if (fallback != null) {
            result = fallback;
        }
        if (result == null) {
            throw new LzwUnsupportedException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return result;
    }

    public static byte packFlags(PixelTable preferred, boolean sorted, boolean interlace) {
        byte result = 0;
        if (preferred != null) {
            // Size 1 is rejected up front because the loop below would accept it.
            if (preferred.getSize() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte m = 0;
            int t = preferred.getSize();
            // Halves the size down to 2, counting steps in m and throwing on any odd value above
            // 2. For example, 256 gives m = 7 and 2 gives m = 0, while 12 halves to 6 and then to
            // 3, which throws.
            while (t > 2) {
                if ((t & 1) == 1) {
                    throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                t >>= 1;
                m = (byte) (m + 1);
            }
            // Stores m in the low bits and sets bit 7 to mark a local color table; 256 entries
            // give 0x87.
            result = (byte) (TypeHelper.toInt32(Byte.valueOf((byte) (TypeHelper.toInt32(Byte.valueOf(result), 6) | TypeHelper.toInt32(Byte.valueOf(m), 6))), 6) | 128);
        }
        // The sort and interlace bits are set even with no palette, giving 0x20 and 0x40.
        if (sorted) {
            result = (byte) (TypeHelper.toInt32(Byte.valueOf(result), 6) | 32);
        }
        if (interlace) {
            result = (byte) (TypeHelper.toInt32(Byte.valueOf(result), 6) | 64);
        }
        return result;
    }

    /**
     * Writes the image separator 44 (0x2C), then x, y, width and height, each converted by
     * TypeHelper.toUInt16 and turned into bytes by BitConverter2, then the packed flags.
     */
    static void writeImageDescriptor(SubStream stream, Bounds bounds, byte flags) {
        stream.writeSingleByte((byte) 44);
        stream.writeBuffer(BitConverter2.getBytesUInt16(TypeHelper.toUInt16(Integer.valueOf(bounds.getX()), 9)));
        stream.writeBuffer(BitConverter2.getBytesUInt16(TypeHelper.toUInt16(Integer.valueOf(bounds.getY()), 9)));
        stream.writeBuffer(BitConverter2.getBytesUInt16(TypeHelper.toUInt16(Integer.valueOf(bounds.getWidth()), 9)));
        stream.writeBuffer(BitConverter2.getBytesUInt16(TypeHelper.toUInt16(Integer.valueOf(bounds.getHeight()), 9)));
        stream.writeSingleByte(flags);
    }

    /**
     * The minimum code size byte must come before the compressed data, and a null palette is
     * rejected before anything is written.
     */
    static void writeImageData(Renderer body, SubStream dst, PixelTable colorTable, byte lzwMinimumCodeSize, boolean interlaced) {
        if (colorTable == null) {
            throw new ArgumentNullException2("palette");
        }
        dst.writeSingleByte(lzwMinimumCodeSize);
        writeImageBody(body, dst, colorTable, lzwMinimumCodeSize, interlaced);
    }

    @Override
    protected void writeBlockData(OutputSink stream) {
        ensureNotDisposed();
        // Wraps the sink for this block; it is disposed in the finally block even when encoding
        // throws.
        SubStream dst = new SubStream(stream);
        try {
            writeImageDescriptor(dst, new Bounds(TypeHelper.toInt32(Integer.valueOf(this.left), 8), TypeHelper.toInt32(Integer.valueOf(this.top), 8), this.width, this.height), this.flags);
            // Only the block's own palette is written as a local table; a palette taken from the
            // parent is used for encoding but not written here.
            PixelTable localColorTable = getPalette();
            if (localColorTable != null) {
                ColorTableWriter.writeColorTable(dst, localColorTable);
            }
            // The LZW minimum code size comes from pixelDepth, which applyFields already clamped
            // to 2..8.
            writeImageData(this, dst, getEffectivePalette(), this.pixelDepth, isInterlaced());
        } finally {
            dst.dispose();
        }
    }

    @Override
    protected void renderTile(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanging(PixelTable oldPalette, PixelTable newPalette) {
        // The sort and interlace bits are read before packFlags rebuilds the byte, so they survive
        // a palette change while bit 7 and the size bits follow the new palette. A null new
        // palette clears those bits, and an invalid size throws before the base class is notified.
        boolean local_sort_flag = (TypeHelper.toInt32(Byte.valueOf(this.flags), 6) & 32) > 0;
        boolean interlace = (TypeHelper.toInt32(Byte.valueOf(this.flags), 6) & 64) > 0;
        this.flags = packFlags(newPalette, local_sort_flag, interlace);
        super.onPaletteChanging(oldPalette, newPalette);
    }

    private static void writeImageBody(Renderer body, SubStream output, PixelTable colorTable, byte lzwMinimumCodeSize, boolean interlaced) {
        // The writer is sized from the body's width and height; their product is the pixel count
        // it waits for before it finishes the LZW stream.
        ImageDataWriter writer = new ImageDataWriter(body, output, colorTable, TypeHelper.toInt32(Byte.valueOf(lzwMinimumCodeSize), 6), body.getWidth(), body.getHeight());
        try {
            // Interlaced frames go through processRegion with the frame dimensions and others
            // through processWhole; the writer is disposed in the finally block either way.
            if (interlaced) {
                RegionProcessor.processRegion(body.getBounds().getRegion(), body.getWidth(), body.getHeight(), writer);
            } else {
                RegionProcessor.processWhole(body.getBounds().getRegion(), writer);
            }
        } finally {
            writer.dispose();
        }
    }

    private PixelTable getEffectivePalette() {
        PixelTable bodyColorsMap = null;
        if (getParent() != null) {
            bodyColorsMap = getParent().getPalette();
        }
        return pickPalette(getPalette(), bodyColorsMap);
    }

    private void applyFields(PixelTable colorTable, int left, int top, int width, int height, boolean localColorTableSorted, boolean interlace, byte lzwMinimumCodeSize) {
        // The flags are built first, so an invalid palette size throws before any other field is
        // set.
        this.flags = packFlags(colorTable, localColorTableSorted, interlace);
        this.left = left;
        this.top = top;
        // The LZW minimum code size is clamped to the range 2..8.
        if (TypeHelper.toInt32(Byte.valueOf(lzwMinimumCodeSize), 6) > 8) {
            // For example, 12 is stored as 8.
            this.pixelDepth = 8;
        } else if (TypeHelper.toInt32(Byte.valueOf(lzwMinimumCodeSize), 6) < 2) {
            // For example, 1 is stored as 2.
            this.pixelDepth = 2;
        } else {
            this.pixelDepth = lzwMinimumCodeSize;
        }
        this.width = width;
        this.height = height;
    }


    /**
     * Takes the pixels of one frame, maps colors to palette indexes when needed, feeds them to an
     * LzwEncoder and writes the encoder's output through consume. It counts down the expected
     * pixel total and finishes the encoder once that total is reached.
     */
    private static class ImageDataWriter extends DisposableBase implements RowProcessor, ColorTransform, RowFilter, ScanlineFilter {
        private final SubStream outputStream;
        private final PixelTable palette;
        private final BaseRecord colorMapper;
        private final LzwEncoder lzwEncoder;
        private final int codeSize;
        /**
         * Staging buffer for palette indexes, sized to the whole frame; it is allocated only when
         * the owner has no GifFrameReader.
         */
        private byte[] pixelBuffer = null;
        private final Renderer owner;
        private int bufferPos;
        private int pixelsRemaining;

        public ImageDataWriter(Renderer owner, SubStream subStream, PixelTable palette, int lzwMinimumCodeSize, int length, int codeSize) {
            this.owner = owner;
            this.palette = palette;
            this.colorMapper = new BaseRecord(palette);
            // A separate SubStream over the same base stream, reset with resetPosition, receives
            // the encoded bytes and is disposed in releaseResources.
            this.outputStream = new SubStream(subStream.getBaseStream());
            this.outputStream.resetPosition();
            // The encoder is built with this writer and started here, before any pixel callback
            // can call encode.
            this.lzwEncoder = new LzwEncoder(this, lzwMinimumCodeSize);
            this.lzwEncoder.startEncoding();
            this.codeSize = codeSize;
            // Here length is the frame width and codeSize its height, so a 10 × 20 frame expects
            // 200 pixels.
            this.pixelsRemaining = length * codeSize;
            if (!hasPaletteOwner()) {
                this.pixelBuffer = PathOperation.allocateBuffer(this.pixelsRemaining);
            }
        }

        @Override
        public void processPixels(Bounds bounds, int[] pixels, Point2 startPoint, Point2 endPoint) {
            // Copies as many ARGB values as fit, mapping each to a palette index. A full buffer is
            // encoded and reset, and the loop goes on with the rest of the row.
            int count = MathOps.min(this.pixelBuffer.length - this.bufferPos, pixels.length);
            int index = 0;
            do {
                for (int i = 0; i < count; i++) {
                    int pixel = pixels[index++];
                    this.pixelBuffer[this.bufferPos++] = (byte) this.colorMapper.lookup(pixel);
                }
                // Example: for a 4 × 3 frame the buffer holds 12 bytes, so it fills on the third
                // 4-pixel row and is encoded then.
                if (this.pixelBuffer.length - this.bufferPos == 0) {
                    this.lzwEncoder.encode(this.pixelBuffer, this.bufferPos);
                    this.bufferPos = 0;
                }
                count = MathOps.min(this.pixelBuffer.length - this.bufferPos, pixels.length - index);
            } while (count > 0);
            this.pixelsRemaining -= pixels.length;
            // Once the count reaches exactly 0, the indexes still buffered are encoded and the
            // encoder is finished with this.codeSize.
            if (this.pixelsRemaining == 0) {
                this.lzwEncoder.encode(this.pixelBuffer, this.bufferPos);
                this.lzwEncoder.finish(this.codeSize);
            }
        }

        @Override
        public void processIndexedPixels(Bounds bounds, byte[] rowPixels, Point2 startPoint, Point2 endPoint) {
            // These rows already hold palette indexes, so they go straight to the encoder without
            // the staging buffer.
            this.lzwEncoder.encode(rowPixels, rowPixels.length);
            this.pixelsRemaining -= rowPixels.length;
            if (this.pixelsRemaining == 0) {
                this.lzwEncoder.finish(this.codeSize);
            }
        }

        @Override
        public void consume(byte[] buffer, int count) {
            // Writes count bytes from the start of the buffer to this writer's own output stream.
            this.outputStream.writeRange(buffer, 0, count);
        }

        @Override
        public void flush() {
        }

        @Override
        public void writeRow(int scanlineNumber) {
        }

        @Override
        public void filter(Bounds bounds) {
            // With a GifFrameReader, the frame reader processes the region with this writer as
            // callback; otherwise the owner processes the whole region itself.
            if (hasPaletteOwner()) {
                ((GifFrameReader) this.owner.getFrameReader()).processRegion(bounds.getRegion(), this);
            } else {
                this.owner.processWhole(bounds.getRegion(), this);
            }
        }

        @Override
        protected void releaseResources() {
            this.outputStream.dispose();
            super.releaseResources();
        }

        private boolean hasPaletteOwner() {
            // True only when the owner is an ImageBlock whose frame reader is a GifFrameReader.
            return TypeHelper.isInstance(this.owner, ImageBlock.class) && TypeHelper.isInstance(TypeHelper.cast(this.owner, ImageBlock.class).getFrameReader(), GifFrameReader.class);
        }
    }
}
