/*
 * Represents one GIF frame as a cached raster image that is also a block in a GIF image's block
 * list and a source of animation timing. It can be built blank, from a raster image, stream or
 * file path (loaded through a RangeList), or around a GIF pixel data source, and it keeps the
 * image-descriptor fields: offset, size, a flags byte and the LZW bit depth. Delay, transparency
 * and disposal come from the graphic control extension found by searching backwards through the
 * container's block list. Saving writes the descriptor, an optional local color table and LZW data
 * produced by the nested PixelWriter. copyFrame composites the frame over a canvas rebuilt from
 * earlier pages, using the restore indexes that disposeResources computes.
 */
package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.shaded.lib.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.format.BlockFormatException;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifBlock2;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifImage2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.animation.FrameInfoHolder;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.buffers.TypedBuffer;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.buffers.TypedBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.filters.ImageFilters2;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifPixelDataSource;
import com.belvovio.viewer.internal.c.a.i.internal.compression.LzwDecoderWithTransparency;
import com.belvovio.viewer.internal.c.a.i.internal.compression.LzwEncoder;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AlphaMaskProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorReplacer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.FrameCopyLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.pixels.RangeList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.UnpremultiplyProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.quantization.PaletteTables;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.options.GifSaveOptions;
import com.belvovio.viewer.internal.shaded.lib.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.shaded.lib.imaging.threading.CancellationTokens;

import java.io.InputStream;
import java.util.Arrays;

/// <summary>
/// Class that represents the GIF frame.
/// </summary>
public final class GifFrame extends CachedRasterImage implements Frame, GifBlock2, FrameInfoHolder {
    /// <summary>
    /// GIF image separator
    /// </summary>
    public static final int ImageSeparator = 0x2C;
    /// <summary>
    /// Default frame delay time. The unit is 1ms. 
    /// </summary>
    public static final int DefaultDelay = 10;

    /**
     * Argument name reported by the range exceptions that setFlags and setGifFrameBitsPerPixel
     * throw.
     */
    private static final String VALUE_PARAM = "value";
    /**
     * LZW minimum code size written before the pixel data; initFields clamps it and
     * setGifFrameBitsPerPixel checks it, so it stays in 2..8, and it is read back unsigned.
     */
    private byte bitsPerPixel;
    /**
     * Width and height are masked to 16 bits only by the private constructor; loadFrom and
     * updateDimensions store the source values as they are.
     */
    private int width;
    private int height;
    /**
     * Left and top accept any int through the setters, but every read for saving, compositing or
     * frame info masks them to 16 bits.
     */
    private int left;
    private int top;
    // Image descriptor flags
    private byte flags;
    /**
     * Extension assigned directly to composited canvases; getGraphicControl returns it only while
     * the container is a GifImage2, and otherwise falls back to the block-list search.
     */
    private GraphicControlExtension graphicControl;
    // Index of the frame the canvas is restored from
    private int restoreIndex;
    /**
     * Position of this frame among the container's pages, set together with restoreIndex by
     * disposeResources; prepareCanvas compares the two and uses it to reach the previous page.
     */
    private int frameIndex;

