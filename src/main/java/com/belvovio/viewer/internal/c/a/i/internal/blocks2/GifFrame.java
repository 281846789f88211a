package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.IndexedBitmap;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.LzwBlockEncoder;
import com.belvovio.viewer.internal.ext.imaging.core.internal.processing.ByteSink;
import com.belvovio.viewer.internal.ext.imaging.core.internal.processing.ColorPalette2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.processing.ImageDataSink;
import com.belvovio.viewer.internal.ext.imaging.core.internal.processing.PixelSink;
import com.belvovio.viewer.internal.ext.imaging.core.internal.processing.RegionHandler;
import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.DisposableObject2;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterCanvas;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.RasterImageWrapper;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 Represents a image body. The image body contains the image data of the
 <see cref="GifFrame"/> image. To use frames also it is necessary to add the Graphic Control block
 (<see cref="GraphicControlBlock"/>) with settings such as transparency flag.
 */
public final class GifFrame extends RasterCanvas implements ImageBlock {

    /**
     Gif image separator.
     */
    public static final int IMAGE_SEPARATOR = 0x2C;

    /**
     Default code size.
     */
    public static final int DEFAULT_CODE_SIZE = 10;

    /**
     * Kept within 2..8 by initialize and setBitsPerPixel. saveData writes it as the byte in front
     * of the compressed pixels and as the encoder's data size.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Bit 7 is the local table, bit 6 interlaced, bit 5 sorted, and bits 0-2 the table size.
     * buildFlags and setPackedFlags keep bit 7 and the size bits consistent with the frame's own
     * color space.
     */
    private byte packedFlags;

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param width  The width of image after the block.
     @param height The height of image after the block.
     */
    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param left   The left offset.
     @param top    The top offset.
     @param width  The width of image after the block.
     @param height The height of image after the block.
     */
    public GifFrame(int left, int top, int width, int height) {
        // Defaults: no source bitmap, no palette, not sorted, not interlaced, 8 bits per pixel.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param left           The left offset.
     @param top            The top offset.
     @param width          The width of image after the block.
     @param height         The height of image after the block.
     @param palette        The color palette.
     @param isSorted       Indicates whether the color palette is sorted.
     @param isInterlaced   Interlace flag.
     @param bitsPerPixel   Size of image pixel in bits per pixel.
     <exception cref="ArgumentOutOfRangeException">The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.</exception>
     */
    public GifFrame(int left, int top, int width, int height, ColorPalette2 palette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, isSorted, isInterlaced, bitsPerPixel);
    }

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param image image to use as indexed image.
     */
    public GifFrame(RasterImage3 image) {
        // Defaults: zero offsets, not sorted, not interlaced, 8 bits per pixel.
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param image     Image to use as indexed image.
     @param left      The left offset.
     @param top       The top offset.
     */
    public GifFrame(RasterImage3 image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     Initializes a new instance of the <see cref="GifFrame"/> class.

     @param image          Image to use as indexed image.
     @param left           The left offset.
     @param top            The top offset.
     @param isSorted       Indicates whether the color palette is sorted.
     @param isInterlaced   Interlace flag.
     @param bitsPerPixel   Bits per pixel (pixel size) of the index image after the block.
     */
    public GifFrame(RasterImage3 image, int left, int top, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        // If initialization fails, initFromImage disposes this wrapper before rethrowing.
        initFromImage(new RasterImageWrapper(image), left, top, isSorted, isInterlaced, bitsPerPixel);
    }

    public GifFrame(IndexedBitmap image, int left, int top, int width, int height, ColorPalette2 palette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        super(palette);
        // Width and height are cut to their low 16 bits, so 70000 becomes 4464. The image
        // descriptor stores each as an unsigned 16-bit value.
        initialize(palette, left, top, width & 0xffff, height & 0xffff, isSorted, isInterlaced, bitsPerPixel);

        if (image != null) {
            setSource(image);
            image.attach(this);
        }
    }

    /**
     Gets the width in pixels.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     Gets the height in pixels.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     Gets bits per pixel of the raster image data.
     */
    @Override
    public int getPixelSize() {
        checkNotDisposed();
        // Masked so the stored byte reads as 0..255 rather than as a negative int.
        return this.bitsPerPixel & 0xff;
    }

    /**
     Gets or sets a value indicating whether image described by frame is interlaced.
     */
    public boolean isInterlaced() {
        checkNotDisposed();
        return (this.packedFlags & 0x40) != 0;
    }

    public void setInterlaced(boolean value) {
        checkNotDisposed();
        // Only bit 6 changes. The palette bit, sorted bit and table size bits are kept.
        this.packedFlags = value
            ? (byte) (this.packedFlags & 0xff | 0x40)
            : (byte) (this.packedFlags & ~0x40);
    }

    /**
     Gets or sets a value indicating whether the color table of image is sorted.
     */
    public boolean isSorted() {
        checkNotDisposed();
        return (this.packedFlags & 0x20) != 0;
    }

    public void setSorted(boolean value) {
        checkNotDisposed();
        this.packedFlags = value
            ? (byte) (this.packedFlags & 0xff | 0x20)
            : (byte) (this.packedFlags & ~0x20);
    }

    /**
     Gets or sets Bits per pixel of the pixel data of the index image.
     */
    public byte getBitsPerPixel() {
        this.checkNotDisposed();
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(byte value) {
        this.checkNotDisposed();
        // Out-of-range values throw here, whereas the constructors clamp them into 2..8.
        if ((value & 0xff) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }

        if ((value & 0xff) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.bitsPerPixel = value;
    }

    /**
     Gets or sets the left offset of image described by frame, in pixels.
     */
    public int getLeft() {
        checkNotDisposed();
        return this.left;
    }

    public void setLeft(int value) {
        checkNotDisposed();
        this.left = value;
    }

    /**
     Gets or sets the top offset of image described by frame, in pixels.
     */
    public int getTop() {
        checkNotDisposed();
        return this.top;
    }

    public void setTop(int value) {
        checkNotDisposed();
        this.top = value;
    }

    /**
     Gets or sets a image descriptor's packed field.
     The structure of the packed field is:
     Bit 7: Indicates whether the block defines the palette to be used to display this block.
     Bit 6: If set, indicates that is image block is interlaced.
     Bit 5: If set, indicates that local color table is sorted.
     Bit 0-2: The palette entries count is 2 shifted left by this value.
     */
    public byte getPackedFlags() {
        checkNotDisposed();
        return this.packedFlags;
    }

    public void setPackedFlags(byte value) {
        checkNotDisposed();
        // Bit 7 must match whether the frame has its own palette, and the size bits must match
        // that palette's entry count.
        if (this.packedFlags != value) {
            if ((value & 0x80) > 0 && this.getColorSpace() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            }

            if ((value & 0x80) == 0 && this.getColorSpace() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            // Size bits n stand for 2 << n entries: n = 0 gives 2, n = 7 gives 256.
            if (this.getColorSpace() != null && this.getColorSpace().getEntriesCount() != 2 << (value & 0x07)) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            this.packedFlags = value;
        }
    }

    /**
     Gets the Graphic Control block placed right before this frame, or null if there is none.
     */
    public GraphicControlBlock getGraphicControl() {
        GraphicControlBlock graphicControl = null;
        // Null unless the parent is a GifImage2 and the block directly before this frame is a
        // GraphicControlBlock. A control block further back is not found.
        if (TypeHelper.isInstanceOf(this.getParent(), GifImage2.class)) {
            ImageBlock[] blocks = TypeHelper.cast(this.getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        Object prevBlock = blocks[i - 1];
                        if (TypeHelper.isInstanceOf(prevBlock, GraphicControlBlock.class)) {
                            graphicControl = (GraphicControlBlock) prevBlock;
                        }
                    }

                    // Stops at this frame, so blocks after it never count.
                    break;
                }
            }
        }

        return graphicControl;
    }

    /**
     Indicates whether the image has transparency moved from GCE block if available.
     */
    @Override
    public boolean isIndexed() {
        // Without a directly preceding control block the frame reports false.
        GraphicControlBlock gceBlock = this.getGraphicControl();
        if (gceBlock == null) {
            return false;
        }

        return gceBlock.hasTransparency();
    }

    @Override
    public void setIndexed(boolean value) {
        // With no GifImage2 parent there is no block list to insert into, so the last branch
        // throws.
        if (this.getGraphicControl() != null) {
            this.getGraphicControl().setTransparency(value);
        } else if (TypeHelper.isInstanceOf(this.getParent(), GifImage2.class)) {
            ImageBlock[] blocks = TypeHelper.cast(this.getParent(), GifImage2.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage2 gifImage = (GifImage2) TypeHelper.cast(this.getParent(), GifImage2.class);
                    GraphicControlBlock gceBlock = new GraphicControlBlock();
                    gceBlock.setTransparency(value);
                    // A new control block carrying the requested flag is inserted at this frame's
                    // index in the parent's list.
                    gifImage.insertBlock(i, gceBlock);
                }
            }
        } else {
            throw new ImagingException("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     Gets the palette color at the transparent index of the GCE block, or zero when there is no
     GCE block or the index is outside the palette. Setting stores the palette index of the given
     color as transparent index; if there is no GCE block, a new one with transparency set is
     inserted before this frame.
     */
    @Override
    public int getPaletteSize() {
        // Returns zero both when there is no control block and when its transparent index lies
        // beyond the palette.
        GraphicControlBlock gceBlock = this.getGraphicControl();
        if (gceBlock == null) {
            return 0;
        }

        // Throws StreamReadException when neither this frame nor the parent image has a palette.
        ColorPalette2 palette = resolvePalette();

        // The index is read unsigned, so a stored byte 0xC8 means 200, not -56.
        if (palette != null && ((int) gceBlock.getTransparentIndex() & 0xff) < palette.getEntriesCount()) {
            return palette.getColor((int) gceBlock.getTransparentIndex() & 0xff);
        }

        return 0;
    }

    @Override
    public void setPaletteSize(int value) {
        GraphicControlBlock gceBlock = this.getGraphicControl();
        // Resolved before the control block check, so a frame with no palette anywhere throws even
        // on the path that would insert a new control block.
        ColorPalette2 palette = resolvePalette();
        int size = value;

        if (gceBlock == null) {
            if (TypeHelper.isInstanceOf(getParent(), GifImage2.class)) {
                ImageBlock[] blocks = TypeHelper.cast(getParent(), GifImage2.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifImage2 gifImage = (GifImage2) TypeHelper.cast(getParent(), GifImage2.class);
                        gceBlock = new GraphicControlBlock();
                        // The value is looked up as a color. Its palette index, cut to a byte,
                        // becomes the transparent index.
                        gceBlock.setTransparentIndex((byte) palette.indexOf(size));
                        gceBlock.setTransparency(true);
                        gifImage.insertBlock(i, gceBlock);
                        // Returns right after insertion, since the new block already carries both
                        // the index and the transparency flag.
                        return;
                    }
                }
            } else {
                throw new ImagingException("The block does not belong to any image and transparent color could not be set.");
            }
        }

        if (palette != null) {
            gceBlock.setTransparentIndex((byte) palette.indexOf(size));
        }
    }

    /**
     Selects the color palette.

     @param framePalette  The frame Palette.
     @param imagePalette  The common palette.
     @return Common palette if frame palette is null otherwise frame palette.
     */
    public static ColorPalette2 selectPalette(ColorPalette2 framePalette, ColorPalette2 imagePalette) {
        ColorPalette2 result = null;

        // The frame palette wins over the image palette. Having neither is a read error, never a
        // null result.
        if (framePalette != null) {
            result = framePalette;
        } else if (imagePalette != null) {
            result = imagePalette;
        }

        if (result == null) {
            throw new StreamReadException("Cannot work with GIF frame pixels since palette is not present " +
                "neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }

    /**
     Build the packed flags from properties of block.
     See property Flags description for more information.

     @param palette local color palette for frame
     @param isSorted if set to true sorted bit is set.
     @param isInterlaced if set to true interlaced bit is set.
     @return Packed structure with image properties.
     */
    public static byte buildFlags(ColorPalette2 palette, boolean isSorted, boolean isInterlaced) {
        byte packedFlags = 0;
        if (palette != null) {
            // A single entry is rejected explicitly. The loop below would not run and would yield
            // the size bits for 2 entries.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte bits = 0;
            // Halves the count down to 2, counting the steps: 256 gives 7, 4 gives 1, 2 gives 0.
            // Hitting an odd value above 2, as in 12 -> 6 -> 3, means the count is not a power of
            // two.
            for (int i = palette.getEntriesCount(); i > 2; ) {
                if ((i & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                i >>= 1;
                bits++;
            }

            packedFlags = (byte) (TypeHelper.toInt(packedFlags, 6) | TypeHelper.toInt(bits, 6));
            // Bit 7 marks a local color table and is set only when a palette is given.
            packedFlags = (byte) (TypeHelper.toInt(packedFlags, 6) | 0x80);
        }

        // set a flag of sorted color table
        if (isSorted) {
            packedFlags = (byte) (TypeHelper.toInt(packedFlags, 6) | 0x20);
        }

        if (isInterlaced) {
            packedFlags = (byte) (TypeHelper.toInt(packedFlags, 6) | 0x40);
        }

        return packedFlags;
    }

    /**
     * Writes 10 bytes: the separator, four 16-bit fields and the packed byte.
     */
    static void writeImageDescriptor(SubStream output, Rectangle2 rectangle, byte packedFlags) {
        // write Image Descriptor separator. No extended introducer is allowed.
        output.writeByte((byte) IMAGE_SEPARATOR);

        // Write Image Left Position, Image Top Position, Image Width and Image Height.
        output.writeBytes(ByteConverter2.getBytesUInt16(TypeHelper.toUInt16(rectangle.getLeft(), 9)));
        output.writeBytes(ByteConverter2.getBytesUInt16(TypeHelper.toUInt16(rectangle.getTop(), 9)));
        output.writeBytes(ByteConverter2.getBytesUInt16(TypeHelper.toUInt16(rectangle.getWidth(), 9)));
        output.writeBytes(ByteConverter2.getBytesUInt16(TypeHelper.toUInt16(rectangle.getHeight(), 9)));

        // Write Packed Field
        output.writeByte(packedFlags);
    }

    static void writeImageBlock(RasterImage3 image, SubStream output, ColorPalette2 palette, byte packedFlags, boolean isInterlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // This byte precedes the compressed pixels. saveData passes bitsPerPixel here, and the
        // same value becomes the encoder's data size.
        output.writeByte(packedFlags);

        writePixels(image, output, palette, packedFlags, isInterlaced);
    }

    /**
     Writes the image pixels to the specified output stream. Pixels are compressed using lempel-zev-welch method.

     @param image       Image from which pixels should be taken.
     @param output      Output where the compressed pixels should be written.
     @param palette     Palette.
     @param packedFlags Value passed to the LZW encoder as data size.
     @param interlaced  Whether pixels are walked in interlaced order.
     */
    private static void writePixels(RasterImage3 image, SubStream output, ColorPalette2 palette, byte packedFlags, boolean interlaced) {
        // The pixel writer must exist before walking starts, since the walker delivers every
        // region to it.
        final PixelWriter pixelWriter = new PixelWriter(image, output, palette, TypeHelper.toInt(packedFlags, 6), image.getWidth(), image.getHeight());
        try {
            //Create proper walker based on interlaced flag
            if (interlaced) {
                // Interlaced frames deliver rows in interlaced order, so the encoded data follows
                // that order instead of top to bottom.
                RegionProcessor.processInterlaced(image.getBounds().copy(), image.getWidth(), image.getHeight(), pixelWriter);
            } else {
                RegionProcessor.process(image.getBounds().copy(), pixelWriter);
            }
        } finally {
            // Disposal closes the writer's own sub-stream even if walking throws.
            pixelWriter.dispose();
        }
    }

    /**
     Saves frame to the stream.

     @param stream the stream to save to.
     */
    @Override
    protected void saveData(Stream2 stream) {
        this.checkNotDisposed();
        // The order must hold: descriptor, then the optional color table, then image data. The
        // sub-stream is disposed even on failure.
        SubStream subStream = new SubStream(stream);
        try {
            // write Image Descriptor block to output stream
            writeImageDescriptor(subStream, new Rectangle2(TypeHelper.toInt(this.left, 8), TypeHelper.toInt(this.top, 8), this.width, this.height), this.packedFlags);

            // write Color Table
            ColorPalette2 colorSpace = this.getColorSpace();
            // A color table is written only when the frame has its own palette. A frame relying on
            // the image palette writes none, yet its pixels are still encoded against that
            // palette.
            if (colorSpace != null) {
                // write color palette to output stream
                GifBlockUtils.writePalette(subStream, colorSpace);
            }

            // write pixels of Table Based Image
            writeImageBlock(this, subStream, this.resolvePalette(), this.bitsPerPixel, isInterlaced());
        } finally {
            subStream.dispose();
        }
    }

    /**
     Sets size for image blocks.

     @param width     The width of image after the block.
     @param height    The height of image after the block.
     */
    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Rebuilds the table bits from the new palette while keeping the sorted and interlaced bits. A
     * palette whose entry count is not a power of two throws before the base class is notified.
     */
    @Override
    protected void onColorSpaceChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Update packed flags
        this.packedFlags = buildFlags(newPalette,
            (TypeHelper.toInt(this.packedFlags, 6) & 0x20) > 0,
            (TypeHelper.toInt(this.packedFlags, 6) & 0x40) > 0);

        super.onColorSpaceChanged(oldPalette, newPalette);
    }

    /**
     Resolves the palette (Color Space).

     @return The color palette.
     */
    private ColorPalette2 resolvePalette() {
        ColorPalette2 commonPalette = null;
        if (getParent() != null) {
            commonPalette = getParent().getColorSpace();
        }

        return selectPalette(getColorSpace(), commonPalette);
    }

    /**
     Initializes the specified color palette.

     @param palette      The color palette.
     @param left         The left offset.
     @param top          The top offset.
     @param width        The width of image after the block.
     @param height       The height of image after the block.
     @param isSorted     Indicates whether the color palette is sorted.
     @param isInterlaced Interlace flag.
     @param bitsPerPixel Size of image pixel in bits per pixel, clamped to the range from 2 to 8.
     <exception cref="ArgumentOutOfRangeException">The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.</exception>
     */
    private void initialize(ColorPalette2 palette, int left, int top, int width, int height, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // build the packed fields of block
        this.packedFlags = buildFlags(palette, isSorted, isInterlaced);

        // try to set block properties
        this.left = left;
        this.top = top;
        // Out-of-range values are clamped rather than rejected: 1 becomes 2 and 12 becomes 8.
        if (TypeHelper.toInt(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (TypeHelper.toInt(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     Initializes GifFrame from the image.

     @param image        image to use
     @param left         The left offset.
     @param top          The top offset.
     @param isSorted     Indicates whether the color palette is sorted.
     @param isInterlaced Interlace flag.
     @param bitsPerPixel Bits per pixel (pixel size) of the index image after the block.
     */
    private void initFromImage(RasterImageWrapper image, int left, int top, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        try {
            // Flags are built from the image's own palette, so a palette whose entry count is not
            // a power of two throws here.
            initialize(image.getImage().getColorSpace(), left, top, image.getImage().getWidth(),
                image.getImage().getHeight(), isSorted, isInterlaced, bitsPerPixel);
            this.setColorSpace(image.getImage().getColorSpace());
            this.setSource(image);
        } catch (RuntimeException e) {
            // Disposes the wrapper the constructor created, then rethrows the original exception.
            image.dispose();
            throw e;
        }
    }

    /**
     * Receives colors or palette indexes region by region and feeds them to the LZW encoder. The
     * encoder hands compressed bytes back through writeData.
     */
    private static class PixelWriter extends DisposableObject2 implements RegionHandler, ImageDataSink, ByteSink, PixelSink {

        private final SubStream output;
        private final ColorPalette2 palette;
        private final CachedPalette colorMapper;
        private final LzwBlockEncoder lzwEncoder;
        private final int minCodeSize;
        private byte[] buffer = null;
        private final RasterImage3 image;
        private int bufferPos;
        private int remaining;

        public PixelWriter(RasterImage3 image, SubStream output, ColorPalette2 palette, int dataSize, int width, int height) {
            this.image = image;
            this.palette = palette;
            this.colorMapper = new CachedPalette(palette);

            //hide stream end
            this.output = new SubStream(output.getBaseStream());
            this.output.rewind();

            //initialize
            this.lzwEncoder = new LzwBlockEncoder(this, dataSize);
            // The encoder writes its output back through this object's writeData.
            this.lzwEncoder.initialize();
            this.minCodeSize = height;
            // Counts the pixels still expected; the encoder is finished once this reaches zero. A
            // 10 x 5 frame expects 50.
            this.remaining = width * height;

            // The buffer is needed only on the color path. Indexed sources go through
            // processIndexes, where the buffer stays null.
            if (!this.hasGifImage()) {
                // Sized for the whole frame, so a 10 x 5 frame gets a 50-byte buffer.
                this.buffer = MemoryHelper.allocateBytes((long) this.remaining);
            }
        }

        /**
         Deliveries the decoded pixels in processor specific order.

         @param rectangle     Decoded image rectangle.
         @param decodedPixels Decoded pixels.
         @param startPosition Source start position of the decoded pixels.
         @param endPosition   Source end position of the decoded pixels.
         */
        @Override
        public void processPixels(Rectangle2 rectangle, int[] decodedPixels, Point2 startPosition, Point2 endPosition) {
            // Copies no more than the buffer still has room for, and the loop resumes after each
            // flush.
            int len = MathHelper.Min(this.buffer.length - this.bufferPos, decodedPixels.length);
            int xofset = 0;

            do {
                //register just as required until buffer is full
                while (len-- > 0) {
                    // Each color is mapped to its palette index through the cached palette.
                    this.buffer[this.bufferPos++] = (byte) this.colorMapper.indexOf(decodedPixels[xofset++]);
                }

                //block is now full time to process it
                if (this.buffer.length - this.bufferPos == 0) {
                    lzwEncoder.encode(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                len = MathHelper.Min(this.buffer.length - this.bufferPos, decodedPixels.length - xofset);
            } while (len > 0);

            // Subtracts the whole delivery, including pixels copied after a mid-call flush.
            this.remaining -= decodedPixels.length;
            // The final delivery flushes whatever is still buffered before finishing the encoder.
            if (this.remaining == 0) {
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                this.lzwEncoder.finish(this.minCodeSize);
            }
        }

        /**
         Deliveries the decoded pixels in processor specific order.

         @param imageRectangle Source image bitmap full rectangle which should be produced using the data on input.
         @param decodedPixels  Decoded pixels.
         @param startPosition  Source start position of the decoded pixels.
         @param endPosition    Source end position of the decoded pixels.
         */
        @Override
        public void processIndexes(Rectangle2 imageRectangle, byte[] decodedPixels, Point2 startPosition, Point2 endPosition) {
            // Indexes are already palette bytes, so they go to the encoder unbuffered.
            this.lzwEncoder.encode(decodedPixels, decodedPixels.length);
            this.remaining -= decodedPixels.length;
            if (this.remaining == 0) {
                this.lzwEncoder.finish(this.minCodeSize);
            }
        }

        /**
         Deliveries the decoded pixels in processor specific order.

         @param rectangle      Source component data rectangle.
         @param decodedPixels  Component data of source image.
         @param startPosition  Source start position of the decoded pixels.
         @param endPosition    Source end position of the decoded pixels.
         @param progress       Progress information.
         */
        @Override
        public void processComponentData(Rectangle2 rectangle, byte[] decodedPixels, Point2 startPosition, Point2 endPosition, ProgressInfo progress) {
            throw new NotImplementedException();
        }

        @Override
        public void writeData(byte[] data, int length) {
            output.writeSegment(data, 0, length);
        }

        @Override
        public void begin() {
            //nothing to do here
        }

        @Override
        public void end(int type) {
            //nothing to do here
        }

        @Override
        public void loadRegion(Rectangle2 rectangle) {
            // Frames backed by an IndexedBitmap load indexes directly and skip color lookup. Every
            // other image loads colors, which processPixels then maps.
            if (this.hasGifImage()) {
                ((IndexedBitmap) this.image.getSource()).loadIndexes(rectangle.copy(), (PixelSink) this);
            } else {
                this.image.loadPixels(rectangle.copy(), this);
            }
        }

        @Override
        protected void releaseManaged() {
            // Closes the sub-stream opened in the constructor before the base release runs.
            output.dispose();
            super.releaseManaged();
        }

        private boolean hasGifImage() {
            return TypeHelper.isInstanceOf(this.image, GifFrame.class)
                && TypeHelper.isInstanceOf(TypeHelper.cast(this.image, GifFrame.class).getSource(), IndexedBitmap.class);
        }
    }
}
