/*
 * Represents one GIF frame and writes it as an image descriptor, an optional local color table,
 * the LZW minimum code size and the compressed index data. The descriptor's packed byte comes from
 * packPaletteFlags at construction and is rebuilt when the color space changes. Transparency lives
 * in the graphic control extension directly before this block in its parent GifImage, which
 * getGraphicControl finds and disposeCore creates when missing. Pixels pass through the nested
 * ImageDataEncoder, which maps colors to palette indices, buffers them and feeds an LZW encoder
 * whose output goes back to the stream.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import static com.belvovio.viewer.internal.reflection4.TypeHelper.toInt;
import static com.belvovio.viewer.internal.reflection4.TypeHelper.toUnsignedInt;

import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.gif.GifImage;
import com.belvovio.viewer.internal.c.a.t.b.gif.ImageFrameReader;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.t.b.imaging.DisposableBase;
import com.belvovio.viewer.internal.c.a.t.b.imaging.MemoryUtils;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.imaging.Point;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RasterImageBase;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.imaging.Rectangle;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RegionProcessor;
import com.belvovio.viewer.internal.c.a.t.b.imaging.StreamCodec;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.lzw.LzwStreamEncoder;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.pixels.ColorPalette;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IntSink;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Listener;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.util.ByteConverter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentNullException;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentOutOfRangeException;

/**
 * Image block of a GIF file, written with the image separator 0x2c.
 */
@SuppressWarnings("WeakerAccess")
public final class ImageBlock extends StreamCodec implements GifBlock
{

    /**
     * LZW minimum code size written before the image data; initialize keeps it within 2..8.
     */
    private byte colorDepth;

    private int width;

    private int height;

    /**
     * Offset of the frame within the logical screen, written by processCore into the image
     * descriptor.
     */
    private int left;

    private int top;

    //region Image descriptor

    private byte packedFlags;

    //endregion

    /**
     * Initializes new instance of the object with the given size, placed at the origin.
     *
     * @param width    Region width.
     * @param height   Region height.
     */
    public ImageBlock(int width, int height)
    {
        this(0, 0, width, height);
    }