    /// <summary>
    /// Initializes a new instance of the <see cref="GifFrame"/> class.
    /// Frame is blank, transparent. 
    /// </summary>
    /// <param name="frameWidth">Frame width.</param>
    /// <param name="frameHeight">Frame height.</param>
    public GifFrame(int frameWidth, int frameHeight) {
        // Blank frame placed at the logical screen origin.
        this(0, 0, frameWidth, frameHeight);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifFrame"/> class.
    /// </summary>
    /// <param name="frameWidth">Frame width.</param>
    /// <param name="frameHeight">Frame height.</param>
    public GifFrame(int frameLeft, int frameTop, int frameWidth, int frameHeight) {
        // No data loader and no palette, so computeFlags yields 0 and the frame starts with no
        // local color table, no sort or interlace bit, and 8 bits per pixel.
        this((GifPixelDataSource)null, frameLeft, frameTop, frameWidth, frameHeight, null, false, false, (byte)8);
    }

    public GifFrame(int frameLeft, int frameTop, int frameWidth, int frameHeight, Palette colorPalette, boolean sortPalette, boolean interlacedOnly, byte gifFrameBitsPerPixel) {
        this((GifPixelDataSource)null, frameLeft, frameTop, frameWidth, frameHeight, colorPalette, sortPalette, interlacedOnly, gifFrameBitsPerPixel);
    }

    public GifFrame(RasterImage3 rasterImage) {
        this(rasterImage, 0, 0, false, false, (byte)8);
    }

    public GifFrame(RasterImage3 rasterImage, int frameLeft, int frameTop) {
        this(rasterImage, frameLeft, frameTop, false, false, (byte)8);
    }

    public GifFrame(RasterImage3 rasterImage, int frameLeft, int frameTop, boolean sortPalette, boolean interlacedOnly,
                    byte gifFrameBitsPerPixel) {
        // The raster is wrapped in a RangeList, which loadFrom owns from then on and disposes if
        // initialization fails.
        if (rasterImage == null) {
            throw new ArgumentNullException("image");
        }

        this.loadFrom(new RangeList(rasterImage), frameLeft, frameTop, sortPalette,
                interlacedOnly, gifFrameBitsPerPixel);
    }

    public GifFrame(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    public GifFrame(Stream2 stream) {
        this(stream, 0, 0, false, false, (byte)8);
    }

    public GifFrame(InputStream stream, int frameLeft, int frameTop) {
        this(Stream2.fromJava(stream), frameLeft, frameTop);
    }

    GifFrame(Stream2 stream, int frameLeft, int frameTop) {
        this(stream, frameLeft, frameTop, false, false, (byte)8);
    }

    public GifFrame(InputStream stream, int frameLeft, int frameTop, boolean sortPalette, boolean interlacedOnly,
                    byte gifFrameBitsPerPixel) {
        this(Stream2.fromJava(stream), frameLeft, frameTop, sortPalette, interlacedOnly, gifFrameBitsPerPixel);
    }

    GifFrame(Stream2 stream, int frameLeft, int frameTop, boolean sortPalette, boolean interlacedOnly,
             byte gifFrameBitsPerPixel) {

        if (stream == null) {
            // Null is rejected here, before a RangeList is built over the stream.
            throw new ArgumentNullException("stream");
        }

        this.loadFrom(new RangeList(stream), frameLeft, frameTop, sortPalette,
                interlacedOnly, gifFrameBitsPerPixel);
    }


    public GifFrame(String filePath) {
        this(filePath, 0, 0, false, false, (byte)8);
    }

    public GifFrame(String filePath, int frameLeft, int frameTop) {
        this(filePath, frameLeft, frameTop, false, false, (byte)8);
    }

    public GifFrame(String filePath, int frameLeft, int frameTop, boolean sortPalette, boolean interlacedOnly,
                    byte gifFrameBitsPerPixel) {
        if (filePath == null) {
            // Null is rejected here, before a RangeList is built over the path.
            throw new ArgumentNullException("path");
        }

        this.loadFrom(new RangeList(filePath), frameLeft, frameTop, sortPalette,
                interlacedOnly, gifFrameBitsPerPixel);
    }

    private GifFrame(GifPixelDataSource dataLoader, int frameLeft, int frameTop, int frameWidth, int frameHeight,
                     Palette colorPalette, boolean sortPalette, boolean interlacedOnly, byte gifFrameBitsPerPixel) {
        super(colorPalette);
        // Width and height are cut to the 16 bits a GIF descriptor holds, so 70000 becomes 4464.
        initFields(colorPalette, frameLeft, frameTop, frameWidth & 0xffff, frameHeight & 0xffff,
                sortPalette, interlacedOnly, gifFrameBitsPerPixel);
        if (dataLoader != null) {
            // The pixel source is attached as the loader and handed this frame so it can resolve
            // colors through the frame's palette.
            setDataLoader(dataLoader);
            dataLoader.setColorPalette(this);
        }
    }

    /**
     * Local palette wins over the image's global palette; when both are null the frame's pixels
     * cannot be mapped, so a format exception is thrown instead of returning null.
     */
    public static Palette selectPalette(Palette framePalette, Palette imagePalette) {
        Palette result = null;
        if (framePalette != null) {
            result = framePalette;
        } else if (imagePalette != null) {
            result = imagePalette;
        }

        if (result == null) {
            throw new BlockFormatException(
                    "Cannot process GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }

    /**
     * Builds a descriptor flags byte: bit 0x80 when a palette is given, its size code in the low
     * three bits, 0x20 for sorted and 0x40 for interlaced.
     */
    public static byte computeFlags(Palette palette, boolean sortPalette, boolean interlacedOnly) {
        final byte result;
        byte flags = 0;
        if (palette != null) {
            // A one-entry palette is rejected here because the loop below would accept it with
            // size code 0.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte bitsPerPixel = 0;
            int entryCount = palette.getEntriesCount();
            // Halves the count until it reaches 2, counting steps; 256 entries give 7 halvings and
            // so code 7, 2 entries give code 0, while 6 entries fail at 3 because an odd count
            // above 2 is not a power of two.
            while (entryCount > 2) {
                if ((entryCount & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                entryCount >>= 1;
                bitsPerPixel++;
            }

            // With code 7 this gives 0x87, which setFlags later checks against the palette as 2 <<
            // 7 = 256 entries.
            flags = (byte)((byte)(bitsPerPixel & 0xff) & 0xff | 0x80);
        }
        if (sortPalette) {
            flags = (byte)(flags & 0xff | 0x20);
        }
        if (interlacedOnly) {
            flags = (byte)(flags & 0xff | 0x40);
        }
        result = flags;
        return result;
    }

    public static GifFrame create(GifPixelDataSource dataLoader, int frameLeft, int frameTop,
                                  int frameWidth, int frameHeight,
                                  Palette colorPalette, boolean sortPalette, boolean interlacedOnly,
                                  byte gifFrameBitsPerPixel) {
        return new GifFrame(dataLoader, frameLeft, frameTop, frameWidth, frameHeight,
                colorPalette, sortPalette, interlacedOnly, gifFrameBitsPerPixel);
    }

    /**
     * Writes the ten-byte image descriptor: separator, left, top, width and height as unsigned
     * 16-bit values, then the flags byte.
     */
    public static void writeImageDescriptor(OffsetStream stream, Rectangle2 imagePixelRectangle, byte flags) {
        //Writing frame image descriptor
        stream.writeByte((byte)ImageSeparator);//write image separator
        final BinaryStreamIO writer = new BinaryStreamIO(stream);
        writer.writeUInt16(imagePixelRectangle.getLeft());//write image left
        writer.writeUInt16(imagePixelRectangle.getTop());//write image top
        writer.writeUInt16(imagePixelRectangle.getWidth());//write image width
        writer.writeUInt16(imagePixelRectangle.getHeight());//write image height
        stream.writeByte(flags);//write image flags
    }

    public static void writeFrame(RasterImage3 singleImage, OffsetStream imageDataStream, Palette colorPalette,
                                  byte maxBitsPerPixel, Rectangle2 imagePixelRectangle, GifSaveOptions gifOptions) {
        if (colorPalette == null) {
            throw new ArgumentNullException("palette");
        }
        if (gifOptions == null) {
            throw new ArgumentNullException("gifSaveOptions");
        }
        // MaxDiff is bounded to [0, 1000]; PixelWriter uses plain LZW for 0 and the
        // transparency-aware LZW variant for any positive value.
        if (gifOptions.getMaxDiff() < 0 || gifOptions.getMaxDiff() > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // LZW minimum code size
        imageDataStream.writeByte(maxBitsPerPixel);
        // LZW Pixel data
        writePixels(singleImage, imageDataStream, colorPalette, maxBitsPerPixel, imagePixelRectangle,
                gifOptions);
    }

    @Override
    public void setMemoryManager(MemoryManager memoryManager, boolean cloneOwnership) {
        // An attached frame takes its memory manager from the container (see getMemoryManager), so
        // assigning its own is refused.
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setMemoryManager(memoryManager, cloneOwnership);
    }

    private static void writePixels(RasterImage3 singleImage, OffsetStream stream, Palette palette,
                                    byte maxCodeSize, Rectangle2 max_area, GifSaveOptions gifOptions) {
        // The writer owns the LZW encoder and the output stream; it is closed in the finally block
        // whether encoding finishes or throws.
        final PixelWriter pixelWriter = new PixelWriter(singleImage, stream, palette, maxCodeSize & 0xff,
                max_area, gifOptions.getMaxDiff(), gifOptions.getBackgroundColor());
        try {
            // Only the part of the image inside the requested area is read; with no overlap
            // nothing is processed, but finishDecoding below still closes the LZW stream.
            Rectangle2 imageRect = Rectangle2.intersect(singleImage.getBounds(), max_area);
            if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                boolean isInterlaced = gifOptions.getInterlaced();

                final GifFrame frame = TypeHelper.asType(singleImage, GifFrame.class);
                final GifPixelDataSource frameContainer = frame == null ? null :
                        TypeHelper.asType(frame.getDataLoader(), GifPixelDataSource.class);
                if (frameContainer != null) {
                    // For a GIF frame backed by a GIF pixel source, interlacing is applied only
                    // when the options ask for it and the frame is not already interlaced; true
                    // and false gives interlaced, true and true gives sequential.
                    isInterlaced = !frame.getInterlaced() &&
                            gifOptions.getInterlaced();
                    // The pixel source is flagged for the duration of the pass and reset to false
                    // afterwards, so the flag does not outlive this write.
                    frameContainer.setProcessed(!isInterlaced);
                }

                if (isInterlaced) {
                    AreaProcessor.processInterlaced(imageRect, singleImage.getWidth(), singleImage.getHeight(),
                            pixelWriter, singleImage);
                } else {
                    AreaProcessor.processAreaWithProgress(imageRect, pixelWriter, singleImage);
                }

                if (frameContainer != null) {
                    frameContainer.setProcessed(false);
                }
            }

            // Passing true makes the call do nothing when process already reached the last pixel;
            // with a 10x10 area read as chunks of 40, 40 and 20 the last chunk finishes the
            // stream, while a smaller overlap leaves pixels pending and this call flushes them.
            pixelWriter.finishDecoding(true);
        } finally {
            pixelWriter.close();
        }
    }


    /// <summary>
    /// Gets the file format of the image.
    /// </summary>
    /// <returns>The file format of the image.</returns>
    @Override
    public long getFileFormat() {
        return 4L;
    }

    /// <summary>
    /// Gets the width of the image.
    /// </summary>
    /// <returns>The width of the image.</returns>
    @Override
    public int getWidth() {
        return width;
    }

    /// <summary>
    /// Gets the height of the image.
    /// </summary>
    /// <returns>The height of the image.</returns>
    @Override
    public int getHeight() {
        return height;
    }

    /// <summary>
    /// Sets and gets bits per pixel of GIF frame image.
    /// </summary>
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        // Returned unsigned so a stored byte never comes back negative.
        return (bitsPerPixel & 0xff);
    }

    @Override
    public int getFrameTime() {
        final GraphicControlExtension ext = getGraphicControl();
        // The extension stores delay in tens of milliseconds, so a stored 5 reads as 50; a frame
        // without an extension reports DefaultDelay.
        return ext == null ? DefaultDelay : (((ext.getDelayTime() & 0xffff)) * 10);
    }

    public void setFrameTime(int value) {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext != null) {
            // Integer division drops the remainder, so 125 is stored as 12 and reads back as 120;
            // without an extension the value is silently dropped.
            ext.setDelayTime(value / 10 & 0xffff);
        }
    }

    /// <summary>
    /// Image interlaced flag of GIF frame image.
    /// </summary>
    public boolean getInterlaced() {
        verifyNotDisposed();
        // Bit 0x40 of the descriptor flags marks interlaced row order.
        return (this.flags & 0xff & 0x40) != 0;
    }

    public void setInterlaced(boolean value) {
        verifyNotDisposed();
        byte flags;
        if (value) {
            flags = (byte)(this.flags & 0xff | 0x40);
        } else {
            // The mask 0xBF clears only the interlace bit and keeps the palette, sort and size
            // bits.
            flags = (byte)(this.flags & 0xff & (0xff - 0x40));
        }
        this.flags = flags;
    }

    @Override
    public boolean isInterlaced() {
        return getInterlaced();
    }

    /// <summary>
    /// Gets and sets flag indicating that color palette is sorted (in descending order of importance, most frequent colors first).
    /// </summary>
    public boolean isPaletteSorted() {
        verifyNotDisposed();
        // Bit 0x20 of the descriptor flags marks a sorted palette.
        return (this.flags & 0xff & 0x20) != 0;
    }

    public void setPaletteSorted(boolean value) {
        verifyNotDisposed();
        byte flags;
        if (value) {
            flags = (byte)(this.flags & 0xff | 0x20);
        } else {
            // The mask 0xDF clears only the sort bit.
            flags = (byte)(this.flags & 0xff & (0xff - 0x20));
        }
        this.flags = flags;
    }

    /// <summary>
    /// Gets and sets the bits per pixel of GIF frame.
    /// </summary>
    /// <exception cref="ArgumentOutOfRangeException">
    /// The value specified for a set operation is less than 2 or greater than 8.
    /// </exception>
    public byte getGifFrameBitsPerPixel() {
        verifyNotDisposed();
        return this.bitsPerPixel;
    }

    public void setGifFrameBitsPerPixel(byte value) {
        verifyNotDisposed();
        // The value is compared unsigned and must lie in 2..8, so (byte) -1 counts as 255 and is
        // rejected.
        if ((value & 0xff) < 2 || (value & 0xff) > 8) {
            throw new ArgumentOutOfRangeException(VALUE_PARAM,
                    StringHelper.concat(new String[]{"GifFrameBitsPerPixel is out of range [1, 4, 8] :", ByteUtils.toString(value)}));
        }

        this.bitsPerPixel = value;
    }

    /// <summary>
    /// Gets or sets the x-coordinate of the frame's left edge in logical pixels.
    /// </summary>
    public int getLeft() {
        verifyNotDisposed();
        return left;
    }

    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }

    /// <summary>
    /// Gets or sets the y-coordinate of the frame's top edge in logical pixels.
    /// </summary>
    public int getTop() {
        verifyNotDisposed();
        return top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        this.top = value;
    }

    @Override
    public int getFrameTop() {
        // Reported as an unsigned 16-bit offset, matching what the descriptor can store.
        return getTop() & 0xffff;
    }

    @Override
    public int getFrameLeft() {
        return getLeft() & 0xffff;
    }

    @Override
    public int getDisposalMethod() {
        // Translates the extension's value into the frame-info code: extension values 0 and 2 give
        // 1, 3 gives 2, anything else gives 0; a frame without an extension reports 1.
        final GraphicControlExtension ext = getGraphicControl();
        if (ext == null) {
            return 1;
        }
        switch (ext.getDisposalMethod()) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /// <summary>
    /// Frame flags of GIF frame image.
    /// </summary>
    public byte getFlags() {
        verifyNotDisposed();
        return this.flags;
    }

    public void setFlags(byte value) {
        verifyNotDisposed();
        // Validation runs only when the value actually changes, so re-setting the current flags
        // never throws.
        if (((this.flags & 0xff)) != ((value & 0xff))) {
            // Bit 0x80 must agree with whether a local palette exists, in both directions.
            if (((value & 0xff & 0x80)) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM,
                        "The flags are incorrect since palette is not present but flags indicate it is.");
            }

            if (((value & 0xff & 0x80)) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM,
                        "The flags are incorrect since palette is present but flags indicate it is not.");
            }

            if (getPalette() != null &&
                    (getPalette().getEntriesCount()) != (2 << (value & 0xff & 0x7))) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM,
                        "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }

            this.flags = value;
        }
    }

    /// <summary>
    /// Graphics control extension structure data of GIF frame.
    /// </summary>
    public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension result = null;
        final Image2 container = getContainer(); // avoid multiple access into internal private field through property
        // Frames outside a GifImage2 always get null, even if the field is set; inside one the
        // field, when set, short-circuits the search.
        if (container instanceof GifImage2) {
            if (this.graphicControl != null) {
                return this.graphicControl;
            }

            final GifBlock2[] imageBlocks = ((GifImage2)container).getBlocks();
            for (int i = 0; i < imageBlocks.length; i++) {
                // Blocks are matched by identity, so the frame must itself be in the container's
                // block list or null is returned.
                if (imageBlocks[i] == this) {
                    // Search backwards for the extension preceding this frame
                    if (i > 0) {
                        // Walks backwards only until the previous frame, so an extension that
                        // belongs to an earlier frame is never picked up.
                        for (int j = (i - 1); j >= 0; j--) {
                            final GifBlock2 block = imageBlocks[j];
                            if (TypeHelper.isType(block, GraphicControlExtension.class)) {
                                return (GraphicControlExtension)block;
                            }
                            if (block instanceof GifFrame) {
                                return result;
                            }
                        }
                    }
                    return result;
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Returns if GIF frame has transparent color or not.
    /// </summary>
    @Override
    public boolean hasTransparentColor() {
        final GraphicControlExtension ext = getGraphicControl();
        // Needs both an extension and its transparency bit; a frame without an extension is never
        // transparent.
        return ext != null && ext.hasTransparentColor();
    }

    /// <summary>
    /// Set GIF frame transparent color property.
    /// </summary>
    /// <param name="value">Transparent enable flag.</param>
    @Override
    public void setTransparentColor(boolean value) {
        final GraphicControlExtension ext = getGraphicControl();
        if (ext != null) {
            ext.setTransparentColor(value);
        } else {
            // With no extension to update, a new one can only be inserted into a GifImage2's block
            // list, so any other container is an error.
            if (!(getContainer() instanceof GifImage2)) {
                throw new ImagingException(
                        "The block does not belong to any image so transparent color can not be set.");
            }

            final GifBlock2[] blocks = ((GifImage2)getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    final GifImage2 gifImage = TypeHelper.asType(getContainer(), GifImage2.class);
                    final GraphicControlExtension graphicsControlExtension = new GraphicControlExtension();
                    graphicsControlExtension.setTransparentColor(value);
                    // The new extension goes in at the frame's own position in the block list,
                    // where the backward search in getGraphicControl looks for it.
                    gifImage.insertBlockInternal(i, graphicsControlExtension);
                }
            }
        }
    }

    /// <summary>
    /// Gets the color used to replace transparent color of GIF Image.
    /// </summary>
    @Override
    public Color2 getTransparentColor() {
        final GraphicControlExtension graphicControl = getGraphicControl();
        if (graphicControl == null) {
            return Color2.getEmpty();
        }

        final Palette palette = getEffectivePalette();
        // The stored index is read unsigned and may point past a smaller palette; in that case an
        // empty color is returned rather than reading outside the palette.
        final int transparentIndex = graphicControl.getTransparentColorIndex() & 0xff;
        if (transparentIndex < palette.getEntriesCount()) {
            return Color2.fromArgb(palette.getArgb32Color(transparentIndex));
        }
        return Color2.getEmpty();
    }

    /// <summary>
    /// Sets the color used to replace transparent color of GIF Image and transparent color property.
    /// </summary>
    /// <param name="value">Transparent color.</param>
    @Override
    public void setTransparentColor(Color2 value) {
        // The color is reduced to the nearest entry of the local or global palette, so a color not
        // in the palette selects its closest match.
        final Palette palette = getEffectivePalette();
        setTransparentIndex((int)value.toArgb(), palette);
    }

    @Override
    public MemoryManager getMemoryManager() {
        // Attached frames share the container's manager; detached ones use their own.
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }

    @Override
    public Color2 getBackgroundColor() {
        // Delegates to the container without a null check, so it requires the frame to be
        // attached; the setter below has the same requirement.
        return getContainer().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        getContainer().setBackgroundColor(value);
    }

    @Override
    public ExportOptions getOriginalOptions() {
        if (getContainer() != null) {
            // Assumes the container is a GifImage2; any other container type fails with a cast
            // error.
            final GifImage2 container = (GifImage2)getContainer();
            return container.getOptions();
        }

        return null;
    }

    @Override
    public void adjustBrightness(int brightness) {
        // Only a local palette is adjusted; a frame that relies on the global palette is left
        // unchanged.
        if (getPalette() != null) {
            int[] colors = getPalette().getArgb32Entries();
            // adjusts the entries in place
            ImageFilters2.adjustBrightness(colors, brightness);
            // The adjusted entries are installed as a new palette object instead of changing the
            // old one in place.
            this.setPalette(new ColorPalette2(colors));
        }
    }

    @Override
    public void replaceColor(int oldColor, byte similarity, int newColor) {
        final Image2 container = getContainer();
        // Requires a GifImage2 container, since the cast result is used without a null check; the
        // last argument is true when that image reports no transparent color.
        final ColorReplacer processor = new ColorReplacer(oldColor, similarity, newColor, this,
                !TypeHelper.asType(container, GifImage2.class).hasTransparentColor());

        AreaProcessor.processAreaWithProgress(getBounds(), processor, container);
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        // Same container requirement as replaceColor; the processor runs over the frame's bounds
        // without progress reporting.
        final AlphaMaskProcessor processor = new AlphaMaskProcessor(newColor, this,
                !TypeHelper.asType(getContainer(), GifImage2.class).hasTransparentColor());
        AreaProcessor.processArea(getBounds(), processor);
    }

    @Override
    public RasterImage3 copyFrame() {
        // Read before compositing, so the copy keeps this frame's delay even though it gets a new
        // extension.
        final int frameTime = getFrameTime();
        GifFrame copyFrame = prepareCanvas(true);
        // A separate copy gets a fresh extension with transparency off, assigned before
        // setFrameTime because that setter only writes when getGraphicControl finds an extension.
        if (copyFrame != this) {
            copyFrame.graphicControl = new GraphicControlExtension();
            copyFrame.graphicControl.setFlags(GraphicControlExtension.createFlags(false, false, 0));
            copyFrame.graphicControl.setTransparentColor(false);
            copyFrame.setFrameTime(frameTime);
        }
        return copyFrame;
    }

    public void resizeFrame(int newWidth, int newHeight, int interpolationMode) {
        // The composited copy becomes the loader source and sets the new dimensions, so resize
        // works on the full canvas rather than just this frame's rectangle.
        final RasterImage3 copyFrame = copyFrame();
        try {
            setLoaderSource((DataLoader)copyFrame);
            updateDimensions(copyFrame.getWidth(), copyFrame.getHeight());
            onCached();
        } finally {
            // Caching is completed in finally so a failure in the steps above does not leave the
            // frame marked as caching.
            completeCaching(true);
        }

        resize(newWidth, newHeight, interpolationMode);
    }

    @Override
    public Palette getPaletteOrNull() {
        // Prefers the container's palette when attached, the reverse of getEffectivePalette, which
        // prefers the local one.
        return getContainer() != null ? getContainer().getPalette() : getPalette();
    }

    @Override
    public boolean trySetPalette(Palette newPalette) {
        // Returns false and changes nothing for a detached frame; only the container's palette is
        // ever replaced.
        final boolean result = getContainer() != null;
        if (result) {
            getContainer().setPalette(newPalette);
        }
        return result;
    }

    public void applyOrientation(int orientation, Size2 frameSize) {
        int left, top;

        // Recomputes the frame offset inside a canvas of frameSize; for case 2 with canvas width
        // 100, frame width 20 and left 10, the new left is 100 - 20 - 10 = 70, and the cases that
        // swap axes subtract from the opposite canvas dimension.
        switch (orientation) {
            case (1):
            case (15):
                left = frameSize.getHeight() - height - (this.getTop() & 0xffff);
                top = this.getLeft() & 0xffff;
                break;

            case (2):
            case (12):
                left = frameSize.getWidth() - width - (this.getLeft() & 0xffff);
                top = frameSize.getHeight() - height - (this.getTop() & 0xffff);
                break;

            case (3):
            case (13):
                left = this.getTop() & 0xffff;
                top = frameSize.getWidth() - width - (this.getLeft() & 0xffff);
                break;

            case (4):
            case (10):
                left = frameSize.getWidth() - width - (this.getLeft() & 0xffff);
                top = this.getTop() & 0xffff;
                break;

            case (5):
            case (11):
                left = this.getTop() & 0xffff;
                top = this.getLeft() & 0xffff;
                break;

            case (6):
            case (8):
                left = this.getLeft() & 0xffff;
                top = frameSize.getHeight() - height - (this.getTop() & 0xffff);
                break;

            case (7):
            case (9):
                left = frameSize.getHeight() - height - (this.getTop() & 0xffff);
                top = frameSize.getWidth() - width - (this.getLeft() & 0xffff);
                break;

            default:
                // Codes not listed leave the offset untouched.
                return;
        }

        // Results are stored masked to 16 bits, the range the descriptor can hold.
        this.setLeft(left & 0xffff);
        this.setTop(top & 0xffff);
    }

    @Override
    public void setStreamSource(Stream2 value) {
    }

    /// <summary>
    /// Saves the data.
    /// </summary>
    /// <param name="stream">The stream.</param>
    @Override
    protected void saveData(Stream2 stream) {
        verifyNotDisposed();
        // The frame's own left, top, size and flags go into the descriptor; the pixel data is
        // written with the same bit depth as the LZW minimum code size.
        final OffsetStream colorFrameStream = new OffsetStream(stream);
        try {
            Rectangle2 frameRectangle = new Rectangle2(left & 0xFFFF, top & 0xFFFF, width, height);
            writeImageDescriptor(colorFrameStream, frameRectangle, flags);
            // A color table is written only for a local palette, matching the 0x80 bit that
            // computeFlags sets for it.
            Palette effectivePalette = getPalette();
            if (effectivePalette != null) {
                BlockReader.writeColorTable(colorFrameStream, effectivePalette);
            }
            GifSaveOptions gifSaveOptions = new GifSaveOptions();
            gifSaveOptions.setInterlaced(getInterlaced());
            // MaxDiff 0 makes PixelWriter use the exact LZW encoder, so indexes are not
            // approximated; interlacing follows this frame's flags.
            gifSaveOptions.setMaxDiff(0);
            // Pixels are mapped through the effective palette, so a frame without a local table
            // uses the container's global one.
            writeFrame(this, colorFrameStream, getEffectivePalette(), bitsPerPixel, getBounds(),
                    gifSaveOptions);
        } finally {
            colorFrameStream.close();
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void onPaletteChanging(Palette oldPalette, Palette newPalette) {
        // Runs before the base class switches palettes, so getTransparentColor still reads the old
        // palette and the same color is re-indexed into the new one.
        if (hasTransparentColor()) {
            final int color = getTransparentColor().toArgb();
            // A null new palette means the frame will fall back to the effective palette, so the
            // index is matched against that instead.
            final Palette colors = newPalette == null ? getEffectivePalette() : newPalette;
            setTransparentIndex((int)color, colors);
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // The size and presence bits are rebuilt from the new palette while the sort (0x20) and
        // interlace (0x40) bits are kept; a null palette drops bit 0x80.
        flags = computeFlags(newPalette, (this.flags & 0x20) > 0, (this.flags & 0x40) > 0);
        if (isPaletteBound()) {
            // use new palette
            byte bpp = (byte)PaletteTables.getPaletteIndex(newPalette == null ? getEffectivePalette() : newPalette);
            this.setGifFrameBitsPerPixel(bpp);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /// <summary>
    /// Returns actual palette. When local palette is null method returns global.
    /// </summary>
    public Palette getEffectivePalette() {
        Palette containerPalette = null;

        if (getContainer() != null) {
            containerPalette = getContainer().getPalette();
        }

        // Throws through selectPalette when neither a local nor a global palette exists.
        return selectPalette(getPalette(), containerPalette);
    }

    private void setTransparentIndex(int newTransparentColor, Palette colors) {
        final GraphicControlExtension graphicsControlExtension = getGraphicControl();
        // Without an extension one is created and inserted at the frame's position in the block
        // list; frames outside a GifImage2 cannot hold one.
        if (graphicsControlExtension == null) {
            if (!(getContainer() instanceof GifImage2)) {
                throw new ImagingException(
                        "The block does not belong to any image so transparent color could not be set.");
            }

            final GifBlock2[] container = ((GifImage2)getContainer()).getBlocks();
            for (int i = 0; i < container.length; i++) {
                if (container[i] == this) {
                    final GifImage2 gifImage = (GifImage2)getContainer();
                    final GraphicControlExtension graphicsControlExtension1 = new GraphicControlExtension();
                    // Always marks transparency on and stores the nearest palette entry for the
                    // color, so any color is accepted.
                    final byte transparentIndex = (byte)colors.getNearestColorIndex(newTransparentColor);
                    graphicsControlExtension1.setTransparentColorIndex(transparentIndex);
                    graphicsControlExtension1.setTransparentColor(true);
                    gifImage.insertBlockInternal(i, graphicsControlExtension1);
                    return;
                }
            }
        } else {
            final byte transIndex = (byte)colors.getNearestColorIndex(newTransparentColor);
            graphicsControlExtension.setTransparentColorIndex(transIndex);
            graphicsControlExtension.setTransparentColor(true);
        }
    }

    private void initFields(Palette colorPalette, int frameLeft, int frameTop,
                            int frameWidth, int frameHeight, boolean sortPalette, boolean interlacedOnly,
                            byte gifFrameBitsPerPixel) {
        // Flags come from the palette, then the bit depth is clamped: 1 becomes 2, 12 becomes 8,
        // and (byte) -1 read as 255 becomes 8.
        flags = computeFlags(colorPalette, sortPalette, interlacedOnly);
        this.left = frameLeft;
        this.top = frameTop;
        if ((gifFrameBitsPerPixel & 0xff) > 8) {
            this.bitsPerPixel = 8;
        } else if ((gifFrameBitsPerPixel & 0xff) < 2) {
            this.bitsPerPixel = 2;
        } else {
            bitsPerPixel = gifFrameBitsPerPixel;
        }
        this.width = frameWidth;
        this.height = frameHeight;
    }

    private void disposeResources() {
        // Assigns frameIndex and restoreIndex to every page of the container; a detached frame is
        // left unchanged.
        final GifImage2 image = (GifImage2)getContainer();
        if (image == null) {
            return;
        }

        int previousRestoreIndex = 0;
        int i = 0;
        // Every page is cast to GifFrame, so a container holding other page types fails here.
        for (Image2 bitmapLoader : image.getPages()) {
            GifFrame rFrame = (GifFrame)bitmapLoader;
            // Page 0 always keeps restore index 0, and a page with no extension or another
            // disposal value inherits the index of the page before it.
            if (i > 0) {
                final GraphicControlExtension gce = rFrame.getGraphicControl();
                if (gce != null) {
                    switch (gce.getDisposalMethod()) {
                        case 0:
                        case 2:
                            // For pages with values 0, 2, 0 and 1, the third page sets the restore
                            // point to 2 and the fourth page inherits it.
                            previousRestoreIndex = i;
                            break;

                        case 3:
                            // minimal of [0 and (i - 2)]
                            previousRestoreIndex = MathHelper.min(0, i - 2);
                            break;

                        default:
                            break;
                    }
                }
            }

            // The restore indexes are written into the page objects, so prepareCanvas on any page
            // reads values computed here.
            rFrame.restoreIndex = previousRestoreIndex;
            rFrame.frameIndex = i;
            i++;
        }
    }



    /**
     * Builds the full-size canvas this frame shows: a detached frame or a container with fewer
     * than two pages returns the frame itself, otherwise a new frame sized to the image is made
     * and this frame's pixels are copied onto it.
     */
    private GifFrame prepareCanvas(boolean useFrameIndex) {
        if (useFrameIndex) {
            // Indexes are recomputed only at the top call; recursive calls pass false so the walk
            // over all pages is not repeated at every level.
            disposeResources();
        }

        final GifImage2 image = (GifImage2)getContainer();
        if (image == null || image.getPageCount() < 2) {
            return this;
        }

        GifFrame canvasFrame;
        final GraphicControlExtension gce = getGraphicControl();
        // Disposal value 2 on this frame's own extension starts from a canvas filled with the
        // container's background color.
        if (gce != null && gce.getDisposalMethod() == 2) {
            canvasFrame = new GifFrame(0, 0, image.getWidth() & 0xffff, image.getHeight() & 0xffff);
            boolean failed = true;
            try {
                final int[] colors = new int[canvasFrame.width];
                // One row of background pixels is built once and written into every row of the
                // canvas.
                Arrays.fill(colors, getBackgroundColor().toArgb());
                for (int i = 0; i < canvasFrame.height; i++) {
                    canvasFrame.saveArgb32Pixels(new Rectangle2(0, i, canvasFrame.width, 1), colors);
                }

                failed = false;
            } finally {
                // The canvas is closed only when filling threw, so a half-built frame is not
                // leaked and a successful one is returned open.
                if (failed) {
                    canvasFrame.close();
                }
            }
        } else {
            // When this frame is its own restore point the canvas starts blank.
            if (restoreIndex == frameIndex) {
                canvasFrame = new GifFrame(0, 0, image.getWidth() & 0xffff, image.getHeight() & 0xffff);
            } else {
                // Otherwise the previous page's canvas is built recursively and this frame is
                // drawn over it, so recursion depth equals frameIndex - restoreIndex.
                final GifFrame previousFrame = (GifFrame)image.getPages()[frameIndex - 1];
                canvasFrame = previousFrame.prepareCanvas(false);
            }
        }

        // The canvas takes this frame's settings before pixels are copied onto it.
        canvasFrame.applySettings(getSettings());
        copyFrameFrom(canvasFrame, this);
        return canvasFrame;
    }

    private void copyFrameFrom(RasterImage3 fromFrame, RasterImage3 toFrame) {
        final GifFrame gFrame = (GifFrame)toFrame;
        // The copy region is the target frame's own rectangle in logical screen coordinates, with
        // offsets masked to 16 bits.
        final Rectangle2 frameRectangle = new Rectangle2(
                gFrame.getLeft() & 0xffff,
                gFrame.getTop() & 0xffff,
                gFrame.width,
                gFrame.height);

        final FrameCopyLoader pixelCopyLoader = new FrameCopyLoader(toFrame, frameRectangle, fromFrame);
        // The canvas is pointed at this frame's container and given this frame's extension before
        // the region is loaded through the copy loader.
        fromFrame.setSource(this.getContainer());
        ((GifFrame)fromFrame).graphicControl = this.getGraphicControl();
        fromFrame.loadPartialArgb32Pixels(frameRectangle, pixelCopyLoader);
    }

    private void loadFrom(RangeList rangeList, int frameLeft, int frameTop,
                          boolean sortPalette, boolean interlacedOnly, byte gifFrameBitsPerPixel) {
        boolean failed = true;
        try {
            // The frame's fields come from the source image: size and palette, with the caller's
            // offset, sort, interlace and bit depth.
            RasterImage3 innerImage_cloned = rangeList.getImage();
            initFields(innerImage_cloned.getPalette(), frameLeft, frameTop,
                    innerImage_cloned.getWidth(), innerImage_cloned.getHeight(), sortPalette,
                    interlacedOnly, gifFrameBitsPerPixel);

            // Palette and loader are attached only after the fields are set; on success the
            // RangeList stays as the data loader and is not disposed here.
            setPalette(innerImage_cloned.getPalette());
            setDataLoader(rangeList);
            failed = false;
        } finally {
            if (failed) {
                // Any failure disposes the RangeList, since no frame will own it.
                rangeList.dispose();
            }
        }
    }

    /**
     * Converts a raster image to GIF palette indexes and streams them into an LZW encoder whose
     * output goes to the frame's data stream.
     */
    private static class PixelWriter extends DisposableObject2 implements PixelProcessor, RawDataProcessor,
            PixelOperation, Comparison {
        private final OffsetStream outputBuffer;
        private final Palette palette;
        /**
         * Palette used for lookups when there is no memory limit; null in the memory-limited mode,
         * which passes the raw palette instead.
         */
        private final IndexedPalette paletteCache;
        private final LzwEncoder lzwDecoder;
        private final Rectangle2 region = new Rectangle2();
        private final RasterImage3 image;
        /**
         * Small typed buffer that is set only under a memory limit; its presence selects per-chunk
         * encoding in process.
         */
        private final TypedBuffer<Byte> indexBuffer;
        private final Color2 background = new Color2();
        private final boolean hasBackground;
        /**
         * Index bytes waiting for the encoder; without a memory limit it spans the whole area and
         * is filled across chunks, with byteCount as its fill level.
         */
        private byte[] pixelBytes;
        private int byteCount;
        /**
         * Starts at the requested area's pixel count and is decremented by each chunk; reaching 0
         * is what triggers the final flush.
         */
        private int remainingPixels;
        private final IntInterlacedProcessor pixelLoader;

        public PixelWriter(RasterImage3 singleImage, OffsetStream stream, Palette stripPalette,
                           int maxCodeSize, Rectangle2 max_area, int actualMaxDiff,
                           Color2 backgroundColor) {
            image = singleImage;
            palette = stripPalette;
            // The background is copied so later changes to the options' color do not affect this
            // writer; an empty color disables blending.
            backgroundColor.copyTo(background);
            hasBackground = !backgroundColor.isEmpty();
            outputBuffer = new OffsetStream(stream.getBaseStream());
            outputBuffer.seekBegin();
            // A positive MaxDiff selects the transparency-aware encoder, which gets the frame's
            // transparent index when it has an extension and -1 otherwise.
            if (actualMaxDiff > 0) {
                int transparentColorIndex = -1;
                final GifFrame frame = TypeHelper.asType(image, GifFrame.class);
                if (frame != null) {
                    final GraphicControlExtension graphicControl = frame.getGraphicControl();
                    if (graphicControl != null) {
                        transparentColorIndex = (graphicControl.getTransparentColorIndex() & 0xff);
                    }
                }

                lzwDecoder = new LzwDecoderWithTransparency(this, maxCodeSize, actualMaxDiff, stripPalette,
                        transparentColorIndex);
            } else {
                lzwDecoder = new LzwEncoder(this, maxCodeSize);
            }

            lzwDecoder.initialize();
            max_area.copyTo(region);
            remainingPixels = max_area.getWidth() * max_area.getHeight();
            // Under a memory limit only a one-element buffer is created and reused per chunk;
            // otherwise a byte array for the full area is allocated at once.
            if (image.getMemoryManager().hasMemoryLimit()) {
                indexBuffer = TypedBufferFactory.create(byte.class, 1);
                paletteCache = null;
            } else {
                // The size is computed in long so a large area's product is not cut off by int
                // multiplication before allocation.
                pixelBytes = (byte[]) AllocatorFactory.getSharedAllocator(0)
                        .allocate(byte.class, (long) max_area.getWidth() * max_area.getHeight());
                paletteCache = new IndexedPalette(palette);
                indexBuffer = null;
            }

            // The loader reads ARGB pixels from the image and calls back into this writer's
            // process methods with each chunk.
            pixelLoader = new IntInterlacedProcessor(image, region, this, palette, true);
        }

        @Override
        public void process(Rectangle2 pixelsRect, int[] data, Point2 offset,
                            Point2 size) {
            // Under a memory limit each chunk is indexed and encoded on its own; otherwise indexes
            // accumulate in pixelBytes until the last chunk.
            if (indexBuffer != null) {
                writeIndexedPixels(pixelsRect, data);
                return;
            }

            byteCount = encodeIndices(pixelBytes, byteCount, data, paletteCache);
            remainingPixels -= data.length;
            // The last chunk flushes pending indexes and closes the LZW stream;
            // finishDecoding(true) later sees no remaining pixels and does nothing.
            if (remainingPixels == 0) {
                finishDecoding(false);
            }
        }

        @Override
        public void process(Rectangle2 rect, byte[] data, Point2 offset, Point2 size) {
            // Already-indexed bytes skip palette lookup and go straight to the encoder; the stream
            // is finished with the region height when the count reaches 0.
            lzwDecoder.encode(data, data.length);
            remainingPixels -= data.length;
            if (remainingPixels == 0) {
                lzwDecoder.finish(region.getHeight());
            }
        }

        @Override
        public void process(Rectangle2 rect, byte[] data, Point2 offset, Point2 size, LoadOptions2 loadOptions) {
            throw new NotImplementedException();
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            // Bytes passed here, from the encoder that was built with this writer, are copied to
            // the output stream.
            outputBuffer.write(data, 0, count);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int yCount) {
        }

        @Override
        public void loadRegion(Rectangle2 innerRegion) {
            // Loads a sub-region of the source as ARGB through pixelLoader, which feeds the int
            // process path.
            image.loadPartialArgb32Pixels(innerRegion, pixelLoader);
        }

        public void finishDecoding(boolean dispose) {
            // Runs for the explicit false call, or for true only while pixels are still pending;
            // it flushes pixelLoader, encodes the buffered indexes and closes the LZW stream.
            if (!dispose || remainingPixels > 0) {
                pixelLoader.flushPending();
                lzwDecoder.encode(pixelBytes, byteCount);
                lzwDecoder.finish(region.getHeight());
            }
        }

        /**
         * Maps ARGB pixels to palette indexes in lzwBuffer starting at byteCount, encoding and
         * resetting the buffer each time it fills, and returns the new fill level.
         */
        private int encodeIndices(byte[] lzwBuffer, int byteCount, int[] rawArgbData, Palette paletteCache) {
            int remaining = MathHelper.min(lzwBuffer.length - byteCount, rawArgbData.length);
            int pixelIndex = 0;
            int transparentIndex = -1;

            final GifFrame containerFrame = TypeHelper.asType(image, GifFrame.class);
            int transparentArgb = 0;

            // A transparent GIF frame keeps its own transparent index when the lookup palette has
            // the same size and that entry holds the same color; otherwise the nearest entry to
            // the transparent color is used.
            if (containerFrame != null && containerFrame.getGraphicControl() != null
                    && containerFrame.hasTransparentColor()) {
                final int frameTransIndex = (containerFrame.getGraphicControl().getTransparentColorIndex() & 0xff);
                final Color2 transColor = containerFrame.getTransparentColor();

                boolean fitsCurrentOffset = paletteCache.getEntriesCount() == containerFrame.getEffectivePalette().getEntriesCount() &&
                        paletteCache.getEntriesCount() > frameTransIndex &&
                        paletteCache.getArgb32Color(frameTransIndex) == transColor.toArgb();
                byte transIndex = fitsCurrentOffset ? (byte)frameTransIndex : (byte)paletteCache.getNearestColorIndex(transColor);
                transparentIndex = transIndex & 0xff;
            } else if (image.hasAlpha()) {
                transparentIndex = 0;
            }

            final CancellationToken token = CancellationTokens.getCurrent();
            while (true) {
                // Without a transparent index every pixel goes through nearest-color lookup; fully
                // transparent pixels become 0 and map to whichever entry is nearest that value.
                if (transparentIndex == -1) {
                    for (int i = 0; i < remaining; i++) {
                        // Cancellation is checked per pixel, so a long frame can be stopped
                        // mid-chunk.
                        if (token != null && token.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int pixelColor;
                        if (hasBackground) {
                            pixelColor = blendOverBackground(rawArgbData[pixelIndex++], background);
                        } else {
                            pixelColor = toOpaqueArgb(rawArgbData[pixelIndex++]);
                        }

                        int colorIndex = paletteCache.getNearestColorIndex(pixelColor);
                        lzwBuffer[byteCount++] = (byte)colorIndex;
                    }
                } else {
                    for (int i = 0; i < remaining; i++) {
                        if (token != null && token.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        final int pixelColor;
                        if (hasBackground) {
                            pixelColor = blendOverBackground(rawArgbData[pixelIndex++], background);
                        } else {
                            pixelColor = toOpaqueArgb(rawArgbData[pixelIndex++]);
                        }

                        // Fully transparent pixels have become 0 by now, equal to transparentArgb,
                        // so they take the transparent index directly instead of a nearest-color
                        // match.
                        byte colorIndex = pixelColor == transparentArgb
                                ? (byte)transparentIndex
                                : (byte)paletteCache.getNearestColorIndex(pixelColor);
                        lzwBuffer[byteCount++] = colorIndex;
                    }
                }

                // Flush a full buffer to the encoder
                if (lzwBuffer.length - byteCount == 0) {
                    lzwDecoder.encode(lzwBuffer, byteCount);
                    byteCount = 0;
                }

                // Continues with whatever is left of the chunk after a flush; a chunk larger than
                // the free buffer space is handled in several passes.
                remaining = MathHelper.min(lzwBuffer.length - byteCount, rawArgbData.length - pixelIndex);
                if (remaining <= 0) {
                    break;
                }
            }

            return byteCount;
        }

        @Override
        protected void releaseManagedResources() {
            // The encoder output stream is disposed after the pixel loader stops feeding it.
            pixelLoader.dispose();
            outputBuffer.dispose();
            super.releaseManagedResources();
        }

        protected static int toOpaqueArgb(int rawColor) {
            // Forces full opacity: 0x80FF0000 becomes 0xFFFF0000, while any color with alpha 0,
            // such as 0x00123456, collapses to 0.
            return (rawColor == 0 || (rawColor >> 24) == 0) ? 0 : (int)((rawColor | 0xff000000L) & 0xffffffffL);
        }

        protected static int blendOverBackground(int rawColor, Color2 bkg) {
            // Fully transparent input returns 0 and fully opaque input only gets its alpha forced
            // to 0xFF; only partial alpha is blended.
            final int alpha = ((rawColor >> 24) & 0xFF);
            if (rawColor == 0 || alpha == 0) {
                return 0;
            }

            if (alpha == 0xFF) {
                return (int)((rawColor | 0xff000000L) & 0xffffffffL);
            }

            final int srcR = ((rawColor >> 16) & 0xFF);
            final int srcG = ((rawColor >> 8) & 0xFF);
            final int srcB = (rawColor & 0xFF);
            // Source channels are scaled by alpha and background channels by 255 - alpha, then
            // summed per channel into an opaque color.
            final int r = UnpremultiplyProcessor.scaleChannel(srcR, alpha);
            final int g = UnpremultiplyProcessor.scaleChannel(srcG, alpha);
            final int b = UnpremultiplyProcessor.scaleChannel(srcB, alpha);
            final int bkR = UnpremultiplyProcessor.scaleChannel(bkg.getR() & 0xFF, 0xFF - alpha);
            final int bkG = UnpremultiplyProcessor.scaleChannel(bkg.getG() & 0xFF, 0xFF - alpha);
            final int bkB = UnpremultiplyProcessor.scaleChannel(bkg.getB() & 0xFF, 0xFF - alpha);
            return (int)((((r + bkR) << 16) | ((g + bkG) << 8)
                    | (b + bkB) | 0xff000000L) & 0xffffffffL);
        }

        private void writeIndexedPixels(Rectangle2 pixelsRect, int[] data) {
            // The typed buffer is resized to the chunk's pixel count and filled from index 0,
            // because each chunk is encoded on its own.
            pixelBytes = (byte[]) indexBuffer.getBuffer(pixelsRect.getWidth() * pixelsRect.getHeight());
            byteCount = 0;
            byteCount = encodeIndices(pixelBytes, byteCount, data, palette);
            remainingPixels -= data.length;
            // The last chunk goes through finishDecoding, which encodes it and closes the stream;
            // earlier chunks are encoded here right away.
            if (remainingPixels == 0) {
                finishDecoding(false);
            } else {
                lzwDecoder.encode(pixelBytes, byteCount);
            }
        }
    }
}
