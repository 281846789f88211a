package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.BitStreamEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifImage;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.DisposableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImageWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.PixelHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.BlockStateException;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Represents the <c>GifFrame</c> object.
 */
public final class GifFrame extends RasterCachedImage implements BlockInfo {

    /**
     * First byte of every GIF image descriptor. writeImageDescriptor writes the same 0x2C literal,
     * so keep the two in step.
     */
    public static final int IMAGE_SEPARATOR = 0x2C;

    /** Size in bytes of the image descriptor written by {@link #writeImageDescriptor}. */
    public static final int IMAGE_DESCRIPTOR_SIZE = 10;

    /**
     * Written out as the LZW minimum code size byte. initialize and setBitsPerPixel keep it within
     * 2..8.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor flags: 0x80 means a local palette is present, 0x40 interlaced, 0x20
     * palette sorted, and the low three bits n give the palette size as 2 << n. computeFlags,
     * setFlags and onPaletteChanged keep this byte consistent with the frame palette.
     */
    private byte flags;

    /**
     * Initializes a new instance of the<see cref="GifFrame"/> class.
     *
     * @param widthParam  The width image parameter.
     * @param heightParam The height image parameter.
     */
    public GifFrame(int widthParam, int heightParam) {
        this(0, 0, widthParam, heightParam);
    }


