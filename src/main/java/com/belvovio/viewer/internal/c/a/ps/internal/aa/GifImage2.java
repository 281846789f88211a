/*
 * Models one GIF image block (its position, size, packed descriptor flags, pixel depth and
 * optional local palette) and writes it as an image descriptor followed by palette-indexed encoded
 * pixel data. Transparency, delay and disposal are read from the graphic control block that sits
 * directly before the frame in its GifContainerImage, and the transparency setters hand a new
 * block to that container when none exists. Saving runs from saveData through writeImageDescriptor
 * and writeFrame to writeFrameData, where the nested FrameEncoder takes ARGB rows, maps them to
 * palette indexes and feeds an encoder whose bytes it writes to the stream. disposeAll rebuilds a
 * frame's visible picture: computeBaseFrames first stores base and position indexes on every frame
 * of the container, then composeFrame draws frames from a base frame forward onto a
 * container-sized canvas. Most accessors call verifyNotDisposed first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.aa;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.c.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.c.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.c.b.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.A.BufferFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.A.TypedBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.C.ImageContract;
import com.belvovio.viewer.internal.c.a.ps.internal.T.MultiFrameSource;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifContainerImage;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.gK.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AlphaRowFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorToleranceProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RegionCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.PaletteEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.PixelEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifFrameDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.EndianStream;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.drawing.ps.internal.quantization.QuantizerBitTables;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.p.c.ImageSource;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Represents GIF image frame implementation.
 */
public final class GifImage2 extends RasterImage2 implements ImageContract, MultiFrameSource, GifFrame {

    /**
     * Indicates an image header.
     */
    public static final int IMAGE_SEPARATOR = 0x2C;
    /**
     * Delay values from the control block are multiplied by this in getFrameDelay to give
     * milliseconds, since GIF stores delays in hundredths of a second.
     */
    public static final int DELAY_MULTIPLIER = 10;
    /**
     * Pixel depth written as the first byte of the frame data; initialize clamps it to 2..8 and
     * setBitsPerPixel rejects values outside that range, both comparing it unsigned through &
     * 0xFF.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor byte written after the bounds: 0x80 marks a local palette, 0x40
     * interlacing, 0x20 a sorted palette, and the low three bits n give the palette size as 2 <<
     * n.
     */
    private byte flags;
    /**
     * Control block cached only on frames built by disposeAll or copyFrameInto; getControlBlock
     * returns it before searching the container's blocks, and only while the frame belongs to a
     * GifContainerImage.
     */
    private GraphicControl graphicControl;
    /**
     * Index of the frame that composition starts from, and this frame's own position among the
     * container's frames; both are written only by computeBaseFrames and read by composeFrame.
     */
    private int baseFrameIndex;
    private int frameIndex;

    /**
     * Initializes a new instance of the {@code GifImage2} class.
     *
     * @param width  Width of the image.
     * @param height Height of the image.
     */
    public GifImage2(int width, int height) {
        // Places the frame at the origin; the delegated constructor sets no palette, no sorting or
        // interlacing, and 8 bits per pixel.
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@code GifImage2} class.
     *
     * @param left   Left position of block of data.
     * @param top    Top position of block of data.
     * @param width  Width of the image.
     * @param height Height of the image.
     */
    public GifImage2(int left, int top, int width, int height) {
        // No loader is passed, so no pixel source is attached; with a null palette computeFlags
        // leaves flags at 0.
        this(null, left, top, width, height, null, false, false, (byte) 0x08);
    }

    /**
     * Initializes a new instance of the {@code GifImage2} class.
     *
     * @param left         Left position of block of data.
     * @param top          Top position of block of data.
     * @param width        Width of the image.
     * @param height       Height of the image.
     * @param palette      The palette of the image.
     * @param sort         The indicator showing whether a palette has been sorted.
     * @param interlace    The indicator showing whether a data stored in the image is interlaced.
     * @param bitsPerPixel Number of bits per pixel in image data.
     */
    public GifImage2(int left, int top, int width, int height, ColorPalette2 palette, boolean sort, boolean interlace,
                     byte bitsPerPixel) {
        // The palette sets the local palette bit and size bits of flags through computeFlags, so a
        // palette with 1 entry or a count that is not a power of two throws
        // ArgumentOutOfRangeException.
        this(null, left, top, width, height, palette, sort, interlace, bitsPerPixel);
    }

    public GifImage2(RasterImage3 image) {
        // Takes size and palette from the given image and places it at the origin with 8 bits per
        // pixel.
        this(image, 0, 0, false, false, (byte) 0x08);
    }

    public GifImage2(RasterImage3 image, int left, int top) {
        this(image, left, top, false, false, (byte) 0x08);
    }

    /**
     * Initializes a new instance of the {@code GifImage2} class.
     *
     * @param image        Source frame to fill the gif image by.
     * @param left         Left position for image.
     * @param top          Top position for image.
     * @param sort         if set to {@code true} palette considered to be sorted.
     * @param interlace    The indicator showing whether a data stored in the image is interlaced.
     * @param bitsPerPixel Number of bits per pixel in image data.
     * @throws ArgumentNullException Thrown if {@code image} is {@code null}.
     */
    public GifImage2(RasterImage3 image, int left, int top, boolean sort, boolean interlace, byte bitsPerPixel) {
        // The null check comes before the RasterImageHolder is built, so on this path no holder
        // exists that would need disposing.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // Size, palette and pixel loading come from the source image wrapped in a
        // RasterImageHolder; left and top are stored as given.
        initFromLoader(new RasterImageHolder(image), left, top, sort, interlace, bitsPerPixel);
    }

    public GifImage2(InputStream stream) {
        this(ImageSource.fromJava(stream));
    }

    public GifImage2(ImageSource source) {
        this(source, 0, 0, false, false, (byte) 0x08);
    }

    public GifImage2(InputStream stream, int left, int top) {
        this(ImageSource.fromJava(stream), left, top);
    }

    GifImage2(ImageSource source, int left, int top) {
        this(source, left, top, false, false, (byte) 0x08);
    }

