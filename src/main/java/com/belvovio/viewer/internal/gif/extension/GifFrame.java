package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.ext.imaging.core.Color2;
import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.ext.imaging.core.RandomAccessStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ext.imaging.core.errors.DataLengthException;
import com.belvovio.viewer.internal.ext.imaging.core.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.ext.imaging.core.errors.image.ImageStateException;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.holders.Activatable;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.c.a.cd.g.bytestream.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.render.cache2.ColorAdjuster;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifImage2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifPixelsFrame;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.GifOptions;
import com.belvovio.viewer.internal.ext.imaging.core.engine.lzw.LossyLzwEncoder;
import com.belvovio.viewer.internal.codec.deflate.LzwEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ext.imaging.core.engine.memory.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.pS.PowerOfTwoLookup;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.AlphaBlendFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.AlphaDemultiplyFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ClippedPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;

/**
 * The GIF image frame.
 * 
 */
public final class GifFrame extends RasterImage3 implements Activatable, RegionInfo, GifBlock2 {
    // / <summary>
    // / The number of data bits per pixel
    // / </summary>
    private byte bitsPerPixel;
    // / <summary>
    // / The frame width
    // / </summary>
    private int width;
    // / <summary>
    // / The frame height
    // / </summary>
    private int height;
    // / <summary>
    // / The frame horizontal placement
    // / </summary>
    private int left;
    // / <summary>
    // / The frame vertical placement
    // / </summary>
    private int top;
    // / <summary>
    // / Packed flags
    // / </summary>
    private byte packedFlags;
    // / <summary>
    // / The graphic control extension
    // / </summary>
    private GraphicControlExtension graphicControl;
    // / <summary>
    // / The index of the frame that starts previous sequence
    // / </summary>
    private int sequenceStart;
    // / <summary>
    // / The index of the frame within its parent
    // / </summary>
    private int sequenceIndex;

    /**
     * Instantiates a new instance of {@link GifFrame} class.
     * 
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     */
    public GifFrame(int left, int top, int width, int height) {
        // With no palette the packed flags are 0; bits per pixel is 8.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Instantiates a new instance of {@link GifFrame} class.
     * 
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param colorPalette
     *            The color palette.
     * @param hasLocalPalette
     *            If set to <c>true</c> then the image has its own local palette.
     * @param rasterOrder
     *            if set the image will be interlaced.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     */
    public GifFrame(int left, int top, int width, int height, Palette colorPalette, boolean hasLocalPalette,
            boolean rasterOrder, byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, hasLocalPalette, rasterOrder, bitsPerPixel);
    }