    /**
     * Initializes a new instance of the <see cref="GifFrame"/> class.
     *
     * @param leftParam   The left parameter.
     * @param topParam    The top parameter.
     * @param widthParam  The width parameter.
     * @param heightParam The height parameter.
     */
    public GifFrame(int leftParam, int topParam, int widthParam, int heightParam) {
        // With no palette the flags start at 0 (no local table), and the depth defaults to 8 bits.
        this(null, leftParam, topParam, widthParam, heightParam, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the <see cref="GifFrame"/> class.
     *
     * @param leftParam      The left parameter.
     * @param topParam       The top parameter.
     * @param widthParam     The width parameter.
     * @param heightParam    The height parameter.
     * @param palette        The palette parameter.
     * @param sorted         Flag value indicates color palette is sorted.
     * @param interlaced     Flag value indicates image scan order goes in interlaced manner.
     * @param bitsPerPixelPs Bits per pixel parameter.
     */
    public GifFrame(int leftParam, int topParam, int widthParam, int heightParam, ColorTable palette, boolean sorted,
                    boolean interlaced, byte bitsPerPixelPs) {
        this(null, leftParam, topParam, widthParam, heightParam, palette, sorted, interlaced, bitsPerPixelPs);
    }

    /**
     * Initializes a new instance of the <see cref="GifFrame"/> class.
     *
     * @param image The image parameter.
     */
    public GifFrame(RasterImage image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the <see cref="GifFrame"/> class.
     *
     * @param image The image parameter.
     * @param left  The left parameter.
     * @param top   The top parameter.
     */
    public GifFrame(RasterImage image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the <see cref="GifFrame"/> class.
     *
     * @param image          The image parameter.
     * @param left           The left parameter.
     * @param top            The top parameter.
     * @param sorted         Flag value indicates color palette is sorted.
     * @param interlaced     Flag value indicates image scan order goes in interlaced manner.
     * @param bitsPerPixelPs Bits per pixel parameter.
     * @throws ArgumentNullException image is null.
     */
    public GifFrame(RasterImage image, int left, int top, boolean sorted, boolean interlaced,
                    byte bitsPerPixelPs) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The wrapper becomes this frame's delegate. initFromImage disposes it if setup fails, so
        // the frame owns it only after a successful construction.
        RasterImageWrapper imageWrapped = new RasterImageWrapper(image);
        this.initFromImage(imageWrapped, left, top, sorted, interlaced, bitsPerPixelPs);
    }

    /**
     * Initializes a new instance of the<see cref="GifFrame"/> class.
     *
     * @param block          The GIF image block parameter.
     * @param leftParam      The left parameter.
     * @param topParam       The top parameter.
     * @param widthParam     The width parameter.
     * @param heightParam    The height parameter.
     * @param palette        The palette parameter.
     * @param sorted         Flag value indicates color palette is sorted.
     * @param interlaced     Flag value indicates image scan order goes in interlaced manner.
     * @param bitsPerPixelPs Bits per pixel parameter.
     */
    public GifFrame(GifImageBlock block, int leftParam, int topParam, int widthParam, int heightParam,
                    ColorTable palette, boolean sorted, boolean interlaced, byte bitsPerPixelPs) {
        super(palette);
        this.initialize(palette, leftParam, topParam, TypeHelper.castToInt(Integer.valueOf(widthParam), 8),
                TypeHelper.castToInt(Integer.valueOf(heightParam), 8), sorted, interlaced, bitsPerPixelPs);

        // Links the frame and the block both ways. LzwPixelWriter.isInGifImage checks for this
        // delegate type to stream block data instead of rendering pixels.
        if (block != null) {
            this.setDelegate(block);
            block.setFrame(this);
        }
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the bit depth.
     *
     * @return The bit depth.
     */
    @Override
    public int getBitDepth() {
        this.checkNotDisposed();
        return TypeHelper.castToInt(this.bitsPerPixel, 6);
    }

    /**
     * Image scan order goes in interlaced manner.
     *
     * @return \c true if this instance is interlaced; otherwise, \c false.
     */
    public boolean isInterlaced() {
        this.checkNotDisposed();
        return (TypeHelper.castToInt(Byte.valueOf(this.flags), 6) & 0x40) != 0;
    }

    /**
     * Image scan order goes in interlaced manner.
     *
     * @param value \c true if [value interlaced]; otherwise, \c false.
     */
    public void setInterlaced(boolean value) {
        this.checkNotDisposed();
        // 0xbf clears only the interlace bit, so the palette bit, size field and sorted bit are
        // kept.
        byte newFlags = (byte) (value ? TypeHelper.castToInt(this.flags, 6) | 0x40 :
                TypeHelper.castToInt(this.flags, 6) & 0xbf);

        this.flags = newFlags;
    }

    /**
     * Gets a value indicating whether this instance is sorted.
     *
     * @return \c true if this instance is sorted; otherwise, \c false.
     */
    public boolean isSorted() {
        this.checkNotDisposed();
        return (TypeHelper.castToInt(Byte.valueOf(this.flags), 6) & 0x20) != 0;
    }

    /**
     * Flag value indicates color palette is sorted.
     *
     * @param value \c true if [value sorted]; otherwise, \c false.
     */
    public void setSorted(boolean value) {
        this.checkNotDisposed();
        // 0xdf clears only the sorted bit, so the other flag bits are kept.
        byte newFlags = (byte) (value ? TypeHelper.castToInt(this.flags, 6) | 0x20 : TypeHelper.castToInt(this.flags,
                6) & 0xdf);

        this.flags = newFlags;
    }

    /**
     * The number of bits for every pixel in the image.
     *
     * @return the number of bits for every pixel in the image.
     */
    public byte getBitsPerPixelByte() {
        this.checkNotDisposed();
        return this.bitsPerPixel;
    }

    /**
     * The number of bits for every pixel in the image.
     *
     * @param value The number of bits for every pixel in the image.
     * @throws ArgumentOutOfRangeException value - Too big bits per pixel. The maximal allowed is 8 bits.
     */
    public void setBitsPerPixel(byte value) {
        this.checkNotDisposed();

        // Unlike initialize, which clamps to 2..8, this setter rejects values outside the range.
        if (TypeHelper.castToInt(value, 6) > 8) {
            throw new ArgumentOutOfRangeException("value",
                    "Too big bits per pixel. The maximal allowed is 8 bits.");
        } else if (TypeHelper.castToInt(value, 6) < 2) {
            throw new ArgumentOutOfRangeException("value",
                    "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.bitsPerPixel = value;
    }

    /**
     * Gets the left position of the frame.
     *
     * @return The left value.
     */
    public int getLeft() {
        this.checkNotDisposed();
        return this.left;
    }

    /**
     * Sets the left position of the frame.
     *
     * @param value The left value.
     */
    public void setLeft(int value) {
        this.checkNotDisposed();
        this.left = value;
    }

    /**
     * Gets the top position of the frame.
     *
     * @return The top value.
     */
    public int getTop() {
        this.checkNotDisposed();
        return this.top;
    }

    /**
     * Sets the top position of the frame.
     *
     * @param value The top value.
     */
    public void setTop(int value) {
        this.checkNotDisposed();
        this.top = value;
    }

    /**
     * Gets the flags value.
     *
     * @return flags value.
     */
    public byte getFlags() {
        this.checkNotDisposed();
        return this.flags;
    }

    /**
     * Sets the flags value.
     *
     * @param value The value of the flags.
     * @throws ArgumentOutOfRangeException value - The flags are incorrect since palette entries count do not correspond to flags entries
     *                                     count.
     */
    public void setFlags(byte value) {
        this.checkNotDisposed();

        // An unchanged value is accepted without any checks.
        if (TypeHelper.castToInt(Byte.valueOf(this.flags), 6) != TypeHelper.castToInt(Byte.valueOf(value), 6)) {
            if ((TypeHelper.castToInt(value, 6) & 0x80) > 0 && this.getPalette() == null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is not present but flags indicate it is.");
            } else if ((TypeHelper.castToInt(Byte.valueOf(value), 6) & 0x80) == 0 &&
                    this.getPalette() != null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is present but flags indicate it is not.");
            } else if (this.getPalette() != null) {
                // The size field must match the palette exactly. For example, 0x83 requires 2 << 3
                // = 16 entries, and 0x87 requires 256.
                if (this.getPalette().getCount() != (2 << (TypeHelper.castToInt(Byte.valueOf(value), 6) & 0x07))) {
                    throw new ArgumentOutOfRangeException("value",
                            "The flags are incorrect since palette entries count do not correspond to flags entries count.");
                }
            }

            this.flags = value;
        }
    }

    /**
     * Gets the preceding control block - the block immediately preceding current one. Null is returned if there is no such block.
     *
     * @return A GraphicControlExtension block or null.
     */
    public GraphicControlExtension getPrecedingControlBlock() {
        GraphicControlExtension res = null;
        if (TypeHelper.isInstanceOf(this.getParent(), GifImage.class)) {
            GifImage gifImageParent = TypeHelper.cast(this.getParent(), GifImage.class);
            BlockInfo[] blocks = gifImageParent.getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // Compares by identity, so an equal but distinct block does not count.
                if (blocks[i] == this) {
                    // The first block has no predecessor, so it never has a control block.
                    if (i > 0) {
                        BlockInfo b = blocks[i - 1];
                        // Only the block directly before this frame counts. A control extension
                        // further back is ignored.
                        if (TypeHelper.isInstanceOf(b, GraphicControlExtension.class)) {
                            res = (GraphicControlExtension) b;
                        }
                    }
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Gets a value indicating the presence of transparent color in palette. This property is directly associated with GIF
     * specification.
     *
     * @return \c true if this instance has alpha; otherwise, \c false.
     */
    @Override
    public boolean hasAlpha() {
        GraphicControlExtension control = this.getPrecedingControlBlock();
        // Alpha depends only on the preceding control block, not on the palette contents.
        return control == null ? false : control.hasTransparentColor();
    }

    /**
     * Sets the presence of the transparent color.
     *
     * @param value \c true if [value has alpha]; otherwise, \c false.
     * @throws BlockStateException The block does not belong to any image and transparent color could not be set.
     */
    @Override
    public void setHasAlpha(boolean value) {
        if (this.getPrecedingControlBlock() != null) {
            this.getPrecedingControlBlock().setTransparentColor(value);
        } else {
            if (TypeHelper.isInstanceOf(this.getParent(), GifImage.class)) {
                GifImage gifImageParent = TypeHelper.cast(this.getParent(), GifImage.class);
                BlockInfo[] blocks = gifImageParent.getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifImage image = TypeHelper.cast(this.getParent(), GifImage.class);
                        GraphicControlExtension controlExt = new GraphicControlExtension();
                        controlExt.setTransparentColor(value);
                        // Inserting at index i puts the new block directly before this frame,
                        // where getPrecedingControlBlock will find it.
                        image.insertBlock(i, controlExt);
                    }
                }
            } else {
                // A frame outside a GifImage has no block list to hold the control extension.
                throw new BlockStateException(
                        "The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    /**
     * Gets the transparent color.
     *
     * @return The transparent color, or 0 when there is none.
     */
    @Override
    public int getTransparentColor() {
        GraphicControlExtension control = this.getPrecedingControlBlock();
        if (control == null) {
            // 0 is also a valid ARGB value, so a caller cannot tell "no transparent color" apart
            // from a transparent color of 0.
            return 0;
        }

        int res = 0;

        ColorTable palette = this.getEffectivePalette();

        if (palette != null) {
            // An index outside the effective palette also yields 0.
            if (TypeHelper.castToInt(control.getTransparentColorIndex(), 6) < palette.getCount()) {
                res = palette.getColor(
                        TypeHelper.castToInt(Byte.valueOf(control.getTransparentColorIndex()), 6));
            }
        }

        return res;
    }

    /**
     * Sets the transparent color.
     *
     * @param value The value of the transparent color.
     * @throws BlockStateException The block does not belong to any image and transparent color could not be set.
     */
    @Override
    public void setTransparentColor(int value) {
        GraphicControlExtension control = this.getPrecedingControlBlock();
        // getEffectivePalette throws GifFormatException when neither the frame nor the parent has
        // a palette. In that case this method fails before any control block is created.
        ColorTable palette = this.getEffectivePalette();
        int color = value;

        // Create the control block if needed
        if (control == null) {
            if (TypeHelper.isInstanceOf(this.getParent(), GifImage.class)) {
                GifImage gifImageParent = TypeHelper.cast(this.getParent(), GifImage.class);
                BlockInfo[] blocks = gifImageParent.getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifImage image = TypeHelper.cast(this.getParent(), GifImage.class);
                        GraphicControlExtension controlExt = new GraphicControlExtension();
                        // Transparency is stored as a palette index, not as a color. Only a byte
                        // is kept, which matches GIF's one-byte index.
                        controlExt.setTransparentColorIndex(
                                TypeHelper.castToByte(Integer.valueOf(palette.findIndex(color)), 9));
                        controlExt.setTransparentColor(true);
                        image.insertBlock(i, controlExt);
                        // The new block already carries the index and flag, so nothing is left to
                        // update.
                        return;
                    }
                }
            } else {
                throw new BlockStateException(
                        "The block does not belong to any image and transparent color could not be set.");
            }
        }
        if (palette != null) {
            control.setTransparentColorIndex(TypeHelper.castToByte(Integer.valueOf(palette.findIndex(color)), 9));
        }
    }

    /**
     * Selects the palette. Prefers the frame palette, but if it has a null reference - selects the container palette.
     *
     * @param fPal         The frame palette parameter.
     * @param containerPal The container palette parameter.
     * @return Either a frame palette or a container palette.
     * @throws GifFormatException Cannot work with GIF frame pixels since
     *                            palette is not present neither in GIF image nor in GIF frame.
     *                            Tip: setup color palette first.
     */
    public static ColorTable selectPalette(ColorTable fPal, ColorTable containerPal) {
        ColorTable pal = null;

        // The frame's own palette always wins over the container palette.
        if (fPal != null) {
            pal = fPal;
        } else if (containerPal != null) {
            pal = containerPal;
        }

        if (pal == null) {
            throw new GifFormatException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return pal;
    }

    /**
     * Computes the flags.
     *
     * @param pal   The pal parameter.
     * @param isPS  Flag value indicates color palette is sorted.
     * @param isPI  Flag value indicates image scan order goes in interlaced manner.
     * @return The byte value flag.
     * @throws ArgumentOutOfRangeException colorPalette - The color palette must contain entries count equal to the power of 2. Minimal
     *                                     entries count are 2 and maximal 256.
     */
    public static byte computeFlags(ColorTable pal, boolean isPS, boolean isPI) {
        byte res = 0;

        if (pal != null) {
            // A count of 1 must be rejected here, because the loop below stops at 2 or less and
            // would otherwise accept it.
            if (pal.getCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            } else {
                byte bppm1 = 0; // Bits per pixel minus 1.
                int entriesCount = pal.getCount();

                // Halves the count until it reaches 2, counting steps into the size field. For
                // example, 256 → 128 → … → 2 takes 7 steps, so the flags become 0x87. A count of
                // 16 takes 3 steps, giving 0x83.
                do {
                    if (entriesCount <= 2) {
                        break;
                    }

                    // Any odd count above 2 is rejected at the step where it appears. For example,
                    // 6 halves to 3 and fails, and 12 fails after two steps.
                    if ((entriesCount & 0x01) == 1) {
                        throw new ArgumentOutOfRangeException("colorPalette",
                                "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                    }

                    entriesCount >>= 1;
                    bppm1++;
                }
                while (true);

                // 0x80 marks a local palette as present. It is set only when a palette was given.
                res = (byte)
                        (TypeHelper.castToInt((byte) (TypeHelper.castToInt(res, 6) | TypeHelper.castToInt(bppm1, 6)), 6)
                                | 0x80);
            }
        }

        if (isPS) {
            res = (byte) (TypeHelper.castToInt(res, 6) | 0x20);
        }

        if (isPI) {
            res = (byte) (TypeHelper.castToInt(res, 6) | 0x40);
        }

        return res;
    }

    /**
     * Writes the image descriptor.
     *
     * @param os    The stream parameter.
     * @param rect  The rectangle parameter.
     * @param flags The flags parameter.
     */
    static void writeImageDescriptor(OffsetStream os, Rectangle rect, byte flags) {
        // Write image separator
        os.writeByte((byte) 0x2C);
        // Write image coordinates and size
        os.writeBytes(BitConverter.getBytes(
                TypeHelper.castToShort(Integer.valueOf(rect.getLeft()), 9)));
        // Like left above, each field takes two bytes. Positions and sizes must fit in 16 bits.
        os.writeBytes(BitConverter.getBytes(
                TypeHelper.castToShort(Integer.valueOf(rect.getTop()), 9)));
        os.writeBytes(BitConverter.getBytes(
                TypeHelper.castToShort(Integer.valueOf(rect.getWidth()), 9)));
        os.writeBytes(BitConverter.getBytes(
                TypeHelper.castToShort(Integer.valueOf(rect.getHeight()), 9)));
        // The descriptor is 1 + 4 × 2 + 1 = 10 bytes, matching IMAGE_DESCRIPTOR_SIZE.
        os.writeByte(flags);
    }

    /**
     * Write frame data in GIF format
     *
     * @param image           The image which data should be written.
     * @param os              The stream which data should be written into.
     * @param pal             The frame palette.
     * @param bitsPerPixel    The number of bits per pixel.
     * @param writeInterlaced Whether the data is written in interlaced order.
     * @throws ArgumentNullException palette.
     */
    static void writeFrame(RasterImage image, OffsetStream os, ColorTable pal, byte bitsPerPixel,
                           boolean writeInterlaced) {
        // The check runs before any byte is written, so a null palette leaves nothing from this
        // call in the stream.
        if (pal == null) {
            throw new ArgumentNullException("palette");
        }

        // GIF's LZW minimum code size byte. It must equal the code width given to the encoder in
        // writeImageData, or decoders will misread the data.
        os.writeByte(bitsPerPixel);
        writeImageData(image, os, pal, bitsPerPixel, writeInterlaced);
    }

    @Override
    protected void saveData(Stream stream) {
        this.checkNotDisposed();

        // Wrap input stream and write output.
        OffsetStream os = new OffsetStream(stream);
        try {
            // The order is fixed by GIF: descriptor, then the optional local color table, then the
            // image data.
            writeImageDescriptor(os, new Rectangle(
                            TypeHelper.castToInt(Integer.valueOf(this.left), 8),
                            TypeHelper.castToInt(Integer.valueOf(this.top), 8), this.width,
                            this.height),
                    this.flags);

            ColorTable pal = this.getPalette();

            // A local table is written only when the frame has its own palette. This is the same
            // condition the 0x80 flag bit tracks, so the flags and the bytes agree.
            if (pal != null) {
                GifHelper.writePalette(os, pal);
            }

            // Pixel indexes are mapped against the effective palette, which may be the parent's
            // global palette when no local one is written.
            ColorTable chosenPal = this.getEffectivePalette();
            writeFrame(this, os, chosenPal, this.bitsPerPixel, this.isInterlaced());
        }
        finally {
            if (os != null) {
                // Disposes only this wrapper. The caller's stream stays open, and the pixel writer
                // disposes its own separate wrapper.
                os.dispose();
            }
        }
    }

    @Override
    protected void onCacheSizeChanged(int width, int height) {
        // Keeps the reported size in step with the cache. The new size is what the descriptor
        // records on the next save.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(ColorTable oldPal, ColorTable newPal) {
        // The sorted and interlaced bits carry over, while the palette bit and size field follow
        // newPal. A newPal with an invalid count throws here, before the base class is notified.
        this.flags = computeFlags(newPal, (TypeHelper.castToInt(Byte.valueOf(this.flags), 6) & 0x20) > 0,
                (TypeHelper.castToInt(Byte.valueOf(this.flags), 6) & 0x40) > 0);

        super.onPaletteChanged(oldPal, newPal);
    }

    /**
     * Writes the image data.
     *
     * @param image          The image which data should be written.
     * @param os             The underlying stream.
     * @param palette        The color palette.
     * @param bitsPerPixelPs The number of bits per pixel.
     * @param interlaced     Whether the image is interlaced or not.
     */
    private static void writeImageData(RasterImage image, OffsetStream os, ColorTable palette,
                                       byte bitsPerPixelPs, boolean interlaced) {
        // Process the rows of the image
        LzwPixelWriter pixelHandler = new LzwPixelWriter(image, os, palette,
                TypeHelper.castToInt(bitsPerPixelPs, 6), image.getWidth(),
                image.getHeight());

        try {
            if (interlaced) {
                RegionProcessor.processRegionWithinBounds(image.getBounds().copy(),
                        image.getWidth(), image.getHeight(), pixelHandler);
            } else {
                RegionProcessor.processRegion(image.getBounds().copy(), pixelHandler);
            }
        }
        finally {
            // Disposing the writer also disposes its output wrapper.
            if (pixelHandler != null) {
                pixelHandler.dispose();
            }
        }
    }

    /** Selects the palette. Prefers palette from this GifFrame, but if it has a null reference - selects from parent GIF image
     */
    private ColorTable getEffectivePalette() {
        ColorTable pal = null;
        // Without a parent, only the frame's own palette can be used.
        if (getParent() != null) {
            pal = getParent().getPalette();
        }
        return selectPalette(getPalette(), pal);
    }

    /**
     * Initializes the specified palette.
     *
     * @param palette        The palette parameter.
     * @param leftParam      The left parameter.
     * @param topParam       The top parameter.
     * @param widthParam     The width parameter.
     * @param heightParam    The height parameter.
     * @param sorted         Flag value indicates color palette is sorted.
     * @param interlaced     Flag value indicates image scan order goes in interlaced manner.
     * @param bitsPerPixelPs Bits per pixel parameter.
     */
    private void initialize(ColorTable palette, int leftParam, int topParam, int widthParam, int heightParam,
                            boolean sorted, boolean interlaced, byte bitsPerPixelPs) {
        this.flags = computeFlags(palette, sorted, interlaced);
        this.left = leftParam;
        this.top = topParam;

        // Out-of-range depths are clamped to 2..8 here rather than rejected.
        if (TypeHelper.castToInt(bitsPerPixelPs, 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (TypeHelper.castToInt(bitsPerPixelPs, 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixelPs;
        }

        this.width = widthParam;
        this.height = heightParam;
    }

    /**
     * Initializes from image.
     *
     * @param image          The image.
     * @param left           The left.
     * @param top            The top.
     * @param sorted         Flag value indicates color palette is sorted.
     * @param interlaced     Flag value indicates image scan order goes in interlaced manner.
     * @param bitsPerPixelPs Bits per pixel parameter.
     */
    private void initFromImage(RasterImageWrapper image, int left, int top, boolean sorted,
                               boolean interlaced, byte bitsPerPixelPs) {
        try {
            // Flags are computed from the source image's palette. Width and height come from the
            // source image.
            this.initialize(image.getRasterImage().getPalette(), left, top,
                    image.getRasterImage().getWidth(), image.getRasterImage().getHeight(), sorted,
                    interlaced, bitsPerPixelPs);
            this.setPalette(image.getRasterImage().getPalette());

            this.setDelegate(image);
        } catch (RuntimeException e) {
            // On failure the frame never takes ownership, so the wrapper is released here before
            // rethrowing.
            image.dispose();
            throw e;
        }
    }

    /**
     * LZW Pixel Writer class.
     */
    private static class LzwPixelWriter extends DisposableBase implements OutputSink, PixelHandler,
            ImageEncoder, ImageDecoder {
        private final OffsetStream output;
        private final ColorTable palette;
        private final PaletteCache colorMapper;
        private final BitStreamEncoder lzwEncoder;
        private final int imageHeight;
        private byte[] buffer = null;
        private final RasterImage image;
        private int bufferPos;
        private int remainingPixels;

        /**
         * Initializes a new instance of the <see cref="LzwPixelWriter"/> class.
         *
         * @param imageParam    The parent image.
         * @param sourceStream  The source stream.
         * @param windowPalette The palette parameter.
         * @param bitsPerPixel  The number of bits per pixel.
         * @param imageWidth    The image width.
         * @param imageHeight   The image height.
         */
        public LzwPixelWriter(RasterImage imageParam, OffsetStream sourceStream, ColorTable windowPalette,
                              int bitsPerPixel, int imageWidth, int imageHeight) {
            this.image = imageParam;
            this.palette = windowPalette;
            this.colorMapper = new PaletteCache(windowPalette);

            // A separate wrapper over the same base stream. releaseManaged disposes it
            // independently of the caller's stream.
            this.output = new OffsetStream(sourceStream.getBaseStream());
            this.output.rewind();

            // Create the encoder and prepare
            this.lzwEncoder = new BitStreamEncoder(this, bitsPerPixel);
            // The encoder is started before any pixels arrive.
            this.lzwEncoder.startEncoding();

            this.imageHeight = imageHeight;
            // The counter starts at the total pixel count. For example, 100 × 50 gives 5000, and
            // the end-of-data flush happens only when it reaches exactly zero.
            this.remainingPixels = imageWidth * imageHeight;
            // The index buffer exists only on the render path. writePixels depends on it, but
            // writeByteRows does not. It holds one byte per pixel (5000 bytes for 100 × 50).
            if (!isInGifImage()) {
                this.buffer = BufferHelper.allocateBuffer((long) this.remainingPixels);
            }
        }

        /**
         * Writes the given pixels to some destination.
         *
         * @param region The area of image the block of pixels is part of.
         * @param pixels An array of ARGB encoded pixels.
         * @param start  The start point.
         * @param end    The end point.
         */
        @Override
        public void writePixels(Rectangle region, int[] pixels, Point start, Point end) {
            // Map pixels into output buffer and encode them
            int toCopy = MathHelper.min(this.buffer.length - this.bufferPos, pixels.length);
            int srcPos = 0;
            // Copies as many indexes as fit in the free buffer space, encodes when the buffer is
            // full, and repeats until this batch of pixels is consumed.
            do {
                for (int i = 0; i < toCopy; i++) {
                    int srcPixel = pixels[srcPos++];
                    // Each ARGB pixel is mapped to a palette index, and one byte is kept per
                    // pixel.
                    this.buffer[this.bufferPos++] = TypeHelper.castToByte(
                            Integer.valueOf(this.colorMapper.lookupIndex(srcPixel)), 9);
                }

                // A full buffer is encoded and reused from the start.
                if (this.buffer.length - this.bufferPos == 0) {
                    this.lzwEncoder.encode(this.buffer, this.bufferPos); // Encode next chunk
                    this.bufferPos = 0;
                }

                toCopy = MathHelper.min(this.buffer.length - this.bufferPos, pixels.length - srcPos);
            } while (toCopy > 0);

            // Counts pixels, not rows. A call that pushes the count past zero skips the flush.
            this.remainingPixels -= pixels.length;
            // The remaining buffered indexes are encoded before the flush. If the buffer was just
            // emptied, that final encode gets zero bytes.
            if (this.remainingPixels == 0) {
                // Encode last chunk
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                // Signal end of data stream.
                this.lzwEncoder.flush(this.imageHeight);
            }
        }

        /**
         * Write block of bytes as is.
         *
         * @param region The area of image the block of bytes is part of.
         * @param bytes  An array of bytes.
         * @param start  The start point.
         * @param end    The end point.
         */
        @Override
        public void writeByteRows(Rectangle region, byte[] bytes, Point start, Point end) {
            // The bytes are already palette indexes, so they go straight to the encoder without
            // color mapping.
            this.lzwEncoder.encode(bytes, bytes.length);

            // Counts bytes as pixels, one index per byte.
            this.remainingPixels -= bytes.length;

            if (this.remainingPixels == 0) {
                // Signal end of data stream.
                this.lzwEncoder.flush(this.imageHeight);
            }
        }

        /**
         * Not supported by this writer.
         *
         * @param region  The area of image the block of bytes is part of.
         * @param bytes   An array of bytes.
         * @param start   The start point.
         * @param end     The end point.
         * @param colorPs The load options.
         */
        @Override
        public void writeUnsupported(Rectangle region, byte[] bytes, Point start, Point end,
                                     LoadOptions colorPs) {
            // The LZW writer accepts only ARGB pixels or index bytes.
            throw new NotSupportedException();
        }

        /**
         * Writes the byte array into the underlying stream.
         *
         * @param bytes  An array of bytes to write.
         * @param length The number of bytes to write.
         */
        @Override
        public void writeBytes(byte[] bytes, int length) {
            // Encoder output goes to this writer's own stream wrapper.
            this.output.writeChunk(bytes, 0, length);
        }

        /**
         * Called as a first step of encoding. Do nothing.
         */
        @Override
        public void onStart() {
        }

        /**
         * Called at start of each row of the encoded image.
         *
         * @param row The zero-based row index.
         */
        @Override
        public void onRowStart(int row) {
        }

        /**
         * Write pixels into underlying encoder or a pipe to produce filtered output.
         *
         * @param region The area of image to write to output.
         */
        @Override
        public void writeRows(Rectangle region) {
            // When the frame is backed by a GifImageBlock, the block writes its data into this
            // writer directly. Any other image is rendered as ARGB pixels.
            if (isInGifImage()) {
                ((GifImageBlock) ((GifFrame) this.image).getDelegate()).writeImage(
                        region.copy(), this);
            } else {
                this.image.renderRegionTo(region.copy(), this);
            }
        }

        /**
         * Releases managed resources.
         *
         * @see DisposableBase#releaseManaged()
         */
        @Override
        protected void releaseManaged() {
            this.output.dispose();
            super.releaseManaged();
        }

        /**
         * Gets a value indicating whether we are in gif image.
         *
         * @return A value indicating whether we are in gif image.
         */
        private boolean isInGifImage() {
            // True only for a GifFrame whose delegate is a GifImageBlock, as linked by the block
            // constructor.
            return TypeHelper.isInstanceOf(this.image, GifFrame.class) &&
                    TypeHelper.isInstanceOf(
                            TypeHelper.cast(this.image, GifFrame.class).getDelegate(),
                            GifImageBlock.class);
        }
    }
}