    public GifImage2(InputStream stream, int left, int top, boolean sort, boolean interlace, byte bitsPerPixel) {
        this(ImageSource.fromJava(stream), left, top, sort, interlace, bitsPerPixel);
    }

    GifImage2(ImageSource source, int left, int top, boolean sort, boolean interlace, byte bitsPerPixel) {
        if (source == null) {
            throw new ArgumentNullException("stream");
        }

        // If setup fails after the holder is built, initFromLoader disposes it before the
        // exception leaves.
        initFromLoader(new RasterImageHolder(source), left, top, sort, interlace, bitsPerPixel);
    }

    /**
     * Reads the image from the file at path and places it at the origin with 8 bits per pixel.
     */
    public GifImage2(String path) {
        this(path, 0, 0, false, false, (byte) 0x08);
    }

    public GifImage2(String path, int left, int top) {
        this(path, left, top, false, false, (byte) 0x08);
    }

    public GifImage2(String path, int left, int top, boolean sort, boolean interlace, byte bitsPerPixel) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // Same setup path as the stream overloads, with the holder built from the file path.
        initFromLoader(new RasterImageHolder(path), left, top, sort, interlace, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@code GifImage2} class.
     *
     * @param loader       Loader for frame pixel data.
     * @param left         Left position of block of data.
     * @param top          Top position of block of data.
     * @param width        Width of the image.
     * @param height       Height of the image.
     * @param palette      The palette of the image.
     * @param sort         The indicator showing whether a palette has been sorted.
     * @param interlace    The indicator showing whether a data stored in the image is interlaced.
     * @param bitsPerPixel Number of bits per pixel in image data.
     */
    private GifImage2(GifFrameDataLoader loader, int left, int top, int width, int height,
                      ColorPalette2 palette, boolean sort, boolean interlace, byte bitsPerPixel) {
        // The base class receives the palette first, then the fields are filled; width and height
        // keep only their low 16 bits, so 70000 becomes 70000 & 0xFFFF = 4464.
        super(palette);
        initialize(palette, left, top, width & 0xFFFF, height & 0xFFFF, sort, interlace, bitsPerPixel);
        // A loader, when given, becomes the pixel source and is handed this frame through
        // setColorMap.
        if (loader != null) {
            setDataLoader(loader);
            loader.setColorMap(this);
        }
    }

