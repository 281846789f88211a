/*
 * Represents a multi-frame GIF as a GifScreenDescriptor header, an optional global palette and an
 * ordered list of blocks (frames, control extensions and records). The active frame is the target
 * of all single-frame pixel I/O, through the GifFrameSource delegate registered in each
 * constructor. Whole-image edits walk the block list and apply the same change to every GifFrame:
 * resizing, cropping, grayscale, black-and-white, brightness, contrast and gamma. Colour edits
 * rewrite either a frame's local palette or the shared global palette. Serialization writes the
 * header, the global palette, each block in list order and an optional trailer. Ownership is
 * tracked through each raster block's parent, so a block can belong to only one image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.RecordBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamBackedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterio.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterio.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterio.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterio.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageAdjustments;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public final class GifImage2 extends RasterImage4
{
    /**
     * Ordered block list; the list order is the order assignStream writes the blocks in. Every
     * RasterImage2 in it has this image as its parent, and the add, insert and remove methods keep
     * that true.
     */
    private final GenericList<BlockInfo> blocks = new GenericList<BlockInfo>();
    /**
     * Logical screen descriptor that is written first; width, height, palette flags and background
     * index are read from and written back to it.
     */
    private final GifScreenDescriptor header;
    /**
     * When true, assignStream appends the single trailer byte after the last block.
     */
    private boolean trailer;
    /**
     * Frame that pixel reads and writes go to; it may be null after clearBlocks, removeBlock or
     * release, and then encodeRegion and writePixels throw.
     */
    private GifFrame activeFrame;

    /**
     * Pixel delegate installed by both constructors; every call forwards to whatever frame is
     * active at call time, so changing the active frame redirects it without reinstalling
     * anything.
     */
    private static class GifFrameSource implements RasterSource
    {
        private final GifImage2 owner;

        public GifFrameSource(GifImage2 owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isAvailable()
        {
            return this.owner.activeFrame.isAvailable();
        }

        @Override
        public RenderSettings getRenderSettings()
        {
            return this.owner.activeFrame.getRenderSettings();
        }

        /**
         * Unlike the other forwarding methods, this one reports a missing active frame as a
         * GifFormatException rather than calling through.
         */
        @Override
        public void encodeRegion(Rectangle2 area, ImageEncoder encoder)
        {
            if (this.owner.activeFrame == null)
            {
                throw new GifFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            // The frame receives a copy of the area, so it cannot change the caller's rectangle.
            this.owner.activeFrame.encodeRegion(area.copy(), encoder);
        }

        @Override
        public void decodeRegion(Rectangle2 region, RenderSettings settings, ImageDecoder decoder)
        {
            this.owner.activeFrame.decodeRegion(region.copy(), settings, decoder);
        }
    }

    public boolean getTrailer()
    {
        return this.trailer;
    }

    public void setTrailer(boolean value)
    {
        this.trailer = value;
    }

    public boolean isPaletteSorted()
    {
        return this.header.isSorted();
    }

    public void setPaletteSorted(boolean value)
    {
        this.header.setSorted(value);
    }

    /**
     * Reads the header's colour-resolution field; the setter below writes that same field back.
     */
    public byte getBackgroundIndex()
    {
        return this.header.getColorResolution();
    }

    public void setBackgroundIndex(byte value)
    {
        this.header.setColorResolution(value);
    }

    /**
     * Image width comes from the header, not from any frame; the resize, crop and bit-depth
     * methods update it after they change the frames.
     */
    @Override
    public int getWidth()
    {
        return TypeHelper.toInt(this.header.getWidth(), 8);
    }

    @Override
    public int getHeight()
    {
        return TypeHelper.toInt(this.header.getHeight(), 8);
    }

    /**
     * Returns 0 when no frame is active.
     */
    @Override
    public int getBitDepth()
    {
        int result = 0;
        if (this.activeFrame != null)
        {
            result = this.activeFrame.getBitDepth();
        }

        return result;
    }

    /**
     * Returns the blocks as an array, which canReuseStream and writeToStream iterate over instead
     * of the list itself.
     */
    public BlockInfo[] getBlocks()
    {
        return this.blocks.toArray(new BlockInfo[] {});
    }

    public GifFrame getActiveFrame2()
    {
        return this.activeFrame;
    }

    /**
     * Null is accepted and leaves no frame active; any other frame must already have this image as
     * its parent, for example through addBlock.
     */
    public void setActiveFrame(GifFrame value)
    {
        if ((value != null) && ((value.getParent() == null) || (value.getParent() != this)))
        {
            throw new GifFormatException("The frame does not belong to the current GIF image.");
        }

        this.activeFrame = value;
    }

    /**
     * Looks up the header's background index in the global palette. It returns 0 when there is no
     * palette or the index is at or past the colour count, so with 4 colours, index 7 yields 0.
     */
    @Override
    public int getBackgroundColor()
    {
        int rgb = 0;
        if ((this.getColorSpace() != null) && TypeHelper.toInt(this.header.getBackgroundColorIndex(), 6) < this.getColorSpace().getColorCount())
        {
            rgb = this.getColorSpace().getColor(TypeHelper.toInt(this.header.getBackgroundColorIndex(), 6));
        }

        return rgb;
    }

    /**
     * Stores the palette index that findIndex returns for the colour; without a global palette the
     * call does nothing.
     */
    @Override
    public void setBackgroundColor(int value)
    {
        if (this.getColorSpace() != null)
        {
            this.header.setBackgroundColorIndex(TypeHelper.toByte(this.getColorSpace().findIndex(value), 9));
        }
    }

    /**
     * Reads and writes the header's background-colour-index field.
     */
    public byte getPaletteBits()
    {
        return this.header.getBackgroundColorIndex();
    }

    public void setPaletteBits(byte value)
    {
        this.header.setBackgroundColorIndex(value);
    }

    /**
     * Reads and writes the header's aspect-ratio field.
     */
    public byte getColorResolution()
    {
        return this.header.getAspectRatio();
    }

    public void setColorResolution(byte value)
    {
        this.header.setAspectRatio(value);
    }

    /**
     * Starts at true and becomes false at the first stream-backed block that cannot reuse its
     * stream; blocks of any other type are ignored, and an empty list yields true.
     */
    @Override
    public final boolean canReuseStream()
    {
        boolean result = true;
        for (BlockInfo b : this.getBlocks())
        {
            if (TypeHelper.isInstanceOf(b, StreamBackedImage.class))
            {
                result = TypeHelper.cast(b, StreamBackedImage.class).canReuseStream();
                if (!result)
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * hasAlpha, setHasAlpha and getActiveFrame all forward to the current active frame.
     */
    @Override
    public boolean hasAlpha()
    {
        return this.activeFrame.hasAlpha();
    }

    @Override
    public void setHasAlpha(boolean value)
    {
        this.activeFrame.setHasAlpha(value);
    }

    @Override
    public int getActiveFrame()
    {
        return this.activeFrame.getActiveFrame();
    }

    /**
     * True only when getBackgroundColor is non-zero, so no global palette, an out-of-range index
     * or a zero background entry all give false.
     */
    @Override
    public boolean isIndexed()
    {
        return this.getBackgroundColor() != 0;
    }

    /**
     * Forwards writeToStream to each stream-backed block in list order and skips every other
     * block.
     */
    @Override
    public final void writeToStream()
    {
        for (BlockInfo b : this.getBlocks())
        {
            if (TypeHelper.isInstanceOf(b, StreamBackedImage.class))
            {
                TypeHelper.cast(b, StreamBackedImage.class).writeToStream();
            }
        }
    }

    /**
     * Builds a single-frame image with the given global palette, no sort flag, zero resolution,
     * background index and aspect ratio, and the trailer enabled.
     */
    public GifImage2(GifFrame firstFrame, ColorTable globalColorTable)
    {
        this(firstFrame, globalColorTable, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Passing a null palette lets the main constructor pick either the default palette or none at
     * all.
     */
    public GifImage2(GifFrame firstFrame)
    {
        this(firstFrame, null);
    }

    /**
     * Validates the first frame, chooses the global palette, packs the header flags and registers
     * the frame as the active frame.
     */
    public GifImage2(GifFrame firstFrame, ColorTable globalColorTable, boolean sorted, byte colorResolution, byte backgroundColorIndex, byte aspectRatio, boolean trailer)
    {
        if (firstFrame == null)
        {
            throw new ArgumentNullException2("firstFrame");
        }

        // A frame may belong to only one image, so a frame that already has a parent is rejected
        // before any state is touched.
        if (firstFrame.getParent() != null)
        {
            throw new ArgumentException3("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        // Palette choice has three branches. An explicit palette is used as given. If the frame
        // has no palette, the default palette is used. If the frame has its own palette, no global
        // table is written and the size stays 0.
        ColorTable defaultGlobalColorTable = firstFrame.getColorSpace();
        int colorTableSize = 0;
        byte packed;
        if (globalColorTable != null)
        {
            colorTableSize = globalColorTable.getColorCount();
            packed = GifScreenDescriptor.packFlags(colorTableSize, true, sorted, colorResolution);
        }
        else if (defaultGlobalColorTable == null)
        {
            // As no global color palette specified or found, use default palette
            globalColorTable = ImageFactory.defaultPalette();
            // The default palette is flagged as present but not sorted, and its colour resolution
            // is 0.
            colorTableSize = globalColorTable.getColorCount();
            packed = GifScreenDescriptor.packFlags(colorTableSize, true, false, (byte) 0);
        }
        else
        {
            // With no global table the packed flags carry size 0, and colorTableSize 0 skips the
            // size check below.
            packed = GifScreenDescriptor.packFlags(0, false, false, (byte) 0);
        }

        // Screen width and height are taken from the first frame.
        GifScreenDescriptor header = new GifScreenDescriptor(
            TypeHelper.toIntValue(firstFrame.getWidth(), 9),
            TypeHelper.toIntValue(firstFrame.getHeight(), 9),
            packed,
            backgroundColorIndex,
            aspectRatio
        );

        // The header decodes its table size from the packed flags; if that differs from the
        // palette's real colour count, the exception below is thrown, and its message ties this to
        // counts that are not a power of 2 between 2 and 256.
        if ((header.getGlobalColorTableSize() == colorTableSize) || (colorTableSize <= 0))
        {
            this.header = header;
            this.blocks.addItem(firstFrame);
            firstFrame.setParent(this);
            this.activeFrame = firstFrame;
            this.trailer = trailer;
            // Setting the palette runs onColorSpaceChanging and onColorSpaceChanged, which checks
            // the count again and syncs the header's global-table flag and size; in the
            // local-palette branch a null palette clears the flag.
            this.setColorSpace(globalColorTable);
        }
        else
        {
            throw new GifFormatException(
                "The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256."
            );
        }

        // The delegate is installed last, so pixel I/O only runs through the frame after the
        // header and block list are in place.
        this.setDelegate(new GifFrameSource(this));
    }

    /**
     * Builds an image from parts that were already parsed: the palette goes to the superclass,
     * every raster block is adopted, and the active frame is taken as given.
     */
    public GifImage2(GifScreenDescriptor header, BlockInfo[] blocks, ColorTable globalColorTable, boolean trailer, GifFrame activeFrame)
    {
        super(globalColorTable);

        this.header = header;
        // Blocks that do not cast to RasterImage2 give null and are added without getting a
        // parent.
        for (int i = 0; i < blocks.length; i++)
        {
            RasterImage2 rasterImage = TypeHelper.cast(blocks[i], RasterImage2.class);
            if (rasterImage != null)
            {
                rasterImage.setParent(this);
            }
        }

        this.blocks.addRange(ArrayUtil.asList(blocks));
        this.trailer = trailer;
        this.activeFrame = activeFrame;
        this.setDelegate(new GifFrameSource(this));
    }

    /**
     * Calls setBitDepth with the given value on every GifFrame block. It then copies the active
     * frame's width and height into the header, so an active frame must exist.
     */
    public void setFrameDelay(int delay)
    {
        this.checkNotDisposed();
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo b = iterator.next();
                if (TypeHelper.isInstanceOf(b, GifFrame.class))
                {
                    TypeHelper.cast(b, GifFrame.class).setBitDepth(delay);
                }
            }
        }
        finally
        {
            // The iterator is disposed in finally only when it implements Disposable; each loop
            // over the blocks in this class ends the same way.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.header.setWidth(TypeHelper.toIntValue(this.activeFrame.getWidth(), 9));
        this.header.setHeight(TypeHelper.toIntValue(this.activeFrame.getHeight(), 9));
    }

    /**
     * Collapses runs of graphic control extensions. Within each run that ends at a frame or record
     * block, only the first extension is kept and the later ones are removed. A run that reaches
     * the end of the list without such a block is left as it is.
     */
    public void optimizeBlocks()
    {
        this.checkNotDisposed();

        GenericList<Integer> toRemove = new GenericList<Integer>();
        // Example: blocks [GCE, GCE, GCE, Frame, GCE] give removable {1,2} when the frame at index
        // 3 is found. Then i becomes 3 and the loop resumes at 4, where the trailing extension
        // finds no frame and the scan stops.
        for (int i = 0; i < this.blocks.size(); i++)
        {
            if (TypeHelper.isInstanceOf(this.blocks.get_Item(i), GraphicControlExtension.class))
            {
                GenericList<Integer> removable = new GenericList<Integer>();

                int j;
                for (j = i + 1; j < this.blocks.size(); j++)
                {
                    BlockInfo b = this.blocks.get_Item(j);
                    // Blocks that are neither extensions nor frames or records are skipped over
                    // and kept, so they do not end a run.
                    if (TypeHelper.isInstanceOf(b, GraphicControlExtension.class))
                    {
                        removable.addItem(j);
                    }
                    else if (TypeHelper.isInstanceOf(b, GifFrame.class) || TypeHelper.isInstanceOf(b, RecordBlock.class))
                    {
                        toRemove.addRange(removable);
                        // Jumping to the frame's index makes the outer loop's increment resume
                        // after that frame, so no block is scanned twice.
                        i = j;
                        break;
                    }
                }

                // The inner loop ran out of blocks without finding a frame or record, so no later
                // extension can start a run that would be removed.
                if (j == this.blocks.size())
                {
                    break;
                }
            }
        }

        // Indices are removed from highest to lowest so that earlier removals do not shift the
        // indices still waiting in toRemove.
        for (int i = toRemove.size() - 1; i >= 0; i--)
        {
            int blockIdx = toRemove.get_Item(i);
            RasterImage2 block = TypeHelper.cast(this.blocks.get_Item(blockIdx), RasterImage2.class);
            if (block != null)
            {
                block.setParent(null);
            }

            this.blocks.removeAt(blockIdx);
        }
    }

    /**
     * Empties the list and clears the active frame, so pixel I/O fails until a frame is added and
     * selected again.
     */
    public void clearBlocks()
    {
        this.checkNotDisposed();

        this.blocks.clear();
        this.activeFrame = null;
    }

    /**
     * Inserts at the given list position. A raster block owned by another image is rejected; a
     * raster block already owned by this image is accepted, which can place it in the list twice.
     */
    public void insertBlock(int index, BlockInfo block)
    {
        this.checkNotDisposed();

        if (block == null)
        {
            throw new ArgumentNullException2("block");
        }

        RasterImage2 rileRasterImage = TypeHelper.cast(block, RasterImage2.class);
        if ((rileRasterImage != null) && (rileRasterImage.getParent() != null) && (rileRasterImage.getParent() != this))
        {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        // The parent is set only after the list insert succeeds, so a failing index leaves the
        // block's owner unchanged.
        this.blocks.insertItem(index, block);
        if (rileRasterImage != null)
        {
            rileRasterImage.setParent(this);
        }
    }

    /**
     * Appends the block with the same ownership rule and ordering as insertBlock.
     */
    public void addBlock(BlockInfo block)
    {
        this.checkNotDisposed();

        if (block == null)
        {
            throw new ArgumentNullException2("block");
        }

        RasterImage2 rileRasterImage = TypeHelper.cast(block, RasterImage2.class);
        if ((rileRasterImage != null) && (rileRasterImage.getParent() != null) && (rileRasterImage.getParent() != this))
        {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        this.blocks.addItem(block);
        if (rileRasterImage != null)
        {
            rileRasterImage.setParent(this);
        }
    }

    /**
     * Only raster blocks are checked for ownership; any other block is passed to removeItem
     * without a check.
     */
    public void removeBlock(BlockInfo block)
    {
        this.checkNotDisposed();

        if (block == null)
        {
            throw new ArgumentNullException2("block");
        }

        RasterImage2 rileRasterImage = TypeHelper.cast(block, RasterImage2.class);
        // Raster blocks with no parent are rejected too, because a null parent is not this image.
        if ((rileRasterImage != null) && (rileRasterImage.getParent() != this))
        {
            throw new ArgumentOutOfRangeException2("block", "The block does not belong to the current GIF image.");
        }

        this.blocks.removeItem(block);
        if (rileRasterImage != null)
        {
            rileRasterImage.setParent(null);
        }

        // Removing the active frame leaves no frame active, so later pixel I/O throws until
        // another frame is selected.
        if (this.activeFrame == block)
        {
            this.activeFrame = null;
        }
    }

    /**
     * Passes the value to the active frame only, then copies that frame's width and height into
     * the header.
     */
    @Override
    public void setBitDepth(int value)
    {
        this.checkNotDisposed();

        this.activeFrame.setBitDepth(value);
        this.header.setWidth(TypeHelper.toIntValue(this.activeFrame.getWidth(), 9));
        this.header.setHeight(TypeHelper.toIntValue(this.activeFrame.getHeight(), 9));
    }

    /**
     * Resizes every frame to exactly width × height, whatever its own size and offset, and then
     * sets the screen size to match. Both sizes are checked before any frame is touched.
     */
    @Override
    public void setDimensions(int width, int height, int scaleMethod)
    {
        this.checkNotDisposed();

        if (width <= 0)
        {
            throw new ArgumentOutOfRangeException2("newWidth", "The new width should be positive number and at least 1.");
        }

        if (height <= 0)
        {
            throw new ArgumentOutOfRangeException2("newHeight", "The new height should be positive number and at least 1.");
        }

        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    asFrame.setDimensions(width, height, scaleMethod);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.header.setWidth(TypeHelper.toIntValue(width, 9));
        this.header.setHeight(TypeHelper.toIntValue(height, 9));
    }

    /**
     * Scales each frame by the ratio of the new screen size to the current one, so frames smaller
     * than the screen keep their proportion.
     */
    public void resizeFrames(int width, int height, int scaleMethod)
    {
        this.checkNotDisposed();

        // The ratios use the header size before the header is updated at the end; for example,
        // going from 200 to 100 wide gives a ratio of 0.5.
        double widthRatio = TypeHelper.toDouble(width, 9) / this.getWidth();
        double heightRatio = TypeHelper.toDouble(height, 9) / this.getHeight();
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    // Adding 0.5 before the conversion rounds to nearest: a 75-pixel-wide frame
                    // with ratio 0.5 gives 37.5 + 0.5 = 38.0, so 38.
                    asFrame.setDimensions(
                        TypeHelper.toInt(widthRatio * asFrame.getWidth() + 0.5, 14),
                        TypeHelper.toInt(heightRatio * asFrame.getHeight() + 0.5, 14),
                        scaleMethod);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The header takes the requested size, not the sum of the rounded frame sizes.
        this.header.setWidth(TypeHelper.toIntValue(width, 9));
        this.header.setHeight(TypeHelper.toIntValue(height, 9));
    }

    /**
     * Applies the rectangle to every frame and then shrinks the screen to the rectangle's size; a
     * failure is reported with the index of the failing frame among the frames.
     */
    @Override
    public void clearRegion(Rectangle2 rectangle)
    {
        this.checkNotDisposed();

        // Rejects an empty rectangle or a negative origin or size before the bounds test.
        if (!rectangle.isEmpty() && (rectangle.getX() >= 0) && (rectangle.getY() >= 0) && (rectangle.getWidth() >= 0) && (rectangle.getHeight() >= 0))
        {
            if (this.getBounds().containsRectangle(rectangle.copy()))
            {
                int i = 0;
                Iterator<BlockInfo> iterator = this.blocks.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        BlockInfo element = iterator.next();
                        final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                        if (asFrame != null)
                        {
                            try
                            {
                                asFrame.clearRegion(rectangle.copy());
                                // The counter moves only after a successful frame, so the error
                                // message reports the zero-based index of the frame that failed.
                                i++;
                            }
                            catch (RuntimeException e)
                            {
                                throw new ImagingException(StringHelper.concat(new String[] {"Can't crop image. Frame index: ", IntParser.toText(i)}), e);
                            }
                        }
                    }
                }
                finally
                {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Only the size is taken from the rectangle; its X and Y do not reach the header.
                this.header.setWidth(TypeHelper.toIntValue(rectangle.getWidth(), 9));
                this.header.setHeight(TypeHelper.toIntValue(rectangle.getHeight(), 9));
            }
            else
            {
                throw new ArgumentException3("Rectangle must be contained in the image bounds.", "rectangle");
            }
        }
        else
        {
            throw new ArgumentException3("Rectangle incorrect.", "rectangle");
        }
    }

    /**
     * Turns every frame's colours to gray by rewriting palettes, not pixel indices. A frame with
     * its own palette gets a new local palette, and a frame without one rewrites the global
     * palette.
     */
    @Override
    public void detach()
    {
        this.checkNotDisposed();

        int i = 0;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        int[] colors;
                        if (asFrame.getColorSpace() != null)
                        {
                            colors = asFrame.getColorSpace().getColors();
                        }
                        else
                        {
                            colors = this.getColorSpace().getColors();
                        }

                        for (int j = 0; j < colors.length; j++)
                        {
                            int c = colors[j];
                            // Luma uses the Rec. 709 weights; pure red 0xFF0000 gives 0.2126 × 255
                            // ≈ 54.2 before the byte conversion.
                            byte gray = TypeHelper.toByte(
                                0.2126 * ((c >> 16) & 0xFF)
                                + 0.7152 * ((c >> 8) & 0xFF)
                                + 0.0722 * (c & 0xFF),
                                14);

                            // Masking with ~0xFFFFFF keeps the alpha byte and puts the same gray
                            // value into the red, green and blue bytes.
                            colors[j] = (c & ~0xFFFFFF) | (TypeHelper.toInt(gray, 6) << 16) | (TypeHelper.toInt(gray, 6) << 8) | TypeHelper.toInt(gray, 6);
                        }

                        // The array from getColors is wrapped in a new palette and set, so
                        // setColorSpace runs its checks and the header stays in sync.
                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(new ColorPalette2(colors));
                        }
                        else
                        {
                            this.setColorSpace(new ColorPalette2(colors));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't make image grayscale. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Turns palettes black and white with a fixed threshold: each entry's luma is compared with
     * value, and the entry becomes white when the luma is greater, otherwise black.
     */
    @Override
    public void writeByte(byte value)
    {
        this.checkNotDisposed();

        int i = 0;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        int[] colors;
                        if (asFrame.getColorSpace() != null)
                        {
                            colors = asFrame.getColorSpace().getColors();
                        }
                        else
                        {
                            colors = this.getColorSpace().getColors();
                        }

                        for (int j = 0; j < colors.length; j++)
                        {
                            int c = colors[j];
                            byte gray = TypeHelper.toByte(
                                0.2126 * ((c >> 16) & 0xFF)
                                + 0.7152 * ((c >> 8) & 0xFF)
                                + 0.0722 * (c & 0xFF),
                                14);

                            // For example, with value 100 an entry of luma 54 does not exceed it
                            // and becomes black; equal luma also becomes black, because the test
                            // is strictly greater.
                            byte bw = (TypeHelper.toInt(gray, 6) > TypeHelper.toInt(value, 6)) ? (byte) 0xFF : 0;
                            colors[j] = (c & ~0xFFFFFF) | (TypeHelper.toInt(bw, 6) << 16) | (TypeHelper.toInt(bw, 6) << 8) | TypeHelper.toInt(bw, 6);
                        }

                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(new ColorPalette2(colors));
                        }
                        else
                        {
                            this.setColorSpace(new ColorPalette2(colors));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't make image grayscale. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Black-and-white conversion like writeByte, but the threshold is computed per palette by
     * Otsu's method over its colours.
     */
    @Override
    public void clearState()
    {
        this.checkNotDisposed();

        int i = 0;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        int[] colors;
                        if (asFrame.getColorSpace() != null)
                        {
                            colors = asFrame.getColorSpace().getColors();
                        }
                        else
                        {
                            colors = this.getColorSpace().getColors();
                        }

                        // The threshold is computed from the original colours before any entry is
                        // rewritten, so entries changed earlier in the loop cannot affect it.
                        final byte otsuThreshold = ImageAdjustments.computeOtsuThreshold(colors);
                        for (int j = 0; j < colors.length; j++)
                        {
                            int c = colors[j];
                            // Alpha is taken as a separate byte and shifted back into place below.
                            int alpha = (c >> 24) & 0xFF;
                            byte gray = TypeHelper.toByte(
                                0.2126 * ((c >> 16) & 0xFF)
                                + 0.7152 * ((c >> 8) & 0xFF)
                                + 0.0722 * (c & 0xFF),
                                14);

                            byte bw = (TypeHelper.toInt(gray, 6) > TypeHelper.toInt(otsuThreshold, 6)) ? (byte) 0xFF : 0;
                            colors[j] = (alpha << 24) | (TypeHelper.toInt(bw, 6) << 16) | (TypeHelper.toInt(bw, 6) << 8) | TypeHelper.toInt(bw, 6);
                        }

                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(new ColorPalette2(colors));
                        }
                        else
                        {
                            this.setColorSpace(new ColorPalette2(colors));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't make image grayscale. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adjusts brightness in the palettes only. Pixel indices are left as they are, so every pixel
     * takes the adjusted colour at its index.
     */
    @Override
    public void setStride(int value)
    {
        this.checkNotDisposed();

        int i = 0;
        boolean otherFrames = false;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        int[] colors;
                        if (asFrame.getColorSpace() != null)
                        {
                            colors = asFrame.getColorSpace().getColors();
                        }
                        else
                        {
                            colors = this.getColorSpace().getColors();
                        }

                        ImageAdjustments.adjustBrightness(colors, value);
                        // Frames without a local palette all share the global palette, so it is
                        // adjusted for the first such frame only; adjusting it again would apply
                        // the change more than once.
                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(new ColorPalette2(colors));
                        }
                        else if (!otherFrames)
                        {
                            // Frames without a local palette share the global one; update it only once
                            this.setColorSpace(new ColorPalette2(colors));
                            otherFrames = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't change brightness. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adjusts contrast. For the frames it changes, it swaps in the adjusted palette and writes the
     * frame's pixels back, converted from the old palette's colours to the new one's.
     */
    @Override
    public void setRotation(float value)
    {
        this.checkNotDisposed();

        int i = 0;
        boolean otherFrames = false;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        // The full screen rectangle is read from each frame, whatever that frame's
                        // own size.
                        Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        // Pixels are read before the palette is replaced, so they still match
                        // entries of oldPalette, which remapPixels needs to find their indices.
                        int[] pixels = asFrame.readRegion(rect.copy());
                        ColorTable oldPalette;
                        if (asFrame.getColorSpace() != null)
                        {
                            oldPalette = asFrame.getColorSpace();
                        }
                        else
                        {
                            oldPalette = this.getColorSpace();
                        }

                        // Contrast is applied to the colour array from the old palette, and the
                        // result becomes the new palette; entry i of the new palette is the
                        // adjusted entry i of the old one.
                        int[] colors = oldPalette.getColors();
                        ImageAdjustments.adjustContrast(colors, value);
                        ColorTable palette = new ColorPalette2(colors);
                        // Frames without a local palette share the global one, so only the first
                        // of them swaps the palette and rewrites its pixels.
                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(palette);
                            pixels = this.remapPixels(oldPalette, palette, pixels);
                            asFrame.writeRegion(rect.copy(), pixels);
                        }
                        else if (!otherFrames)
                        {
                            this.setColorSpace(palette);
                            pixels = this.remapPixels(oldPalette, palette, pixels);
                            asFrame.writeRegion(rect.copy(), pixels);
                            otherFrames = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't change contrast. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Applies gamma correction in the same way as setRotation applies contrast, passing the three
     * parameters on to applyGammaCorrection.
     */
    @Override
    public void setRotationAround(float a, float r, float b)
    {
        this.checkNotDisposed();

        int i = 0;
        boolean otherFrames = false;
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                final GifFrame asFrame = TypeHelper.cast(element, GifFrame.class);
                if (asFrame != null)
                {
                    try
                    {
                        Rectangle2 rect = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        int[] pixels = asFrame.readRegion(rect.copy());

                        ColorTable oldPalette;
                        if (asFrame.getColorSpace() != null)
                        {
                            oldPalette = asFrame.getColorSpace();
                        }
                        else
                        {
                            oldPalette = this.getColorSpace();
                        }

                        int[] colors = oldPalette.getColors();
                        ImageAdjustments.applyGammaCorrection(colors, a, r, b);
                        ColorTable palette = new ColorPalette2(colors);
                        if (asFrame.getColorSpace() != null)
                        {
                            asFrame.setColorSpace(palette);
                            pixels = this.remapPixels(oldPalette, palette, pixels);
                            asFrame.writeRegion(rect.copy(), pixels);
                        }
                        else if (!otherFrames)
                        {
                            this.setColorSpace(palette);
                            pixels = this.remapPixels(oldPalette, palette, pixels);
                            asFrame.writeRegion(rect.copy(), pixels);
                            otherFrames = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new ImagingException(StringHelper.concat(new String[] {"Can't change gamma. Frame index: ", IntParser.toText(i)}), e);
                    }

                    i++;
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Passes the single value as all three gamma arguments.
     */
    @Override
    public void applyFilterDefault(float deltaStride)
    {
        this.setRotationAround(deltaStride, deltaStride, deltaStride);
    }

    /**
     * Serializes the image: the screen descriptor, the global palette when there is one, each
     * block in list order, and the trailer byte when enabled.
     */
    @Override
    protected void assignStream(Stream stream)
    {
        this.checkNotDisposed();

        OffsetStream offsetStream = new OffsetStream(stream);
        try
        {
            this.header.write(offsetStream);
            // The palette is written only when one exists, matching the global-table flag that
            // onColorSpaceChanged keeps in the header.
            if (this.getColorSpace() != null)
            {
                GifHelper2.writePalette(offsetStream, this.getColorSpace());
            }

            Iterator<BlockInfo> iterator = this.blocks.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    BlockInfo b = iterator.next();
                    // Blocks write to the wrapper's base stream, not to the wrapper itself.
                    b.writeTo(offsetStream.getBaseStream());
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            if (this.trailer)
            {
                // GIF trailer byte
                offsetStream.writeByte((byte) 0x3B);
            }

            // Truncating to the current position drops any bytes left past the end when the stream
            // held longer content before.
            offsetStream.setLength(offsetStream.getPosition());
        }
        finally
        {
            if (offsetStream != null)
            {
                offsetStream.dispose();
            }
        }
    }

    /**
     * Writes into the active frame only and throws when no frame is active.
     */
    @Override
    protected void writePixels(Rectangle2 area, int[] pixels)
    {
        if (this.activeFrame == null)
        {
            throw new GifFormatException(
                "Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        this.activeFrame.writeRegion(area.copy(), pixels);
    }

    /**
     * Accepts a null palette or one whose count is a power of 2 from 2 to 256, for example 16; a
     * count such as 100 is rejected before anything changes.
     */
    @Override
    protected void onColorSpaceChanging(ColorTable current, ColorTable newPalette)
    {
        if ((newPalette == null)
            || ((newPalette.getColorCount() == 2)
                || (newPalette.getColorCount() == 4)
                || (newPalette.getColorCount() == 8)
                || (newPalette.getColorCount() == 16)
                || (newPalette.getColorCount() == 32)
                || (newPalette.getColorCount() == 64)
                || (newPalette.getColorCount() == 128)
                || (newPalette.getColorCount() == 256)))
        {
            super.onColorSpaceChanging(current, newPalette);
        }
        else
        {
            throw new GifFormatException(
                "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
    }

    @Override
    protected void onColorSpaceChanged(ColorTable current, ColorTable newPalette)
    {
        // The header's global-table flag and size follow the new palette before the superclass is
        // notified, so the header matches the palette that assignStream will write.
        this.header.setGlobalColorTable(newPalette != null);
        if (newPalette != null)
        {
            this.header.setGlobalColorTableSize(newPalette.getColorCount());
        }

        super.onColorSpaceChanged(current, newPalette);
    }

    /**
     * Disposes every disposable block, empties the list and clears the active frame before the
     * superclass releases its own resources.
     */
    @Override
    protected void releaseManaged()
    {
        Iterator<BlockInfo> iterator = this.blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BlockInfo element = iterator.next();
                // Blocks that do not cast to Disposable give null and are only dropped from the
                // list.
                final Disposable asDisposable = TypeHelper.cast(element, Disposable.class);
                if (asDisposable != null)
                {
                    asDisposable.dispose();
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.blocks.clear();
        this.activeFrame = null;
        super.releaseManaged();
    }

    /**
     * Maps each pixel colour to its index in the old palette, then returns the new palette's
     * colour at that same index. This works because the new palette is built entry by entry from
     * the old one.
     */
    private int[] remapPixels(ColorTable oldPalette, ColorTable newPalette, int[] initialPixels)
    {
        // Compute indices of used colours
        byte[] colorIndices = new byte[initialPixels.length];
        int[] newPixels = new int[initialPixels.length];
        int index = -1;
        PaletteCache palette = new PaletteCache(oldPalette);
        for (final int pixel : initialPixels)
        {
            // For example, a pixel equal to old entry 5 is stored as index 5; the index is kept as
            // a byte.
            colorIndices[++index] = TypeHelper.toByte(palette.getIndex(pixel), 9);
        }

        for (int pixelIdx = 0; pixelIdx < initialPixels.length; pixelIdx++)
        {
            // The same index is looked up in the new palette, so an adjusted entry 5 replaces
            // every pixel that used old entry 5.
            newPixels[pixelIdx] = newPalette.getColors()[TypeHelper.toInt(colorIndices[pixelIdx], 6)];
        }

        return newPixels;
    }

    /**
     * Returns the live descriptor, so changes made through it affect what assignStream writes.
     */
    public GifScreenDescriptor getHeader()
    {
        return this.header;
    }
}
