package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.DisposableObject;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterCachedImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImagePixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RgbEntriesPaletteHash;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors.LzwVariableWidthBlockEncoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.GifImageException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifFrameBlockDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.IGifBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Represents GIF-frame block.
 *  This inner class is used internally and should not be used explicitly.
 * 
 * The GIF-frame block is responsible for image drawing.
 */
public final class GifFrameBlock extends RasterCachedImage implements IGifBlock {
    public static final int EXTENSION_LABEL = 44;
    public static final int IMAGE_DESCRIPTOR_SIZE = 10;
    private byte lzwCodeStartSize;
    private int width;
    private int height;
    private int left;
    private int top;
    private byte flags;

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * If palette is specified, it used palette. If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param width The image width in pixels.
     * @param height The image height in pixels.
     */
    public GifFrameBlock(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * If palette is specified, it used palette. If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param left    The left position of the frame.
     * @param top     The top position of the frame.
     * @param width   The image width in pixels.
     * @param height  The image height in pixels.
     */
    public GifFrameBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * If palette is specified, it used palette. If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param left                  The left position of the frame.
     * @param top                   The top position of the frame.
     * @param width                 The image width in pixels.
     * @param height                The image height in pixels.
     * @param colorPalette          Color palette.
     * @param isPaletteSorted       If palette is sorted.
     * @param isGifFrameInterlaced  If the GIF-frame is interlaced.
     * @param bitsPerPixel          Source image bits per pixel used for estimation of the least bits per pixel for LZW compression algorithm. In most cases for it is indeed the bits per pixel.
     */
    public GifFrameBlock(int left, int top, int width, int height, IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, isPaletteSorted, isGifFrameInterlaced, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * Position of the frame is 0.
     * If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param image The source image for the {@link GifFrameBlock}.
     */
    public GifFrameBlock(RasterImage image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param image The source image for the {@link GifFrameBlock}.
     * @param left  The left position of the frame in pixels.
     * @param top   The top position of the frame in pixels.
     */
    public GifFrameBlock(RasterImage image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     * <p>
     * GIF-frame block publically may be constructed from {@link RasterImage}.
     * If palette is not specified, it tries to use <b>Global Color Table</b> of container {@link GifImage}, if appropriate palette cannot be obtained, exception is thrown.
     * Default value for flags is used and can be changed later using {@link #getFlags()} property.
     *
     * @param image                 The source image for the {@link GifFrameBlock}.
     * @param left                  The left position of the frame in pixels.
     * @param top                   The top position of the frame in pixels.
     * @param isPaletteSorted       If palette is sorted descending by color occurrence.
     * @param isGifFrameInterlaced  If the frame is presented in the interlaced way(true) or ordered-way(false).
     * @param lzwCodeSize           The size of the LZW code for pixel representation.
     */
    public GifFrameBlock(RasterImage image, int left, int top, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        initialize(new RasterImagePixelLoader(image), left, top, isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
    }

    /**
     * Initializes a new instance of the {@link GifFrameBlock} class.
     *
     * @param dataReader            Pixel loader.
     * @param left                  The left position of the frame in pixels.
     * @param top                   The top position of the frame in pixels.
     * @param width                 The image width in pixels.
     * @param height                The image height in pixels.
     * @param colorPalette          Color palette.
     * @param isPaletteSorted       If color palette is sorted.
     * @param isGifFrameInterlaced  If frame is interlaced.
     * @param lzwCodeSize           LZW code size in bits per pixel.
     */
    public GifFrameBlock(GifFrameBlockDataReader dataReader, int left, int top, int width, int height, IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        super(colorPalette);
        initialize(colorPalette, left, top, Operators.castToInt32(width, 8), Operators.castToInt32(height, 8), isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
        // With no reader the frame has no data loader. Otherwise the reader is given a
        // back-reference to this frame.
        if (dataReader != null) {
            setDataLoader(dataReader);
            dataReader.setGifFrameBlock(this);
        }
    }

    /**
     * @see RasterImage#getWidth()
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * @see RasterImage#getHeight()
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * @see RasterImage#getBitsPerPixel()
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        // This reports the LZW start code size, not the bit depth of the source image.
        return Operators.castToInt32(this.lzwCodeStartSize, 6);
    }

    /**
     * Indicates whether GIF frame is interlaced. If the value is {@code true} the GIF frame is interlaced in 4 passes; otherwise the GIF frame is not interlaced.
     */
    public boolean getInterlaced() {
        verifyNotDisposed();

        return (Operators.castToInt32(this.flags, 6) & 0x40) != 0;
    }

    public void setInterlaced(boolean value) {
        verifyNotDisposed();
        {
            byte flags = this.flags;
            byte newFlags;
            if (value) {
                newFlags = (byte) (Operators.castToInt32(flags, 6) | 0x40);
            } else {
                // 0xbf clears only the interlace bit, leaving the palette presence, sort and size
                // bits as they were.
                newFlags = (byte) (Operators.castToInt32(flags, 6) & 0xbf);
            }

            this.flags = newFlags;
        }

    }

    /**
     * Indicates whether global palette sorted descending by occurrence.
     */
    public boolean isPaletteSorted() {
        verifyNotDisposed();
        return (Operators.castToInt32(this.flags, 6) & 0x20) != 0;
    }

    public void setPaletteSorted(boolean value) {
        verifyNotDisposed();
        {
            byte flags = this.flags;
            byte newFlags;
            if (value) {
                newFlags = (byte) (Operators.castToInt32(flags, 6) | 0x20);
            } else {
                // 0xdf clears only the sort bit, leaving the other flag bits unchanged.
                newFlags = (byte) (Operators.castToInt32(flags, 6) & 0xdf);
            }

            this.flags = newFlags;
        }

    }

    /**
     * Gets size of minimal LZW code in bits per pixel. For instance, if the value is 4 then the appropriate palette indexes representations could be like this: 0-3 or like this: 12, 13, 14, 15.
     * <p>
     * You can set it to any integer value between 2 and 8, however, the interpreter may ignore the value, and use own value, e.g. the least possible.
     */
    public byte getGifFrameBitsPerPixel() {
        verifyNotDisposed();
        return this.lzwCodeStartSize;
    }

    public void setGifFrameBitsPerPixel(byte value) {
        verifyNotDisposed();
        // Only 2 to 8 bits are accepted here. Unlike the constructor, which clamps, this setter
        // rejects anything outside that range.
        if (Operators.castToInt32(value, 6) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }

        if (Operators.castToInt32(value, 6) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        this.lzwCodeStartSize = value;
    }

    /**
     * GIF frame block left position.
     */
    public int getLeft() {
        verifyNotDisposed();
        return this.left;
    }

    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }

    /**
     * GIF frame block top position.
     */
    public int getTop() {
        verifyNotDisposed();
        return this.top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        this.top = value;
    }

    /**
     * GIF frame block flags: interlace, sort and palette size.
     */
    public byte getFlags() {
        verifyNotDisposed();
        return this.flags;
    }

    /**
     * GIF frame block flags: interlace, sort and palette size.
     *
     * @param value GIF frame block flags: interlace, sort and palette size.
     */
    public void setFlags(byte value) {
        verifyNotDisposed();
        // Validation runs only when the value differs from the stored flags, so writing back the
        // current flags never throws, even if they disagree with the palette.
        if (Operators.castToInt32(this.flags, 6) != Operators.castToInt32(value, 6)) {
            // Bit 0x80 says a local color table follows the descriptor. Here it must agree with
            // whether this frame has its own palette; a container palette does not count.
            if ((Operators.castToInt32(value, 6) & 0x80) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            } else if ((Operators.castToInt32(value, 6) & 0x80) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            } else if (getPalette() != null && getPalette().getEntriesCount() != (2 << (Operators.castToInt32(value, 6) & 7))) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            } else {
                this.flags = value;
            }
        }
    }

    /**
     * Gets the GIF graphics control block for the current GIF frame.
     */
    public GifGraphicsControlBlock getControlBlock() {
        GifGraphicsControlBlock block = null;
        // A graphics control block applies to a frame only when it sits directly before that frame
        // in the container's block list. Null is returned when the container is not a GifImage,
        // when this frame is not in its list, or when the previous block is of another kind.
        if (Operators.is(getContainer(), GifImage.class)) {
            IGifBlock[] blocks = Operators.as(getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        IGifBlock previousBlock = blocks[i - 1];
                        if (Operators.is(previousBlock, GifGraphicsControlBlock.class)) {
                            block = (GifGraphicsControlBlock) previousBlock;
                        }
                    }

                    return block;
                }
            }
        }

        return block;
    }

    /**
     * Indicates whether transparent color is used in GIF-frame.
     */
    @Override
    public boolean hasTransparentColor() {
        GifGraphicsControlBlock controlBlock = getControlBlock();
        if (controlBlock == null) {
            return false;
        }

        return controlBlock.hasTransparentColor();
    }

    /**
     * Sets a value indicating whether a transparent color is used in GIF-frame.
     */
    @Override
    public void setTransparentColor(boolean value) {
        if (getControlBlock() != null) {
            getControlBlock().setTransparentColor(value);
        } else {
            if (Operators.is(getContainer(), GifImage.class)) {
                IGifBlock[] blocks = Operators.as(getContainer(), GifImage.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    // found block position
                    if (blocks[i] == this) {
                        // create new changed array with graphics control block included
                        GifImage image = Operators.as(getContainer(), GifImage.class);
                        GifGraphicsControlBlock block = new GifGraphicsControlBlock();
                        block.setTransparentColor(value);
                        // Inserting at the frame's own index puts the new control block directly
                        // before the frame, which is exactly where getControlBlock looks. The
                        // block is created even when value is false.
                        image.insertBlock(i, block);
                    }
                }
            } else {
                throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    /**
     * Gets the transparent color with which this image is saved.
     * <b>Attention:</b> this property does not determine alpha-channel of the color. Alpha-channel is determined by the {@link #hasTransparentColor} property of the {@link GifFrameBlock}.
     */
    @Override
    public int getTransparentColor() {
        GifGraphicsControlBlock controlBlock = getControlBlock();
        if (controlBlock == null) {
            return 0;
        }

        IColorPalette colorPalette = getColorPalette();
        // An index beyond the palette's entry count, such as 200 with a 16-entry palette, yields 0
        // instead of a lookup. Only the color is returned; whether it is actually transparent
        // comes from hasTransparentColor.
        if ((colorPalette != null) && ((Operators.castToInt32(controlBlock.getTransparentColorIndex(), 6) < colorPalette.getEntriesCount()))) {
            return colorPalette.getArgb32Color(Operators.castToInt32(controlBlock.getTransparentColorIndex(), 6));
        }

        return 0;
    }

    /**
     * Sets the transparent color with which this image is saved.
     * <b>Attention:</b> this property does not determine alpha-channel of the color. Alpha-channel is determined by the {@link #hasTransparentColor} property of the {@link GifFrameBlock}.
     */
    @Override
    public void setTransparentColor(int value) {
        GifGraphicsControlBlock controlBlock = getControlBlock();
        // Throws GifImageException when neither this frame nor the container has a palette, before
        // any control block is inserted.
        IColorPalette colorPalette = getColorPalette();
        int argb = value;
        // if graphics control block is missing the create it
        if (controlBlock == null) {
            if (Operators.is(getContainer(), GifImage.class)) {
                IGifBlock[] blocks = Operators.as(getContainer(), GifImage.class).getBlocks();
                for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
                    if (blocks[blockIndex] == this) {
                        // create new changed array with graphics control block included
                        GifImage image = Operators.as(getContainer(), GifImage.class);
                        GifGraphicsControlBlock block = new GifGraphicsControlBlock();
                        // The nearest palette index is stored as a single byte in the control
                        // block, so it is narrowed here. The new block is marked transparent at
                        // once, because setting a color implies using it.
                        block.setTransparentColorIndex(Operators.castToByte(colorPalette.getNearestColorIndex(argb), 9));
                        block.setTransparentColor(true);
                        image.insertBlock(blockIndex, block);
                        return;
                    }
                }
            } else {
                throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
            }
        }

        // set color
        if (colorPalette != null) {
            controlBlock.setTransparentColorIndex(Operators.castToByte(colorPalette.getNearestColorIndex(argb), 9));
        }
    }

    /**
     * Determines which color palette is appropriate for GIF-frame.
     *
     * @param framePalette        Palette presented in GIF-frame.
     * @param containerPalette    Global palette (presented in GIF-header) otherwise {@code null}.
     * @return Appropriate color palette.
     */
    public static IColorPalette getColorPalette(IColorPalette framePalette, IColorPalette containerPalette) {
        IColorPalette palette = null;
        // A frame's own (local) palette wins over the container's (global) palette. With neither
        // present the pixels cannot be mapped to indexes, so this throws instead of returning
        // null.
        if (framePalette != null) {
            palette = framePalette;
        } else if (containerPalette != null) {
            palette = containerPalette;
        }

        if (palette == null) {
            throw new GifImageException("Cannot work with GIF frame pixels since palette is not " + "present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    /**
     * Creates flags byte for the GIF-block.
     *
     * @param colorPalette          Color palette (for Local or Global Color Table).
     * @param isPaletteSorted       If 'Local Color Table' is sorted in descending order of importance.
     * @param isGifFrameInterlaced  If the image is presented in the interlacing manner.
     * @return Flags that corresponds specified parameters.
     */
    public static byte createFlags(IColorPalette colorPalette, boolean isPaletteSorted, boolean isGifFrameInterlaced) {
        byte result = 0;
        // palette presence occupies the most significant bit
        // palette size exponent occupies the three least significant bits
        if (colorPalette != null) {
            // A single entry is checked up front because the halving loop below never runs for it
            // and would accept it with exponent 0.
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain " + "entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte sizeExponent = 0;
            int entriesCount = colorPalette.getEntriesCount();
            // Halves the count until it reaches 2, counting steps, so the exponent is log2(count)
            // - 1: 256 halves 7 times to 2, giving 7, and 16 gives 3. A count that turns odd above
            // 2, such as 6 -> 3, is not a power of two and throws.
            while (entriesCount > 2) {
                if ((entriesCount & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain " + "entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                entriesCount >>= 1;
                sizeExponent++;
            }

            // 0 - 2 entries
            // 1 - 4 entries
            // 2 - 8 entries
            // 3 - 16 entries
            // 4 - 32 entries
            // 5 - 64 entries
            // 6 - 128 entries
            // 7 - 256 entries
            result = (byte) ((byte) (Operators.castToInt32(result, 6) | Operators.castToInt32(sizeExponent, 6)) | 0x80); // 10000000
        }
        // 6th bit indicates if the palette is sorted
        if (isPaletteSorted) {
            result = (byte) (Operators.castToInt32(result, 6) | 0x20); // 00100000
        }

        // 7th bit indicates if the pixels are interlaced
        if (isGifFrameInterlaced) {
            result = (byte) (Operators.castToInt32(result, 6) | 0x40); // 01000000
        }

        return result;
    }

    /**
     * Writes exactly IMAGE_DESCRIPTOR_SIZE bytes: one separator byte, four 16-bit fields (left,
     * top, width, height) and one flags byte. Each field is narrowed to 16 bits, so only values
     * from 0 to 65535 are stored unchanged.
     */
    static void saveGifFrameHeader(StreamContainer streamContainer, Rectangle blockRectangle, byte flags) {
        // image descriptor
        streamContainer.writeByte((byte) GifFrameBlock.EXTENSION_LABEL); // 0x2c - image descriptor

        // left
        streamContainer.write(BitConverter.getBytesUInt16(Operators.castToUInt16(blockRectangle.getLeft(), 9)));
        // top
        streamContainer.write(BitConverter.getBytesUInt16(Operators.castToUInt16(blockRectangle.getTop(), 9)));
        // width
        streamContainer.write(BitConverter.getBytesUInt16(Operators.castToUInt16(blockRectangle.getWidth(), 9)));
        // height
        streamContainer.write(BitConverter.getBytesUInt16(Operators.castToUInt16(blockRectangle.getHeight(), 9)));

        streamContainer.writeByte(flags); // flags must be set explicitly
    }

    /**
     * The LZW minimum code size byte must come directly before the compressed data, since decoders
     * read it to set up their initial code width.
     */
    static void saveGif(RasterImage rasterImage, StreamContainer streamContainer, IColorPalette palette, byte lzwCodeStartSize, boolean interlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        // LZW code start size (in bits)
        streamContainer.writeByte(lzwCodeStartSize);
        encodePixels(rasterImage, streamContainer, palette, lzwCodeStartSize, interlaced);
    }

    /**
     * Saves GIF-frame data to the {@link Stream}.
     * <p>
     * This method is for the internal use of the {@link GifFrameBlock} class.
     * Use caution if you are using this explicitly.
     *
     * @param stream The {@link Stream} where the image will be saved to.
     */
    @Override
    protected void saveData(final Stream stream) {
        verifyNotDisposed();
        StreamContainer container = new StreamContainer(stream);
        try {
            // The order follows the GIF layout: image descriptor, then the optional local color
            // table, then the LZW data. Reordering these writes makes the frame unreadable.
            saveGifFrameHeader(container, new Rectangle(Operators.castToInt32(left, 8), Operators.castToInt32(top, 8), this.width, this.height), this.flags);

            IColorPalette palette = this.getPalette();
            // Only a frame-owned palette is written here. A container palette belongs to the file
            // header, yet getColorPalette below may still pick it for encoding.
            if (palette != null) {
                GifHelper.savePalette(container, palette);
            }

            // getColorPalette can throw after the header and local table are already written,
            // leaving a partial frame in the stream.
            saveGif(this, container, this.getColorPalette(), this.lzwCodeStartSize, this.getInterlaced());
        }
        // resources will be released after writing to stream
        finally {
            // The container wraps the caller's stream and is disposed even when encoding fails.
            if (container != null) {
                container.dispose();
            }
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        // Rebuilds the flags from the new palette so the presence bit and size exponent always
        // match it, keeping only the sort (0x20) and interlace (0x40) bits. This runs before the
        // base class is notified, so setFlags checks see consistent flags.
        this.flags = createFlags(newPalette, (Operators.castToInt32(this.flags, 6) & 0x20) > 0, (Operators.castToInt32(this.flags, 6) & 0x40) > 0);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static void encodePixels(RasterImage rasterImageToLoadPixelsFrom, StreamContainer streamContainer, IColorPalette colorPalette, byte lzwCodeStartSize, boolean interlaced) {
        PartialEncoder encoder = new PartialEncoder(rasterImageToLoadPixelsFrom, streamContainer, colorPalette, Operators.castToInt32(lzwCodeStartSize, 6), rasterImageToLoadPixelsFrom.getWidth(), rasterImageToLoadPixelsFrom.getHeight());
        try {
            if (interlaced) {
                // In interlaced mode rows are delivered in interlace pass order, and the encoder
                // compresses them in the order they arrive.
                PartialProcessor.processInterlaced(rasterImageToLoadPixelsFrom.getBounds().Clone(), rasterImageToLoadPixelsFrom.getWidth(), rasterImageToLoadPixelsFrom.getHeight(), encoder);
            } else {
                PartialProcessor.process(rasterImageToLoadPixelsFrom.getBounds().Clone(), encoder);
            }
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    /**
     * Determines what color palette is appropriate in the context of the current GIF-frame.
     *
     * @return Color palette that is appropriate for the current GIF-frame.
     */
    private IColorPalette getColorPalette() {
        IColorPalette palette = null;
        if (getContainer() != null) {
            palette = getContainer().getPalette();
        }

        return getColorPalette(this.getPalette(), palette);
    }

    private void initialize(IColorPalette colorPalette, int left, int top, int width, int height, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        this.flags = createFlags(colorPalette, isPaletteSorted, isGifFrameInterlaced);

        this.left = left;
        this.top = top;

        // The constructor clamps out-of-range code sizes (1 becomes 2, 12 becomes 8), whereas
        // setGifFrameBitsPerPixel throws for the same values.
        if (Operators.castToInt32(lzwCodeSize, 6) > 8) {
            lzwCodeStartSize = 8;
        } else if (Operators.castToInt32(lzwCodeSize, 6) < 2) {
            lzwCodeStartSize = 2;
        } else {
            lzwCodeStartSize = lzwCodeSize;
        }

        this.width = width;
        this.height = height;
    }

    private void initialize(RasterImagePixelLoader rasterImagePixelLoader, int left, int top, boolean isPaletteSorted, boolean isGifFrameInterlaced, byte lzwCodeSize) {
        try {
            initialize(rasterImagePixelLoader.getRasterImage().getPalette(), left, top, rasterImagePixelLoader.getRasterImage().getWidth(), rasterImagePixelLoader.getRasterImage().getHeight(), isPaletteSorted, isGifFrameInterlaced, lzwCodeSize);
            // Setting the palette after initialize triggers onPaletteChanged, which rebuilds the
            // flags from this palette while keeping the sort and interlace bits set just before.
            this.setPalette(rasterImagePixelLoader.getRasterImage().getPalette());
            this.setDataLoader(rasterImagePixelLoader);
        } catch (RuntimeException e) {
            rasterImagePixelLoader.dispose();
            throw e;
        }
    }

    /**
     * Streams a frame's pixels through LZW into the output. Native GIF frames supply raw palette
     * indexes; any other image supplies ARGB pixels that are first mapped to the nearest palette
     * index.
     */
    private static class PartialEncoder extends DisposableObject implements IAdvancedBufferProcessor, IPartialArgb32PixelLoader, IPartialProcessor, IPartialRawDataLoader {
        private final StreamContainer writeStream;
        private final IColorPalette colorPalette;
        private final RgbEntriesPaletteHash paletteHash;
        private final LzwVariableWidthBlockEncoder encoder;
        private final int height;
        private byte[] buffer = null;
        private final RasterImage frame;
        private int bufferOffset;
        private int expectedPixels;

        public PartialEncoder(RasterImage frame, StreamContainer streamContainer, IColorPalette colorPalette, int lzwCodeStartSize, int width, int height) {
            this.frame = frame;

            this.colorPalette = colorPalette;
            this.paletteHash = new RgbEntriesPaletteHash(colorPalette);
            this.writeStream = new StreamContainer(streamContainer.getStream());
            this.writeStream.seekBegin();

            this.encoder = new LzwVariableWidthBlockEncoder(this, lzwCodeStartSize);
            this.encoder.startEncoding();

            this.height = height;
            // Counts the pixels still expected. Encoding is finished only when this reaches
            // exactly zero, so every pixel must be delivered once.
            this.expectedPixels = width * height;

            // allocate byte buffer only if it is needed
            if (!isNativeGif()) {
                this.buffer = BufferHelper.allocate(this.expectedPixels);
            }
        }

        @Override
        public void process(final Rectangle pixelsRectangle, final int[] pixels, final Point p1, final Point p2) {
            // The loop body runs at least once. An empty pixel array copies nothing, and with a
            // full-frame buffer the refill below stays zero, so the loop ends after one pass.
            int min = msMath.min((buffer.length - bufferOffset), pixels.length);
            int srcIndex = 0;
            do {
                // write data
                for (int k = 0; k < min; k++) {
                    int pixel = pixels[srcIndex++];
                    this.buffer[this.bufferOffset++] = Operators.castToByte(this.paletteHash.getNearestColorIndex(pixel), 9);
                }

                // if the buffer is full then process that buffer
                if ((buffer.length - bufferOffset) == 0) {
                    this.encoder.encode(this.buffer, this.bufferOffset);
                    this.bufferOffset = 0;
                }

                min = msMath.min((buffer.length - bufferOffset), (pixels.length - srcIndex));
            }
            while (min > 0);

            this.expectedPixels -= pixels.length;
            // if all frame is processed then write the rest pixels
            if (this.expectedPixels == 0) {
                this.encoder.encode(this.buffer, this.bufferOffset);
                // finishEncoding is given the row count and called exactly once, when the last
                // expected pixel has arrived.
                this.encoder.finishEncoding(this.height);
            }
        }

        @Override
        public void process(final Rectangle rectangle, byte[] data, final Point point1, final Point point2) {
            // encode rows from data that is loaded from raw data loading
            this.encoder.encode(data, data.length);
            this.expectedPixels -= data.length;
            // if all frame is processed then write the rest pixels
            if (this.expectedPixels == 0) {
                this.encoder.finishEncoding(this.height);
            }
        }

        @Override
        public void process(final Rectangle rectangle, byte[] data, final Point point1, final Point point2, LoadOptions loadOptions) {
            throw new NotImplementedException();
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            // The LZW encoder calls back here with each compressed chunk, which goes straight to
            // the output stream.
            this.writeStream.write(buffer, 0, bufferLength);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int rowsCount) {
        }

        @Override
        public void process(final Rectangle areaToProcess) {
            // Native frames are re-read as raw indexes so their original palette indexes survive.
            // Decoding to ARGB and mapping back could pick a different index for duplicate colors.
            if (this.isNativeGif()) {
                ((GifFrameBlockDataReader) ((GifFrameBlock) this.frame).getDataLoader()).loadRawData(areaToProcess.Clone(), this);
            } else {
                this.frame.loadPartialArgb32Pixels(areaToProcess.Clone(), this);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Only the wrapper created in the constructor is disposed. The caller's container
            // stays open and is disposed by saveData.
            this.writeStream.dispose();
            super.releaseManagedResources();
        }

        private boolean isNativeGif() {
            // The frame counts as native only when it is a GifFrameBlock whose data loader is a
            // GifFrameBlockDataReader, meaning its pixels come from an existing GIF stream.
            return Operators.is(this.frame, GifFrameBlock.class) && Operators.is(Operators.as(this.frame, GifFrameBlock.class).getDataLoader(), GifFrameBlockDataReader.class);
        }
    }

}