    /**
     * Instantiates a new instance of {@link GifFrame} class.
     * 
     * @param image
     *            A raster image itself.
     */
    public GifFrame(RasterImageBase image) {
        // The frame is placed at (0, 0) with no flags and 8 bits per pixel.
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     * Instantiates a new instance of {@link GifFrame} class.
     * 
     * @param image
     *            A raster image itself.
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param hasLocalPalette
     *            If set to <c>true</c> then the image has its own local palette.
     * @param rasterOrder
     *            Raster order.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     */
    public GifFrame(RasterImageBase image, int left, int top, boolean hasLocalPalette, boolean rasterOrder,
            byte bitsPerPixel) {
        super();
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        this.loadFrom(new ImageWrapper(image), left, top, hasLocalPalette, rasterOrder, bitsPerPixel);
    }

    /**
     * Instantiates a new instance of {@link GifFrame} class.
     * 
     * @param pixelsFrame
     *            The GIF pixels frame.
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param colorPalette
     *            The color palette.
     * @param hasLocalPalette
     *            If set to <c>true</c> then the image has its own local palette.
     * @param rasterOrder
     *            if set the image will be interlaced.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     */
    private GifFrame(GifPixelsFrame pixelsFrame, int left, int top, int width, int height, Palette colorPalette,
            boolean hasLocalPalette, boolean rasterOrder, byte bitsPerPixel) {
        // Width and height are cut to 16 bits, the size of the descriptor fields, so 70000 becomes
        // 4464.
        super(colorPalette);
        this.initialize(colorPalette, left, top, width & 0xFFFF, height & 0xFFFF, hasLocalPalette, rasterOrder,
                bitsPerPixel);
        if (pixelsFrame != null) {
            // The pixels frame and this frame are linked in both directions.
            this.setPixelsSource(pixelsFrame);
            pixelsFrame.setControlBlock(this);
        }
    }

    /**
     * Selects the palette
     * 
     * @param pixelsPalette
     *            The palette used to store frame pixels.
     * @param defaultPalette
     *            The palette used by default in the frame.
     * @return Returns the palette to use with frame.
     */
    public static Palette selectPalette(Palette pixelsPalette, Palette defaultPalette) {
        // Palette of the GIF frame pixels have the highest priority then default palette
        Palette currentPalette = null;
        if (pixelsPalette != null) {
            currentPalette = pixelsPalette;
        } else if (defaultPalette != null) {
            // Get current palette
            currentPalette = defaultPalette;
        }

        // Check that we have no palette
        if (currentPalette == null) {
            // Throw an exception if we still don't have a palette
            throw new ImageStateException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return currentPalette;
    }

    /**
     * Computes the frame specific flags value.
     * 
     * @param colorPalette
     *            The local color palette.
     * @param hasLocalPalette
     *            if set the frame has own local color palette.
     * @param rasterOrder
     *            if set the frame is interlaced, otherwise the frame is not interlaced.
     * @return A byte with bit fields set accordingly.
     */
    public static byte computePackedFlags(Palette colorPalette, boolean hasLocalPalette, boolean rasterOrder) {
        byte packedFlags = 0;
        if (colorPalette != null) {
            // A single entry would skip the loop and get the same size field as two entries, so it
            // is rejected here.
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            // Compute power of 2;
            byte paletteSize = 0;
            // This counts halvings down to 2 to get the size field, which stores log2(n) - 1 for n
            // entries. So 256 entries give 7, 16 give 3 and 2 give 0. An odd value met on the way
            // throws, for example 6 halves to 3.
            for (int temp = colorPalette.getEntriesCount(); temp > 2; temp = temp >> 1, paletteSize++) {
                if ((temp & 0x01) == 1) {
                    throw new ArgumentOutOfRangeException2("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
            }

            // Get the packed fields representing the palette.
            packedFlags = (byte) (0x80 | (byte) (paletteSize & 0xFF));
        }

        // Bit 0x80 marks that a palette was given, bit 0x20 records hasLocalPalette and bit 0x40
        // records rasterOrder. For up to 256 entries the size field fits in the low three bits.
        if (hasLocalPalette) {
            packedFlags = (byte) (packedFlags & 0xFF | 0x20);
        }

        if (rasterOrder) {
            packedFlags = (byte) (packedFlags & 0xFF | 0x40);
        }

        return packedFlags;
    }

    /**
     * Creates the GIF frame.
     * 
     * @param pixelsFrame
     *            The GIF pixels frame.
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param colorPalette
     *            The color palette.
     * @param hasLocalPalette
     *            If set the frame has own local color palette.
     * @param rasterOrder
     *            If set the frame is interlaced, otherwise the frame is not interlaced.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     * @return The new instance of the {@link GifFrame} class.
     */
    public static GifFrame createFrame(GifPixelsFrame pixelsFrame, int left, int top, int width, int height,
            Palette colorPalette, boolean hasLocalPalette, boolean rasterOrder, byte bitsPerPixel) {
        // Create required instance of the frame.
        return new GifFrame(pixelsFrame, left, top, width, height, colorPalette, hasLocalPalette, rasterOrder,
                bitsPerPixel);
    }

    /**
     * Writes the image descriptor.
     * 
     * @param stream
     *            The stream to write descriptor to.
     * @param rectangle
     *            The frame location.
     * @param packedFlags
     *            The packed fields.
     */
    public static void writeImageDescriptor(RandomAccessStream stream, Rectangle2 rectangle, byte packedFlags) {
        // 0x2C is the GIF image separator. It is followed by four 16-bit fields and the packed
        // byte.
        stream.writeByte((byte) 0x2C);
        DataWriter writer = new DataWriter(stream);
        writer.writeShort(rectangle.getLeft());
        writer.writeShort(rectangle.getTop());
        writer.writeShort(rectangle.getWidth());
        writer.writeShort(rectangle.getHeight());
        stream.writeByte(packedFlags);
    }

    /**
     * Writes the frame.
     * 
     * @param image
     *            The source image to write.
     * @param stream
     *            The stream to write frame to.
     * @param palette
     *            The palette to use.
     * @param dataBits
     *            The data bits.
     * @param rectangle
     *            The area to write.
     * @param gifSaveOptions
     *            The GIF save options.
     */
    public static void writeFrame(RasterImageBase image, RandomAccessStream stream, Palette palette, byte dataBits,
            Rectangle2 rectangle, GifOptions gifSaveOptions) {
        // Check that there is a palette
        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        // Check that option is provided
        if (gifSaveOptions == null) {
            throw new ArgumentNullException2("gifSaveOptions");
        }

        // FrameDelay is also passed to FrameEncoder as maxDiff, so this range bounds the lossy
        // tolerance too. A value of 0 selects the plain LzwEncoder and values above 0 select
        // LossyLzwEncoder.
        if (!(gifSaveOptions.getFrameDelay() >= 0 && gifSaveOptions.getFrameDelay() <= 1000)) {
            throw new ArgumentException2("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // This byte is the LZW minimum code size that precedes image data in a GIF stream, so it
        // must come before encodeFrame writes the data.
        stream.writeByte(dataBits);

        // Write the image data
        encodeFrame(image, stream, palette, dataBits, rectangle, gifSaveOptions);
    }

    @Override
    public void setColorState(MemoryManager value, boolean migrate) {
        // A frame with a parent reports the parent's memory manager from getColorState, so a
        // manager of its own would never be used; setting one is rejected.
        if (this.getParent() != null) {
            throw new NotSupportedException2(
                    "Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setColorState(value, migrate);
    }

    /**
     * Encodes the frame.
     * 
     * @param image
     *            The source image to encode.
     * @param stream
     *            The stream to write to.
     * @param pixelsPalette
     *            The colors palette to use.
     * @param dataBits
     *            The data bits.
     * @param rect
     *            The image region to encode.
     * @param saveOptions
     *            The GIF saving options.
     */
    private static void encodeFrame(RasterImageBase image, RandomAccessStream stream, Palette pixelsPalette,
            byte dataBits, Rectangle2 rect, GifOptions saveOptions) {
        // Initialize the instance of the helper class
        FrameEncoder encoder = new FrameEncoder(image, stream, pixelsPalette, 0xFF & dataBits, rect,
                saveOptions.getFrameDelay(), saveOptions.getColorTable());

        // finishFrame(true) runs even when the intersection is empty. It completes the LZW data
        // only if pixels are still outstanding. A frame whose pixels all arrived has already been
        // completed in writePixels and is never completed twice. The encoder is closed whether or
        // not encoding throws.
        try {
            // Create intersection area
            Rectangle2 intersection = Rectangle2.intersect(image.getBounds(), rect);
            // Check whatever there are pixels to process
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // Check if transparency is required
                boolean transparentFlag = saveOptions.isTransparentFlag();

                // Prepare image pixels
                GifFrame currentFrame = TypeHelper.safeCast(image, GifFrame.class);
                GifPixelsFrame pixelsFrame = currentFrame == null ? null : TypeHelper.safeCast(
                        currentFrame.getPixelsSource(), GifPixelsFrame.class);
                if (pixelsFrame != null) {
                    // A frame whose packed flags have bit 0x40 set gets transparency turned off;
                    // otherwise the save option decides. The pixels frame gets the inverse of the
                    // result for the duration of the copy and is set back to false afterwards.
                    transparentFlag = currentFrame.pushState() ? false : saveOptions.isTransparentFlag();
                    // Inverse transparency flag of the original pixels frame to write the data to encoder
                    pixelsFrame.setTransparent(transparentFlag == false);
                }

                if (transparentFlag) {
                    PaintUtils.copyPixelsWithin(intersection, image.getMin(), image.getMax(), encoder, image);
                } else {
                    // Just write pixels
                    PaintUtils.copyPixels(intersection, encoder, image);
                }

                // Check pixels frame is not null
                if (pixelsFrame != null) {
                    pixelsFrame.setTransparent(false);
                }
            }

            // Flush the data to the stream
            encoder.finishFrame(true);
        } finally {
            // Dispose 
            encoder.close();
        }
    }

    /**
     * Gets position of the image within the container.
     * {@inheritDoc}
     * 
     */
    @Override
    public long getOffset() {
        return 4;
    }

    // / <summary> Border-independent width / columns count / right boundary. </summary>
    @Override
    public int getMin() {
        return this.width;
    }

    // / <summary> Border-independent height / rows count / bottom boundary. </summary>
    @Override
    public int getMax() {
        return this.height;
    }

    /**
     * Gets bits per component value.
     * {@inheritDoc}
     * 
     */
    @Override
    public int getBitsPerComponent() {
        this.verifyNotDisposed();
        return (int) (0xFF & this.bitsPerPixel);
    }

    /**
     * Gets delay time
     * {@inheritDoc}
     * 
     */
    @Override
    public int getLeft() {
        // Try to find a graphic extension block
        GraphicControlExtension graphics = this.findGraphicControl();
        // Check if an extension exists
        if (graphics == null) {
            // Without an extension the value is 10. Otherwise the stored 16-bit delay, in
            // hundredths of a second, is multiplied by 10, so a stored 25 reads as 250. setDelay
            // divides by 10 and drops the remainder, so 125 reads back as 120, and it does nothing
            // when there is no extension.
            return 0xA;
        }

        // Return corresponding delay.
        return (int) (0xFFFFL & graphics.getDelayTime()) * 10;
    }

    /**
     * Sets delay time
     * 
     * @param delay
     *            The delay time to set.
     */

    public void setDelay(int delay) {
        // Try to find a graphic extension block
        GraphicControlExtension graphics = this.findGraphicControl();
        // Check if an extension exists
        if (graphics != null) {
            // Set delay time
            graphics.setDelayTime((int) (0xFFFFL & (delay / 10)));
        }
    }

    /**
     * Gets a value indicating whether this instance has interlace order.
     * 
     */
    public boolean pushState() {
        this.verifyNotDisposed();
        // This reads bit 0x40 of the packed flags, which is set from rasterOrder.
        return (0xFF & this.packedFlags & 0x40) != 0;
    }

    /**
     * Gets a value indicating whether this instance has interlace order.
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isActive() {
        return pushState();
    }

    /**
     * Gets a value indicating whether this instance has local palette.
     * 
     */
    public boolean swapDimensions() {
        this.verifyNotDisposed();
        // This reads bit 0x20 of the packed flags, which is set from hasLocalPalette.
        return (0xFF & this.packedFlags & 0x20) != 0;
    }

    /**
     * Gets the number of data bits per pixel.
     * 
     */
    public byte getBitsPerPixel() {
        this.verifyNotDisposed();
        return this.bitsPerPixel;
    }

    /**
     * Sets the number of data bits per pixel.
     * 
     * @param value
     *            The number of data bits per pixel.
     */
    public void setBitsPerPixel(byte value) {
        this.verifyNotDisposed();
        // Unlike initialize, which clamps, this setter rejects values outside [2, 8].
        if ((0xFF & value) > 8) {
            throw new ArgumentOutOfRangeException2("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((0xFF & value) < 2) {
            throw new ArgumentOutOfRangeException2("value",
                    "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        this.bitsPerPixel = value;
    }

    /**
     * Gets the frame horizontal placement.
     * 
     */
    public int getLeft2() {
        this.verifyNotDisposed();
        return this.left;
    }

    /**
     * Sets the frame horizontal placement.
     * 
     * @param value
     *            The frame horizontal placement.
     */
    public void setLeft(int value) {
        this.verifyNotDisposed();
        this.left = value;
    }

    /**
     * Gets the frame vertical placement.
     * 
     */
    public int getTop2() {
        this.verifyNotDisposed();
        return this.top;
    }

    /**
     * Sets the frame vertical placement.
     * 
     * @param value
     *            The frame vertical placement.
     */
    public void setTop(int value) {
        this.verifyNotDisposed();
        this.top = value;
    }

    // / <summary> Border-independent top coordinate of the area associated with image part. </summary>
    @Override
    public int getDifference() {
        // Placement is read as unsigned 16 bits, matching the image descriptor fields, so a stored
        // -1 reads as 65535.
        return 0xFFFF & this.getTop2();
    }

    @Override
    public int getTop() {
        return 0xFFFF & this.getLeft2();
    }

    @Override
    public int getHeight8() {
        GraphicControlExtension block = this.findGraphicControl();
        if (block == null) {
            return 1;
        }

        // No extension, or disposal 0 or 2, gives 1. Disposal 3 gives 2, and every other value
        // gives 0.
        switch (block.getDisposalMethod()) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    // / <summary> Searches and returns graphic control extension associated with this block. </summary>
    // / <returns> <see cref="GraphicControlExtension"/>. </returns>
    public GraphicControlExtension findGraphicControl() {
        GraphicControlExtension controlExtension = null;
        RasterImage2 parent = this.getParent();
        if (parent instanceof GifImage2) {
            // An explicitly assigned extension wins, as set by transferTo and toFullFrame, but
            // only while the parent is a GifImage2. Without such a parent the result is always
            // null.
            if (this.graphicControl != null) {
                return this.graphicControl;
            }

            // This looks back from this frame's position for the nearest graphic control
            // extension. It stops at the previous frame so that an extension belonging to an
            // earlier frame is never returned.
            final GifBlock2[] blocks = ((GifImage2) parent).getBlockArray();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        for (int j = i - 1; j >= 0; j--) {
                            final GifBlock2 cursor = blocks[j];
                            if (TypeHelper.isInstance(cursor, GraphicControlExtension.class)) {
                                controlExtension = (GraphicControlExtension) cursor;
                                break;
                            }

                            if (cursor instanceof GifFrame) {
                                break;
                            }
                        }
                    }

                    // If this frame is not found in the block array, null is returned.
                    break;
                }
            }
        }

        return controlExtension;
    }

    @Override
    public boolean hasTransparentColor() {
        GraphicControlExtension extension = this.findGraphicControl();
        return extension != null && extension.hasTransparency();
    }

    @Override
    public Color2 getTransparentColor() {
        GraphicControlExtension extension = this.findGraphicControl();
        if (extension == null) {
            return Color2.getEmpty();
        }
        final Palette palette = this.getEffectivePalette();
        final int index = extension.getTransparentColorIndex() & 0xFF;
        // An index past the end of the effective palette yields the empty color, the same as
        // having no extension.
        if (index < palette.getEntriesCount()) {
            return Color2.fromArgb(palette.getArgb32Color(index));
        }

        return Color2.getEmpty();
    }

    @Override
    public MemoryManager getColorState() {
        // Frames that belong to a parent image use the parent's memory manager
        return this.getParent() != null ? this.getParent().getColorState() : super.getColorState();
    }

    @Override
    public Color2 getSettings2() {
        return this.getParent().getSettings2();
    }

    @Override
    public void adjustBrightness(int brightness) {
        // Only a local palette is adjusted; a frame that relies on its parent's palette is left
        // unchanged. The adjusted entries are installed as a new ColorTable.
        if (this.getSource() != null) {
            int[] argb32Entries = this.getSource().getArgb32Entries();
            ColorAdjuster.adjustBrightness(argb32Entries, brightness);
            this.setSource(new ColorTable(argb32Entries));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RasterImageBase toFullFrame() {
        // materialize(true) first recomputes the sequence indices of all frames. The result then
        // gets an extension of its own with transparency off and the delay of this frame.
        final GifFrame clone = this.materialize(true);
        clone.graphicControl = new GraphicControlExtension();
        clone.graphicControl.setPackedFields(GraphicControlExtension.packFlags(false, false, 0));
        clone.graphicControl.setTransparency(false);
        clone.setDelay(this.getLeft());
        return clone;
    }

    @Override
    public Palette getGlobalPalette() {
        // Without a parent, the frame's own palette stands in as the global palette.
        return this.getParent() != null
                ? this.getParent().getSource() : this.getSource();
    }

    @Override
    public boolean trySetGlobalPalette(Palette palette) {
        // Returns false and changes nothing when there is no parent.
        final boolean result = this.getParent() != null;
        if (result) {
            this.getParent().setSource(palette);
        }

        return result;
    }

    // / <summary>
    // / Applies specified orientation to the frame to rotate it properly
    // / </summary>
    // / <param name="orientation">The orientation</param>
    // / <param name="canvasSize">The canvas size</param>
    public void applyOrientation(int orientation, Size2 canvasSize) {
        int newLeft;
        int newTop;

        // Each case rewrites the placement from the canvas size. Results are masked to 16 bits, so
        // a frame reaching past the canvas wraps, for example -3 becomes 65533. An unknown
        // orientation changes nothing.
        switch (orientation) {
            // Axes are swapped here: the new left counts back from the canvas height and the new
            // top takes the old left.
            case 1:
            case 15:
            {
                newLeft = canvasSize.getHeight() - this.height - (0xFFFF & this.getTop2());
                newTop = 0xFFFF & this.getLeft2();
            }
                break;
            // Both axes are mirrored. On a 100 x 80 canvas, a 20 x 10 frame at (5, 7) moves to
            // (75, 63).
            case 2:
            case 12: {
                newLeft = canvasSize.getWidth() - this.width - (0xFFFF & this.getLeft2());
                newTop = canvasSize.getHeight() - this.height - (0xFFFF & this.getTop2());
            }
                break;
            case 3:
            case 13:
            {
                newLeft = 0xFFFF & this.getTop2();
                newTop = canvasSize.getWidth() - this.width - (0xFFFF & this.getLeft2());
            }
                break;
            case 4:
            case 10:
            {
                newLeft = canvasSize.getWidth() - this.width - (0xFFFF & this.getLeft2());
                newTop = 0xFFFF & this.getTop2();
            }
                break;
            case 5:
            case 11: {
                newLeft = 0xFFFF & this.getTop2();
                newTop = 0xFFFF & this.getLeft2();
            }
                break;
            case 6:
            case 8:
            {
                newLeft = 0xFFFF & this.getLeft2();
                newTop = canvasSize.getHeight() - this.height - (0xFFFF & this.getTop2());
            }
                break;
            case 7:
            case 9: {
                newLeft = canvasSize.getHeight() - this.height - (0xFFFF & this.getTop2());
                newTop = canvasSize.getWidth() - this.width - (0xFFFF & this.getLeft2());
            }
                break;
            default:
                // Unknown orientation leaves the placement unchanged
                return;
        }

        this.setLeft(0xFFFF & newLeft);
        this.setTop(0xFFFF & newTop);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveHeader(OutputSink outputStream) {

    }

    /**
     * Writes frame data to stream
     * 
     * {@inheritDoc}
     */
    @Override
    protected void saveData(OutputSink outputStream) {
        this.verifyNotDisposed();
        final RandomAccessStream stream = new RandomAccessStream(outputStream.toInputStream());
        try {
            // Write frame header.
            writeImageDescriptor(stream, new Rectangle2(0xFFFF & this.left, 0xFFFF & this.top, this.width,
                    this.height), this.packedFlags);

            // Get the palette
            Palette palette = this.getSource();

            // Check if there is no palette in the frame?
            if (palette != null) {
                // Write local palette table
                GifStreamHelper.writePalette(stream, palette);

            }
            final GifOptions gifOptions = new GifOptions();
            // The transparent flag follows bit 0x40 of the packed flags. encodeFrame turns it off
            // again for such frames when they carry a GifPixelsFrame.
            gifOptions.setTransparentFlag(pushState());
            // A FrameDelay of 0 passes the range check in writeFrame and makes FrameEncoder use
            // the lossless LzwEncoder.
            gifOptions.setFrameDelay(0);
            // Write frame image data
            writeFrame(this, stream, this.getEffectivePalette(), this.bitsPerPixel, this.getBounds(), gifOptions);
        } finally {
            stream.close();
        }
    }

    /**
     * Sets frames dimensions.
     * {@inheritDoc}
     * 
     * @param width1
     * @param height1
     */
    @Override
    protected void setSize(int width1, int height1) {
        // Values are stored as given, without the 16-bit mask that the private constructor
        // applies.
        this.width = width1;
        this.height = height1;
    }

    /**
     * Event handler that gets fired by palette after its source color table is changed.
     * {@inheritDoc}
     * 
     * @param oldSource
     *            The old source of the palette.
     * @param currentSource
     *            The current source.
     */
    @Override
    protected void onSourceChanged(Palette oldSource, Palette currentSource) {
        // Check we have a transparent color
        Palette currentPalette = currentSource;
        // The transparent color is matched again to the nearest entry of the palette in use, and
        // that index is written to the extension. A null new source falls back to the effective
        // palette, which throws ImageStateException when no palette exists at all.
        if (this.hasTransparentColor()) {
            int argbColor = this.getTransparentColor().toArgb();
            if (currentPalette == null) {
                currentPalette = this.getEffectivePalette();
            }
            this.setTransparentColor(argbColor, currentPalette);
        }

        super.onSourceChanged(oldSource, currentSource);
    }

    /**
     * Event handler that gets fired by palette before its source color table is changed.
     * {@inheritDoc}
     * 
     * @param oldSource
     *            The old source of the palette.
     * @param currentSource
     *            The current source to setting.
     */
    @Override
    protected void onSourceChanging(Palette oldSource, Palette currentSource) {
        // Recompute packed flags for the new palette
        this.packedFlags = computePackedFlags(currentSource, (this.packedFlags & 0x20) > 0,
                (this.packedFlags & 0x40) > 0);
        // Update bits per pixel from the palette size
        if (this.hasDependents()) {
            // bitsPerPixel is derived from the palette only when dependents exist; setBitsPerPixel
            // rejects results outside [2, 8].
            Palette palette = currentSource;
            if (palette == null) {
                palette = this.getEffectivePalette();
            }

            this.setBitsPerPixel((byte) PowerOfTwoLookup.log2Size(palette));
        }

        // The base class is called last, so a palette rejected by computePackedFlags or
        // setBitsPerPixel throws before the change proceeds. Bits 0x20 and 0x40 survive the
        // recompute. Bit 0x80 and the size bits follow the new palette and are cleared when it is
        // null.
        super.onSourceChanging(oldSource, currentSource);
    }

    /**
     * Finds the palette used by the GIF frames
     * 
     * @return Return the palette to use.
     */
    public Palette getEffectivePalette() {
        // Get default global color palette.
        Palette defaultPalette = null;
        if (this.getParent() != null) {
            defaultPalette = this.getParent().getSource();
        }

        // Use the GifFrame.SelectPalette method to get proper palette
        return GifFrame.selectPalette(this.getSource(), defaultPalette);
    }

    // / <summary>
    // / Sets transparent color for the pixels to be written during frame encoding
    // / </summary>
    // / <param name="argb">Transparent color</param>
    // / <param name="palette">The palette to use</param>
    private void setTransparentColor(int argb, Palette palette) {
        GraphicControlExtension graphicControl = this.findGraphicControl();

        // Check control
        if (graphicControl == null) {
            // Check if image is associated with any GIF image
            if (!(this.getParent() instanceof GifImage2)) {
                // A frame outside a GifImage2 has no block list to hold a new extension.
                throw new DataLengthException(
                        "The block does not belong to any image and transparent color could not be set.");
            }
            // Add transparent colors information to the header if possible
            final GifBlock2[] blocks = ((GifImage2) this.getParent()).getBlockArray();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage2 image = (GifImage2) this.getParent();

                    final GraphicControlExtension extension = new GraphicControlExtension();
                    // The nearest palette index is stored as a byte. Indices up to 255 keep their
                    // value when read back with & 0xFF.
                    extension.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
                    extension.setTransparency(true);
                    // The new extension is inserted at this frame's own block index, which is
                    // directly before the frame. There the backward search in findGraphicControl
                    // finds it.
                    image.insertBlock(i, extension);
                    break;
                }
            }
        } else {
            graphicControl.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
            graphicControl.setTransparency(true);
        }
    }

    /**
     * Initializes instance of the {@link GifFrame} class.
     * 
     * @param localColorPalette
     *            The local color palette.
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param hasLocalPalette
     *            If set to <c>true</c> then the frame has own local color palette.
     * @param rasterOrder
     *            If set to <c>true</c> the frame is interlaced, otherwise the frame is not interlaced.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     */
    private void initialize(Palette localColorPalette, int left, int top, int width, int height,
            boolean hasLocalPalette, boolean rasterOrder, byte bitsPerPixel) {
        // Store packed fields
        this.packedFlags = computePackedFlags(localColorPalette, hasLocalPalette, rasterOrder);

        // Store placements
        this.left = left;
        this.top = top;

        // Clamp bits per pixel to the range [2, 8]
        if ((0xFF & bitsPerPixel) > 8) {
            this.bitsPerPixel = 8;
        } else if ((0xFF & bitsPerPixel) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /** Updates data associated with the sequence where frame belongs. */
    private void updateSequenceIndices() {
        // The parent must be a GifImage2 or null; any other parent type throws ClassCastException.
        GifImage2 image = (GifImage2) this.getParent();
        if (image == null) {
            return;
        }

        int startIndex = 0;
        int index = 0;
        final RasterImage2[] parts = image.getParts();
        for (int i = 0, length = parts.length; i < length; i++, index++) {
            // Every part of the parent is expected to be a GifFrame; any other part type throws
            // ClassCastException.
            final GifFrame part = (GifFrame) parts[i];

            // Frame 0 always starts a sequence at 0. A later frame with disposal 0 or 2 opens a
            // new sequence at itself, and a value not handled below keeps the current start.
            if (index > 0) {
                GraphicControlExtension cursor = part.findGraphicControl();
                if (cursor != null) {
                    switch (cursor.getDisposalMethod()) {
                        case 0:
                        case 2:
                            startIndex = index;
                            break;

                        case 3:
                            startIndex = MathOps.min(0, index - 2);
                            break;
                    }
                }
            }

            part.sequenceStart = startIndex;
            part.sequenceIndex = index;
        }
    }

    /**
     * Constructs the full image using data from the current and previous frames.
     * 
     * @param updateChainData
     *            If set to <c>true</c> update chain data.
     */
    private GifFrame materialize(boolean updateChainData) {
        // Validate and update internal state
        if (updateChainData) {
            this.updateSequenceIndices();
        }

        // Check if frame belongs to GIF image.
        GifImage2 parent = (GifImage2) this.getParent();
        // Without a parent, or with fewer than two frames, the frame itself is returned rather
        // than a copy, so callers then act on this instance.
        if (parent == null || parent.getCount() < 2) {
            return this;
        }

        GifFrame frame = null;
        boolean shouldDispose = true;

        final GraphicControlExtension controlEx = this.findGraphicControl();
        // Disposal method 2 on this frame means the result starts from a canvas the size of the
        // parent, filled with the parent's getSettings2 color, rather than from the previous
        // frames.
        if (controlEx != null && controlEx.getDisposalMethod() == 2) {
            frame = new GifFrame(0, 0, 0xFFFF & parent.getMin(), 0xFFFF & parent.getMax());
            try {
                // One row of width ints is reused for every row. For a 1000 x 1000 canvas that is
                // 1000 ints (4 KB) instead of 1,000,000 (about 4 MB).
                int[] pixels = new int[frame.width]; // one row is reused instead of filling the whole image to save
                // memory
                //Fill buffer with values
                Arrays.fill(pixels, this.getSettings2().toArgb());

                for (int y = 0; y < frame.height; y++) {
                    frame.writeRegion(new Rectangle2(0, y, frame.width, 1), pixels);
                }
                shouldDispose = false;
            } finally {
                // The new canvas is closed only if filling throws; on success it is handed to the
                // caller.
                if (shouldDispose) {
                    frame.close();
                }
            }
        } else if (this.sequenceStart == sequenceIndex) {
            // When this frame is the first of its sequence, it is drawn on an empty canvas.
            frame = new GifFrame(0, 0, 0xFFFF & parent.getMin(), 0xFFFF & parent.getMax());
        } else {
            // Otherwise the result builds on the composed previous frame. The recursion goes back
            // frame by frame to the sequence start. It passes false so sequence indices are
            // recomputed only once per call chain.
            GifFrame previous = (GifFrame) parent.getParts()[sequenceIndex - 1];
            frame = previous.materialize(false);
        }

        // The composed result keeps this frame's tag, and this frame's pixels are then blended at
        // its placement.
        frame.setTag(this.getTag());
        // Copy contents of the current frame to the new image.
        this.transferTo(frame, this);
        return frame;
    }

    /**
     * Transfers a frame to the specified target.
     * 
     * @param target
     *            The target image to transfer this frame to.
     * @param image
     *            The frame to transfer.
     */
    private void transferTo(RasterImageBase target, RasterImageBase image) {
        // Use alpha blend filter to apply frame to the output image.
        GifFrame frame = (GifFrame) image;
        // The placement is masked to unsigned 16 bits, as in the descriptor.
        final Rectangle2 rectangle = new Rectangle2(0xFFFF & frame.getLeft2(), 0xFFFF & frame.getTop2(),
                frame.width, frame.height);
        AlphaBlendFilter filter = new AlphaBlendFilter(image, rectangle, target);
        target.setContainer(this.getParent());

        // Copy graphical extension to allow to apply transparency to the image while writing it to GIF again.
        ((GifFrame) target).graphicControl = this.findGraphicControl();

        // Apply blend filter to real raster image
        target.applyProcessor(rectangle, filter);
    }

    /**
     * Imports image to frame. In order to prevent loading of internal pixels buffer imageWrapper instance should be
     * passed to image instead of Image itself.
     * 
     * @param imageWrapper
     *            The image wrapper to load frame from.
     * @param left
     *            The frame horizontal placement.
     * @param top
     *            The frame vertical placement.
     * @param hasLocalPalette
     *            If set the frame has own local color palette.
     * @param rasterOrder
     *            If set the frame is interlaced, otherwise the frame is not interlaced.
     * @param bitsPerPixel
     *            The number of bits per pixel.
     */
    private void loadFrom(ImageWrapper imageWrapper, int left, int top, boolean hasLocalPalette,
            boolean rasterOrder, byte bitsPerPixel) {
        // Set store image and palette information
        boolean disposeImage = true;
        try {
            RasterImageBase image = imageWrapper.getImage();
            // Width and height come unmasked from getMin() and getMax() of the image.
            this.initialize(image.getSource(), left, top, image.getMin(), image.getMax(), hasLocalPalette,
                    rasterOrder, bitsPerPixel);
            this.setSource(image.getSource());
            this.setPixelsSource(imageWrapper);
            // From this point the frame owns the wrapper; an exception before it disposes the
            // wrapper.
            disposeImage = false;
        } finally {
            // Check if we must dispose the image
            if (disposeImage) {
                // Dispose the image 
                imageWrapper.dispose();
            }
        }
    }

    /**
     * Helper class to process GIF frames effectively
     * 
     * 
     */
    private static class FrameEncoder extends ResourceBase implements PixelSink, Flusher, BytePixelSink,
            SeekableSink {
        // / <summary> Color lookup table. </summary>
        private final NearestColorPalette colorMatcher;
        // / <summary> The palette to use. </summary>
        private final Palette palette;
        // / <summary> The data stream. </summary>
        private final RandomAccessStream dataStream;
        // / <summary> The GIF encoder. </summary>
        private final LzwEncoder lzwEncoder;
        // / <summary> The region of the image to encode. </summary>
        private final Rectangle2 frameRect = new Rectangle2();
        // / <summary> The image to encode. </summary>
        private final RasterImageBase image;
        // / <summary> The index array. </summary>
        private byte[] indices;
        private final ArrayPool<Byte> indexBuffer;
        // / <summary> The current offset in <c>indices</c> array. </summary>
        private int indexCount;
        // / <summary> The number of remaining pixels to encode. </summary>
        private int remainingPixels;
        private final ClippedPixelProcessor blockWriter;
        // / Background color
        private final Color2 background = new Color2();
        private final boolean hasBackground;

        /**
         * Instantiates a new instance of {@link FrameEncoder} class.
         * 
         * @param image
         *            The image.
         * @param stream
         *            The stream.
         * @param palette
         *            The palette.
         * @param dataBits
         *            The data bits.
         * @param rectangle
         *            The rectangle.
         * @param maxDiff
         *            The maximum allowed difference between two colors to treat them as one.
         * @param backgroundColor
         *            The background color to blend semi-transparent pixels over.
         */
        public FrameEncoder(RasterImageBase image, RandomAccessStream stream, Palette palette, int dataBits,
                Rectangle2 rectangle, int maxDiff, Color2 backgroundColor) {
            // Set parameters
            this.image = image;
            this.palette = palette;
            backgroundColor.copyTo(this.background);
            // An empty background color means semi-transparent pixels are forced opaque instead of
            // blended.
            this.hasBackground = !backgroundColor.isEmpty();

            // Create temporary stream.
            this.dataStream = new RandomAccessStream(stream.getSink().toInputStream());
            this.dataStream.seekBegin();

            // Create the LZW encoder
            if (maxDiff > 0) {
                // The index stays -1 when the image is not a GifFrame or has no extension.
                int index = -1;
                final GifFrame frame = TypeHelper.safeCast(this.image, GifFrame.class);
                if (frame != null) {
                    final GraphicControlExtension control = frame.findGraphicControl();
                    if (control != null) {
                        index = (int) (control.getTransparentColorIndex() & 0xFF);
                    }
                }

                this.lzwEncoder = new LossyLzwEncoder(this, dataBits, maxDiff, palette, index);
            } else {
                this.lzwEncoder = new LzwEncoder(this, dataBits);
            }

            // Write to the stream
            this.lzwEncoder.start();

            // Initialize frame coordinates
            rectangle.copyTo(this.frameRect);
            // This counts down as pixels arrive, and reaching 0 completes the frame.
            this.remainingPixels = rectangle.getWidth() * rectangle.getHeight();

            // Accept 8-bit indices if possible to avoid conversion
            if (this.image.getColorState().isLimited()) {
                // A limited color state gets a pooled byte buffer per batch and is matched against
                // this.palette. Otherwise one index array covers the whole rectangle, 1,000,000
                // bytes for 1000 x 1000, and a NearestColorPalette does the matching.
                this.indexBuffer = ArrayCache.create(Byte.TYPE, 1);
                this.colorMatcher = null;
            } else {
                // Create new instance of the vector color matcher
                this.indices = (byte[]) AllocatorFactory.getAllocator(0).allocate(Byte.TYPE,
                        (long) rectangle.getWidth() * rectangle.getHeight());
                this.colorMatcher = new NearestColorPalette(palette);
                this.indexBuffer = null;
            }

            this.blockWriter = new ClippedPixelProcessor(this.image, this.frameRect, this, palette, true);
        }

        // / <summary>
        // / Writes pixels to the output stream.
        // / </summary>
        // / <param name="area">
        // / The area to write to.
        // / </param>
        // / <param name="pixels">
        // / The pixels to write.
        // / </param>
        // / <param name="min">
        // / The top left corner.
        // / </param>
        // / <param name="max">
        // / The bottom-right corner.
        // / </param>
        @Override
        public void writePixels(Rectangle2 area, int[] pixels, Point2 min, Point2 max) {
            // Exactly one of indexBuffer and colorMatcher is non-null, so the two paths never mix.
            if (this.indexBuffer != null) {
                this.encodeIndexed(area, pixels);
            } else {
                // Convert pixel of current portion to local color table indexes and
                // write to the stream
                this.indexCount = encodePixels(this.indices, this.indexCount, pixels, this.colorMatcher);
                this.remainingPixels -= pixels.length;
                // Check if we have written all image lines
                if (this.remainingPixels == 0) {
                    // Finish the frame
                    this.finishFrame(false);
                }
            }
        }

        // / <summary>
        // / Writes indices to the output stream.
        // / </summary>
        // / <param name="area">
        // / The area to write to.
        // / </param>
        // / <param name="indices">
        // / The indices to write.
        // / </param>
        // / <param name="min">
        // / The top left corner.
        // / </param>
        // / <param name="max">
        // / The bottom-right corner.
        // / </param>
        @Override
        public void writePixels(Rectangle2 area, byte[] indices, Point2 min, Point2 max) {
            // Write the indices to the encoder.
            this.lzwEncoder.encode(indices, indices.length);
            // Ready-made indices bypass color matching and go straight to the encoder.
            this.remainingPixels -= indices.length;

            // Check if we have written all image lines
            if (this.remainingPixels == 0) {
                // Finish the frame
                this.lzwEncoder.complete(this.frameRect.getHeight());
            }
        }

        /**
         * Writes indices to the output stream.
         * {@inheritDoc}
         * 
         * @param area
         *            The area to write to.
         * @param indices
         *            The indices to write.
         * @param min
         *            The top left corner.
         * @param max
         *            The bottom-right corner.
         * @param contextOptions
         *            The context options.
         */
        @Override
        public void writePixels(Rectangle2 area, byte[] indices, Point2 min, Point2 max,
                ContextOptions contextOptions) {
            throw new NotImplementedException2();
        }

        @Override
        public void writeBytes(byte[] block, int count) {
            this.dataStream.write(block, 0, count);
        }

        @Override
        public void finish() {
        }

        @Override
        public void seekTo(int index) {
        }

        @Override
        public void flush(Rectangle2 area) {
            this.image.applyProcessor(area, this.blockWriter);
        }

        // / Forces image to be written to the stream
        public void finishFrame(boolean writeRemaining) {
            // This acts when called with false, meaning all pixels were delivered, or when pixels
            // remain. Called with true and nothing remaining, the frame has already been
            // completed. The clipped writer is flushed first so anything it holds reaches the
            // encoder before complete is called.
            if (!writeRemaining || this.remainingPixels > 0) {
                this.blockWriter.flush();

                // Don't pass the buffer and thus force it to be flushed
                // immediately to get all bytes into the stream buffer
                this.lzwEncoder.encode(this.indices, this.indexCount);

                // Finish the frame
                this.lzwEncoder.complete(this.frameRect.getHeight());
            }
        }

        // / <summary>
        // / Converts pixels to indices
        // / </summary>
        // / <param name="indices">The output indices</param>
        // / <param name="indexCount">Current indices count in the array</param>
        // / <param name="pixels">The pixels to convert</param>
        // / <param name="shrinkPalette">Palette to match colors against</param>
        // / <returns>Current indices count in the array</returns>
        private int encodePixels(byte[] indices, int indexCount, int[] pixels, Palette shrinkPalette) {
            // Check index array size and write data if needed
            int length = MathOps.min(indices.length - indexCount, pixels.length);
            // A value of -1 means no transparency handling. If the image has transparent pixels
            // but no extension, alias becomes 0 and fill stays 0, so those pixels get index 0.
            int alias = -1;
            byte fill = 0;
            final GifFrame frame = TypeHelper.safeCast(this.image, GifFrame.class);
            // forceOpaque and blendOverBackground return 0 only for fully transparent input. Any
            // other result has alpha 0xFF and so cannot be 0. Comparing with this 0 therefore
            // picks out exactly the transparent pixels and gives them the fill index.
            int transparentColor = 0;
            // For GIF: use transparency if it is supported.
            if (frame != null && frame.findGraphicControl() != null && frame.hasTransparentColor()) {
                // Get frame transparent color
                final int index = (int) (frame.findGraphicControl().getTransparentColorIndex() & 0xFF);
                final Color2 color = frame.getTransparentColor();
                final Palette framePalette = frame.getEffectivePalette();

                // This reuses the frame's own transparent index when the matching palette has the
                // same entry count as the frame palette and holds the transparent color at that
                // index. Otherwise the color is looked up. For example, with two 256-entry
                // palettes and index 5 holding the transparent color, fill is 5 with no search.
                fill = (byte) ((shrinkPalette.getEntriesCount() == framePalette.getEntriesCount() && shrinkPalette
                        .getEntriesCount() > index && shrinkPalette.getArgb32Color(index) == color.toArgb()) ? index
                        : shrinkPalette.findColorIndex(color));
                alias = 0xFF & fill;
            } else if (this.image.hasTransparentPixels()) {
                alias = 0;
            }

            CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();

            // Run recognition for every line of the image
            int pixelsIndex = 0;
            // The loop fills indices up to the free space, passes a full buffer to the encoder and
            // resets the count, until this batch is consumed. The returned count is what is still
            // buffered.
            do {
                // Check if we have an alias color
                if (alias == -1) {
                    // Encode the data ignoring any transparency information
                    for (int i = 0; i < length; i++) {
                        // Cancellation is checked per pixel and surfaces as
                        // OperationInterruptedException.
                        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        int pixel;
                        if (this.hasBackground) {
                            pixel = blendOverBackground(pixels[pixelsIndex++], background);
                        } else {
                            pixel = forceOpaque(pixels[pixelsIndex++]);
                        } indices[indexCount++] = (byte) shrinkPalette.getNearestColorIndex(pixel);
                    }
                } else {
                    // Encode the data using a transparency attribute
                    for (int i = 0; i < length; i++) {
                        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int pixel;
                        if (this.hasBackground) {
                            pixel = blendOverBackground(pixels[pixelsIndex++], background);
                        } else {
                            pixel = forceOpaque(pixels[pixelsIndex++]);
                        } indices[indexCount++] = pixel == transparentColor ? fill : (byte) shrinkPalette
                                .getNearestColorIndex(pixel);
                    }
                }

                // Write data if the buffer is full
                if (indices.length - indexCount == 0) {
                    this.lzwEncoder.encode(indices, indexCount);
                    indexCount = 0;
                }

                // Update number of remaining pixels
                length = MathOps.min(indices.length - indexCount, pixels.length - pixelsIndex);
            } while (length > 0);

            return indexCount;
        }

        // / <summary>
        // / Cleans up managed resources
        // / </summary>
        @Override
        protected void releaseManagedResources() {
            this.blockWriter.dispose();

            this.dataStream.dispose();

            super.releaseManagedResources();
        }

        // / <summary> Changes content of ARGB32 pixels to have full opacity. </summary>
        // / <param name="pixel">Input pixel.</param>
        // / <returns> Modified pixel. </returns>
        protected static int forceOpaque(int pixel) {
            // Because the shift keeps the sign, (pixel >> 24) is 0 only when the alpha byte is 0,
            // so 0x00123456 gives 0. Any other alpha is replaced by 0xFF with the color bits kept,
            // so 0x80FF0000 gives 0xFFFF0000.
            if (pixel == 0 || (pixel >> 24) == 0) {
                return 0; // empty pixel
            }

            return (int) ((pixel | 0xFF000000L) & 0xFFFFFFFFL);
        }

        // / <summary>
        // / Changes content of <c>uint</c> ARGB32 pixel to have full opacity. Alpha channel is switched
        // / off while resulting color stay the same as color blended with the provided RGB background.
        // / </summary>
        // / <param name="pixel">Input pixel.</param>
        // / <param name="background">Fixed background color.</param>
        // / <returns> Modified pixel </returns>
        protected static int blendOverBackground(int pixel, Color2 background) {
            int alpha = pixel >> 24 & 0xFF;
            // Fully transparent pixels become 0, the value encodePixels treats as transparent.
            if (pixel == 0 || alpha == 0) {
                return 0; // empty pixel
            }

            if (alpha == 0xFF) {
                return (int) ((pixel | 0xFF000000L) & 0xFFFFFFFFL); // fully opaque pixel
            }

            int r1 = pixel >> 16 & 0xFF;
            int g1 = pixel >> 8 & 0xFF;
            int b1 = pixel & 0xFF;

            // The pixel's channels are weighted by alpha and the background's by 255 - alpha, then
            // summed; the result is always opaque.
            r1 = AlphaDemultiplyFilter.scaleChannel(r1, alpha);
            g1 = AlphaDemultiplyFilter.scaleChannel(g1, alpha);
            b1 = AlphaDemultiplyFilter.scaleChannel(b1, alpha);

            int r0 = AlphaDemultiplyFilter.scaleChannel(background.getR() & 0xFF, 0xFF - alpha);
            int g0 = AlphaDemultiplyFilter.scaleChannel(background.getG() & 0xFF, 0xFF - alpha);
            int b0 = AlphaDemultiplyFilter.scaleChannel(background.getB() & 0xFF, 0xFF - alpha);

            r1 += r0;
            g1 += g0;
            b1 += b0;

            return (int) ((r1 << 16 | g1 << 8 | b1 | 0xFF000000L) & 0xFFFFFFFFL);
        }

        private void encodeIndexed(Rectangle2 area, int[] pixels) {
            // Convert pixel of current portion to local color table indexes and
            // write to the stream
            this.indices = (byte[]) indexBuffer.get(area.getWidth() * area.getHeight());
            // Each batch takes a buffer from the pool and starts at index 0. Batches before the
            // last are encoded at once, and the last goes through finishFrame.
            this.indexCount = 0;
            this.indexCount = encodePixels(this.indices, this.indexCount, pixels, this.palette);
            this.remainingPixels -= pixels.length;
            // Check if we have written all image lines
            if (this.remainingPixels == 0) {
                // Finish the frame
                this.finishFrame(false);
            } else {
                this.lzwEncoder.encode(this.indices, this.indexCount);
            }
        }
    }
}
