/*
 * Models one frame of a GIF image: its offsets and size on the canvas, the packed descriptor
 * flags, bits per pixel, and a pixel source that is either a data loader (image, stream or file)
 * or the pixels held by the cached base class. The palette falls back from the frame's own palette
 * to the container's, and the graphic control is found by walking the container's block list
 * backwards from this frame. Saving writes the image descriptor, the optional local palette, the
 * LZW code size and then the LZW data produced by the nested FrameEncoder. FrameEncoder turns ARGB
 * pixels into palette indices, buffers them and feeds a compressor whose output callback writes to
 * the stream. getFullFrame composites this frame over earlier pages, using indices that
 * updateFrameIndices derives from each frame's disposal method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.IndexedPixelsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.PaletteWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stream.BinaryReaderWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RowEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorReplacer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NonTransparentReplacer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.AlphaMaskBlender;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.LzwCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.TransparentLzwCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.PaletteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.system.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.gifformat.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gifformat.GifContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Represents GIF image frame.
 */
public final class GifFrame extends CachedRasterImage
        implements ObjectType, PixelSource, GifBlock {
    /**
     * Marker of the beginning of the image.
     */
    public static final int imageSeparator = 0x2c;
    /*
     * Frame time returned when the frame has no graphic control.
     */
    public static final int defaultFrameTime = 10;
    /**
     * Bits per pixel as an unsigned byte; the constructors clamp it to 2..8 and
     * setBitsPerPixelByte rejects values outside that range.
     */
    private byte bitsPerPixel;
    /**
     * Frame size in pixels; the loader-less constructor masks both values to 16 bits, and
     * updateDimensions overwrites them.
     */
    private int width;
    private int height;
    /**
     * Raw offsets inside the GIF canvas, stored as given; the public getters and saveData mask
     * them to 16 bits, so -1 reads back as 65535.
     */
    private int frameLeft;
    private int frameTop;
    /**
     * Packed descriptor byte: bit 0x80 marks a local palette, the low three bits encode its size,
     * and computeFlags places the interlaced and sorted options in 0x20 and 0x40.
     */
    private byte flags;
    /**
     * Graphic control attached directly to composited frames built by getFullFrame and
     * copyPixelsTo; getGraphicControl prefers it over the block search, but only while the
     * container is a GifContainer.
     */
    private GraphicControl graphicControl;
    /**
     * Composition indices written by updateFrameIndices: frameIndex is the page position and
     * previousFrameIndex the page that copyFrame starts from; equal values mean a blank canvas.
     */
    private int previousFrameIndex;
    private int frameIndex;

    /**
     * Initializes a new instance of the class.
     *
     * @param width
     *        Frame width.
     * @param height
     *        Frame height.
     */
    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }


    /**
     * Initializes a new instance of the class.
     *
     * @param left
     *        Left position of the frame.
     * @param top
     *        Top position of the frame.
     * @param width
     *        Frame width.
     * @param height
     *        Frame height.
     */
    public GifFrame(int left, int top, int width, int height) {
        // No data loader is set here, so this frame carries no pixel source of its own; there is
        // no local palette, both flags are off and bits per pixel is 8.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the class.
     *
     * @param left
     *        Left position of the frame.
     * @param top
     *        Top position of the frame.
     * @param width
     *        Frame width.
     * @param height
     *        Frame height.
     * @param colorPalette
     *        The custom color palette to setup for the frame. Pass <b>null</b> to
     *        use the container's color palette.
     * @param interlacedFlag
     *        The value of interlaced flag.
     * @param sortedFlag
     *        The value of sorted flag.
     * @param bitsPerPixel
     *        Number of bits per pixel. Valid values are from 2 to 8, other values
     *        are clamped to this range.
     */
    public GifFrame(
            int left, int top, int width, int height,
            ColorPalette4 colorPalette,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        // Passes a null loader, so only the geometry, the palette and the flags are set up.
        this(null, left, top, width, height, colorPalette, interlacedFlag, sortedFlag, bitsPerPixel);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param image
     *        The source image which stream will be used to retrieve pixels of the
     *        frame.
     */
    public GifFrame(RasterImage2 image) {
        // Uses a zero offset, both flags off and 8 bits per pixel.
        this(image, 0, 0, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param image
     *        The source image which stream will be used to retrieve pixels of the
     *        frame.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     */
    public GifFrame(RasterImage2 image, int frameLeft, int frameTop) {
        this(image, frameLeft, frameTop, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param image
     *        The source image which stream will be used to retrieve pixels of the
     *        frame.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     * @param interlacedFlag
     *        The value of interlaced flag.
     * @param sortedFlag
     *        The value of sorted flag.
     * @param bitsPerPixel
     *        Number of bits per pixel. Valid values are from 2 to 8, other values
     *        are clamped to this range.
     */
    public GifFrame(
            RasterImage2 image,
            int frameLeft,
            int frameTop,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        // Checked before ImageHolder is built, so a null image fails with the argument name rather
        // than inside the loader.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The width, height and palette come from the wrapped image, not from arguments; on
        // failure initializeFromLoader disposes the holder.
        initializeFromLoader(new ImageHolder(image), frameLeft, frameTop, interlacedFlag, sortedFlag, bitsPerPixel);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param stream
     *        Stream containing frame data.
     */
    public GifFrame(InputStream stream) {
        // Adapts the Java stream to Stream2, then uses a zero offset and the default flags.
        this(Stream2.fromJava(stream));
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param stream
     *        Stream containing frame data.
     */
    public GifFrame(Stream2 stream) {
        this(stream, 0, 0, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param stream
     *        Stream containing frame data.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     */
    public GifFrame(InputStream stream, int frameLeft, int frameTop) {
        this(Stream2.fromJava(stream), frameLeft, frameTop);
    }


    /**
     * Package-private overload for callers that already hold a Stream2.
     */
    GifFrame(Stream2 stream, int frameLeft, int frameTop) {
        this(stream, frameLeft, frameTop, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param stream
     *        Stream containing frame data.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     * @param interlacedFlag
     *        The value of interlaced flag.
     * @param sortedFlag
     *        The value of sorted flag.
     * @param bitsPerPixel
     *        Number of bits per pixel. Valid values are from 2 to 8, other values
     *        are clamped to this range.
     */
    public GifFrame(
            InputStream stream,
            int frameLeft,
            int frameTop,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        this(Stream2.fromJava(stream), frameLeft, frameTop, interlacedFlag, sortedFlag, bitsPerPixel);
    }


    GifFrame(
            Stream2 stream,
            int frameLeft,
            int frameTop,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // On success the ImageHolder becomes this frame's data loader; if setup throws, it is
        // disposed before the exception leaves the constructor.
        initializeFromLoader(new ImageHolder(stream), frameLeft, frameTop, interlacedFlag, sortedFlag, bitsPerPixel);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param fileName
     *        The path to file containing frame data.
     */
    public GifFrame(String fileName) {
        this(fileName, 0, 0, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param fileName
     *        The path to file containing frame data.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     */
    public GifFrame(String fileName, int frameLeft, int frameTop) {
        this(fileName, frameLeft, frameTop, false, false, (byte) 8);
    }


    /**
     * Initializes a new instance of the GifFrame class.
     *
     * @param fileName
     *        The path to file containing frame data.
     * @param frameLeft
     *        The frame left offset.
     * @param frameTop
     *        The frame top offset.
     * @param interlacedFlag
     *        The value of interlaced flag.
     * @param sortedFlag
     *        The value of sorted flag.
     * @param bitsPerPixel
     *        Number of bits per pixel. Valid values are from 2 to 8, other values
     *        are clamped to this range.
     */
    public GifFrame(
            String fileName,
            int frameLeft,
            int frameTop,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        if (fileName == null) {
            // The exception reports the argument as "path", not as the parameter name.
            throw new ArgumentNullException("path");
        }

        initializeFromLoader(new ImageHolder(fileName), frameLeft, frameTop, interlacedFlag, sortedFlag, bitsPerPixel);
    }


    /**
     * Shared by the geometry constructors and createFrame; the palette goes to the base
     * constructor before initialize computes the flags from the same palette.
     */
    private GifFrame(
            IndexedPixelsImage dataLoader,
            int frameLeft,
            int frameTop,
            int width,
            int height,
            ColorPalette4 coloPalette,
            boolean interlacedFlag,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        super(coloPalette);
        // Width and height are cut to 16 bits, the size of the descriptor fields; for example
        // 70000 becomes 4464.
        initialize(coloPalette, frameLeft, frameTop, width & 0xffff, height & 0xffff, interlacedFlag, sortedFlag, bitsPerPixel);

        // A given loader becomes the pixel source, and this frame is registered on it through
        // setAlphaInfo.
        if (dataLoader != null) {
            setDataLoader(dataLoader);
            dataLoader.setAlphaInfo(this);
        }
    }


    /**
     * Returns the first non-null palette; callers pass the frame palette first so a local palette
     * wins over the container's. Both null throws InvalidOperationException, which is what makes
     * resolvePalette and all pixel work fail on a frame with no palette anywhere.
     */
    public static ColorPalette4 selectPalette(ColorPalette4 first, ColorPalette4 second) {
        ColorPalette4 result = null;
        if (first != null) {
            result = first;
        } else if (second != null) {
            result = second;
        }

        if (result == null) {
            throw new InvalidOperationException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }


    /**
     * Builds the packed descriptor byte. Entry counts must be powers of two from 2 upward; a count
     * of 1 is rejected explicitly because the halving loop below never inspects it. A null palette
     * yields only the option bits.
     */
    public static byte computeFlags(ColorPalette4 palette, boolean interlacedFlag, boolean sortedFlag) {
        byte res = 0;
        if (palette != null) {
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte sizeFlag = 0;
            // Halves the count down to 2, counting the halvings; an odd value on the way means the
            // count is not a power of two. Worked: 256 halves seven times (256, 128 … 4), giving
            // size flag 7, and 2 gives 0; 12 goes to 6, then 3 is odd and throws. Size flag n
            // stands for 2 << n entries, which setFlags checks.
            for (int i = palette.getEntriesCount(); i > 2; i >>= 1, sizeFlag++) {
                if ((i & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
            }

            // Combines the size bits with 0x80, the bit that marks a local palette.
            res = (byte) ((byte) (sizeFlag & 0xff) & 0xff | 0x80); // Palette is present.
        }

        // Interlaced goes into 0x20 and sorted into 0x40 here; onPaletteChanged reads those same
        // bits back when it rebuilds the flags.
        if (interlacedFlag) {
            res = (byte) (res & 0xff | 0x20);
        }

        if (sortedFlag) {
            res = (byte) (res & 0xff | 0x40);
        }

        return res;
    }


    /**
     * Factory for frames backed by an IndexedPixelsImage loader, which the public constructors do
     * not accept.
     */
    public static GifFrame createFrame(
            IndexedPixelsImage dataLoader,
            int frameLeft,
            int frameTop,
            int width,
            int height,
            ColorPalette4 coloPalette,
            boolean sortedFlag,
            boolean interlacedFlag,
            byte bitsPerPixel
    ) {
        return new GifFrame(dataLoader, frameLeft, frameTop, width, height, coloPalette, sortedFlag, interlacedFlag,
                bitsPerPixel);
    }


    /**
     * Writes GIF frame descriptor bytes.
     */
    public static void writeImageDescriptor(OffsetStream stream, Rectangle2 rect, byte flags) {
        // Writes the GIF image descriptor: the 0x2c separator, then left, top, width and height as
        // 16-bit fields, then the packed flags, 10 bytes in all.
        stream.writeByte((byte) imageSeparator);

        BinaryReaderWriter writer = new BinaryReaderWriter(stream);
        writer.writeUInt16(rect.getLeft());
        writer.writeUInt16(rect.getTop());
        writer.writeUInt16(rect.getWidth());
        writer.writeUInt16(rect.getHeight());

        stream.writeByte(flags);
    }


    /**
     * Writes the LZW minimum code size byte, then the compressed indices of rect. maxDiff 0
     * selects plain LZW; 1 to 1000 selects TransparentLzwCompressor inside FrameEncoder.
     */
    public static void saveFrame(
            RasterImage2 frame,
            OffsetStream stream,
            ColorPalette4 palette,
            byte minCodeLength,
            boolean interlaced,
            Rectangle2 rect,
            int maxDiff
    ) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // Validated before anything is written, so a rejected call leaves the stream untouched.
        if (maxDiff < 0 || maxDiff > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // The code size byte must come before the data, so it is written before encoding starts.
        stream.writeByte(minCodeLength);
        encodeFrame(frame, stream, palette, minCodeLength, interlaced, rect, maxDiff);
    }


    /**
     * A frame inside a container uses the container's memory manager (see getMemoryManager), so
     * setting its own is refused.
     */
    @Override
    public void setMemoryManager(MemoryManager memoryManager, boolean setupAsDataListener) {
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setMemoryManager(memoryManager, setupAsDataListener);
    }


    /**
     * Drives FrameEncoder over the part of rect inside the frame bounds, then finishes it. The
     * encoder is closed in every case, including when encoding throws or is cancelled.
     */
    private static void encodeFrame(
            RasterImage2 frame,
            OffsetStream stream,
            ColorPalette4 palette,
            byte bitsPerPixel,
            boolean interlaced,
            Rectangle2 rect,
            int maxDiff
    ) {
        FrameEncoder frameEncoder = new FrameEncoder(frame, stream, palette, bitsPerPixel & 0xff, rect, maxDiff);

        try {
            // An empty intersection skips pixel reading; finish(true) still runs and, with
            // remaining above zero, finishes the compressor for whatever was buffered.
            Rectangle2 region = Rectangle2.intersect(frame.getBounds(), rect);
            if (region.getWidth() > 0 && region.getHeight() > 0) {
                boolean frameInterlaced = interlaced;
                GifFrame retFrame2 = TypeHelper.tryCast(frame, GifFrame.class);
                // Only GifFrames backed by an IndexedPixelsImage loader get the special handling
                // below.
                IndexedPixelsImage dataLoader = retFrame2 == null ? null : TypeHelper.tryCast(retFrame2.getDataLoader(), IndexedPixelsImage.class);
                if (dataLoader != null) {
                    // Interlaced traversal is used only when interlaced output is requested and
                    // the frame's interlaced flag is clear; alpha on the loader is enabled exactly
                    // when that traversal is not used, and set back to false after the run.
                    frameInterlaced = !retFrame2.isInterlacedFlag() && interlaced;
                    dataLoader.setAlphaEnabled(!frameInterlaced);
                }

                if (frameInterlaced) {
                    EffectRunner.run(region, frame.getWidth(), frame.getHeight(), frameEncoder, frame);
                } else {
                    EffectRunner.run(region, frameEncoder, frame);
                }

                if (dataLoader != null) {
                    dataLoader.setAlphaEnabled(false);
                }
            }

            // true marks the closing call; when process already finished on the last pixel,
            // remaining is 0 and nothing is written twice.
            frameEncoder.finish(true);
        } finally {
            frameEncoder.close();
        }
    }


    @Override
    public long getFileFormat() {
        return 4L;
    }


    /*
     * Gets image width.
     */
    @Override
    public int getWidth() {
        return width;
    }


    /*
     * Gets image height.
     */
    @Override
    public int getHeight() {
        return height;
    }


    /*
     * Gets number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        return bitsPerPixel & 0xff;
    }

    /**
     * The GIF delay is in hundredths of a second, so it is multiplied by 10: a delay of 5 gives 50
     * ms. Without a graphic control defaultFrameTime is returned unchanged.
     */
    @Override
    public final int getFrameTime() {
        GraphicControl gc = getGraphicControl();
        if (gc == null) {
            return defaultFrameTime;
        }

        return (gc.getDelayTime() & 0xffff) * 10;
    }


    /**
     * Sets the frame display time in milliseconds.
     */
    public final void setFrameTime(int value) {
        // Does nothing when there is no graphic control; it never creates one. The value is
        // truncated to tens: 125 ms stores 12, which reads back as 120.
        GraphicControl gc = getGraphicControl();
        if (gc != null) {
            gc.setDelayTime(value / 10 & 0xffff);
        }
    }


    /*
     * Gets the value of interlaced flag.
     */
    public boolean isInterlacedFlag() {
        verifyNotDisposed();
        return (flags & 0xff & 0x40) != 0;
    }


    /*
     * Sets a value indicating whether frame data is interlaced or not.
     */
    public void setInterlacedFlag(boolean value) {
        verifyNotDisposed();
        // 0xbf clears only bit 0x40 and keeps the other bits.
        flags = value ? (byte) (flags & 0xff | 0x40) : (byte) (flags & 0xff & 0xbf);
    }


    @Override
    public final boolean isInterlaced() {
        return isInterlacedFlag();
    }


    /*
     * Gets the value of sorted palette flag.
     */
    public boolean isSortedFlag() {
        verifyNotDisposed();
        return (flags & 0xff & 0x20) != 0;
    }


    /*
     * Sets a value indicating whether frame palette is sorted or not.
     */
    public void setSortedFlag(boolean value) {
        verifyNotDisposed();
        // 0xdf clears only bit 0x20 and keeps the other bits.
        flags = value ? (byte) (flags & 0xff | 0x20) : (byte) (flags & 0xff & 0xdf);
    }


    /**
     * Gets the number of bits needed for color palette entries of the frame.
     */
    public byte getBitsPerPixelByte() {
        verifyNotDisposed();
        return bitsPerPixel;
    }


    /**
     * Sets the number of bits needed for color palette entries of the frame. Valid values are from 2 to 8.
     */
    public void setBitsPerPixelByte(byte value) {
        verifyNotDisposed();
        // Unlike the constructors, which clamp, this setter throws outside 2..8; the byte is read
        // unsigned, so (byte) -1 counts as 255 and is too big.
        if ((value & 0xff) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 0xff) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        bitsPerPixel = value;
    }


    /*
     * Gets or sets the left position of the frame within GIF image
     */
    public int getFrameLeftRaw() {
        verifyNotDisposed();
        return frameLeft;
    }


    public void setFrameLeftRaw(int value) {
        verifyNotDisposed();
        frameLeft = value;
    }


    /*
     * Gets or sets the top position of the frame within GIF image
     */
    public int getFrameTopRaw() {
        verifyNotDisposed();
        return frameTop;
    }


    public void setFrameTopRaw(int value) {
        verifyNotDisposed();
        frameTop = value;
    }


    @Override
    public final int getFrameTop() {
        // Masks the raw value to the 16-bit range the descriptor can hold.
        return getFrameTopRaw() & 0xffff;
    }


    @Override
    public final int getFrameLeft() {
        return getFrameLeftRaw() & 0xffff;
    }


    /**
     * Maps GIF disposal codes to the base class's codes: no graphic control, 0 or 2 give 1, 3
     * gives 2, and every other code, such as 1, gives 0.
     */
    @Override
    public final int getDisposalMethod() {
        GraphicControl gc = getGraphicControl();
        if (gc == null) {
            return 1;
        }

        // GIF disposal methods: 0 - not specified, 2 - restore background, 3 - restore previous.
        switch (gc.getDisposalMethod()) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }


    /*
     * Gets or sets frame flag.
     */
    public byte getFlags() {
        verifyNotDisposed();
        return flags;
    }


    public void setFlags(byte value) {
        verifyNotDisposed();
        // Only a changed value is validated, so setting the current flags again never throws.
        if ((flags & 0xff) != (value & 0xff)) {
            // Bit 0x80 must agree with whether the frame has its own palette, in both directions.
            if ((value & 0x80) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is not present but flags indicate it is.");
            }

            if ((value & 0x80) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            // The low three bits give the entry count as 2 << n: 0x83 requires 16 entries and 0x87
            // requires 256.
            if (getPalette() != null && getPalette().getEntriesCount() != 2 << (value & 7)) {
                throw new ArgumentOutOfRangeException("value",
                        "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            flags = value;
        }
    }


    /**
     * Gets graphic control these describes how to display the frame and its transparent color.
     */
    public GraphicControl getGraphicControl() {
        // Checks the attached field first, then walks the container blocks; a frame whose
        // container is missing or not a GifContainer always gets null.
        GraphicControl graphicControl = null;

        FloatValue container = getContainer();
        if (container instanceof GifContainer) {
            if (this.graphicControl != null) {
                return this.graphicControl;
            }

            // Finds this frame's position in the block list by identity.
            GifBlock[] blocks = ((GifContainer) getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        // Walks backwards: the nearest GraphicControl before this frame belongs to
                        // it, but reaching another frame first means this frame has none, and
                        // other block kinds are skipped. Example: blocks [frame A, control,
                        // comment, frame B] give B the control and A null.
                        for (int j = i - 1; j >= 0; j--) {
                            GifBlock block = blocks[j];
                            if (TypeHelper.isInstance(block, GraphicControl.class)) {
                                return (GraphicControl) block;
                            } else if (block instanceof GifFrame) {
                                // The block does not have graphic control.
                                return graphicControl;
                            }

                            // Continue to find graphic control header.
                        }
                    }

                    // A frame at position 0, or a walk that reaches the start without a match,
                    // yields null.
                    break;
                }
            }
        }

        return graphicControl;
    }


    /**
     * Determines whether frame has transparent color.
     */
    @Override
    public boolean hasTransparentColor() {
        GraphicControl gc = getGraphicControl();
        if (gc == null) {
            return false;
        }

        return gc.hasTransparentColor();
    }


    /**
     * Sets or resets the frame transparent color.
     */
    @Override
    public void setTransparentColor(boolean value) {
        // An existing control is updated in place.
        GraphicControl gc = getGraphicControl();
        if (gc != null) {
            gc.setTransparentColor(value);
            return;
        }

        FloatValue container = getContainer();
        if (container instanceof GifContainer) {
            GifBlock[] blocks = ((GifContainer) getContainer()).getBlocks();
            // A frame missing from the block list is left unchanged, with no control created.
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifContainer gifContainer = TypeHelper.tryCast(getContainer(), GifContainer.class);
                    gc = new GraphicControl();
                    gc.setTransparentColor(value);
                    // The new control is handed to the container at this frame's block position.
                    gifContainer.setGraphicControl(i, gc);
                }
            }
        } else {
            // Also thrown when the frame has no container at all.
            throw new NotInitializedException("The block does not belong to any image and transparent color could not be set.");
        }
    }


    /*
     * Gets transparent color of the frame.
     */
    @Override
    public Color2 getTransparentColor() {
        // Returns the empty color when there is no control, or when the stored index, read
        // unsigned, lies beyond the palette, such as index 200 with 16 entries.
        GraphicControl gc = getGraphicControl();
        if (gc == null) {
            return Color2.getEmpty();
        }

        // Throws when neither the frame nor its container has a palette.
        ColorPalette4 palette = resolvePalette();

        int idx = gc.getTransparentIndex() & 0xff;
        if (idx < palette.getEntriesCount()) {
            int argb = palette.getArgb32Color(idx);
            return Color2.fromArgb(argb);
        } else {
            return Color2.getEmpty();
        }
    }


    @Override
    public void setTransparentColor(Color2 value) {
        // Stores the nearest palette index, so a color not in the palette still sets transparency,
        // to its closest entry.
        ColorPalette4 palette = resolvePalette();
        setTransparentIndex(value.toArgb(), palette);
    }


    @Override
    public MemoryManager getMemoryManager() {
        // Frames in a container use the container's manager, which is why setMemoryManager refuses
        // them.
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }


    @Override
    public void adjustBrightness(int value) {
        // Only a local palette is adjusted; a frame that uses the container palette is left
        // unchanged. The adjusted entries are set back as a new ColorPalette3 rather than changed
        // in place.
        if (getPalette() != null) {
            int[] paletteEntries = getPalette().getArgb32Entries();
            PixelFilters.adjustBrightness(paletteEntries, value);
            setPalette(new ColorPalette3(paletteEntries));
        }
    }


    @Override
    public void replaceColor(int oldColor, byte range, int newColor) {
        FloatValue container = getContainer();
        // The last argument is true when the GIF container has no transparent color; unlike
        // replaceNonTransparentColors, the runner also receives the container.
        ColorReplacer replacer = new ColorReplacer(
                oldColor,
                range,
                newColor,
                this,
                !TypeHelper.tryCast(container, GifContainer.class).hasTransparentColor()
        );
        EffectRunner.run(getBounds(), replacer, container);
    }


    @Override
    public void replaceNonTransparentColors(int newColor) {
        NonTransparentReplacer replacer = new NonTransparentReplacer(newColor,
                this, !TypeHelper.tryCast(getContainer(), GifContainer.class).hasTransparentColor());
        EffectRunner.run(getBounds(), replacer);
    }


    @Override
    public final RasterImage2 getFullFrame() {
        // Builds the composited full-canvas image for this frame and gives it a fresh graphic
        // control with transparency off. With fewer than two pages copyFrame returns this frame
        // itself, so the control is then set on this frame.
        GifFrame retVal = copyFrame(true);

        retVal.graphicControl = new GraphicControl();
        retVal.graphicControl.copyFrom(GraphicControl.create(false, false, 0));
        retVal.graphicControl.setTransparentColor(false);
        return retVal;
    }


    @Override
    public ColorPalette4 getPaletteOrNull() {
        // When a container exists its palette is returned, even if the frame has a local one.
        return getContainer() != null ? getContainer().getPalette() : getPalette();
    }


    @Override
    public boolean replacePaletteIfPresent(ColorPalette4 argb32Palette) {
        // Writes to the container palette only; a standalone frame returns false and keeps its
        // palette.
        boolean retVal = getContainer() != null;
        if (retVal) {
            getContainer().setPalette(argb32Palette);
        }

        return retVal;
    }


    /*
     * Translates frame offsets.
     *
     * @param value        The method value to translate.
     * @param containerSize        Gif image container size.
     */
    public final void translateOrigin(int value, Size2 containerSize) {
        // Recomputes the offsets from the canvas size and this frame's size according to value.
        // Codes come in pairs with the same mapping; in cases 1, 3, 5 and 7 and their partners x
        // takes a top-based value and y a left-based one. Unknown codes return early and leave the
        // offsets untouched.
        int x;
        int y;
        switch (value) // Setup frame origin according to a certain method and container size.
        {
            case 1:
            case 15:
                x = containerSize.getHeight() - height - (getFrameTopRaw() & 0xffff);
                y = getFrameLeftRaw() & 0xffff;
                break;
            // Worked: canvas 100x80, frame 30x20 at left 10 and top 5 gives x = 100-30-10 = 60 and
            // y = 80-20-5 = 55.
            case 2:
            case 12:
                x = containerSize.getWidth() - width - (getFrameLeftRaw() & 0xffff);
                y = containerSize.getHeight() - height - (getFrameTopRaw() & 0xffff);
                break;
            case 3:
            case 13:
                x = getFrameTopRaw() & 0xffff;
                y = containerSize.getWidth() - width - (getFrameLeftRaw() & 0xffff);
                break;
            case 4:
            case 10:
                x = containerSize.getWidth() - width - (getFrameLeftRaw() & 0xffff);
                y = getFrameTopRaw() & 0xffff;
                break;
            case 5:
            case 11:
                x = getFrameTopRaw() & 0xffff;
                y = getFrameLeftRaw() & 0xffff;
                break;
            case 6:
            case 8:
                x = getFrameLeftRaw() & 0xffff;
                y = containerSize.getHeight() - height - (getFrameTopRaw() & 0xffff);
                break;
            case 7:
            case 9:
                x = containerSize.getHeight() - height - (getFrameTopRaw() & 0xffff);
                y = containerSize.getWidth() - width - (getFrameLeftRaw() & 0xffff);
                break;
            default:
                return;
        }

        // Results are masked to 16 bits, so a negative result wraps; for example -5 is stored as
        // 65531.
        setFrameLeftRaw(x & 0xffff);
        setFrameTopRaw(y & 0xffff);
    }


    /**
     * Does nothing; this class reads pixels through the data loader that its constructors set.
     */
    @Override
    public void loadData(Stream2 stream) {}


    /*
     * Saves frame data.
     *
     * @param stream        The stream for frame data.
     */
    @Override
    protected void saveData(Stream2 stream) {
        verifyNotDisposed();

        // This wrapper is closed in the finally block; FrameEncoder opens its own OffsetStream on
        // the same base stream.
        OffsetStream ms = new OffsetStream(stream);
        try {
            // Descriptor, then the local palette if there is one, then the code size and data; a
            // GIF decoder reads them in this order.
            writeImageDescriptor(ms, new Rectangle2(frameLeft & 0xffff, frameTop & 0xffff, width, height), flags);
            ColorPalette4 palette = getPalette();
            if (palette != null) {
                PaletteWriter.write(ms, palette);
            }

            // bitsPerPixel doubles as the LZW minimum code size, and maxDiff 0 selects plain LZW.
            // resolvePalette falls back to the container palette for indexing when no local
            // palette was written.
            saveFrame(this, ms, resolvePalette(), bitsPerPixel, isInterlacedFlag(), getBounds(), 0);
        } finally {
            ms.close();
        }
    }


    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }


    @Override
    protected void onPaletteChanging(ColorPalette4 oldPalette, ColorPalette4 newPalette) {
        // Runs before the palette changes, while the old palette still gives the current
        // transparent color; that color is mapped to its nearest index in the new palette, or in
        // the resolved palette when the new one is null, so transparency follows the color rather
        // than the old index.
        if (hasTransparentColor()) {
            int transparentColor = getTransparentColor().toArgb();
            ColorPalette4 palette = newPalette;
            if (palette == null) {
                palette = resolvePalette();
            }

            setTransparentIndex(transparentColor, palette);
        }

        // The base hook runs only after the transparent index has been moved.
        super.onPaletteChanging(oldPalette, newPalette);
    }


    @Override
    protected void onPaletteChanged(ColorPalette4 oldPalette, ColorPalette4 newPalette) {
        // Rebuilds the flags for the new palette: the local-palette and size bits follow
        // newPalette, and bits 0x20 and 0x40 are carried over into the positions computeFlags uses
        // for them.
        flags = computeFlags(newPalette, (flags & 0x20) > 0, (flags & 0x40) > 0);
        // When a sorted palette is required, bits per pixel is recomputed from the palette,
        // falling back to the container's when the new one is null; setBitsPerPixelByte throws if
        // that count is outside 2..8.
        if (isSortedPaletteRequired()) {
            ColorPalette4 palette = newPalette;
            if (palette == null) {
                palette = resolvePalette();
            }

            setBitsPerPixelByte((byte) PaletteHelper.getBitsPerPixel(palette));
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }


    /**
     * Local palette first, container palette second; throws when neither exists.
     */
    private ColorPalette4 resolvePalette() {
        ColorPalette4 imagePalette = null;
        if (getContainer() != null) {
            imagePalette = getContainer().getPalette();
        }

        return selectPalette(getPalette(), imagePalette);
    }


    /**
     * Stores the nearest palette index for color and turns transparency on, creating and
     * registering a graphic control when the frame has none.
     */
    private void setTransparentIndex(int color, ColorPalette4 palette) {
        GraphicControl gc = getGraphicControl();
        if (gc == null) {
            FloatValue container = getContainer();
            if (container instanceof GifContainer) {
                GifBlock[] blocks = ((GifContainer) getContainer()).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifContainer gifContainer = (GifContainer) getContainer();
                        gc = new GraphicControl();
                        // The index is narrowed to a byte, the width of the transparent index
                        // field.
                        gc.setTransparentIndex((byte) palette.getNearestColorIndex(color));
                        gc.setTransparentColor(true);
                        gifContainer.setGraphicControl(i, gc);
                        return;
                    }
                }
            } else {
                // Thrown when the container is missing or is not a GifContainer.
                throw new NotInitializedException("The block does not belong to any image and transparent color could not be set.");
            }
        } else {
            gc.setTransparentIndex((byte) palette.getNearestColorIndex(color));
            gc.setTransparentColor(true);
        }
    }


    /**
     * Sets the fields only: flags from the palette and options, raw offsets, a clamped bit depth
     * and the size.
     */
    private void initialize(
            ColorPalette4 palette,
            int frameLeft,
            int frameTop,
            int width,
            int height,
            boolean interlaced,
            boolean sortedFlag,
            byte bitsPerPixel
    ) {
        flags = computeFlags(palette, interlaced, sortedFlag);

        this.frameLeft = frameLeft;
        this.frameTop = frameTop;

        // Compared unsigned, so a negative byte counts as above 8: 1 becomes 2, 12 becomes 8 and
        // (byte) -1 becomes 8.
        if ((bitsPerPixel & 0xff) > 8) {
            this.bitsPerPixel = 8;
        } else if ((bitsPerPixel & 0xff) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }


    /**
     * Assigns frameIndex and previousFrameIndex to every page; the container is cast to
     * GifContainer and each page to GifFrame. Each frame's own graphic control decides where it
     * restarts: disposal 0 or 2 sets previous to its own index, so copyFrame starts it from a
     * blank canvas, and other codes keep the running value.
     */
    private void updateFrameIndices() {
        int previous = 0;
        GifContainer container = (GifContainer) getContainer();
        int ix = 0;
        GifFrame frame;
        for (FloatValue item : container.getPages()) {
            frame = (GifFrame) item;
            // The first page always gets previous 0 and index 0, so it is composed on a blank
            // canvas.
            if (ix > 0) {
                GraphicControl gc = frame.getGraphicControl();
                if (gc != null) {
                    switch (gc.getDisposalMethod()) {
                        case 0:
                        case 2:
                            previous = ix;
                            break;
                        case 3:
                            previous = MathHelper.min(0, ix - 2);
                            break;
                        default:
                            break;
                    }
                }
            }
            ix++;

            // Example: three frames, the second with disposal 1 and the third without a graphic
            // control, get indices 0, 1, 2 and previous 0, 0, 0, so the second and third are drawn
            // over composites of the pages before them.
            frame.previousFrameIndex = previous;
            frame.frameIndex = ix - 1;
        }
    }


    /**
     * Composites recursively: each call builds the canvas for the page before and draws this frame
     * on it. updateOffsets is true only at the top call, so the indices are computed once per
     * composition.
     */
    private GifFrame copyFrame(boolean updateOffsets) {
        if (updateOffsets) {
            updateFrameIndices();
        }

        GifContainer container = (GifContainer) getContainer();
        // With a single page the frame itself is returned, without copying.
        if (container.getPageCount() < 2) {
            return this;
        }

        GifFrame retFrame;
        GraphicControl gc = getGraphicControl();
        // Disposal method 2 restores the background color.
        if (gc != null && gc.getDisposalMethod() == 2) {
            // Fills a canvas-sized frame one row at a time with the background color.
            retFrame = new GifFrame(0, 0, container.getWidth() & 0xffff, container.getHeight() & 0xffff);
            int[] line = new int[retFrame.width];
            Arrays.fill(line, getBackgroundColor().toArgb());
            for (int y = 0; y < retFrame.height; y++) {
                retFrame.saveArgb32Pixels(new Rectangle2(0, y, retFrame.width, 1), line);
            }
        } else {
            // Equal indices start from a blank canvas-sized frame; otherwise the previous page is
            // composited first, without recomputing the indices.
            retFrame = previousFrameIndex == frameIndex
                    ? new GifFrame(0, 0, container.getWidth() & 0xffff, container.getHeight() & 0xffff)
                    : ((GifFrame) container.getPages()[frameIndex - 1]).copyFrame(false);
        }

        // The copy takes the source palette before this frame's pixels are blended in.
        retFrame.replacePaletteIfPresent(getSourcePalette());
        copyPixelsTo(retFrame, this);

        return retFrame;
    }


    /**
     * Blends source into retVal at the source's offset; retVal first gets this frame's container
     * as source and this frame's graphic control.
     */
    private void copyPixelsTo(RasterImage2 retVal, RasterImage2 source) {
        GifFrame gifFrame = (GifFrame) source;
        // Offsets are masked to 16 bits and the size is the source's: a 30x20 frame at (10, 5)
        // covers x 10..39 and y 5..24.
        Rectangle2 rect = new Rectangle2(
                gifFrame.getFrameLeftRaw() & 0xffff,
                gifFrame.getFrameTopRaw() & 0xffff,
                gifFrame.width,
                gifFrame.height);
        AlphaMaskBlender maskSource = new AlphaMaskBlender(source, rect, retVal);

        retVal.setSource(getContainer());
        ((GifFrame) retVal).graphicControl = getGraphicControl();
        retVal.loadPartialArgb32Pixels(rect, maskSource);
    }


    /**
     * Frame size and palette come from the loader's image; on any exception the loader is
     * disposed, since this frame does not keep it.
     */
    private void initializeFromLoader(ImageHolder loader, int frameLeft, int frameTop, boolean interlacedFlag, boolean sortedFlag, byte bitsPerPixel) {
        boolean success = false;
        try {
            initialize(loader.getImage().getPalette(), frameLeft, frameTop, loader.getImage().getWidth(), loader.getImage().getHeight(),
                    interlacedFlag, sortedFlag, bitsPerPixel);
            setPalette(loader.getImage().getPalette());
            setDataLoader(loader);
            success = true; // No exceptions was thrown, the pixel loader can be used later.
        } finally {
            if (!success) {
                loader.dispose(); // There was an exception. The data keeper object must be disposed.
            }
        }
    }


    /**
     * Encodes frame pixels as palette indices and compresses them with LZW.
     */
    private static class FrameEncoder
            extends DisposableObject2
            implements FillRenderer, ScanlineSink, PixelProcessor, RawDataCallback {
        /**
         * Own wrapper over the caller's base stream; compressed bytes from processBuffer go here.
         */
        private final OffsetStream output;
        private final ColorPalette4 palette;
        /**
         * Cached nearest-color lookup, used only when memory is not limited; null otherwise.
         */
        private final CachedPalette indexer;
        private final LzwCompressor lzwEncoder;
        /**
         * Copy of the encoded rectangle; its height is passed to the compressor's finish.
         */
        private final Rectangle2 rect = new Rectangle2();
        private final RowEncoder rowWriter;
        /**
         * Index buffer and fill position. Without a memory limit one width*height buffer is
         * allocated; with one, it is acquired again from pixelBuffer on every call.
         */
        private byte[] buffer;
        private int bufferPos;
        /**
         * Pixels still expected; reaching 0 triggers finishing, after which finish(true) does
         * nothing.
         */
        private int remaining;
        /**
         * Non-null exactly in memory-limited mode; process checks it to pick its path.
         */
        private final ElementArray<Byte> pixelBuffer;
        private final RasterImage2 frame;

        /**
         * Chooses the compressor and the buffering mode, then initializes LZW before any pixels
         * arrive.
         */
        public FrameEncoder(
                RasterImage2 frame,
                OffsetStream stream,
                ColorPalette4 palette,
                int bitsPerPixel,
                Rectangle2 rect,
                int maxDiff
        ) {
            this.frame = frame;
            this.palette = palette;
            this.output = new OffsetStream(stream.getBaseStream());
            this.output.seekBegin();

            // A positive maxDiff selects TransparentLzwCompressor with the frame's transparent
            // index, or -1 when the frame is not a GifFrame or has no graphic control.
            if (maxDiff > 0) {
                int transIndex = -1;
                GifFrame gifFrame = TypeHelper.tryCast(frame, GifFrame.class);
                if (gifFrame != null) {
                    GraphicControl gc = gifFrame.getGraphicControl();
                    if (gc != null) {
                        transIndex = gc.getTransparentIndex() & 0xff;
                    }
                }

                this.lzwEncoder = new TransparentLzwCompressor(this, bitsPerPixel, maxDiff, palette, transIndex);
            } else {
                this.lzwEncoder = new LzwCompressor(this, bitsPerPixel);
            }

            lzwEncoder.init();
            rect.CloneTo(this.rect);
            // For example, a 30x20 rectangle expects 600 pixels.
            remaining = rect.getWidth() * rect.getHeight();

            // Memory-limited mode keeps no full-size buffer and maps colors through the palette
            // directly.
            if (frame.getMemoryManager().isMemoryLimited()) {
                this.pixelBuffer = ElementArrays.create(byte.class, 1);
                this.indexer = null;
            } else {
                // The size is computed as a long, so a large rectangle does not overflow int;
                // 30x20 allocates 600 bytes.
                buffer = (byte[]) ArrayFactory.getInstance(0).allocate(byte.class, (long) rect.getWidth() * rect.getHeight());

                indexer = new CachedPalette(palette);
                this.pixelBuffer = null;
            }

            // The row encoder receives this encoder, the copied rectangle and the palette.
            this.rowWriter = new RowEncoder(frame, this.rect, this, palette, true);
        }


        /**
         * Unlimited-memory path: converts ARGB values to palette indices in the shared buffer and
         * hands the buffer to the compressor whenever it fills.
         */
        @Override
        public void process(Rectangle2 rect, int[] values, Point2 start, Point2 dimension) {
            if (pixelBuffer != null) {
                encodePixels(rect, values);
                return;
            }

            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            CachedPalette indexer = this.indexer;
            // Copies at most the free buffer space per pass; the do-while repeats until all values
            // are used or the buffer has no room.
            int pixCount = MathHelper.min(buffer.length - bufferPos, values.length);
            int srcPos = 0;

            // With a graphic control, ARGB 0 maps straight to the transparent index instead of a
            // nearest-color search.
            int transIndex = -1;
            GifFrame gifFrame = TypeHelper.tryCast(frame, GifFrame.class);
            if (gifFrame != null) {
                if (gifFrame.getGraphicControl() != null) {
                    transIndex = gifFrame.getGraphicControl().getTransparentIndex() & 0xff;
                }
            }
            CancellationToken cancellationToken = CancellationToken2.getCurrent();
            do {
                if (transIndex == -1) {
                    for (int i = 0; i < pixCount; i++) {
                        // A bitwise AND, so the check runs where i has none of the bits of 9999
                        // set: i = 0, 16, 32 up to 240, then 2048 and onward.
                        if ((i & 9999) == 0) {
                            // Check for cancellation periodically.
                            if (cancellationToken.isCancelled()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                        }

                        int color = values[srcPos++];
                        buffer[bufferPos++] = (byte) indexer.getNearestColorIndex(color);
                    }
                } else {
                    for (int i = 0; i < pixCount; i++) {
                        if ((i & 9999) == 0) {
                            // Check for cancellation periodically.
                            if (cancellationToken.isCancelled()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                        }

                        int color = values[srcPos++];
                        buffer[bufferPos++] =
                                color == 0 ? (byte) transIndex : (byte) indexer.getNearestColorIndex(color);
                    }
                }

                // Process buffer
                if (buffer.length - bufferPos == 0) {
                    // A full buffer is compressed and reused from position 0; the unlimited buffer
                    // holds the whole rectangle, so this normally happens once, at the end.
                    lzwEncoder.writeBytes(buffer, bufferPos);
                    bufferPos = 0;
                }

                pixCount = MathHelper.min(buffer.length - bufferPos, values.length - srcPos);
            } while (pixCount > 0);

            this.bufferPos = bufferPos;
            // Counts every value received; reaching 0 finishes the stream, and the later
            // finish(true) then does nothing.
            remaining -= values.length;
            if (remaining == 0) {
                finish(false);
            }
        }


        @Override
        public void process(Rectangle2 rect, byte[] values, Point2 start, Point2 dimension) {
            // The values are already palette indices; they are compressed as is.
            lzwEncoder.writeBytes(values, values.length);
            // This index path skips the buffer and rowWriter and finishes the compressor directly
            // when the last index arrives.
            remaining -= values.length;
            if (remaining == 0) {
                lzwEncoder.finish(this.rect.getHeight());
            }
        }


        @Override
        public void process(Rectangle2 rect, byte[] values, Point2 start, Point2 dimension, ImageDataOptions imageDataOptions) {
            // Not supported on this encoder; any call throws.
            throw new NotImplementedException();
        }


        // Writes encoded data to the output stream.
        @Override
        public void processBuffer(byte[] buffer, int startIndex) {
            // Compressor callback: writes the first startIndex bytes of buffer to the output.
            output.write(buffer, 0, startIndex);
        }

        // Nothing to do.
        @Override
        public void finishRow() {}

        // Nothing to do.
        @Override
        public void finishRows(int count) {}


        @Override
        public void loadRegion(Rectangle2 rect) {
            // Reads the region's ARGB pixels from the frame through rowWriter.
            frame.loadPartialArgb32Pixels(rect, rowWriter);
        }

        // When width*height pixels are written we want to finish data processing.
        public void finish(boolean rollback) {
            // finish(false) always writes out; finish(true) does so only while pixels are still
            // outstanding. rowWriter is flushed before the buffered indices are written and the
            // compressor is finished.
            if (!rollback || remaining > 0) {
                rowWriter.flush();
                lzwEncoder.writeBytes(buffer, bufferPos);
                lzwEncoder.finish(rect.getHeight());
            }
        }


        @Override
        protected void releaseManagedResources() {
            // Disposes the row writer and the output wrapper this encoder created, then the base
            // resources.
            rowWriter.dispose();
            output.dispose();
            super.releaseManagedResources();
        }


        /**
         * Memory-limited path: acquires a buffer the size of rect on each call and compresses it
         * before returning, so no indices carry over to the next call.
         */
        private void encodePixels(Rectangle2 rect, int[] values) {
            this.buffer = (byte[]) pixelBuffer.acquire(rect.getWidth() * rect.getHeight());
            this.bufferPos = 0;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            ColorPalette4 palette = this.palette;
            int pixCount = MathHelper.min(buffer.length - bufferPos, values.length);
            int srcPos = 0;

            int transIndex = -1;
            GifFrame gifFrame = TypeHelper.tryCast(frame, GifFrame.class);
            if (gifFrame != null) {
                if (gifFrame.getGraphicControl() != null) {
                    transIndex = gifFrame.getGraphicControl().getTransparentIndex() & 0xff;
                }
            }
            CancellationToken cancellationToken = CancellationToken2.getCurrent();
            do {
                if (transIndex == -1) {
                    for (int i = 0; i < pixCount; i++) {
                        if ((i & 9999) == 0) {
                            // Check for cancellation periodically.
                            if (cancellationToken.isCancelled()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                        }

                        int color = values[srcPos++];
                        buffer[bufferPos++] = (byte) palette.getNearestColorIndex(color);
                    }
                } else {
                    for (int i = 0; i < pixCount; i++) {
                        if ((i & 9999) == 0) {
                            // Check for cancellation periodically.
                            if (cancellationToken.isCancelled()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }
                        }

                        int color = values[srcPos++];
                        buffer[bufferPos++] =
                                color == 0 ? (byte) transIndex : (byte) palette.getNearestColorIndex(color);
                    }
                }

                // Process buffer
                if (buffer.length - bufferPos == 0) {
                    lzwEncoder.writeBytes(buffer, bufferPos);
                    bufferPos = 0;
                }

                pixCount = MathHelper.min(buffer.length - bufferPos, values.length - srcPos);
            } while (pixCount > 0);

            this.bufferPos = bufferPos;
            remaining -= values.length;
            if (remaining == 0) {
                finish(false);
            } else {
                // Leftover indices are compressed at once because the buffer is acquired again on
                // the next call; after a full-buffer flush bufferPos is 0 and nothing more is
                // written.
                lzwEncoder.writeBytes(this.buffer, this.bufferPos);
            }
        }
    }
}
