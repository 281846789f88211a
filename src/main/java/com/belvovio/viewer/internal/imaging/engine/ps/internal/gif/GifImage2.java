/*
 * Holds a GIF image as an ordered list of blocks (frames, extensions, graphic controls) plus a
 * logical screen descriptor that carries the canvas size, color table flags, background and
 * transparent indexes and aspect ratio. One frame at a time is the active frame; pixel reads go
 * through the nested GifPixelSource to it, and rotateFlip, savePixels and the width/height derived
 * from it use it too. Bulk edits such as resizing, cropping and palette adjustments walk every
 * frame in list order, then write the resulting size back into the logical screen so it matches
 * the frames. Each block that is an ImageBase records this image as its container, and the add,
 * insert, remove and active-frame checks rely on that link. Saving writes the logical screen, then
 * the image palette, then each block in list order, then an optional trailer byte.
 */
package com.belvovio.viewer.internal.imaging.engine.ps.internal.gif;

import com.belvovio.viewer.internal.imaging.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.drawing.ArgbPalette;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.drawing.BlockController;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.drawing.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.drawing.PaletteFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.errors.InvalidStateException;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.faults.WrappedException;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelcache.ImageAdjustments;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gifblocks.GraphicControl;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gifblocks.ImageExtension;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gifblocks.ImageFrame;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.raster.PixelLoader;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.raster.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.engine.ps.platform.io.ImageSource;

import java.util.Iterator;

public final class GifImage2 extends RasterImage2
{
    /**
     * Blocks in file order; saveData writes them in exactly this order, so inserting or reordering
     * here changes the output stream.
     */
    private final EntryIterable<ImageBlock> blocks = new EntryIterable<ImageBlock>();
    /**
     * Frame that pixel access, rotateFlip and savePixels act on; it may be null after clearBlocks,
     * removeBlock or disposal, and setActiveFrame only accepts frames whose container is this
     * image.
     */
    private ImageFrame activeFrame;
    /**
     * Shared descriptor whose width and height are rewritten by every resize, crop and rotate, and
     * whose color table fields follow the image palette through onPaletteChanged.
     */
    private final LogicalScreen logicalScreen;
    /**
     * When true, saveData ends the stream with the GIF trailer byte after the last block.
     */
    private boolean writeTrailer;

    /**
     * Pixel source handed to the base class; it reads activeFrame at call time, so switching the
     * active frame changes what every later load returns without creating a new source.
     */
    private static class GifPixelSource implements PixelSource
    {

        private final GifImage2 image;

        public GifPixelSource(GifImage2 image)
        {
            this.image = image;
        }

        @Override
        public boolean hasRawData()
        {
            return image.activeFrame.hasRawData();
        }

        @Override
        public ImageHeader getHeader()
        {
            return image.activeFrame.getHeader();
        }

        @Override
        public void loadPixels(Rectangle2 region, PixelLoader pixelLoader)
        {
            // Only pixel loading checks for a missing frame here and turns it into an
            // InvalidStateException with guidance, instead of letting the dereference fail.
            if (image.activeFrame == null)
            {
                throw new InvalidStateException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            image.activeFrame.loadPixels(region.toRectangle(), pixelLoader);
        }

        @Override
        public void loadRawData(Rectangle2 region, ImageHeader bounds, PixelDataWriter pixelWriter)
        {
            image.activeFrame.loadRawData(region.toRectangle(), bounds, pixelWriter);
        }
    }

