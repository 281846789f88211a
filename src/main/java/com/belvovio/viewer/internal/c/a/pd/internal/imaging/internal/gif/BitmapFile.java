/*
 * Models a GIF image as a logical screen descriptor (the header), an optional global palette and
 * an ordered list of blocks such as image frames, control blocks and application blocks, with one
 * frame marked active. The nested Snapshot image source sends pixel loads and saves to whichever
 * frame is active at the time of the call. Size-changing operations (resize, scale, crop and bit
 * depth) loop over every ImageFrame block and then store the new width and height in the header,
 * which is where getWidth and getHeight read them. Color operations rewrite palettes, either per
 * frame or once for the shared global palette; contrast and gamma also rewrite pixels. writeTo
 * emits the header, the global palette, every block in list order and then, if requested, the
 * trailer byte, while the palette hooks limit palette sizes and copy them into the header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.GrayscalePalettes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.StreamImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.ApplicationBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.ControlBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.ImageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache.ColorAdjuster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ImageProcessingException;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Iterator;

/**
 * Every RasterImage4 block kept in the list has its owner set to this image, and the active frame
 * is expected to be one of those blocks or null.
 */
public final class BitmapFile extends RasterImage3 {

    /**
     * Holds the screen size, background index, aspect ratio and global color table flags; getWidth
     * and getHeight read it, and each size-changing operation rewrites it after the frames change.
     */
    private final LogicalScreenDescriptor header;
    /**
     * List order is write order: writeTo serializes the blocks exactly as they appear here, and
     * compactBlocks depends on that order to find runs of control blocks.
     */
    private final ItemList<ImageStreamAdapter> blocks = new ItemList<ImageStreamAdapter>();
    /**
     * Can be null after clearBlocks, removeBlock or releaseResources; isTransparent,
     * setTransparent, getCompression, setBitDepth and setBitDepthForAllFrames call it without a
     * check, so a frame must be selected before using them.
     */
    private ImageFrame activeFrame;
    /**
     * Read only at the end of writeTo, after all blocks have been written.
     */
    private boolean writeTrailer;