    /**
     * Selects palette for the frame.
     *
     * @param colorPalette  The color palette.
     * @param globalPalette Global palette of the image.
     * @return Effective color palette.
     */
    public static ColorPalette2 choosePalette(ColorPalette2 colorPalette, ColorPalette2 globalPalette) {
        // The frame's own palette wins; the global palette is used only when the frame has none.
        ColorPalette2 effectivePalette = null;
        if (colorPalette != null) {
            effectivePalette = colorPalette;
        } else if (globalPalette != null) {
            effectivePalette = globalPalette;
        }

        // With neither palette present the call fails rather than returning null, so callers
        // always get a palette to map pixels with.
        if (effectivePalette == null) {
            throw new InvalidOperationException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return effectivePalette;
    }

    /**
     * Builds the packed descriptor byte. For a palette, depth counts the halvings that bring the
     * entry count down to 2: 16 entries go 16, 8, 4, 2, so depth is 3 and the result is 0x83; 256
     * entries give depth 7 and 0x87. A count of 1, or an odd value above 2 met while halving such
     * as 6 (6 then 3), throws. Sorting adds 0x20 and interlacing 0x40, and these two bits are set
     * even when the palette is null.
     */
    public static byte computeFlags(ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced) {
        byte newFlags = 0;
        if (colorPalette != null) {
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte depth = 0;
            int tmp = colorPalette.getEntriesCount();
            while (tmp > 2) {
                if ((tmp & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                tmp >>= 1;
                depth++;
            }

            newFlags = (byte) ((depth & 0xFF) & 0xFF | 0x80);
        }

        if (isSorted) {
            newFlags = (byte) (newFlags & 0xFF | 0x20);
        }

        if (isInterlaced) {
            newFlags = (byte) (newFlags & 0xFF | 0x40);
        }

        return newFlags;
    }

    /**
     * Factory for the private constructor, used where a GifFrameDataLoader supplies the pixel
     * data; a null loader is accepted and leaves the frame without a data source.
     */
    public static GifImage2 create36(GifFrameDataLoader loader, int left, int top, int width,
                                     int height, ColorPalette2 palette, boolean sort, boolean interlace, byte bitsPerPixel) {
        return new GifImage2(loader, left, top, width, height, palette, sort, interlace, bitsPerPixel);
    }

    /**
     * Writes GIF image descriptor to the stream.
     *
     * @param stream   The stream to write to.
     * @param rect     The image bounds.
     * @param colorMap The color palette information flag.
     */
    public static void writeImageDescriptor(StreamContainer2 stream, Rectangle2 rect, byte colorMap) {
        // Layout: the 0x2C separator, four unsigned 16-bit fields for left, top, width and height
        // written through EndianStream, then the flags byte, ten bytes in all. Values are written
        // as the rectangle holds them, so callers mask left and top to 16 bits beforehand, as
        // saveData does.
        stream.writeByte((byte) IMAGE_SEPARATOR);
        EndianStream temp16Writer = new EndianStream(stream);
        temp16Writer.writeUInt16(rect.getLeft());
        temp16Writer.writeUInt16(rect.getTop());
        temp16Writer.writeUInt16(rect.getWidth());
        temp16Writer.writeUInt16(rect.getHeight());
        stream.writeByte(colorMap);
    }

    /**
     * Writes bitsPerPixel as one byte and then the encoded pixel data; the image descriptor and
     * any local palette must already be on the stream, as saveData arranges.
     */
    public static void writeFrame(RasterImage3 frame, StreamContainer2 stream, ColorPalette2 colorPalette, byte bitsPerPixel,
                                  boolean interlace, Rectangle2 rect, int maxDifference) {
        if (colorPalette == null) {
            throw new ArgumentNullException("palette");
        }

        // maxDifference 0 makes FrameEncoder use PixelEncoder; values 1..1000 make it use
        // PaletteEncoder with that value.
        if (maxDifference < 0 || maxDifference > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        stream.writeByte(bitsPerPixel);
        writeFrameData(frame, stream, colorPalette, bitsPerPixel, interlace, rect, maxDifference);
    }

    @Override
    public void setBufferSettings(MemoryScope value, boolean firstScan) {
        // A frame inside a container takes its memory settings from the container, as
        // getBufferSettings shows, so it may not be given its own.
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setBufferSettings(value, firstScan);
    }

    private static void writeFrameData(RasterImage3 frame, StreamContainer2 stream, ColorPalette2 colorPalette,
                                       byte bitsPerPixel, boolean interlace, Rectangle2 rect, int maxDifference) {
        // The encoder is created and begun before any pixels are read, and is closed in finally
        // even when reading throws or is interrupted.
        FrameEncoder encoder = new FrameEncoder(frame, stream, colorPalette, bitsPerPixel & 0xFF, rect, maxDifference);
        try {
            // Only the part of rect overlapping the frame is read; an empty overlap skips reading,
            // and disposeInternal(true) then still finishes the encoder when rect itself promised
            // pixels, because remaining is taken from rect, not from the overlap.
            Rectangle2 actualRect = Rectangle2.intersect(frame.getBounds(), rect);
            if (actualRect.getWidth() > 0 && actualRect.getHeight() > 0) {
                // For a GifImage2 backed by a GifFrameDataLoader, fullSizedBlock is true only when
                // the output is interlaced and the frame is not, and the loader's Y flipping is
                // switched on in every other case; any other frame uses interlace as given.
                boolean fullSizedBlock = interlace;

                GifImage2 gifFrame = TypeHelper.cast(frame, GifImage2.class);
                GifFrameDataLoader parentDataLoader = gifFrame == null
                        ? null
                        : TypeHelper.cast(gifFrame.getDataLoader(), GifFrameDataLoader.class);
                if (parentDataLoader != null) {
                    fullSizedBlock = !gifFrame.initialize() && interlace;
                    parentDataLoader.setFlipY(!fullSizedBlock);
                }

                // processRegionWithSize is given the frame's full width and height, while the
                // other branch reads region by region with progress; both receive the encoder as
                // the processor for each region.
                if (fullSizedBlock) {
                    PixelRegionProcessor.processRegionWithSize(actualRect, frame.getWidth(), frame.getHeight(), encoder, frame);
                } else {
                    PixelRegionProcessor.processRegionWithProgress(actualRect, encoder, frame);
                }
                // Flipping is switched back off after reading so later reads through the same
                // loader are not flipped.
                if (parentDataLoader != null) {
                    parentDataLoader.setFlipY(false);
                }
            }
            // Finishes the encoder only if pixels are still outstanding; when the last pixels
            // arrived through process, finishing already happened there and this call does
            // nothing.
            encoder.disposeInternal(true);
        } finally {
            encoder.close();
        }
    }

    @Override
    public long getFileFormat() {
        return 4L;
    }

    /**
     * Width of the image.
     *
     * @return the int
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Height of the image.
     *
     * @return the int
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the pixel format of the {@code GifImage2} (in bits per pixel).
     *
     * @return the bits per pixel
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        // Returned unsigned, so the stored byte reads as 2..8.
        return bitsPerPixel & 0xFF;
    }

    /**
     * Time in milliseconds to show this particular gif image inside multi frame gif animation.
     *
     * @return Time delay in milliseconds.
     */
    @Override
    public final int getFrameDelay() {
        // Without a control block the frame has no delay. Example: a stored delay of 25 gives 25 *
        // 10 = 250 ms; the mask reads the delay as an unsigned 16-bit value.
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock == null) {
            return 0;
        }

        return (controlBlock.getDelay() & 0xFFFF) * DELAY_MULTIPLIER;
    }

    /**
     * Returns the interlace bit 0x40 of flags.
     */
    public boolean initialize() {
        verifyNotDisposed();
        return (int) (flags & 0xFF & 0x40) != 0;
    }

    /**
     * Sets or clears only the interlace bit 0x40; for example value false on flags 0xC3 gives
     * 0x83.
     */
    public void disposeInternal(boolean value) {
        verifyNotDisposed();
        byte localFlags = flags;
        flags = value ? (byte) (localFlags & 0xFF | 0x40) : (byte) (localFlags & 0xFF & ~0x40);
    }

    /**
     * Gets the indicator showing whether a data stored in the image is interlaced.
     *
     * @return Interlaced or not
     */
    @Override
    public final boolean getDataCache() {
        // Reports the same interlace bit as initialize.
        return initialize();
    }

    /**
     * Returns the sorted-palette bit 0x20 of flags.
     */
    public boolean releaseCache() {
        verifyNotDisposed();
        return (int) (flags & 0xFF & 0x20) != 0;
    }

    /**
     * Sets or clears only bit 0x20; the other flag bits are kept.
     */
    public void setSorted(boolean value) {
        verifyNotDisposed();
        byte localFlags = flags;
        flags = value ? (byte) (localFlags & 0xFF | 0x20) : (byte) (localFlags & 0xFF & ~0x20);
    }

    /**
     * Returns the raw byte, while getBitsPerPixel masks it to an unsigned int.
     */
    public byte clearCache() {
        verifyNotDisposed();
        return bitsPerPixel;
    }

    /**
     * Out-of-range values throw here, while initialize clamps them; both checks compare unsigned,
     * so (byte) 0xFF counts as 255 and fails the upper bound.
     */
    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();
        if ((value & 0xFF) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xFF) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        bitsPerPixel = value;
    }

    public int getLeft() {
        verifyNotDisposed();
        return left;
    }

    /**
     * Any int is accepted; the descriptor and getFrameLeft use only its low 16 bits.
     */
    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }

    /**
     * Y position of the frame.
     *
     * @return Y position of the frame.
     */
    public int getTop() {
        verifyNotDisposed();
        return top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        top = value;
    }

    /**
     * Y position of the frame.
     *
     * @return Y position of the frame.
     */
    @Override
    public final int getFrameTop() {
        // Masked to 16 bits, so a stored top of -1 reads as 65535.
        return getTop() & 0xFFFF;
    }

    /**
     * X position of the frame.
     *
     * @return X position of the frame.
     */
    @Override
    public final int getFrameLeft() {
        return getLeft() & 0xFFFF;
    }

    /**
     * Disposal method to use on composition or animation.
     *
     * @return Disposal method.
     */
    @Override
    public final int getDisposalMode() {
        // Maps the control block's disposal code (0 when there is no block) to this interface's
        // values: 0 and 2 give 1, 3 gives 2, and 1 or any other code gives 0.
        int disposalMode = 0;
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock != null) {
            disposalMode = controlBlock.getDisposalMode();
        }

        switch (disposalMode) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Gets the flags.
     *
     * @return the byte
     */
    public byte getFlags() {
        verifyNotDisposed();
        return flags;
    }

    /**
     * Validation runs only when the byte changes. The local palette bit must agree with whether a
     * palette is set, and the size bits must match its entry count: with a 16-entry palette 0x83
     * passes because 2 << 3 = 16, while 0x84 throws. Flags stay unchanged when a check fails.
     */
    public void setFlags(byte value) {
        verifyNotDisposed();
        if ((flags & 0xFF) != (value & 0xFF)) {
            if ((value & 0x80) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if ((value & 0x80) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            if (getPalette() != null && getPalette().getEntriesCount() != (2 << (value & 7))) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            flags = value;
        }
    }

    /**
     * Gets graphic control block attached to the current gif frame.
     *
     * @return The graphic control block.
     */
    public GraphicControl getControlBlock() {
        // Only a frame inside a GifContainerImage has a control block; a cached one is returned
        // first, otherwise the block directly before this frame is used if it is a GraphicControl.
        // The search compares by reference, and frame 0 or a frame preceded by another kind of
        // block gets null.
        GraphicControl result = null;
        if (getContainer() instanceof GifContainerImage) {
            if (graphicControl != null) {
                return graphicControl;
            }

            GifFrame[] blocks = ((GifContainerImage) getContainer()).toBlockArray();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifFrame previousBlock = blocks[i - 1];
                        if (previousBlock instanceof GraphicControl) {
                            result = (GraphicControl) previousBlock;
                        }
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Indicator showing whether transparent color is used when rendering the current frame.
     *
     * @return Transparent color usage flag.
     */
    @Override
    public boolean hasTransparentColor() {
        // No control block means no transparency.
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock == null) {
            return false;
        }

        return controlBlock.isTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        // An existing control block is updated in place; otherwise a new block carrying only the
        // transparency flag is passed to the container's insertBlockChecked together with this
        // frame's index. A frame outside any GifContainerImage throws ImageException2.
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock != null) {
            controlBlock.setTransparentColor(value);
        } else if (getContainer() instanceof GifContainerImage) {
            GifFrame[] blocks = ((GifContainerImage) getContainer()).toBlockArray();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifContainerImage blocksContainer = TypeHelper.cast(getContainer(), GifContainerImage.class);
                    GraphicControl graphicControl1 = new GraphicControl();
                    graphicControl1.setTransparentColor(value);

                    blocksContainer.insertBlockChecked(i, graphicControl1);
                }
            }

        } else {
            throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * If transparency is set via palette RGBA color gets the color as it was set while saving.
     *
     * @return Transparent color previously set.
     */
    @Override
    public Color2 getTransparentColor() {
        // A missing control block yields the empty color. Otherwise the transparent index is
        // looked up in the frame palette or, failing that, the container's; an index beyond the
        // palette, such as 200 with 16 entries, also yields the empty color, and with no palette
        // at all getPaletteOrContainer throws.
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock == null) {
            return Color2.getEmpty();
        }

        ColorPalette2 colorPalette = getPaletteOrContainer();
        int colorIndex = controlBlock.getTransparentIndex() & 0xFF;
        if (colorIndex < colorPalette.getEntriesCount()) {
            return Color2.fromArgb(colorPalette.getArgb32Color(colorIndex));
        }

        return Color2.getEmpty();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        // Stores the nearest palette index of the color and turns transparency on, so
        // getTransparentColor later returns that palette entry, which may differ from the value
        // passed in.
        ColorPalette2 colorPalette = getPaletteOrContainer();
        setTransparentIndex(value.toArgb(), colorPalette);
    }

    @Override
    public MemoryScope getBufferSettings() {
        // A frame in a container shares the container's memory settings; setBufferSettings refuses
        // to change them for such a frame.
        return getContainer() != null ? getContainer().getBufferSettings() : super.getBufferSettings();
    }

    @Override
    public void adjustBrightness(int brightness) {
        // Only a frame's own palette is adjusted and replaced; a frame using the container palette
        // is left unchanged, and only palette entries change, not pixel indexes.
        if (getPalette() != null) {
            int[] colorSet = getPalette().getArgb32Entries();
            ImageFilters.adjustBrightness(colorSet, brightness);
            setPalette(new ArgbPalette(colorSet));
        }
    }

    @Override
    public void replaceColor(int oldColorArgb, byte oldColorDiff, int newColorArgb) {
        Image3 container = getContainer();
        // The last argument is true when the container has no transparent color; the frame's
        // bounds are processed with the container passed as the image for progress.
        ColorToleranceProcessor processor = new ColorToleranceProcessor(oldColorArgb, oldColorDiff, newColorArgb, this,
                (TypeHelper.cast(container, GifContainerImage.class)).hasTransparentColor() == false);
        PixelRegionProcessor.processRegionWithProgress(getBounds(), processor, container);
    }

    @Override
    public void replaceNonTransparentColors(int newColorArgb) {
        // Same flag rule as replaceColor, but processRegion is used without an image for progress.
        AlphaRowFilter alphaRowFilter = new AlphaRowFilter(newColorArgb, this,
                !(TypeHelper.cast(getContainer(), GifContainerImage.class)).hasTransparentColor());
        PixelRegionProcessor.processRegion(getBounds(), alphaRowFilter);
    }

    /**
     * Composes the current frame using it's base frame index and all the intermediate frames to compose correct frame view.
     *
     * @return Composed frame.
     */
    @Override
    public final RasterImage3 disposeAll() {
        // The composed frame gets its own fresh control block with transparency off, so it no
        // longer depends on the container's block order. When the container has fewer than two
        // frames composeFrame returns this frame itself, and the fresh block is then cached on
        // this frame.
        GifImage2 composedFrame = composeFrame(true);
        composedFrame.graphicControl = new GraphicControl();
        composedFrame.graphicControl.setFlags(GraphicControl.create(false, false, 0));
        composedFrame.graphicControl.setTransparentColor(false);
        return composedFrame;
    }

    @Override
    public ColorPalette2 getPaletteOrNull() {
        // Inside a container the container's palette is returned, even when it is null and the
        // frame has its own.
        return getContainer() != null ? getContainer().getPalette() : getPalette();
    }

    /**
     * Sets the palette of the container image, if the frame belongs to one.
     *
     * @param palette the palette
     * @return whether the frame belongs to a container image
     */
    @Override
    public boolean setPaletteIfPresent(ColorPalette2 palette) {
        boolean contentPresent = getContainer() != null;
        if (contentPresent) {
            getContainer().setPalette(palette);
        }

        return contentPresent;
    }

    /**
     * Applies block orientation so that it looks properly oriented when composing multi-frame gif image block by block.
     *
     * @param orientationMode         Orientation mode.
     * @param previousFrameDimensions Dimensions of block image which is going to be drawn under the current one.
     */
    public final void applyOrientation(int orientationMode, Size2 previousFrameDimensions) {
        // Each pair of modes computes the new position inside previousFrameDimensions; unknown
        // modes return with the position unchanged. Example, mode 2 with a 100x80 previous frame
        // and a 20x10 frame at (5, 7): X = 100 - 20 - 5 = 75 and Y = 80 - 10 - 7 = 63. The frame's
        // own width and height are not swapped here.
        int tempX = 0;
        int tempY = 0;

        switch (orientationMode) {
            case 1:
            case 15:
                tempX = previousFrameDimensions.getHeight() - height - (getTop() & 0xFFFF);
                tempY = getLeft() & 0xFFFF;
                break;

            case 2:
            case 12:
                tempX = previousFrameDimensions.getWidth() - width - (getLeft() & 0xFFFF);
                tempY = previousFrameDimensions.getHeight() - height - (getTop() & 0xFFFF);
                break;

            case 3:
            case 13:
                tempX = getTop() & 0xFFFF;
                tempY = previousFrameDimensions.getWidth() - width - (getLeft() & 0xFFFF);
                break;

            case 4:
            case 10:
                tempX = previousFrameDimensions.getWidth() - width - (getLeft() & 0xFFFF);
                tempY = getTop() & 0xFFFF;
                break;

            case 5:
            case 11:
                tempX = getTop() & 0xFFFF;
                tempY = getLeft() & 0xFFFF;
                break;

            case 6:
            case 8:
                tempX = getLeft() & 0xFFFF;
                tempY = previousFrameDimensions.getHeight() - height - (getTop() & 0xFFFF);
                break;

            case 7:
            case 9:
                tempX = previousFrameDimensions.getHeight() - height - (getTop() & 0xFFFF);
                tempY = previousFrameDimensions.getWidth() - width - (getLeft() & 0xFFFF);
                break;

            default:
                return;
        }

        // The char cast keeps the low 16 bits, so a negative result such as -3 is stored as 65533.
        setLeft((char) tempX);
        setTop((char) tempY);
    }

    /**
     * A frame has no follow-up step after saving.
     */
    @Override
    public void notifySaved(ImageSource stream) {
    }

    @Override
    protected void saveData(ImageSource stream) {
        verifyNotDisposed();
        StreamContainer2 output = new StreamContainer2(stream);
        try {
            // Order is fixed: descriptor, then the local palette only when the frame owns one,
            // then depth byte and pixels. Pixels are mapped with the frame or container palette,
            // interlaced per the 0x40 flag, and written with maxDifference 0, so the PixelEncoder
            // path is used.
            writeImageDescriptor(output, new Rectangle2(left & 0xFFFF, top & 0xFFFF, width, height), flags);
            ColorPalette2 palette = getPalette();
            if (palette != null) {
                GifStreamUtils.writePalette(output, palette);
            }

            writeFrame(this, output, getPaletteOrContainer(), bitsPerPixel, initialize(), getBounds(), 0);
        } finally {
            // The wrapper is closed even when writing fails.
            output.close();
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the stored size changes; position and flags stay, and the descriptor picks up the
        // new size on the next save.
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The transparent color is read before the base hook runs, then matched to the nearest
        // entry of the new palette, or of the effective palette when the new one is null, so the
        // same color stays transparent after the change.
        if (hasTransparentColor()) {
            int transparentColorArgb = getTransparentColor().toArgb();

            ColorPalette2 actualPalette = newPalette;
            if (actualPalette == null) {
                actualPalette = getPaletteOrContainer();
            }

            setTransparentIndex(transparentColorArgb, actualPalette);
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Rebuilds flags from the new palette, keeping only the sorted and interlaced bits; other
        // bits set through setFlags are dropped, and a null palette leaves just those two bits.
        flags = computeFlags(newPalette, (flags & 0x20) > 0, (flags & 0x40) > 0);
        // With automatic depth, bits per pixel follows the palette's bit count; setBitsPerPixel
        // throws if that count is outside 2..8.
        if (isAutoBitsPerPixel()) {
            ColorPalette2 actualPalette = newPalette;
            if (actualPalette == null) {
                actualPalette = getPaletteOrContainer();
            }

            setBitsPerPixel((byte) QuantizerBitTables.getBitCount(actualPalette));
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    private ColorPalette2 getPaletteOrContainer() {
        // Frame palette first, container palette second; choosePalette throws when both are
        // missing.
        ColorPalette2 containerPalette = null;
        if (getContainer() != null) {
            containerPalette = getContainer().getPalette();
        }

        return choosePalette(getPalette(), containerPalette);
    }

    private void setTransparentIndex(int transparentColorArgb, ColorPalette2 colorPalette) {
        // Both branches store the nearest palette index and set the transparency flag. Without a
        // control block a new one is handed to the container at this frame's index, and the break
        // stops the search at the first block identical to this frame; a frame outside a
        // GifContainerImage throws.
        GraphicControl controlBlock = getControlBlock();
        if (controlBlock == null) {
            if (getContainer() instanceof GifContainerImage) {
                GifFrame[] blocks = ((GifContainerImage) getContainer()).toBlockArray();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifContainerImage blocksContainer = (GifContainerImage) getContainer();
                        GraphicControl graphicControl1 = new GraphicControl();
                        graphicControl1.setTransparentIndex((byte) colorPalette.getNearestColorIndex(transparentColorArgb));
                        graphicControl1.setTransparentColor(true);

                        blocksContainer.insertBlockChecked(i, graphicControl1);
                        break;
                    }
                }
            } else {
                throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
            }
        } else {
            controlBlock.setTransparentIndex((byte) colorPalette.getNearestColorIndex(transparentColorArgb));
            controlBlock.setTransparentColor(true);
        }
    }

    private void initialize(ColorPalette2 palette, int left, int top, int width, int height, boolean sort, boolean interlace,
                            byte bitsPerPixel) {
        // flags comes from computeFlags first, so an invalid palette throws before any field is
        // set. Out-of-range depths are clamped, compared unsigned: 1 becomes 2, and 12 or (byte)
        // 0xFF becomes 8.
        this.flags = computeFlags(palette, sort, interlace);
        this.left = left;
        this.top = top;

        if ((bitsPerPixel & 0xFF) > 8) {
            this.bitsPerPixel = 8;
        } else if ((bitsPerPixel & 0xFF) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    private void computeBaseFrames() {
        // Walks the container's frames in order and writes baseFrameIndex and frameIndex into each
        // one, so the container must be a GifContainerImage and every frame a GifImage2, or the
        // casts fail.
        GifContainerImage container = (GifContainerImage) getContainer();
        int lastActualFrame = 0;
        int frameIndex = 0;
        for (Image3 img : container.getFrames()) {
            GifImage2 frameContainer = (GifImage2) img;
            // Frame 0 always gets base 0. Later frames: disposal 0 or 2 makes the frame its own
            // base, 3 uses MathUtils.minPositive(0, frameIndex - 2), and 1, any other code or a
            // missing block keeps the previous base. Example, frames 0 to 3 with disposal codes -,
            // 1, 2, 1 get bases 0, 0, 2, 2.
            if (frameIndex > 0) {
                GraphicControl controlBlock = frameContainer.getControlBlock();
                if (controlBlock != null) {
                    switch (controlBlock.getDisposalMode()) {
                        case 0:
                        case 2:
                            lastActualFrame = frameIndex;
                            break;
                        case 3:
                            lastActualFrame = MathUtils.minPositive(0, frameIndex - 2);
                            break;
                    }
                }
            }
            frameContainer.baseFrameIndex = lastActualFrame;
            frameContainer.frameIndex = frameIndex;
            frameIndex++;
        }
    }

    private GifImage2 composeFrame(boolean computeBaseFrames) {
        // Base indexes are refreshed only at the top-level call; the recursive calls pass false
        // and reuse them.
        if (computeBaseFrames) {
            computeBaseFrames();
        }

        GifContainerImage container = (GifContainerImage) getContainer();

        // With fewer than two frames nothing needs composing and the frame itself is returned, not
        // a copy.
        if (container.getFrameCount() < 2) {
            return this;
        }

        GraphicControl graphicControl = getControlBlock();
        GifImage2 composedFrame = null;
        // Disposal 2 on this frame starts from a container-sized canvas filled with the background
        // color, written one row at a time from a single shared scan line.
        if (graphicControl != null && graphicControl.getDisposalMode() == 2) {
            composedFrame = new GifImage2(0, 0, container.getWidth() & 0xFFFF,
                    container.getHeight() & 0xFFFF);
            int[] scanLine = new int[composedFrame.width];
            Arrays.fill(scanLine, getBackgroundColor().toArgb());
            for (int line = 0; line < composedFrame.height; line++) {
                composedFrame.saveArgb32Pixels(new Rectangle2(0, line, composedFrame.width, 1), scanLine);
            }
        } else {
            // A frame that is its own base starts from a blank container-sized canvas; otherwise
            // the previous frame is composed recursively and this frame is drawn on top, so
            // recursion depth grows with the distance to the base. Example with bases 0, 0, 2, 2:
            // composing frame 3 composes frame 2, which takes the background branch because its
            // disposal is 2, draws frame 2, then frame 3.
            if (baseFrameIndex == frameIndex) {
                composedFrame = new GifImage2(0, 0, container.getWidth() & 0xFFFF, container.getHeight() & 0xFFFF);
            } else {
                composedFrame = ((GifImage2) container.getFrames()[frameIndex - 1]).composeFrame(false);
            }
        }

        // Drawing this frame at its own offset finishes the canvas and attaches this frame's
        // container and control block to it.
        copyFrameInto(composedFrame, this);
        return composedFrame;
    }

    private void copyFrameInto(RasterImage3 destination, RasterImage3 source) {
        // Copies source pixels into the same rectangle of destination, at source's left and top
        // masked to 16 bits. Destination must be a GifImage2 because its cached control block is
        // set to this frame's block; with the container attached, getControlBlock on the canvas
        // returns that cached block.
        GifImage2 sourceBlock = (GifImage2) source;
        Rectangle2 frameBounds = new Rectangle2(sourceBlock.getLeft() & 0xFFFF, sourceBlock.getTop() & 0xFFFF, sourceBlock.width,
                sourceBlock.height);
        RegionCopier loader = new RegionCopier(source, frameBounds, destination);
        destination.setContainer(getContainer());
        ((GifImage2) destination).graphicControl = getControlBlock();
        destination.loadPartialArgb32Pixels(frameBounds, loader);
    }

    private void initFromLoader(RasterImageHolder loader, int left, int top, boolean sort, boolean interlace,
                                byte bitsPerPixel) {
        // The loader is disposed only when setup throws; on success the frame keeps it as its data
        // loader.
        boolean error = true;
        try {
            initialize(loader.getRasterImage().getPalette(), left, top, loader.getRasterImage().getWidth(),
                    loader.getRasterImage().getHeight(), sort, interlace, bitsPerPixel);
            setPalette(loader.getRasterImage().getPalette());
            setDataLoader(loader);
            error = false;
        } finally {
            if (error) {
                loader.dispose();
            }
        }
    }

    /**
     * Turns ARGB pixels into palette indexes and passes them to a PixelEncoder or PaletteEncoder
     * built with this object, and writes bytes given to processBuffer to its own output. remaining
     * counts pixels of rect still expected; when it reaches zero the buffered indexes are written
     * and the encoder finished. Unlimited buffer settings keep one index array for the whole
     * rectangle; limited settings take a fresh buffer per region in encodePixels.
     */
    private static class FrameEncoder extends DisposableResource implements RowSink, PixelProcessor, RawDataLoader, PaintOperation {

        private final StreamContainer2 output;
        private final ColorPalette2 palette;
        private final QuantizedPalette paletteMapper;
        private final PixelEncoder encoder;
        private final Rectangle2 rect = new Rectangle2();
        private final RasterImage3 image;
        private final TypedBuffer<Byte> pixelBuffer;
        /**
         * Index bytes waiting for the encoder; bufferPos is how many of them are filled.
         */
        private byte[] indexBuffer;
        private int bufferPos;
        /**
         * Pixels of rect not yet received; starts at width * height, for example 12 for a 4x3
         * rectangle.
         */
        private int remaining;
        private final InterlacedPixelProcessor rowProcessor;

        public FrameEncoder(RasterImage3 frame, StreamContainer2 stream, ColorPalette2 colorPalette, int bitsPerPixel,
                            Rectangle2 rect, int maxDifference) {

            this.image = frame;
            palette = colorPalette;
            // A separate wrapper over the same inner stream, moved with seekBegin before use; it
            // is disposed in releaseManagedResources, apart from the caller's container.
            output = new StreamContainer2(stream.getInnerStream());
            output.seekBegin();

            // PaletteEncoder gets the frame's transparent index, or -1 when the frame is not a
            // GifImage2 or has no control block.
            if (maxDifference > 0) {
                int transparentColorIndex = -1;
                GifImage2 frameContainer = TypeHelper.cast(frame, GifImage2.class);
                if (frameContainer != null) {
                    GraphicControl controlBlock = frameContainer.getControlBlock();
                    if (controlBlock != null) {
                        transparentColorIndex = controlBlock.getTransparentIndex() & 0xFF;
                    }
                }

                encoder = new PaletteEncoder(this, bitsPerPixel, maxDifference, colorPalette, transparentColorIndex);
            } else {
                encoder = new PixelEncoder(this, bitsPerPixel);
            }

            // begin runs once, before any chunk is written.
            encoder.begin();
            rect.copyTo(this.rect);
            remaining = rect.getWidth() * rect.getHeight();
            // Limited memory keeps no whole-frame array, only a BufferFactory buffer used per
            // region. Otherwise one byte per pixel of rect is allocated up front, so a 100x50 rect
            // takes 5000 bytes, and colors are matched through a QuantizedPalette built from the
            // palette.
            if (frame.getBufferSettings().isLimited()) {
                pixelBuffer = BufferFactory.create(byte.class, 1);
                paletteMapper = null;
            } else {
                indexBuffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class,
                        (long) rect.getWidth() * rect.getHeight());
                paletteMapper = new QuantizedPalette(colorPalette);
                pixelBuffer = null;
            }

            // Receives the rows loaded in process(Rectangle2) and is flushed in disposeInternal
            // before the last chunk is written.
            rowProcessor = new InterlacedPixelProcessor(image, this.rect, this, colorPalette, true);
        }

        @Override
        public void process(Rectangle2 rc, int[] argbPixels, Point2 topLeft, Point2 size) {
            // Limited mode converts each region into its own buffer instead of the whole-frame
            // array.
            if (pixelBuffer != null) {
                encodePixels(rc, argbPixels);
                return;
            }

            // Works on local copies of the fields and stores bufferPos back at the end of the
            // call.
            byte[] locIndexBuffer = indexBuffer;
            int locBufferPos = bufferPos;
            QuantizedPalette locPaletteMapper = paletteMapper;
            int remainingToCopy = MathUtils.minPositive(locIndexBuffer.length - locBufferPos, argbPixels.length);
            int i = 0;

            // The transparent index is read from the frame's control block once per call; -1 means
            // every pixel is matched by color.
            int transparentColorIndex = -1;
            final GifImage2 frameContainer = TypeHelper.cast(image, GifImage2.class);
            if (frameContainer != null && frameContainer.getControlBlock() != null) {
                transparentColorIndex = frameContainer.getControlBlock().getTransparentIndex() & 0xFF;
            }

            CancellationToken cancellationToken = CancellationSource.getCurrent();

            do {
                if (transparentColorIndex == -1) {
                    for (int countdown = 0; countdown < remainingToCopy; countdown++) {
                        // Interruption is polled only when countdown shares no set bit with the
                        // mask, including at 0, not on every pixel; an interrupted token throws
                        // OperationInterruptedException with the buffer partly filled.
                        if ((countdown & 0x270F) == 0 && cancellationToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int currentPixel = argbPixels[i++];
                        locIndexBuffer[locBufferPos++] = (byte) locPaletteMapper.getNearestColorIndex(currentPixel);
                    }
                } else {
                    for (int countdown = 0; countdown < remainingToCopy; countdown++) {
                        if ((countdown & 0x270F) == 0 && cancellationToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int currentPixel = argbPixels[i++];
                        // A pixel whose ARGB value is exactly 0 takes the transparent index; any
                        // other value, including other fully transparent colors such as
                        // 0x00FFFFFF, takes the nearest palette color.
                        locIndexBuffer[locBufferPos++] = currentPixel == 0
                                ? (byte) transparentColorIndex
                                : (byte) locPaletteMapper.getNearestColorIndex(currentPixel);
                    }
                }

                // A full buffer is handed to the encoder and refilled from position 0.
                if (locIndexBuffer.length - locBufferPos == 0) {
                    encoder.writeChunk(locIndexBuffer, locBufferPos);
                    locBufferPos = 0;
                }

                // Recomputed from free buffer space and unread input; the loop ends when the
                // result is no longer positive.
                remainingToCopy = MathUtils.minPositive(locIndexBuffer.length - locBufferPos, argbPixels.length - i);
            } while (remainingToCopy > 0);

            bufferPos = locBufferPos;
            // When this call supplies the last expected pixel, disposeInternal(false) flushes and
            // finishes. Example: a 4x3 rect receiving two 6-pixel rows reaches remaining 0 after
            // the second.
            remaining -= argbPixels.length;
            if (remaining == 0) {
                disposeInternal(false);
            }
        }

        @Override
        public void process(Rectangle2 rc, byte[] indexedPixels, Point2 topLeft, Point2 size) {
            // Already indexed pixels skip color matching and go straight to the encoder; the last
            // expected pixel finishes it with the rectangle's height.
            encoder.writeChunk(indexedPixels, indexedPixels.length);
            remaining -= indexedPixels.length;
            if (remaining == 0) {
                encoder.finish(rect.getHeight());
            }
        }

        @Override
        public void process(Rectangle2 rc, byte[] indexedPixels, Point2 topLeft, Point2 size, ImageLoadOptions options) {
            throw new NotImplementedException();
        }

        @Override
        public void processBuffer(byte[] buffer, int count) {
            // Writes the first count bytes of buffer to this encoder's output wrapper.
            output.write(buffer, 0, count);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int rowCount) {
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            // Loads the ARGB pixels of one region into rowProcessor.
            image.loadPartialArgb32Pixels(areaToProcess, rowProcessor);
        }

        public void disposeInternal(boolean disposing) {
            // Runs on an explicit false call or while pixels are still outstanding; a true call
            // after remaining reached 0 does nothing, so the encoder is finished once. The row
            // processor is flushed before the buffered indexes are written and the encoder
            // finished.
            if (!disposing || remaining > 0) {
                rowProcessor.flush();
                encoder.writeChunk(indexBuffer, bufferPos);
                encoder.finish(rect.getHeight());
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Releases the row processor and the output wrapper before the base class cleanup.
            rowProcessor.dispose();
            output.dispose();
            super.releaseManagedResources();
        }

        private void encodePixels(Rectangle2 rc, int[] argbPixels) {

            // Takes a buffer for this region's width * height pixels; bufferPos restarts at 0 for
            // each region.
            indexBuffer = (byte[]) pixelBuffer.take(rc.getWidth() * rc.getHeight());
            bufferPos = 0;

            byte[] locIndexBuffer = indexBuffer;
            int locBufferPos = bufferPos;
            // Colors are matched directly against the palette, without the QuantizedPalette used
            // in whole-frame mode.
            ColorPalette2 locPaletteMapper = palette;
            int remainingToCopy = MathUtils.minPositive(locIndexBuffer.length - locBufferPos, argbPixels.length);
            int i = 0;

            int transparentColorIndex = -1;
            final GifImage2 frameContainer = TypeHelper.cast(image, GifImage2.class);
            if (frameContainer != null && frameContainer.getControlBlock() != null) {
                transparentColorIndex = frameContainer.getControlBlock().getTransparentIndex() & 0xFF;
            }

            CancellationToken cancellationToken = CancellationSource.getCurrent();

            do {
                if (transparentColorIndex == -1) {
                    for (int countdown = 0; countdown < remainingToCopy; countdown++) {
                        if ((countdown & 0x270F) == 0 && cancellationToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int currentPixel = argbPixels[i++];
                        locIndexBuffer[locBufferPos++] = (byte) locPaletteMapper.getNearestColorIndex(currentPixel);
                    }
                } else {
                    for (int countdown = 0; countdown < remainingToCopy; countdown++) {
                        if ((countdown & 0x270F) == 0 && cancellationToken.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int currentPixel = argbPixels[i++];
                        // A value of exactly 0 maps to the transparent index, as in process.
                        locIndexBuffer[locBufferPos++] = currentPixel == 0
                                ? (byte) transparentColorIndex
                                : (byte) locPaletteMapper.getNearestColorIndex(currentPixel);
                    }
                }

                if (locIndexBuffer.length - locBufferPos == 0) {
                    encoder.writeChunk(locIndexBuffer, locBufferPos);
                    locBufferPos = 0;
                }

                remainingToCopy = MathUtils.minPositive(locIndexBuffer.length - locBufferPos, argbPixels.length - i);
            } while (remainingToCopy > 0);

            bufferPos = locBufferPos;
            remaining -= argbPixels.length;
            if (remaining == 0) {
                // For any region but the last, the filled part is written at once (zero bytes if
                // the loop just emptied the buffer), so nothing carries over into the next
                // region's buffer; the last region instead goes through disposeInternal(false),
                // which writes it and finishes.
                disposeInternal(false);
            } else {
                encoder.writeChunk(locIndexBuffer, bufferPos);
            }
        }
    }
}