    public GifImage2(ImageFrame firstFrame, ColorPalette2 palette)
    {
        // No global color table flag, zero color resolution, background index and aspect ratio,
        // and a trailer on save.
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    public GifImage2(ImageFrame firstFrame)
    {
        this(firstFrame, null);
    }

    public GifImage2(ImageFrame firstFrame, ColorPalette2 palette, boolean globalColorTable, byte colorResolution, byte backgroundColorIndex, byte aspectRatio, boolean writeTrailer)
    {
        // The first frame must be non-null and not already owned by another image, because this
        // constructor takes ownership by setting its container.
        if (firstFrame == null)
        {
            throw new ArgumentNullException("firstFrame");
        }
        if (firstFrame.getContainer() != null)
        {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }
        LogicalScreen logicalScreen;
        ColorPalette2 framePalette = firstFrame.getPalette();
        int paletteColorsCount = 0;
        byte packedFields;
        // Three cases: an explicit palette becomes the global table with the caller's flags; a
        // frame with its own palette leaves the screen with no color table and a count of zero;
        // with neither, a default palette from PaletteFactory is used.
        if (palette != null)
        {
            paletteColorsCount = palette.getEntriesCount();
            packedFields = LogicalScreen.packFields(paletteColorsCount, true, globalColorTable, colorResolution);
        }
        else if (framePalette != null)
        {
            // Here palette stays null, so paletteColorsCount stays 0, the size check below is
            // skipped and setPalette later receives null.
            packedFields = LogicalScreen.packFields(0, false, false, (byte) 0);
        }
        else
        {
            palette = PaletteFactory.createDefault();
            paletteColorsCount = palette.getEntriesCount();
            packedFields = LogicalScreen.packFields(paletteColorsCount, true, false, (byte) 0);
        }
        // The canvas takes the first frame's size, converted by TypeHelper.convert into the type
        // the logical screen stores.
        logicalScreen = new LogicalScreen(
            TypeHelper.convert(Integer.valueOf(firstFrame.getWidth()), 9),
            TypeHelper.convert(Integer.valueOf(firstFrame.getHeight()), 9),
            packedFields, backgroundColorIndex, aspectRatio);
        // The packed fields hold the table size in encoded form; if reading it back does not give
        // the palette's entry count, the palette is rejected. A zero count, used when the frame
        // has its own palette, is exempt.
        if (logicalScreen.getColorTableSize() != paletteColorsCount && paletteColorsCount > 0)
        {
            throw new InvalidStateException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        // The frame is linked and made active before setPalette, and onPaletteChanged writes into
        // logicalScreen, so the field must already be assigned when any palette change
        // notification runs.
        this.logicalScreen = logicalScreen;
        blocks.addItem(firstFrame);
        firstFrame.setContainer((ImageBase) this);
        activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        this.setPalette(palette);
        // Installing the pixel source last means it never sees a half-built image.
        this.setSource(new GifPixelSource(this));
    }

    public GifImage2(LogicalScreen logicalScreen, ImageBlock[] blocks, ColorPalette2 palette, boolean writeTrailer, ImageFrame activeFrame)
    {
        // Takes prebuilt parts, as when loading an existing file: the palette goes to the base
        // constructor, and activeFrame is stored as given without checking that it is in the list
        // or owned here.
        super(palette);

        this.logicalScreen = logicalScreen;
        for (int i = 0; i < blocks.length; i++)
        {
            // Only blocks that are ImageBase get their container set; other block types are stored
            // without any ownership link.
            ImageBase imageBase = TypeHelper.tryCast(blocks[i], ImageBase.class);
            if (imageBase != null)
            {
                imageBase.setContainer(this);
            }
        }
        this.blocks.addRange(Array2.toEnumerable(blocks));
        this.writeTrailer = writeTrailer;

        this.activeFrame = activeFrame;
        this.setSource(new GifPixelSource(this));
    }

    public boolean getWriteTrailer()
    {
        return writeTrailer;
    }

    public void setWriteTrailer(boolean value)
    {
        writeTrailer = value;
    }

    public boolean hasGlobalColorTable()
    {
        return logicalScreen.hasGlobalColorTable();
    }

    public void setGlobalColorTable(boolean value)
    {
        logicalScreen.setGlobalColorTable(value);
    }

    public byte getBackgroundColorIndex()
    {
        return logicalScreen.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte value)
    {
        logicalScreen.setBackgroundColorIndex(value);
    }

    @Override // inherited
    public int getWidth()
    {
        // Masking keeps the low 16 bits as an unsigned value, so a width held as signed 16-bit -1
        // reads as 65535 instead of a negative size.
        return logicalScreen.getWidth() & 0xFFFF;
    }

    @Override
    public int getHeight()
    {
        return logicalScreen.getHeight() & 0xFFFF;
    }

    @Override
    public int getBitsPerPixel()
    {
        int bitsPerPixel = 0;
        if (activeFrame != null)
        {
            bitsPerPixel = activeFrame.getBitsPerPixel();
        }
        return bitsPerPixel;
    }

    @Override
    public int getTransparentColor()
    {
        int transparentColorArgb = 0;
        // The index is read as unsigned, so byte -1 means entry 255, which exists only in a
        // 256-entry palette; with no palette or an index past its end the result is 0.
        if ((getPalette() != null) && ((logicalScreen.getTransparentColorIndex() & 0xFF) < getPalette().getEntriesCount()))
        {
            transparentColorArgb = getPalette().getArgb32Color(logicalScreen.getTransparentColorIndex() & 0xFF);
        }
        return transparentColorArgb;
    }

    @Override
    public void setTransparentColor(int value)
    {
        // Without an image palette there is nothing to pick an index from, so the call does
        // nothing.
        if (getPalette() == null)
        {
            return;
        }
        // Stores the palette index whose color is nearest to the given ARGB, so a later
        // getTransparentColor can return that entry instead of the exact value passed in.
        logicalScreen.setTransparentColorIndex((byte) (getPalette().getNearestColorIndex(value)));
    }

    public byte getTransparentColorIndex()
    {
        return logicalScreen.getTransparentColorIndex();
    }

    public void setTransparentColorIndex(byte value)
    {
        logicalScreen.setTransparentColorIndex(value);
    }

    public byte getAspectRatio()
    {
        return logicalScreen.getAspectRatio();
    }

    public void setAspectRatio(byte value)
    {
        logicalScreen.setAspectRatio(value);
    }

    @Override
    public final boolean isCached()
    {
        ImageBlock[] blocks = getBlocks();
        // Starts true, so an image with no BlockController blocks, including an empty one, counts
        // as cached; the first uncached controller ends the scan with false.
        boolean result = true;
        for (int i = 0; i < blocks.length; i++)
        {
            if (TypeHelper.isInstance(blocks[i], BlockController.class))
            {
                result = TypeHelper.tryCast(blocks[i], BlockController.class).isCached();
                if (!result)
                {
                    return result;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isIndexed()
    {
        return activeFrame.isIndexed();
    }

    @Override
    public void setIndexed(boolean value)
    {
        activeFrame.setIndexed(value);
    }

    @Override
    public int getAlignment()
    {
        return activeFrame.getAlignment();
    }

    @Override
    public boolean hasTransparentColor()
    {
        // Reports a transparent color whenever getTransparentColor gives a nonzero ARGB value.
        return getTransparentColor() != 0;
    }

    @Override
    public void resize(int width, int height, ColorPalette2 palette)
    {
        // Passes the same target size and palette to every frame but leaves the logical screen
        // size unchanged, unlike resizeTo.
        ImageBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            ImageFrame frame = TypeHelper.tryCast(blocks[i], ImageFrame.class);
            if (frame != null)
            {
                frame.resize(width, height, palette);
            }
        }
    }

    @Override
    public final void cacheData()
    {
        // Only blocks that are BlockController can cache; other blocks are skipped.
        ImageBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            if (TypeHelper.isInstance(blocks[i], BlockController.class))
            {
                TypeHelper.tryCast(blocks[i], BlockController.class).cacheData();
            }
        }
    }

    public void rotateFlipAll(int rotateFlipType)
    {
        verifyNotDisposed();
        // Iterates the live list; the finally block disposes the iterator when it is Disposable, a
        // pattern repeated by every walk over the blocks below.
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ImageBlock block = iterator.next();
                if (TypeHelper.isInstance(block, ImageFrame.class))
                {
                    TypeHelper.tryCast(block, ImageFrame.class).rotateFlip(rotateFlipType);
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // After all frames turn, the canvas takes the active frame's size, so this needs a
        // non-null active frame; with a 90-degree rotation a 300x200 frame makes the screen
        // 200x300.
        logicalScreen.setWidth(activeFrame.getWidth() & 0xFFFF);
        logicalScreen.setHeight(activeFrame.getHeight() & 0xFFFF);
    }

    // Keeps the first extension block of each run and removes the extensions that follow it
    // up to the next frame or graphic control block.
    public void removeRedundantBlocks()
    {
        verifyNotDisposed();
        IntList blocksToRemove = new IntList();
        int current = 0;
        // Indexes are gathered first and removed afterwards so that positions stay valid during
        // the scan.
        int size = blocks.size();
        while (current < size)
        {
            ImageBlock block = blocks.get_Item(current);
            if (TypeHelper.isInstance(block, ImageExtension.class))
            {
                // Collects the later extensions of one run; blocks that are neither extensions nor
                // frames or graphic controls are passed over without ending the run.
                IntList blocksGroup = new IntList();
                int idx = current + 1;
                while (idx < size)
                {
                    block = blocks.get_Item(idx);
                    if (TypeHelper.isInstance(block, ImageExtension.class))
                    {
                        blocksGroup.add(idx);
                    }
                    else if (TypeHelper.isInstance(block, ImageFrame.class) || TypeHelper.isInstance(block, GraphicControl.class))
                    {
                        // The run is closed by a frame or graphic control, so its later extensions
                        // are marked, and the scan resumes after that closing block.
                        blocksToRemove.addRange(blocksGroup.toArray(), 0, blocksGroup.size());
                        current = idx;
                        break;
                    }
                    idx++;
                }
                // A run that reaches the end of the list with no closing block is kept whole. For
                // [E0, E1, E2, F3, E4, E5], indexes 1 and 2 are marked, while the run E4, E5
                // reaches the end and E5 stays.
                if (idx == size)
                {
                    break;
                }
            }
            current++;
        }
        int index = 0;
        // Indexes were added in ascending order, so removing from the last one back keeps the
        // lower indexes pointing at the same blocks.
        for (int i = blocksToRemove.size() - 1; i >= 0; i--)
        {
            index = blocksToRemove.get(i);
            ImageBase imageBase = TypeHelper.tryCast(blocks.get_Item(index), ImageBase.class);
            if (imageBase != null)
            {
                // The container link is cleared so a removed block can be added to another image.
                imageBase.setContainer((ImageBase) null);
            }
            blocks.removeAt(index);
        }
    }

    public void clearBlocks()
    {
        verifyNotDisposed();
        // With activeFrame null, pixel loading and savePixels throw until a new active frame is
        // set.
        blocks.clear();
        activeFrame = null;
    }

    public void insertBlock(int index, ImageBlock block)
    {
        verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        ImageBase imageBase = TypeHelper.tryCast(block, ImageBase.class);
        // A block owned by another image is rejected; one already owned by this image passes, so
        // the same block can appear in the list more than once.
        if (imageBase != null && imageBase.getContainer() != null && imageBase.getContainer() != this)
        {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        // The container is set only after the list accepts the block, so an insert that fails on a
        // bad index leaves the block's ownership unchanged.
        blocks.insertItem(index, block);
        if (imageBase != null)
        {
            imageBase.setContainer(this);
        }
    }

    public void addBlock(ImageBlock block)
    {
        verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        ImageBase imageBase = TypeHelper.tryCast(block, ImageBase.class);
        if (imageBase != null && imageBase.getContainer() != null && imageBase.getContainer() != this)
        {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        blocks.addItem(block);
        if (imageBase != null)
        {
            imageBase.setContainer(this);
        }
    }

    public ImageBlock[] getBlocks()
    {
        // Returns a fresh array, so callers can change it without touching the block list.
        return blocks.toArray(new ImageBlock[0]);
    }

    public ImageFrame getActiveFrame()
    {
        return activeFrame;
    }

    public void setActiveFrame(ImageFrame value)
    {
        // Null is allowed and clears the active frame; a non-null frame must name this image as
        // its container, though it is not checked against the list itself.
        if ((value != null) && ((value.getContainer() == null) || (value.getContainer() != this)))
        {
            throw new InvalidStateException("The frame does not belong to the current GIF image.");
        }
        activeFrame = value;
    }

    public void removeBlock(ImageBlock block)
    {
        verifyNotDisposed();
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        ImageBase imageBase = TypeHelper.tryCast(block, ImageBase.class);
        // Ownership is checked only for ImageBase blocks; other block types are removed without a
        // check.
        if (imageBase != null && imageBase.getContainer() != this)
        {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }
        blocks.removeItem(block);
        if (imageBase != null)
        {
            imageBase.setContainer((ImageBase) null);
        }
        // Removing the active frame leaves no active frame, and the next pixel load must be
        // preceded by setActiveFrame.
        if (activeFrame == block)
        {
            activeFrame = null;
        }
    }

    @Override // inherited
    public void rotateFlip(int rotateFlipType)
    {
        verifyNotDisposed();
        // Unlike rotateFlipAll, only the active frame turns, and the canvas takes its new size.
        activeFrame.rotateFlip(rotateFlipType);
        logicalScreen.setWidth(TypeHelper.convert(Integer.valueOf(activeFrame.getWidth()), 9));
        logicalScreen.setHeight(TypeHelper.convert(Integer.valueOf(activeFrame.getHeight()), 9));
    }

    @Override
    public void resizeTo(int width, int height, int interpolationMode)
    {
        verifyNotDisposed();
        // The parameter names in these exceptions are newWidth and newHeight, not the method's own
        // names.
        if (width <= 0)
        {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }
        if (height <= 0)
        {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }

        ImageFrame frame;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    frame.resizeTo(width, height, interpolationMode);
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        logicalScreen.setWidth(width & 0xFFFF);
        logicalScreen.setHeight(height & 0xFFFF);
    }

    public void resizeProportionally(int width, int height, int interpolationMode)
    {
        verifyNotDisposed();
        // Ratios are taken against the current canvas and applied to each frame's own size, so
        // frames smaller than the canvas keep their relative size.
        double widthRatio = (double) (width) / getWidth();
        double heightRatio = (double) (height) / getHeight();

        ImageFrame frame;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    // Adding 0.5 before the int cast rounds half up: with a 200x100 canvas resized
                    // to 100x50, a 75x40 frame becomes 38x20, since 37.5 + 0.5 = 38.0.
                    frame.resizeTo(TypeHelper.castToInt(widthRatio * frame.getWidth() + 0.5), TypeHelper.castToInt(heightRatio * frame.getHeight() + 0.5), interpolationMode);
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The canvas takes exactly the requested size, while each frame gets its own rounded size.
        logicalScreen.setWidth(width & 0xFFFF);
        logicalScreen.setHeight(height & 0xFFFF);
    }

    @Override // inherited
    public void crop(Rectangle2 rectangle)
    {
        verifyNotDisposed();
        // Rejects empty rectangles and negative origins or sizes before the bounds check.
        if ((rectangle.isEmpty()) || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))
        {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        // The rectangle has to lie inside the canvas bounds, so one rectangle is valid for every
        // frame.
        if (!getBounds().contains(rectangle.toRectangle()))
        {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    // frameIdx counts frames cropped without error, so the wrapped message gives
                    // the zero-based index of the frame that failed, for example 2 when the third
                    // frame throws; earlier frames stay cropped.
                    try
                    {
                        frame.crop(rectangle.toRectangle());
                        frameIdx++;
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The canvas shrinks to the crop size only after every frame succeeded.
        logicalScreen.setWidth(rectangle.getWidth() & 0xFFFF);
        logicalScreen.setHeight(rectangle.getHeight() & 0xFFFF);
    }

    // Converts the palettes of all frames to grayscale.
    @Override
    public void restoreState()
    {
        verifyNotDisposed();
        int[] rawPixels;
        int gray;
        ImageFrame frame;
        int idx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        // A frame with its own palette is changed in place; otherwise the image
                        // palette is read, so the change applies to all frames that share it.
                        if (frame.getPalette() != null)
                        {
                            rawPixels = frame.getPalette().getArgb32Entries();
                        }
                        else
                        {
                            rawPixels = getPalette().getArgb32Entries();
                        }
                        for (int i = 0; i < rawPixels.length; i++)
                        {
                            gray = rawPixels[i];
                            // Luma uses the BT.709 weights on red, green and blue: pure red
                            // 0xFFFF0000 gives 0.2126 * 255 = 54.2, truncated to 54 (0x36), so the
                            // entry becomes 0xFF363636.
                            gray = TypeHelper.castToInt((0.2126 * ((gray >> 16) & 0xff)) + (0.7152 * ((gray >> 8) & 0xff))
                                + (0.0722 * (gray & 0xff))) & 0xff;

                            // Alpha is kept from the original entry and the gray value is copied
                            // into all three color channels.
                            rawPixels[i] = (rawPixels[i] & 0xFF000000)
                                | (((gray << 16) | (gray << 8) | gray));
                        }
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArgbPalette(rawPixels));
                        }
                        else
                        {
                            // Each frame without its own palette reconverts the shared image
                            // palette, which by then is already gray.
                            setPalette(new ArgbPalette(rawPixels));
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(idx)}), ex);
                    }
                    idx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Binarizes the palettes of all frames against the given luminance threshold.
    @Override
    public void writeByte(byte threshold)
    {
        verifyNotDisposed();

        int gray;
        int[] rawPixels;
        // The threshold byte is read as unsigned, 0 to 255, so (byte)0x80 compares as 128.
        int thresholdByte = threshold & 0xFF;
        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            rawPixels = frame.getPalette().getArgb32Entries();
                        }
                        else
                        {
                            rawPixels = getPalette().getArgb32Entries();
                        }
                        for (int i = 0; i < rawPixels.length; i++)
                        {
                            gray = rawPixels[i];
                            gray = TypeHelper.castToInt((0.2126 * ((gray >> 16) & 0xff)) + (0.7152 * ((gray >> 8) & 0xff))
                                + (0.0722 * (gray & 0xff))) & 0xff;
                            // Only luma strictly above the threshold turns white: with a threshold
                            // of 128, luma 128 becomes 0 and 129 becomes 0xFF.
                            gray = gray > thresholdByte ? 0xff : 0;
                            rawPixels[i] = (rawPixels[i] & 0xFF000000)
                                | (((gray << 16) | (gray << 8) | gray));
                        }
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArgbPalette(rawPixels));
                        }
                        else
                        {
                            setPalette(new ArgbPalette(rawPixels));
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Binarizes the palettes of all frames against a threshold computed from each palette.
    @Override
    public void saveState()
    {
        verifyNotDisposed();

        int gray;
        int[] rawPixels;

        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            rawPixels = frame.getPalette().getArgb32Entries();
                        }
                        else
                        {
                            rawPixels = getPalette().getArgb32Entries();
                        }
                        // The threshold comes from ImageAdjustments.computeOtsuThreshold over this
                        // palette's entries before any of them change, so each frame palette gets
                        // its own cut point.
                        int threshold = ImageAdjustments.computeOtsuThreshold(rawPixels) & 0xFF;

                        for (int i = 0; i < rawPixels.length; i++)
                        {
                            gray = rawPixels[i];
                            // Alpha is taken before the gray computation and shifted back in,
                            // keeping each entry's transparency.
                            int alpha = (gray >> 24) & 0xFF;
                            gray = TypeHelper.castToInt((0.2126 * ((gray >> 16) & 0xff)) + (0.7152 * ((gray >> 8) & 0xff))
                                + (0.0722 * (gray & 0xff))) & 0xff;
                            gray = gray > threshold ? 0xff : 0;
                            rawPixels[i] = (alpha << 24) | ((gray << 16) | (gray << 8) | gray);
                        }
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArgbPalette(rawPixels));
                        }
                        else
                        {
                            setPalette(new ArgbPalette(rawPixels));
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }


    
    // Changes the brightness of all frame palettes; the image palette is changed once.
    @Override
    public void setBorderWidth(int value)
    {
        verifyNotDisposed();

        int[] rawPixels;
        // Limits the shared image palette to one change, so frames that share it do not get the
        // brightness applied again for each frame.
        boolean adjusted = false;

        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            rawPixels = frame.getPalette().getArgb32Entries();
                        }
                        else
                        {
                            rawPixels = getPalette().getArgb32Entries();
                        }
                        // adjustBrightness changes the entry array in place, and the new palette
                        // is built from that array.
                        ImageAdjustments.adjustBrightness(rawPixels, value);

                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArgbPalette(rawPixels));
                        }
                        else if (!adjusted)
                        {
                            setPalette(new ArgbPalette(rawPixels));
                            adjusted = true;
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't change brightness. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Changes the contrast of all frame palettes and remaps the frame pixels to the new palettes.
    @Override
    public void setScale(float value)
    {
        verifyNotDisposed();

        int[] rawPixels, currentPixels, changedPixels;
        ColorPalette2 imagePalette;
        boolean adjusted = false;

        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        // The region covers the whole canvas, taken from the logical screen and
                        // not from the frame's own size.
                        Rectangle2 rightNow = new Rectangle2(0, 0, getWidth(), getHeight());
                        // Pixels are read while the old palette is still in place, so they can be
                        // mapped back to their old indexes.
                        currentPixels = frame.loadArgb32Pixels(rightNow.toRectangle());
                        // The old palette is kept in a local so remapPixels can look indexes up in
                        // it after the frame or image palette has been replaced.
                        imagePalette = frame.getPalette() != null ? frame.getPalette() : getPalette();
                        rawPixels = imagePalette.getArgb32Entries();
                        ImageAdjustments.adjustContrast(rawPixels, value);
                        ArgbPalette palette = new ArgbPalette(rawPixels);
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(palette);
                            // Each pixel keeps its index and takes the adjusted color at that
                            // index, so the written pixels agree with the new palette.
                            changedPixels = remapPixels(imagePalette, palette, currentPixels);
                            frame.writePixels(rightNow.toRectangle(), changedPixels);
                        }
                        else if (!adjusted)
                        {
                            setPalette(palette);
                            changedPixels = remapPixels(imagePalette, palette, currentPixels);
                            frame.writePixels(rightNow.toRectangle(), changedPixels);
                            // Later frames that also share the image palette are left unchanged,
                            // both in palette and in pixels.
                            adjusted = true;
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Applies per-channel gamma to all frame palettes and remaps the frame pixels to the new palettes.
    @Override
    public void setRgbScale(float redValue, float greenValue, float blueValue)
    {
        verifyNotDisposed();

        int[] rawPixels, currentPixels, changedPixels;
        ColorPalette2 imagePalette;
        boolean adjusted = false;

        ImageFrame frame;
        int frameIdx = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                frame = TypeHelper.tryCast(iterator.next(), ImageFrame.class);
                if (frame != null)
                {
                    try
                    {
                        Rectangle2 rightNow = new Rectangle2(0, 0, getWidth(), getHeight());
                        // Same order as in setScale: read pixels, keep the old palette, adjust a
                        // copy of its entries, install it, then remap and write.
                        currentPixels = frame.loadArgb32Pixels(rightNow.toRectangle());
                        imagePalette = frame.getPalette() != null ? frame.getPalette() : getPalette();
                        rawPixels = imagePalette.getArgb32Entries();
                        ImageAdjustments.applyGamma(rawPixels, redValue, greenValue, blueValue);
                        ArgbPalette palette = new ArgbPalette(rawPixels);
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(palette);
                            changedPixels = remapPixels(imagePalette, palette, currentPixels);
                            frame.writePixels(rightNow.toRectangle(), changedPixels);
                        }
                        else if (!adjusted)
                        {
                            setPalette(palette);
                            changedPixels = remapPixels(imagePalette, palette, currentPixels);
                            frame.writePixels(rightNow.toRectangle(), changedPixels);
                            adjusted = true;
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw new WrappedException(StringFormatter.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx++;
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Applies the same gamma to all three channels.
    @Override
    public void setOpacity(float newOpacity)
    {
        setRgbScale(newOpacity, newOpacity, newOpacity);
    }

    
    @Override
    protected void saveData(ImageSource source)
    {
        verifyNotDisposed();
        ByteStream output = new ByteStream(source);
        try
        {
            // Order of output: logical screen descriptor, image palette as the global color table
            // when present, then each block.
            logicalScreen.save(output);

            if (getPalette() != null)
            {
                PaletteWriter.write(output, getPalette());
            }

            Iterator<ImageBlock> iterator = blocks.iterator();
            try
            {
                // Blocks write to the underlying stream of the ByteStream.
                while (iterator.hasNext())
                {
                    ((ImageBlock) iterator.next()).save(output.getStream());
                }
            }
            finally
            {
                if (TypeHelper.implementsInterface(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            if (writeTrailer)
            {
                // 0x3B is the GIF trailer byte that marks the end of the data stream.
                output.writeByte((byte) 0x3b);
            }
            // Cuts the stream at the current position so bytes left from a longer earlier save do
            // not remain past the trailer.
            output.setLength(output.getPosition());
        }
        finally
        {
            // Disposed in finally so the wrapper is released even when a block fails to save.
            output.dispose();
        }
    }

    @Override
    protected void savePixels(Rectangle2 region, int[] pixels)
    {
        if (activeFrame == null)
        {
            throw new InvalidStateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        // Writes go only to the active frame; other frames keep their pixels.
        activeFrame.writePixels(region.toRectangle(), pixels);
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette)
    {
        if (newPalette != null)
        {
            int paletteLength = newPalette.getEntriesCount();
            // Only power-of-two sizes from 2 to 256 pass; null passes, so the image may drop its
            // palette.
            if ((paletteLength != 2) && (paletteLength != 4) && (paletteLength != 8) && (paletteLength != 16) && (paletteLength != 32) && (paletteLength != 64) && (paletteLength != 128) && (paletteLength != 256))
            {
                throw new InvalidStateException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette)
    {
        // Keeps the logical screen color table flag and size in step with the image palette; with
        // null the flag is cleared and the stored size is left as it was.
        logicalScreen.setHasColorTable(newPalette != null);
        if (newPalette != null)
        {
            logicalScreen.setColorTableSize(newPalette.getEntriesCount());
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources()
    {
        Iterator<ImageBlock> iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Each Disposable block is disposed here because the image owns the blocks it
                // holds.
                Disposable disposable = TypeHelper.tryCast(iterator.next(), Disposable.class);
                if (disposable != null)
                {
                    disposable.dispose();
                }
            }
        }
        finally
        {
            if (TypeHelper.implementsInterface(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The list is cleared and the active frame dropped before the base class releases its own
        // resources.
        blocks.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    // Looks up each pixel's index in the old palette and takes the entry at that index from the new palette.
    private int[] remapPixels(ColorPalette2 oldPalette, ColorPalette2 palette, int[] pixels)
    {
        int j = -1;
        byte[] mapped = new byte[pixels.length];
        int[] result = new int[pixels.length];
        ConverterFactory factory = new ConverterFactory(oldPalette);
        for (int pixel : pixels)
        {
            j++;
            // The index is stored as a byte, so it must be in 0 to 255; for example index 200 is
            // stored as -56.
            mapped[j] = (byte) factory.toIndex(pixel);
        }
        int[] cc = palette.getArgb32Entries();
        for (int j0 = 0; j0 < pixels.length; j0++)
        {
            // Masking restores the unsigned index, so -56 becomes 200 and picks cc[200]; the new
            // palette must have an entry at each such index.
            result[j0] = cc[mapped[j0] & 0xFF];
        }
        return result;
    }

    public LogicalScreen getLogicalScreen()
    {
        // Returns the shared descriptor itself, so changes made through it affect getWidth,
        // getHeight and the next save.
        return logicalScreen;
    }
}