    /**
     * Initializes new instance of the object with top-left corner placed at {@code left} and {@code top} coordinates.
     * Image size is set to provided {@code width} and {@code height}.
     *
     * @param left     Region x coordinate.
     * @param top      Region y coordinate.
     * @param width    Region width.
     * @param height   Region height.
     */
    public ImageBlock(int left, int top, int width, int height)
    {
        // Without a palette or source, the block starts with descriptor flags holding neither a
        // local table nor interlacing, and a code size of 8.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public ImageBlock(int left, int top, int width, int height, ColorPalette colorPalette, boolean isColorPaletteSortedByPrevalence, boolean isInterlaced, byte colorDepth)
    {
        this(null, left, top, width, height, colorPalette, isColorPaletteSortedByPrevalence, isInterlaced, colorDepth);
    }

    public ImageBlock(ImageFrameReader source, int left, int top, int width, int height, ColorPalette colorPalette, boolean isColorPaletteSortedByPrevalence, boolean isInterlaced, byte colorDepth)
    {
        super(colorPalette);
        // initialize computes the descriptor flags and clamps the code size before any source is
        // attached.
        initialize(colorPalette, left, top, toInt(width, 8), toInt(height, 8), isColorPaletteSortedByPrevalence, isInterlaced, colorDepth);
        if (source != null)
        {
            // A frame-reader source makes the encoder request data through decodeFrame instead of
            // loadPixels; see isNested.
            setSource(source);
            source.attach(this);
        }
    }

    /**
     * Returns width of the image.
     */
    @Override
    public int getWidth()
    {
        return width;
    }

    /**
     * Returns height of the image.
     */
    @Override
    public int getHeight()
    {
        return height;
    }

    /**
     * Determines if image pixels are interlaced.
     */
    public boolean isInterlaced()
    {
        verifyNotDisposed();

        // 0x40 is the interlace bit set by packPaletteFlags.
        return (toInt(packedFlags, 6) & 0x40) != 0;
    }

    /**
     * Returns the left position of the image, as written to the image descriptor.
     */
    public int getLeft()
    {
        verifyNotDisposed();

        return left;
    }

    /**
     * Returns the top position of the image, as written to the image descriptor.
     */
    public int getTop()
    {
        verifyNotDisposed();
        return top;
    }

    /**
     * Returns the graphic control extension placed directly before this block in the parent GIF image.
     * @return GraphicControlExtension instance or null.
     */
    public GraphicControlExtension getGraphicControl()
    {
        GraphicControlExtension result = null;

        // Only a block inside a GifImage can have a graphic control; otherwise null is returned.
        if (TypeHelper.isInstanceOf(getParent(), GifImage.class))
        {
            GifBlock[] blocks = TypeHelper.coerce(getParent(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++)
            {
                // Blocks are matched by identity, and only the block immediately before this one
                // counts; a graphic control further back, or this block sitting at index 0, yields
                // null.
                if (blocks[i] == this)
                {
                    if (i > 0)
                    {
                        GifBlock block = blocks[i - 1];
                        if (TypeHelper.isInstanceOf(block, GraphicControlExtension.class))
                        {
                            result = (GraphicControlExtension) block;
                        }
                    }

                    break;
                }
            }
        }

        return result;
    }

    //region RasterImageBase

    /**
     * Determines if the preceding graphic control extension marks a transparent color.
     */
    @Override
    public boolean isIndexed()
    {
        GraphicControlExtension gce = getGraphicControl();

        if (gce == null)
        {
            return false;
        }

        return gce.isTransparent();
    }

    @Override
    public void disposeCore(boolean newStatus)
    {
        // When a preceding graphic control exists its flag is updated, which enables that block
        // only if the flag actually changes.
        if (getGraphicControl() != null)
        {
            getGraphicControl().setTransparent(newStatus);
        }
        else
        {
            if (TypeHelper.isInstanceOf(getParent(), GifImage.class))
            {
                GifBlock[] blocks = TypeHelper.coerce(getParent(), GifImage.class).getBlocks();
                for (int i = 0; i < blocks.length; i++)
                {
                    if (blocks[i] == this)
                    {
                        GifImage image = TypeHelper.coerce(getParent(), GifImage.class);
                        // insert GraphicControlExtension so we can control transparency flag
                        GraphicControlExtension gce = new GraphicControlExtension();
                        gce.setTransparent(newStatus);
                        // A fresh graphic control has all flags cleared, so only a true status
                        // changes and enables it before it is inserted at this block's index.
                        image.insertBlock(i, gce);
                    }
                }
            }
            else
            {
                // A block outside a GifImage has nowhere to store transparency, so the request
                // fails with an exception.
                throw new GifWrappedException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    //endregion

    public static ColorPalette choosePalette(ColorPalette local, ColorPalette global)
    {
        ColorPalette result = null;

        // The frame's local palette wins over the image's global one; when both are null the frame
        // pixels cannot be mapped to indices and an exception is thrown.
        if (local != null)
        {
            result = local;
        }
        else if (global != null)
        {
            result = global;
        }

        if (result == null)
        {
            throw new CorruptImageDataException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }

    /**
     * Prepares packed byte for Color Table depending on the presence of color palette.
     * @param colorPalette Color palette of the block.
     * @param isColorPaletteSortedByPrevalence {@code true} If color palette is ordered by colors occurance.
     * @param isInterlaced {@code true} If pixels are interlaced.
     * @return Packed byte raw data, with set up flags.
     */
    public static byte packPaletteFlags(ColorPalette colorPalette, boolean isColorPaletteSortedByPrevalence, boolean isInterlaced)
    {
        // Bit 7 marks a local color table, bit 6 interlacing, bit 5 sorting, and the low bits hold
        // the table size as log2(count) - 1.
        byte packedFields = 0;

        if(colorPalette != null)
        {
            if(colorPalette.count() != 1)
            {
                byte colorTableSize = 0;
                //region Find color table entries count power
                int entriesCount = colorPalette.count();
                // Halving until 2 counts the exponent and rejects any odd intermediate value: 256
                // halves seven times down to 2, giving size 7; 2 gives 0; 6 halves to 3 and
                // throws.
                while (entriesCount > 2)
                {
                    if ((entriesCount & 0x1) == 1)
                    {
                        throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                    }

                    entriesCount >>= 1;
                    colorTableSize++;
                }
                //endregion

                packedFields |= colorTableSize;
                packedFields |= 0x1 << 7;
            }else{
                // A single-entry palette is rejected separately because the halving loop would
                // never run for it.
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
        }

        if (isColorPaletteSortedByPrevalence)
        {
            packedFields |= 0x1 << 5;
        }

        if (isInterlaced)
        {
            packedFields |= 0x1 << 6;
        }

        return packedFields;
    }

    static void writeImageDescriptor(SubStream targetStream, Rectangle screenRegion, byte packedFlags)
    {
        // image separator
        targetStream.writeByte((byte) 0x2c);

        // Position and size are each serialized through ByteConverter, in this order, followed by
        // the packed flags from packPaletteFlags.
        targetStream.write(ByteConverter.getBytes(toUnsignedInt(screenRegion.getX(), 9)));
        targetStream.write(ByteConverter.getBytes(toUnsignedInt(screenRegion.getY(), 9)));

        targetStream.write(ByteConverter.getBytes(toUnsignedInt(screenRegion.getWidth(), 9)));
        targetStream.write(ByteConverter.getBytes(toUnsignedInt(screenRegion.getHeight(), 9)));

        targetStream.writeByte(packedFlags);
    }

    static void writeImage(RasterImageBase image, SubStream targetStream, ColorPalette palette, byte colorDepth, boolean isInterlaced)
    {
        if (palette == null)
        {
            throw new ArgumentNullException("palette");
        }

        // The code size byte must precede the LZW data, which writeImageData encodes with the same
        // depth.
        targetStream.writeByte(colorDepth);

        writeImageData(image, targetStream, palette, colorDepth, isInterlaced);
    }

    //region StreamCodec

    @Override
    protected void processCore(Stream stream)
    {
        verifyNotDisposed();

        // All descriptor, palette and pixel output goes through one SubStream, which is disposed
        // in the finally block even when encoding throws.
        SubStream targetStream = new SubStream(stream);

        try
        {
            writeImageDescriptor(targetStream, new Rectangle(toInt(left, 8), toInt(top, 8), width, height), packedFlags);
            ColorPalette palette = getColorSpace();
            // A local color table is written only when the frame has its own palette; pixels then
            // use resolvePalette, which falls back to the parent's global palette.
            if (palette != null)
            {
                GifBlockIO.writePalette(targetStream, palette);
            }

            writeImage(this, targetStream, resolvePalette(), this.colorDepth, isInterlaced());
        }
        finally
        {
            if (targetStream != null)
            {
                targetStream.dispose();
            }
        }
    }

    @Override
    protected void fill(int newWidth, int newHeight)
    {
        // fill only records the new size; the descriptor flags and code size are left as they are.
        width = newWidth;
        height = newHeight;
    }

    @Override
    protected void onColorSpaceChanged(ColorPalette oldValue, ColorPalette newPalette)
    {
        // Rebuilding from the new palette keeps the sort bit 0x20 and interlace bit 0x40 from the
        // old flags, so only the local-table bits follow the palette; an unsupported entry count
        // throws before the base class is notified.
        packedFlags = packPaletteFlags(newPalette, (packedFlags & 0x20) > 0, (packedFlags & 0x40) > 0);

        super.onColorSpaceChanged(oldValue, newPalette);
    }

    //endregion

    private static void writeImageData(RasterImageBase image, SubStream targetStream, ColorPalette palette, byte colorDepth, boolean isInterlaced)
    {
        // The encoder is told the full frame size, which is how it knows when the last pixel has
        // arrived and the LZW stream must be finished.
        ImageDataEncoder decoder = new ImageDataEncoder(image, targetStream, palette, toInt(colorDepth, 6), image.getWidth(), image.getHeight());

        try
        {
            // Interlaced frames go through processRegion, which also receives the frame
            // dimensions; non-interlaced frames use processWhole.
            if (isInterlaced)
            {
                RegionProcessor.processRegion(image.getBounds().copy(), image.getWidth(), image.getHeight(), decoder);
            }
            else
            {
                RegionProcessor.processWhole(image.getBounds().copy(), decoder);
            }
        }
        finally
        {
            if (decoder != null)
            {
                // Disposing the encoder also disposes its own SubStream.
                decoder.dispose();
            }
        }
    }

    private ColorPalette resolvePalette()
    {
        ColorPalette globalPalette = null;

        // A block without a parent has no global palette to fall back on, so only its local
        // palette can satisfy choosePalette.
        if (getParent() != null)
        {
            globalPalette = getParent().getColorSpace();
        }

        return choosePalette(getColorSpace(), globalPalette);
    }

    private void initialize(ColorPalette colorPalette, int left, int top, int width, int height, boolean isColorPaletteSortedByPrevalence, boolean isInterlaced, byte colorDepth)
    {
        this.packedFlags = packPaletteFlags(colorPalette, isColorPaletteSortedByPrevalence, isInterlaced);

        this.left = left;
        this.top = top;

        // lzw minimum code size, kept within 2..8
        if (toInt(colorDepth, 6) > 8)
        {
            // Out-of-range depths are clamped rather than rejected: 12 becomes 8 and 1 becomes 2.
            this.colorDepth = (byte) 8;
        }
        else if (toInt(colorDepth, 6) < 2)
        {
            this.colorDepth = (byte) 2;
        }
        else
        {
            this.colorDepth = colorDepth;
        }

        this.width = width;
        this.height = height;
    }

    //region Auxiliary types

    private static class ImageDataEncoder extends DisposableBase implements IntSink, PassHandler, Listener, ByteHandler
    {
        private final SubStream outputStream;
        private final ColorPalette palette;
        /**
         * Maps color values to palette indices for the int-pixel path.
         */
        private final ColorIndexCache encoder;
        /**
         * Constructed with this object as its handler; write forwards the bytes it is handed to
         * outputStream.
         */
        private final LzwStreamEncoder subBlocks;
        private final int imageHeight;
        /**
         * Holds one whole frame of indices; only the color-loading path allocates it, since
         * frame-reader data goes straight to the LZW encoder.
         */
        private byte[] buffer = null;
        private final RasterImageBase owner;
        private int bufferPos;
        /**
         * Pixels still expected; reaching zero triggers the final flush and finish.
         */
        private int remaining;

        public ImageDataEncoder(RasterImageBase image, SubStream targetStream, ColorPalette palette, int colorDepth, int imageWidth, int imageHeight)
        {
            owner = image;
            this.palette = palette;
            encoder = new ColorIndexCache(palette);
            // A separate SubStream over the target's underlying stream is rewound before the
            // encoder is reset.
            outputStream = new SubStream(targetStream.getStream());
            outputStream.rewind();
            subBlocks = new LzwStreamEncoder(this, colorDepth);
            subBlocks.reset();

            this.imageHeight = imageHeight;
            // For example, a 4 x 2 frame expects 8 pixels and, off the frame-reader path, gets an
            // 8-byte buffer.
            remaining = imageWidth * imageHeight;

            if (!isNested())
            {
                buffer = MemoryUtils.allocateBytes(remaining);
            }
        }

        @Override
        public void process(Rectangle region, int[] data, Point pixelStart, Point pixelEnd)
        {
            // The first copy is limited by both the free buffer space and the incoming array
            // length.
            int subSize = MathHelper.min(buffer.length - bufferPos, data.length);
            int index = 0;
            do
            {
                for (int k = 0; k < subSize; k++)
                {
                    int color = data[index++];
                    buffer[bufferPos++] = (byte) encoder.getIndex(color);
                }

                // A full buffer is compressed and then reused from position 0.
                if (buffer.length - bufferPos == 0)
                {
                    subBlocks.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                // The loop continues while both buffer space and unread input remain; with the 4 x
                // 2 frame fed twice 4 colors, the first call stops at bufferPos 4, and the second
                // fills to 8, encodes all 8 and resets to 0.
                subSize = MathHelper.min(buffer.length - bufferPos, data.length - index);
            }
            while (subSize > 0);

            remaining -= data.length;
            // After the last pixel, any buffered remainder is encoded, possibly zero bytes, and
            // the LZW stream is finished with the frame height.
            if (remaining == 0)
            {
                subBlocks.encode(buffer, bufferPos);
                subBlocks.finish(imageHeight);
            }
        }

        @Override
        public void process(Rectangle region, byte[] data, Point pixelStart, Point pixelEnd)
        {
            // Byte data is passed to the LZW encoder as is, without palette lookup.
            subBlocks.encode(data, data.length);

            remaining -= data.length;
            if (remaining == 0)
            {
                subBlocks.finish(imageHeight);
            }
        }

        @Override
        public void write(byte[] buffer, int amount)
        {
            outputStream.write(buffer, 0, amount);
        }

        @Override
        public void process(int value)
        {
        }

        @Override
        public void begin(Rectangle region)
        {
            // Frame-reader owners decode the region straight from their source with this object as
            // byte handler; other owners load pixels into it.
            if (isNested())
            {
                ((ImageFrameReader) ((ImageBlock) owner).getSource()).decodeFrame(region.copy(), (ByteHandler) this);
            }
            else
            {
                owner.loadPixels(region.copy(), this);
            }
        }

        @Override
        protected void onDispose()
        {
            // The private SubStream is released before the base disposal runs.
            outputStream.dispose();
            super.onDispose();
        }

        // the owner is an image block read from a frame source
        private boolean isNested()
        {
            return TypeHelper.isInstanceOf(owner, ImageBlock.class) &&
                    TypeHelper.isInstanceOf(TypeHelper.coerce(owner, ImageBlock.class)
                                                     .getSource(), ImageFrameReader.class);
        }
    }

    //endregion
}