    /// @param firstFrame   The first image frame.
    /// @param globalPalette   The global palette.
    public BitmapFile(ImageFrame firstFrame, ColorPalette2 globalPalette) {
        // Uses unsorted, color resolution 0, background index 0, pixel aspect ratio 0 and writes
        // the trailer.
        this(firstFrame, globalPalette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /// @param firstFrame   The first image frame.
    public BitmapFile(ImageFrame firstFrame) {
        // With no global palette given, the full constructor picks a grayscale default unless the
        // frame has its own local palette.
        this(firstFrame, null);
    }
    /// @param firstFrame   The first image frame.
    /// @param globalPalette   The global palette. If null and the first frame has no palette, a default palette is used.
    /// @param sorted   Specify if palette should be sorted. Ignored, if palette is null.
    /// @param colorResolution   The palette color resolution. Ignored, if palette is null.
    /// @param backgroundColor   The background color index in palette.
    /// @param pixelAspectRatio   The pixel aspect ratio.
    /// @param writeTrailer   Write GIF trailer block after all blocks.
    public BitmapFile(ImageFrame firstFrame, ColorPalette2 globalPalette, boolean sorted, byte colorResolution,
                      byte backgroundColor, byte pixelAspectRatio, boolean writeTrailer) {
        // The frame is required because the header size and the default palette choice both come
        // from it.
        if (firstFrame == null)
            throw new ArgumentNullException("firstFrame");
        // The constructor takes ownership of the frame below, so a frame already attached to a
        // container is rejected rather than shared.
        if (firstFrame.getContainer() != null)
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container " +
                    "property.", "firstFrame");

        ColorPalette2 palette = null;
        byte packedFields;
        int globalPaletteSize = 0;

        // Three cases decide the global table: a given global palette always wins and fixes the
        // table size to its count; with none given and no local palette on the frame, the
        // grayscale palette becomes global; if the frame has a local palette, no global table is
        // written and palette stays null, so getPalette returns null later.
        ColorPalette2 framePalette = firstFrame.getLocalPalette();
        if (globalPalette != null) {
            palette = globalPalette;
            globalPaletteSize = palette.getCount();
            packedFields = LogicalScreenDescriptor.computePackedFields(globalPaletteSize, true, sorted, colorResolution);
        } else if (framePalette == null) {
            palette = GrayscalePalettes.getGrayscale();
            globalPaletteSize = palette.getCount();
            packedFields = LogicalScreenDescriptor.computePackedFields(globalPaletteSize, true, false, (byte) 0);
        } else {
            packedFields = LogicalScreenDescriptor.computePackedFields(0, false, false, (byte) 0);
        }

        // The logical screen takes the first frame's width and height; later frames do not change
        // it until a size-changing operation rewrites the header.
        LogicalScreenDescriptor header = new LogicalScreenDescriptor(
                TypeHelper.convert(Integer.valueOf(firstFrame.getWidth()), 9),
                TypeHelper.convert(Integer.valueOf(firstFrame.getHeight()), 9),
                packedFields,
                backgroundColor,
                pixelAspectRatio);

        // The header works its table size out again from the packed fields; when that differs from
        // the palette count, the count could not be encoded and construction fails. A size of 0
        // (frame with local palette only) skips the check.
        if (header.getGlobalColorTableSize() != globalPaletteSize && globalPaletteSize > 0) {
            throw new ImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        // The header is assigned before setPalette, because onPaletteChanged writes the table flag
        // and size into it.
        this.header = header;

        // Add, claim ownership and activate come before setImageSource, since Snapshot reads
        // activeFrame from the very first pixel call.
        this.blocks.addItem(firstFrame);
        firstFrame.setOwner((RasterImage4) this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        setPalette(palette);
        // All later pixel traffic through the base class goes through this source to the active
        // frame.
        setImageSource(new Snapshot(this));
    }

    /**
     * Rebuilds an image from parts already parsed or assembled; the palette goes to the base
     * constructor, and activeFrame is stored as given, so it should be one of the passed blocks or
     * null.
     */
    public BitmapFile(
            LogicalScreenDescriptor header,
            ImageStreamAdapter[] blocks,
            ColorPalette2 palette,
            boolean writeTrailer,
            ImageFrame activeFrame) {
        super(palette);
        this.header = header;
        // Claims ownership of each block that is a RasterImage4, so removeBlock and the add and
        // insert owner checks treat them as belonging to this image.
        for (int i1 = 0; i1 < blocks.length; i1++) {
            RasterImage4 owner = TypeHelper.tryCast(blocks[i1], RasterImage4.class);
            if (owner != null)
                owner.setOwner(this);
        }

        // The array order becomes the write order of the blocks.
        this.blocks.addRange(ArrayUtils.asList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        setImageSource(new Snapshot(this));
    }

    /// <summary>
    /// Image source which loads and saves pixels through the active frame.
    /// </summary>
    private static class Snapshot implements ImageSource {

        /**
         * Back reference used on each call, so a later setActiveFrame takes effect right away
         * without rebuilding the source.
         */
        private final BitmapFile file;

        public Snapshot(BitmapFile file) {
            this.file = file;
        }

        @Override
        public boolean hasPixels() {
            // Reads activeFrame with no null check, unlike loadPixels below.
            return this.file.activeFrame.hasPixels();
        }

        @Override
        public PixelData getPixelData() {
            return this.file.activeFrame.getPixelData();
        }

        @Override
        public void loadPixels(Rectangle2 rectangle, PixelDataWriter writer) {
            // Gives an explicit error instead of a null dereference when no frame is active, for
            // example after clearBlocks.
            if (this.file.activeFrame == null)
                throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            // Turns the Rectangle2 into the rectangle type the frame methods take; coordinates go
            // through unchanged.
            this.file.activeFrame.loadPixels(rectangle.toRectangle(), writer);
        }

        @Override
        public void savePixels(Rectangle2 rectangle, PixelData pixels, FrameWriteCallback postOperation) {
            // Forwards the pixels and the post-operation callback to the active frame untouched.
            this.file.activeFrame.savePixels(rectangle.toRectangle(), pixels, postOperation);
        }
    }

    /// <summary>
    /// Gets a value indicating whether GIF should have trailer after all blocks or not.
    /// </summary>
    public boolean isWriteTrailer() {
        return this.writeTrailer;
    }

    /// <summary>
    /// Sets a value indicating whether GIF should have trailer after all blocks or not.
    /// </summary>
    public void setWriteTrailer(boolean value) {
        // Takes effect on the next writeTo only; nothing is written here.
        this.writeTrailer = value;
    }

    /// <summary>
    /// Gets a value indicating whether the color table contained in global palette is sorted.
    /// </summary>
    public boolean isSorted() {
        return this.header.isSorted();
    }

    /// <summary>
    /// Sets a value indicating whether the color table contained in global palette is sorted.
    /// </summary>
    public void setSorted(boolean value) {
        this.header.setSorted(value);
    }

    /// <summary>
    /// Gets the value which represents the palette color resolution.
    /// </summary>
    public byte getColorResolution() {
        return this.header.getColorResolution();
    }

    /// <summary>
    /// Sets the value which represents the palette color resolution.
    /// </summary>
    public void setColorResolution(byte value) {
        this.header.setColorResolution(value);
    }

    /// <summary>
    /// Gets the width, in pixels, of the image.
    /// </summary>
    @Override
    public int getWidth() {
        // Only the low 16 bits are kept and read as unsigned, so a stored -1 reads back as 65535
        // rather than a negative width.
        return (this.header.getWidth() & 0xFFFF);
    }

    /// <summary>
    /// Gets the height, in pixels, of the image.
    /// </summary>
    @Override
    public int getHeight() {
        // Same unsigned 16-bit reading as getWidth.
        return (this.header.getHeight() & 0xFFFF);
    }

    @Override
    public int getActiveFrameIndex() {
        // Falls back to 0 when no frame is active.
        int index = 0;
        if (this.activeFrame != null) {
            index = this.activeFrame.getIndex();
        }

        return index;
    }

    /**
     * Gets the blocks (frames, extensions, etc.) of this GIF file
     * including the active frame.
     */
    public ImageStreamAdapter[] getBlocks() {
        // Returns a copy of the list as an array; changing the array leaves the blocks unchanged,
        // and the loops below that use it are not affected by later list edits.
        return this.blocks.toArray(new ImageStreamAdapter[0]);
    }

    /**
     * Gets the active image frame.
     */
    public ImageFrame getActiveFrame() {
        return this.activeFrame;
    }

    /**
     * Sets the active image frame. The frame must belong to this image.
     */
    public void setActiveFrame(ImageFrame value) {
        // A frame is accepted only if its container is this image; null is always accepted and
        // leaves no frame active.
        if (value != null && (value.getContainer() == null || value.getContainer() != this)) {
            throw new ImageException("The frame does not belong to the current GIF image.");
        }

        this.activeFrame = value;
    }

    /// <summary>
    /// Gets an overall background color of GIF image
    /// </summary>
    @Override
    public int getBackgroundColor() {
        // The stored index byte is read as unsigned and used only when it lies inside the palette;
        // with no palette or an index past the end the result is 0. Example: index byte -1 reads
        // as 255, which is past a 16-entry palette, so 0 is returned.
        int backgroundColor = 0;
        if (this.getPalette() != null
                && (this.header.getBackgroundColorIndex() & 0xFF) < this.getPalette().getCount()) {
            backgroundColor = this.getPalette().getEntry(this.header.getBackgroundColorIndex() & 0xFF);
        }

        return backgroundColor;
    }

    /// <summary>
    /// Sets an overall background color of GIF image
    /// </summary>
    @Override
    public void setBackgroundColor(int value) {
        if (this.getPalette() != null) {
            // The palette's findIndex result is narrowed to a byte; with no global palette the
            // call has no effect at all.
            this.header.setBackgroundColorIndex((byte) this.getPalette().findIndex(value));
        }
    }

    /// <summary>
    /// Gets an overall background color index of GIF image
    /// </summary>
    public byte getBackgroundColorIndex() {
        return this.header.getBackgroundColorIndex();
    }

    /// <summary>
    /// Sets an overall background color index of GIF image
    /// </summary>
    public void setBackgroundColorIndex(byte value) {
        // Stores the raw byte with no range check; getBackgroundColor handles indices past the
        // palette end by returning 0.
        this.header.setBackgroundColorIndex(value);
    }

    /// <summary>
    /// Gets the pixel aspect ratio of the image.
    /// </summary>
    public byte getPixelAspectRatio() {
        return this.header.getPixelAspectRatio();
    }

    /// <summary>
    /// Sets the pixel aspect ratio of the image.
    /// </summary>
    public void setPixelAspectRatio(byte value) {
        this.header.setPixelAspectRatio(value);
    }

    /**
     * Gets a value indicating whether the underlying streams of all blocks
     * support the seek operation.
     */
    @Override
    public final boolean isStreamSeekable() {
        // Only blocks that are StreamImage are asked, and the loop returns false at the first one
        // that cannot seek; with no stream blocks, including an empty list, the result is true.
        ImageStreamAdapter[] allBlocks = getBlocks();
        boolean result = true;
        for (int i = 0; i < allBlocks.length; i++) {
            if (TypeHelper.isInstanceOf(allBlocks[i], StreamImage.class)) {
                result = TypeHelper.tryCast(allBlocks[i], StreamImage.class).isStreamSeekable();
                if (!result) {
                    return result;
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Determines whether this instance has a non-zero background color.
    /// </summary>
    @Override
    public boolean hasAlpha() {
        // Depends only on the background palette color: a missing palette or an out-of-range index
        // gives color 0 and therefore false.
        return this.getBackgroundColor() != 0;
    }

    /// <summary>
    /// Gets a value indicating whether active image frame is transparent.
    /// </summary>
    @Override
    public boolean isTransparent() {
        // Both the getter and setter act on the active frame alone; other frames keep their own
        // transparency.
        return activeFrame.isTransparent();
    }

    /// <summary>
    /// Sets a value indicating whether active image frame is transparent.
    /// </summary>
    @Override
    public void setTransparent(boolean value) {
        activeFrame.setTransparent(value);
    }

    /// <summary>
    /// Gets the compression type used for compressing pixel data.
    /// </summary>
    @Override
    public int getCompression() {
        return activeFrame.getCompression();
    }

    @Override
    public void setResolution(int width, int height, ColorPalette2 resolutionPattern) {
        // Applied to each ImageFrame block; control and other blocks are skipped and the header is
        // left as it is.
        ImageStreamAdapter[] allBlocks = getBlocks();
        for (int i = 0; i < allBlocks.length; i++) {
            ImageFrame frame = TypeHelper.tryCast(allBlocks[i], ImageFrame.class);
            if (frame != null)
                frame.setResolution(width, height, resolutionPattern);
        }
    }

    /// <summary>
    /// Flush the stream data.
    /// </summary>
    @Override
    public final void flushStream() {
        // Flushes each block that is a StreamImage; other blocks have no stream to flush.
        ImageStreamAdapter[] allBlocks = getBlocks();
        for (int i = 0; i < allBlocks.length; i++) {
            if (TypeHelper.isInstanceOf(allBlocks[i], StreamImage.class))
                TypeHelper.tryCast(allBlocks[i], StreamImage.class).flushStream();
        }
    }

    /**
     * Sets the bit depth on each frame, then takes the screen size from the active frame, which
     * therefore must be set.
     */
    public void setBitDepthForAllFrames(int bitDepth) {
        checkNotDisposed();

        // This iterator-then-dispose pattern repeats in the loops below: the finally block
        // disposes the iterator whenever it implements Disposable, even if a frame throws midway.
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageStreamAdapter block = (ImageStreamAdapter) iterator.next();
                if (TypeHelper.isInstanceOf(block, ImageFrame.class)) {
                    TypeHelper.tryCast(block, ImageFrame.class).setBitDepth(bitDepth);
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The header follows the active frame's size after the change; other frames may end up
        // with different sizes.
        header.setWidth(this.activeFrame.getWidth() & 0xFFFF);
        header.setHeight(this.activeFrame.getHeight() & 0xFFFF);
    }

    /// <summary>
    /// Compacts blocks collection by removing redundant control blocks.
    /// </summary>
    public void compactBlocks() {
        // Keeps only the first control block of each run of control blocks that ends at an image
        // frame or application block. Example: [C0, C1, X2, C3, F4] with X2 neither kind: from
        // i=0, indices 1 and 3 are collected, F4 ends the run, both are removed, and scanning
        // resumes after F4. A run that reaches the end of the list without such a block removes
        // nothing, and the outer loop stops there.
        checkNotDisposed();
        IntList blocksToRemove = new IntList();
        int count = this.blocks.size();

        for (int i = 0; i < count; i++) {
            // Blocks of other types between control blocks are passed over without ending the run.
            if (TypeHelper.isInstanceOf(this.blocks.get_Item(i), ControlBlock.class)) {
                IntList currentBlocksToRemove = new IntList();
                int j;
                for (j = i + 1; j < count; j++) {
                    ImageStreamAdapter next = this.blocks.get_Item(j);
                    if (TypeHelper.isInstanceOf(next, ControlBlock.class)) {
                        currentBlocksToRemove.add(j);
                    } else {
                        if (TypeHelper.isInstanceOf(next, ImageFrame.class) ||
                                TypeHelper.isInstanceOf(next, ApplicationBlock.class)) {
                            // Indices are only committed once a frame or application block
                            // follows, so candidate indices from an unfinished run are dropped.
                            blocksToRemove.addRange(currentBlocksToRemove.toArray(), 0, currentBlocksToRemove.size());
                            // Setting i to the frame's index and letting the loop's i++ run makes
                            // the next search begin right after that frame.
                            i = j;
                            break;
                        }
                    }
                }
                // Reaching the end means no frame follows, so no later control block can start a
                // committed run either.
                if (j == count)
                    break;
            }
        }

        // Indices were collected in ascending order, so removing from the back keeps the remaining
        // indices valid; for {1, 3}, index 3 goes first, then 1.
        for (int i = blocksToRemove.size() - 1; i >= 0; i--) {
            int blockIndex = blocksToRemove.get(i);

            // A removed block that is a RasterImage4 loses its owner, so it can be added to
            // another image afterwards.
            RasterImage4 rasterImage = TypeHelper.tryCast(this.blocks.get_Item(blockIndex), RasterImage4.class);
            if (rasterImage != null)
                rasterImage.setOwner((RasterImage4) null);
            this.blocks.removeAt(blockIndex);
        }
    }

    /// <summary>
    /// Clears the blocks.
    /// </summary>
    public void clearBlocks() {
        // Also drops the active frame, so pixel access needs a new frame added and selected;
        // owners on the dropped blocks are not reset here.
        checkNotDisposed();
        this.blocks.clear();
        this.activeFrame = null;
    }

    /**
     * A RasterImage4 block can be inserted only if it has no owner or is already owned by this
     * image; any other block is inserted with no owner check. Index bounds are left to the list's
     * insertItem.
     */
    public void insertBlock(int index, ImageStreamAdapter block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage4 blockAsRaster = TypeHelper.tryCast(block, RasterImage4.class);
        if (blockAsRaster != null) {
            if (blockAsRaster.getOwner() != null && blockAsRaster.getOwner() != this) {
                throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
            }
        }
        // Inserting before setting the owner means a rejected index leaves the block's owner as it
        // was.
        this.blocks.insertItem(index, block);
        if (blockAsRaster != null) {
            blockAsRaster.setOwner(this);
        }
    }

    /**
     * Same ownership rule as insertBlock, appending at the end so the block is written last.
     */
    public void addBlock(ImageStreamAdapter block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage4 blockAsRaster = TypeHelper.tryCast(block, RasterImage4.class);
        if (blockAsRaster != null) {
            if (blockAsRaster.getOwner() != null && blockAsRaster.getOwner() != this) {
                throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
            }
        }
        // Owner is set only after the add succeeds, keeping the block's state unchanged if the add
        // throws.
        this.blocks.addItem(block);
        if (blockAsRaster != null) {
            blockAsRaster.setOwner(this);
        }
    }

    /**
     * A RasterImage4 block must be owned by this image; other block kinds are removed with no
     * owner check, and a block missing from the list only gets its owner cleared.
     */
    public void removeBlock(ImageStreamAdapter block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage4 blockAsRaster = TypeHelper.tryCast(block, RasterImage4.class);
        if (blockAsRaster != null) {
            if (blockAsRaster.getOwner() != this) {
                throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
            }
        }
        this.blocks.removeItem(block);
        if (blockAsRaster != null) {
            blockAsRaster.setOwner((RasterImage4) null);
        }

        // Removing the active frame leaves no frame selected; pixel access then fails until
        // setActiveFrame is called.
        if (this.activeFrame == block) {
            this.activeFrame = null;
        }
    }

    @Override
    public void setBitDepth(int bitDepth) {
        checkNotDisposed();
        activeFrame.setBitDepth(bitDepth);
        header.setWidth(TypeHelper.convert(Integer.valueOf(activeFrame.getWidth()), 9));
        header.setHeight(TypeHelper.convert(Integer.valueOf(activeFrame.getHeight()), 9));
    }

    /**
     * Every frame is resized to the full new size, whatever its own size was, and the header then
     * takes the same size.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }
        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame frame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (frame != null) {
                    frame.resize(newWidth, newHeight, resizeType);
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Sizes wrap at 16 bits: a width of 70000 is stored as 4464 and getWidth then reports
        // 4464.
        header.setWidth(newWidth & 0xFFFF);
        header.setHeight(newHeight & 0xFFFF);
    }

    /**
     * Scale factors come from the header size and are applied to each frame's own size, so smaller
     * frames shrink in proportion. Example: header 100x80 scaled to 50x40 gives 0.5 in both axes;
     * a frame 30 wide becomes round(0.5*30+0.5) = round(15.5) = 16.
     */
    public void scale(int scaledWidth, int scaledHeight, int resizeType) {
        checkNotDisposed();
        double scaleX = (double) scaledWidth / (double) this.getWidth();
        double scaleY = (double) scaledHeight / (double) this.getHeight();

        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame frame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (frame != null) {
                    frame.resize(TypeHelper.round(scaleX * frame.getWidth() + 0.5),
                            TypeHelper.round(scaleY * frame.getHeight() + 0.5),
                            resizeType);
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The header gets the requested size exactly, not a value rebuilt from the rounded frame
        // sizes.
        header.setWidth(scaledWidth & 0xFFFF);
        header.setHeight(scaledHeight & 0xFFFF);

    }

    @Override
    public void crop(Rectangle2 rectangle) {
        checkNotDisposed();
        // Rejects empty rectangles and negative coordinates or sizes before the bounds check.
        if ((rectangle.isEmpty()) || (rectangle.getX() < 0) || (rectangle.getY() < 0)
                || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        // The rectangle has to lie within the image bounds, so frames are never asked to crop past
        // the logical screen.
        if (!this.getBounds().contains(rectangle.toRectangle())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }
        int i = 0;

        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        // Each frame gets the same rectangle in image coordinates, and i counts
                        // the frames cropped so far, which makes it the position of a failing
                        // frame among the frames.
                        imageFrame.crop(rectangle.toRectangle());
                        i++;
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ",
                                Int32Helper.toString(i)}), ex);
                    }
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The header takes the rectangle's size; its X and Y offset is not kept in the header.
        header.setWidth(rectangle.getWidth() & 0xFFFF);
        header.setHeight(rectangle.getHeight() & 0xFFFF);
    }

    @Override
    public void makeGrayscale() {
        // Only palettes are changed; the pixel indices in the frames are left as they are, so each
        // pixel takes on the gray form of its old color.
        checkNotDisposed();

        int currentFrame = 0;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        int[] palette;
                        // A frame with a local palette is grayed on its own; a frame without one
                        // grays the global palette, which may happen once per such frame.
                        if (imageFrame.getLocalPalette() != null) {
                            palette = imageFrame.getLocalPalette().getEntries();
                        } else {
                            palette = this.getPalette().getEntries();
                        }
                        for (int i = 0; i < palette.length; i++) {
                            int i1 = palette[i];
                            // Luma with weights 0.2126, 0.7152 and 0.0722 that sum to 1, so a
                            // color already gray maps to itself and repeated passes over the
                            // global palette change nothing. Example: opaque red 0xFFFF0000 gives
                            // round(0.2126*255) = 54, so it becomes 0xFF363636.
                            int h = TypeHelper.round(0.2126 * ((i1 >> 16) & 0xFF)
                                    + 0.7152 * ((i1 >> 8) & 0xFF)
                                    + 0.0722 * (i1 & 0xFF)) & 0xFF;
                            // The top byte (alpha) is kept and the three color bytes are all set
                            // to the luma.
                            i1 = i1 & (0xFF << 24) | h << 16 | h << 8 | h;
                            palette[i] = i1;
                        }
                        if (imageFrame.getLocalPalette() != null) {
                            // A new palette object is set rather than the old one kept, so the
                            // palette change hooks run for the global case.
                            imageFrame.setLocalPalette(new ArrayColorPalette(palette));
                        } else {
                            this.setPalette(new ArrayColorPalette(palette));
                        }
                    } catch (RuntimeException ex) {
                        // currentFrame counts only ImageFrame blocks and goes up only after a
                        // frame succeeds, so it names the frame that failed.
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                Int32Helper.toString(currentFrame)}), ex);
                    }
                    currentFrame++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void binarize(byte threshold) {
        checkNotDisposed();

        int currentFrame = 0;
        // The threshold byte is read as unsigned, giving 0..255.
        int thresholdInt = threshold & 0xFF;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        int[] palette;
                        if (imageFrame.getLocalPalette() != null) {
                            palette = imageFrame.getLocalPalette().getEntries();
                        } else {
                            palette = this.getPalette().getEntries();
                        }
                        for (int i = 0; i < palette.length; i++) {
                            int argb = palette[i];
                            // Same luma as makeGrayscale; the entry becomes white when luma is
                            // strictly above the threshold, otherwise black. Example with
                            // threshold 128: luma 128 turns black and luma 129 turns white.
                            int h = TypeHelper.round(0.2126 * ((argb >> 16) & 0xFF)
                                    + 0.7152 * ((argb >> 8) & 0xFF)
                                    + 0.0722 * ((argb) & 0xFF)) & 0xFF;
                            int a = 0;
                            if (h > thresholdInt) {
                                a = 0xFF;
                            }
                            // Alpha is kept from the original entry and the color bytes are all
                            // set to 0 or 255.
                            argb = argb & (0xFF << 24) | a << 16 | a << 8 | a;
                            palette[i] = argb;
                        }
                        if (imageFrame.getLocalPalette() != null) {
                            imageFrame.setLocalPalette(new ArrayColorPalette(palette));
                        } else {
                            this.setPalette(new ArrayColorPalette(palette));
                        }
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                Int32Helper.toString(currentFrame)}), ex);
                    }

                    currentFrame++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Unlike binarize, each palette gets its own threshold computed from its entries, so frames
     * with different local palettes may split at different levels.
     */
    @Override
    public void binarizeOtsu() {
        checkNotDisposed();
        int i = 0;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        int[] palette;
                        if (imageFrame.getLocalPalette() != null) {
                            palette = imageFrame.getLocalPalette().getEntries();
                        } else {
                            palette = this.getPalette().getEntries();
                        }
                        // Masked to 0..255 so the comparison below works with a luma in the same
                        // range.
                        int threshold = ColorAdjuster.computeOtsuThreshold(palette);
                        threshold = threshold & 0xFF;
                        for (int index = 0; index < palette.length; index++) {
                            int argb = palette[index];
                            // Alpha is taken out first and put back when the entry is rebuilt, so
                            // only the color bytes become black or white.
                            int a = (argb >> 24) & 0xFF;
                            int h = TypeHelper.round(0.2126 * ((argb >> 16) & 0xFF)
                                    + 0.7152 * ((argb >> 8) & 0xFF)
                                    + 0.0722 * ((argb) & 0xFF)) & 0xFF;
                            int b = 0;
                            if (h > threshold) {
                                b = 0xFF;
                            }
                            argb = a << 24 | b << 16 | b << 8 | b;
                            palette[index] = argb;
                        }
                        if (imageFrame.getLocalPalette() != null) {
                            imageFrame.setLocalPalette(new ArrayColorPalette(palette));
                        } else {
                            this.setPalette(new ArrayColorPalette(palette));
                        }
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ",
                                Int32Helper.toString(i)}), ex);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void adjustBrightness(int offset) {
        // Local palettes are each adjusted; the global palette is read on every frame that uses
        // it, but only the first result is stored.
        checkNotDisposed();

        int i = 0;
        boolean used = false;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        int[] palette;
                        if (imageFrame.getLocalPalette() != null) {
                            palette = imageFrame.getLocalPalette().getEntries();
                        } else {
                            palette = this.getPalette().getEntries();
                        }
                        // ColorAdjuster changes the entries in the array, which is then wrapped in
                        // a new palette.
                        ColorAdjuster.adjustBrightness(palette, offset);
                        if (imageFrame.getLocalPalette() != null) {
                            imageFrame.setLocalPalette(new ArrayColorPalette(palette));
                        } else {
                            // the global palette is shared, so it is adjusted only once
                            if (!used) {
                                this.setPalette(new ArrayColorPalette(palette));
                                used = true;
                            }
                        }
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ",
                                Int32Helper.toString(i)}), ex);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void adjustContrast(float value) {
        // Unlike brightness, this also rewrites pixels: each pixel is mapped to its index in the
        // old palette and given the adjusted color at that same index.
        checkNotDisposed();
        int i = 0;
        boolean used = false;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        // The rectangle spans the header size, not the frame's own size, so
                        // getPixels and setPixels work over the whole logical screen.
                        Rectangle2 rec = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        // Pixels are read before any palette is replaced so they still match the
                        // old palette for the index lookup in remapPixels.
                        int[] pixels = imageFrame.getPixels(rec.toRectangle());
                        ColorPalette2 usedColorPalette;
                        if (imageFrame.getLocalPalette() != null) {
                            usedColorPalette = imageFrame.getLocalPalette();
                        } else {
                            usedColorPalette = this.getPalette();
                        }
                        int[] palette = usedColorPalette.getEntries();
                        ColorAdjuster.adjustContrast(palette, value);
                        ArrayColorPalette newColorPalette = new ArrayColorPalette(palette);
                        if (imageFrame.getLocalPalette() != null) {
                            imageFrame.setLocalPalette(newColorPalette);
                            // The new palette is set before the remapped colors are written, so
                            // setPixels sees the palette those colors come from.
                            pixels = remapPixels(usedColorPalette, newColorPalette, pixels);
                            imageFrame.setPixels(rec.toRectangle(), pixels);
                        } else {
                            // Only the first frame that uses the global palette sets it and has
                            // its pixels rewritten; later such frames get neither step.
                            if (!used) {
                                this.setPalette(newColorPalette);
                                pixels = remapPixels(usedColorPalette, newColorPalette, pixels);
                                imageFrame.setPixels(rec.toRectangle(), pixels);
                                used = true;
                            }
                        }
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ",
                                Int32Helper.toString(i)}), ex);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    /// Maps each pixel to its index in the source palette and returns the colors at the same indices in the destination palette.
    /// </summary>
    private int[] remapPixels(ColorPalette2 srcPalette, ColorPalette2 destPalette, int[] pixels) {
        // Index bytes limit this to palettes of up to 256 entries, the most the palette hooks
        // accept.
        byte[] indices = new byte[pixels.length];
        int[] result = new int[pixels.length];
        int i = -1;
        PaletteLookup lookup = new PaletteLookup(srcPalette);
        for (int argb : pixels) {
            i++;
            // First pass: each pixel color becomes its index in the source palette.
            int index = lookup.lookup(argb);
            indices[i] = (byte) index;
        }
        int[] destPalettePixels = destPalette.getEntries();
        for (i = 0; i < pixels.length; i++) {
            // Second pass reads the byte back as unsigned and takes the destination color at that
            // index. Example: index 200 is stored as byte -56, masked back to 200, and gives the
            // destination's entry 200.
            int index = indices[i] & 0xFF;
            result[i] = destPalettePixels[index];
        }
        return result;
    }

    @Override
    public void applyGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        // Same flow as adjustContrast: read pixels, adjust the palette, replace it, then write
        // pixels remapped to the new colors, with the global palette handled only for the first
        // frame that uses it.
        checkNotDisposed();

        int i = 0;
        boolean used = false;
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), ImageFrame.class);
                if (imageFrame != null) {
                    try {
                        Rectangle2 rec = new Rectangle2(0, 0, this.getWidth(), this.getHeight());
                        int[] pixels = imageFrame.getPixels(rec.toRectangle());
                        ColorPalette2 usedColorPalette;
                        if (imageFrame.getLocalPalette() != null) {
                            usedColorPalette = imageFrame.getLocalPalette();
                        } else {
                            usedColorPalette = this.getPalette();
                        }
                        int[] palette = usedColorPalette.getEntries();
                        // ColorAdjuster applies the three gamma values to the palette entries in
                        // the array.
                        ColorAdjuster.applyGamma(palette, gammaRed, gammaGreen, gammaBlue);
                        ArrayColorPalette newColorPalette = new ArrayColorPalette(palette);
                        if (imageFrame.getLocalPalette() != null) {
                            imageFrame.setLocalPalette(newColorPalette);
                            pixels = remapPixels(usedColorPalette, newColorPalette, pixels);
                            imageFrame.setPixels(rec.toRectangle(), pixels);
                        } else {
                            if (!used) {
                                this.setPalette(newColorPalette);
                                pixels = remapPixels(usedColorPalette, newColorPalette, pixels);
                                imageFrame.setPixels(rec.toRectangle(), pixels);
                                used = true;
                            }
                        }
                    } catch (RuntimeException ex) {
                        throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ",
                                Int32Helper.toString(i)}), ex);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void applyGamma(float value) {
        // Uses one gamma value for all three channels.
        this.applyGamma(value, value, value);
    }

    @Override
    protected void writeTo(Stream2 stream) {
        // Write order: header, global palette, blocks in list order, trailer; it must stay so
        // because the header flags declare whether a global table follows.
        checkNotDisposed();
        BinaryStream binaryStream = new BinaryStream(stream);
        try {
            header.writeTo(binaryStream);
            // No global palette bytes are written when the image has only local palettes, matching
            // the header flag set by onPaletteChanged.
            if (this.getPalette() != null) {
                GifBlocks.writePalette(binaryStream, this.getPalette());
            }

            Iterator iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    ((ImageStreamAdapter) iterator.next()).write(binaryStream.getStream());
                }
            } finally {
                if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // GIF trailer
            if (this.writeTrailer) {
                // Written only when the trailer flag is set, after the last block.
                binaryStream.writeByte((byte) 0x3B);
            }

            binaryStream.setPosition(binaryStream.getPosition());
        } finally {
            // The wrapper is disposed in the finally block even when a block write throws.
            binaryStream.dispose();
        }
    }

    @Override
    protected void savePixels(Rectangle2 rectangle, int[] pixels) {
        // Rejects the call when no frame is active, matching loadPixels in Snapshot.
        if (activeFrame == null)
            throw new ImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        activeFrame.setPixels(rectangle.toRectangle(), pixels);
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // Null is allowed and means no global table; any other palette must hold 2, 4, 8, 16, 32,
        // 64, 128 or 256 entries. Example: 16 passes, while 1, 12 or 512 throw before the base
        // class sees the change.
        if (newPalette != null) {
            int valueCount = newPalette.getCount();
            boolean isPowerOf2 = valueCount == 2 ||
                    valueCount == 4 ||
                    valueCount == 8 ||
                    valueCount == 16 ||
                    valueCount == 32 ||
                    valueCount == 64 ||
                    valueCount == 128 ||
                    valueCount == 256;
            if (!isPowerOf2) {
                throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The header flag follows whether a global palette exists; the size is updated only when
        // one does, so the old size stays in the header after the palette is cleared.
        header.setGlobalColorTable(newPalette != null);
        if (newPalette != null) {
            header.setGlobalColorTableSize(newPalette.getCount());
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseResources() {
        // Disposes each block that is Disposable, then empties the list and clears the active
        // frame before the base class releases its own resources.
        Iterator iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable disposable = TypeHelper.tryCast((ImageStreamAdapter) iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.blocks.clear();
        this.activeFrame = null;
        super.releaseResources();
    }

    /**
     * Returns the live header, so changes made through it affect getWidth, getHeight and the next
     * writeTo.
     */
    public LogicalScreenDescriptor getLogicalScreenDescriptor() {
        return this.header;
    }
}
