/*
 * Models a GIF as a logical screen descriptor, an ordered list of blocks and one active frame.
 * Pixel loads go through the nested FrameSource and pixel saves go through savePixels, and both
 * reach only the active frame. Resize, scale and crop work on every GifFrame block and then write
 * the new size into the descriptor. The palette edits (grayscale, threshold, brightness, contrast,
 * gamma) rewrite each frame's local palette, or the image's global palette when a frame has none.
 * Adding, inserting, removing and optimizing set or clear the parent of RasterImage2 blocks to
 * track ownership. Saving writes the descriptor, the global palette, every block in list order
 * and, if enabled, the 0x3B trailer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GraphicControlBlock;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.PlainTextBlock;
import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.bytes.PaletteFactory;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.SaveableStreamHolder;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.imaging.exceptions.DataFormatException;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.imagedata.AutoShape2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.imagedata.ColorPalette2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.imagedata.ImageDataSink;
import com.belvovio.viewer.internal.core.engine.imaging.internal.imagedata.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.raster.ColorAdjuster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Represents a GIF image.
 */
public final class GifImage2 extends RasterImage3 {

    /**
     * Holds the logical screen size, packed flags, background index and aspect ratio. Geometry
     * operations update its width and height, and the color-space hooks update its global-table
     * flag and table size.
     */
    private final GifScreenDescriptor descriptor;
    /**
     * writeStream saves the blocks in this order. A run of graphic control blocks before a frame
     * or text block is what optimize trims.
     */
    private final ObjectList<ImageBlock> blocks = new ObjectList<ImageBlock>();
    /**
     * Becomes null after clearBlocks, after releaseManaged, or when removeBlock removes this
     * frame. isIndexed, setIndexed, getPaletteSize, rotateFlip, rotateFlipAll and most FrameSource
     * methods use it without a null check, so callers must set a frame first.
     */
    private GifFrame activeFrame;
    /**
     * writeStream reads this to decide whether the 0x3B byte follows the last block.
     */
    private boolean writeTrailer;

    /**
     * Creates a new instance of GIF image class.
     *
     * @param firstFrame The first frame.
     * @param colorTable The color table to be used in the image.
     */
    public GifImage2(GifFrame firstFrame, ColorPalette2 colorTable) {
        // Defaults: no interlace flag, zero packed value, background index and aspect byte, and a
        // trailer on save.
        this(firstFrame, colorTable, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Creates a new instance of GIF image class.
     *
     * @param frame The first frame.
     */
    public GifImage2(GifFrame frame) {
        // A null table falls to the constructor's else branch. If the frame has its own palette,
        // no global table is written. Otherwise a default 256-entry palette is used.
        this(frame, null);
    }

    /**
     * Creates a new instance of GIF image class.
     *
     * @param firstFrame           The first frame.
     * @param colorTable           The global color table, or null.
     * @param interlaced           The flag packed together with the color table size.
     * @param packedFields         The remaining value packed into the descriptor fields.
     * @param backgroundColorIndex The background color index.
     * @param aspectRatio          The aspect ratio byte.
     * @param writeTrailer         Whether the trailer byte is written on save.
     */
    public GifImage2(
            GifFrame firstFrame,
            ColorPalette2 colorTable,
            boolean interlaced,
            byte packedFields,
            byte backgroundColorIndex,
            byte aspectRatio,
            boolean writeTrailer) {
        // The frame is required because it supplies the screen size and becomes the active frame.
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }

        // A frame with a parent belongs to another image, and ownership is exclusive.
        if (firstFrame.getParent() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        // The frame's own palette decides whether a default global table is needed when none is
        // passed in.
        ColorPalette2 localPalette = firstFrame.getColorSpace();
        int colorTableSize = 0;
        byte packedFieldsByte;

        // With an explicit table, the caller's interlaced flag and packed value go into the packed
        // byte.
        if (colorTable != null) {
            colorTableSize = colorTable.getEntriesCount();
            packedFieldsByte = GifScreenDescriptor.packFields(colorTableSize, true, interlaced, packedFields);
        } else {
            // Without a global or local palette, a default 256-entry palette becomes the global
            // table, so the image still has colors to index.
            if (localPalette == null) {
                colorTable = PaletteFactory.createDefault256();
                colorTableSize = colorTable.getEntriesCount();
                packedFieldsByte = GifScreenDescriptor.packFields(colorTableSize, true, false, (byte) 0);
            } else packedFieldsByte = GifScreenDescriptor.packFields(0, false, false, (byte) 0);
        }

        // The first frame's width and height become the logical screen size.
        GifScreenDescriptor tmp = new GifScreenDescriptor(
                TypeHelper.convert(Integer.valueOf(firstFrame.getWidth()), 9),
                TypeHelper.convert(Integer.valueOf(firstFrame.getHeight()), 9),
                packedFieldsByte,
                backgroundColorIndex,
                aspectRatio);
        // The size decoded back from the packed byte must equal the real entry count. The message
        // names the accepted counts: powers of two from 2 to 256. A count of zero means no global
        // table and is not checked.
        if (tmp.getColorTableSize() != colorTableSize && colorTableSize > 0) {
            throw new StreamReadException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        // The final field is assigned only after the size check, so a rejected palette never
        // produces a descriptor.
        descriptor = tmp;

        // The frame is listed, claimed as a child and made active before any palette or source is
        // set.
        this.blocks.addItem(firstFrame);
        firstFrame.setParent(this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;

        // colorTable can still be null here when the frame has a local palette. The
        // onColorSpaceChanged override in this class writes to descriptor, so descriptor must
        // already be set.
        this.setColorSpace(colorTable);
        // Pixel load requests are routed to whichever frame is active at the time of the call.
        this.setSource(new GifImage2.FrameSource(this));
    }

    /**
     * Create a new instance of GIF image.
     *
     * @param descriptor   The screen descriptor.
     * @param blocks       The blocks of the image.
     * @param colorTable   The global color table.
     * @param writeTrailer Whether the trailer byte is written on save.
     * @param activeFrame  The active frame.
     */
    public GifImage2(GifScreenDescriptor descriptor, ImageBlock[] blocks, ColorPalette2 colorTable, boolean writeTrailer, GifFrame activeFrame) {
        // Here the palette goes to the base constructor. The power-of-two check and the descriptor
        // size check from the other constructor are not repeated.
        super(colorTable);
        this.descriptor = descriptor;
        // Unlike addBlock, this loop does not check whether a block already has another parent.
        // Every RasterImage2 block is simply claimed. A null array fails on blocks.length.
        for (int i = 0; i < blocks.length; i++) {
            ImageBlock block = blocks[i];
            RasterImage2 oc = TypeHelper.as(block, RasterImage2.class);
            if (oc != null) oc.setParent(this);
        }
        // Blocks keep the array order, which is also the save order.
        this.blocks.addRange(Array2.asList(blocks));
        this.writeTrailer = writeTrailer;
        // The active frame is not checked for membership in blocks, unlike setActiveFrame.
        this.activeFrame = activeFrame;

        this.setSource(new GifImage2.FrameSource(this));
    }

    /**
     * Indicates whether the trailer block should be written (a special 0x3B marker indicating the end of data stream).
     * Default value is true.
     */
    public boolean getWriteTrailer() {
        return writeTrailer;
    }

    public void setWriteTrailer(boolean value) {
        writeTrailer = value;
    }

    /**
     * Indicates whether the GIF image is interlaced.
     */
    public boolean isInterlaced() {
        return descriptor.isSorted();
    }

    public void setInterlaced(boolean value) {
        descriptor.setSorted(value);
    }

    /**
     * Packed fields. Packed representation of other values.
     */
    public byte getPackedFlags() {
        return descriptor.getColorResolution();
    }

    public void setPackedFlags(byte value) {
        descriptor.setColorResolution(value);
    }

    /**
     * Gets the width of the image, in pixels.
     */
    @Override
    public int getWidth() {
        // The mask reads the stored 16-bit value as unsigned, so a stored -1 reports 65535.
        return descriptor.getWidth() & 0xffff;
    }

    /**
     * Gets the height of the image, in pixels.
     */
    @Override
    public int getHeight() {
        // Same unsigned reading as getWidth.
        return descriptor.getHeight() & 0xffff;
    }

    /**
     * Gets pixel's size in bits.
     */
    @Override
    public int getPixelSize() {
        // Returns 0 when no frame is active instead of failing.
        int result = 0;
        if (activeFrame != null) {
            result = activeFrame.getPixelSize();
        }
        return result;
    }

    /**
     * Gets the collection of the blocks inside the GIF image.
     */
    public ImageBlock[] getBlocks() {
        // The list is converted to an array each time, so callers get a snapshot in save order.
        return blocks.toArray(new ImageBlock[0]);
    }

    /**
     * Returns the frame which is used for loading and saving pixels.
     */
    public GifFrame getActiveFrame() {
        return activeFrame;
    }

    public void setActiveFrame(GifFrame value) {
        // A non-null frame is accepted only if its parent is this image. Null is allowed and
        // clears the active frame.
        if (value != null && (value.getParent() == null || value.getParent() != this)) {
            throw new StreamReadException("The frame does not belong to the current GIF image.");
        }
        activeFrame = value;
    }

    /**
     * Gets or sets image's background color.
     */
    @Override
    public int getBackgroundColor() {
        int result = 0;
        // The stored index is read as unsigned, so byte -1 means index 255. It is used only when
        // it is below the palette's entry count. Otherwise, or with no palette, the result is 0.
        if (this.getColorSpace() != null && (descriptor.getBackgroundColorIndex() & 0xff) < this.getColorSpace().getEntriesCount()) {
            result = this.getColorSpace().getArgbColor(descriptor.getBackgroundColorIndex() & 0xff);
        }
        return result;
    }

    @Override
    public void setBackgroundColor(int value) {
        if (this.getColorSpace() != null) {
            // Stores the nearest palette index as a byte. Indices up to 255 round-trip through
            // getBackgroundColor's 0xff mask. Without a palette, the call does nothing.
            descriptor.setBackgroundColorIndex((byte) this.getColorSpace().getNearestColorIndex(value));
        }
    }

    /**
     * Index in the palette for the background color.
     */
    public byte getPaletteIndex() {
        return descriptor.getBackgroundColorIndex();
    }

    public void setPaletteIndex(byte value) {
        descriptor.setBackgroundColorIndex(value);
    }

    /**
     * Slope of the proportion of width to height of the image.
     */
    public byte getAspect() {
        return descriptor.getAspectRatio();
    }

    public void setAspect(byte value) {
        descriptor.setAspectRatio(value);
    }

    /**
     * Gets a value indicating whether the image supports saving using same stream, from which the image was loaded.
     */
    @Override
    public final boolean canWriteInPlace() {
        // Returns true when there are no blocks or none are SaveableStreamHolder. The first holder
        // that answers false ends the scan.
        ImageBlock[] items = getBlocks();
        boolean result = true;
        for (int i = 0; i < items.length; i++) {
            ImageBlock block = items[i];
            if (TypeHelper.is(block, SaveableStreamHolder.class)) {
                result = TypeHelper.<SaveableStreamHolder>as(block, SaveableStreamHolder.class).canWriteInPlace();
                if (!result) break;
            }
        }
        return result;
    }

    @Override
    public boolean isIndexed() {
        // Delegates to the active frame, so a null active frame throws here.
        return activeFrame.isIndexed();
    }

    @Override
    public void setIndexed(boolean value) {
        activeFrame.setIndexed(value);
    }

    @Override
    public int getPaletteSize() {
        return activeFrame.getPaletteSize();
    }

    @Override
    public boolean hasAlpha() {
        // Any non-zero background ARGB counts as alpha, including when the index is out of range
        // (then the color is 0 and the result is false).
        return getBackgroundColor() != 0;
    }

    @Override
    public void readRegion(int index, int where, ColorPalette2 buffer) {
        // Each GifFrame receives the same arguments in block order. Other block types are skipped.
        ImageBlock[] items = getBlocks();
        for (int i = 0; i < items.length; i++) {
            ImageBlock block = items[i];
            GifFrame frame = TypeHelper.as(block, GifFrame.class);
            if (frame != null) {
                frame.readRegion(index, where, buffer);
            }
        }
    }

    @Override
    public final void flush() {
        // Only blocks that implement SaveableStreamHolder are flushed.
        ImageBlock[] items = getBlocks();
        for (int i = 0; i < items.length; i++) {
            ImageBlock block = items[i];
            if (TypeHelper.is(block, SaveableStreamHolder.class))
                TypeHelper.<SaveableStreamHolder>as(block, SaveableStreamHolder.class).flush();
        }
    }

    /**
     * Rotates, flips, or rotates and flips all frames of the image.
     *
     * @param rotateFlipType The type of rotation and flip to apply.
     */
    public void rotateFlipAll(int rotateFlipType) {
        // Every GifFrame is rotated or flipped, not only the active one.
        checkNotDisposed();
        Iterator<ImageBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                if (TypeHelper.is(block, GifFrame.class)) {
                    TypeHelper.<GifFrame>as(block, GifFrame.class).rotateFlip(rotateFlipType);
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // does this even when a frame throws.
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // The screen size is taken from the active frame after the transform, so the active frame
        // must be non-null. A 90-degree turn of a 40x30 frame gives a 30x40 screen.
        descriptor.setWidth(activeFrame.getWidth() & 0xffff);
        descriptor.setHeight(activeFrame.getHeight() & 0xffff);
    }

    /**
     * Removes graphic control blocks that are superseded by a later one before the next frame or text block.
     */
    public void optimize() {
        // For each graphic control block, this scans forward and collects later graphic control
        // blocks until it reaches a GifFrame or PlainTextBlock. The first block of the run is
        // kept. For example, [G0, X1, G2, G3, F4] collects indices 2 and 3 and keeps G0. Blocks of
        // other types in the run are stepped over and neither end nor join the run.
        checkNotDisposed();
        ArrayRecord indices = new ArrayRecord();
        int index;
        int count = blocks.size();
        for (index = 0; index < count; index++) {
            ImageBlock block = blocks.get_Item(index);
            if (TypeHelper.is(block, GraphicControlBlock.class)) {
                ArrayRecord tempIndices = new ArrayRecord();
                int j;
                for (j = index + 1; j < count; j++) {
                    ImageBlock bTemp = blocks.get_Item(j);
                    if (TypeHelper.is(bTemp, GraphicControlBlock.class)) {
                        tempIndices.add(j);
                    } else if (TypeHelper.is(bTemp, GifFrame.class)
                            || TypeHelper.is(bTemp, PlainTextBlock.class)) {
                        indices.addRange(tempIndices.toArray(), 0, tempIndices.size());
                        // Jumping to the frame's index lets the outer loop's increment resume
                        // after that frame, so the next run starts from there.
                        index = j;
                        break;
                    }
                }
                // If no frame or text block follows the run, the run is not collected, and no
                // later run can end either, so scanning stops.
                if (j == count) break;
            }
        }
        int i;
        // Indices were gathered in ascending order, so removing from the end keeps the earlier
        // indices valid.
        for (i = indices.size() - 1; i >= 0; i--) {
            int index1 = indices.get(i);
            RasterImage2 rI = TypeHelper.as(blocks.get_Item(index1), RasterImage2.class);
            if (rI != null) {
                // The removed block's parent is cleared, in case it is a RasterImage2.
                rI.setParent((RasterImage2) null);
            }
            blocks.removeAt(index1);
        }
    }

    public void clearBlocks() {
        // Unlike removeBlock, this leaves the blocks' parents as they are. The active frame is
        // dropped because it is no longer listed.
        checkNotDisposed();
        blocks.clear();
        activeFrame = null;
    }

    /**
     * Inserts a new block to a specified index.
     *
     * @param index The insert position.
     * @param block The block to be inserted.
     */
    public void insertBlock(int index, ImageBlock block) {
        // Only RasterImage2 blocks are checked for ownership. An unowned block or one already
        // owned by this image passes. Other block types are inserted without a check.
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            RasterImage2 oc = TypeHelper.as(block, RasterImage2.class);
            if (oc != null && oc.getParent() != null && oc.getParent() != this) {
                throw new ArgumentOutOfRangeException("block",
                        "The block belongs to other image and cannot be inserted into this GIF image.");
            }

            // The block is listed before its parent is set, so a failed insert leaves its parent
            // untouched.
            blocks.insertItem(index, block);
            if (oc != null) oc.setParent(this);
        }
    }

    /**
     * Adds a new block to the collection.
     *
     * @param block The block to add.
     */
    public void addBlock(ImageBlock block) {
        // Same ownership rule as insertBlock, but the block goes at the end and so is saved last.
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            RasterImage2 oc = TypeHelper.as(block, RasterImage2.class);
            if (oc != null && oc.getParent() != null && oc.getParent() != this) {
                throw new ArgumentOutOfRangeException("block",
                        "The block belongs to other image and cannot be added to this GIF image.");
            }

            blocks.addItem(block);
            if (oc != null) oc.setParent(this);
        }
    }

    /**
     * Removes a specified block from the collection.
     *
     * @param block The block to remove.
     */
    public void removeBlock(ImageBlock block) {
        // A RasterImage2 block must be owned by this image, even if its parent is null. Non-raster
        // blocks are removed without any check.
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            RasterImage2 oc = TypeHelper.as(block, RasterImage2.class);
            if (oc != null && oc.getParent() != this) {
                throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
            }

            // After removal, the parent is cleared, and the active frame is reset if it was this
            // block (an identity comparison).
            blocks.removeItem(block);
            if (oc != null) oc.setParent((RasterImage2) null);
            if (activeFrame == block) {
                activeFrame = null;
            }
        }
    }

    /**
     * Rotates, flips, or rotates and flips the active frame and takes over its size.
     *
     * @param rotateFlipType The type of rotation and flip to apply.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        // Only the active frame is transformed, and the screen takes its size. Other frames keep
        // their previous geometry.
        checkNotDisposed();
        activeFrame.rotateFlip(rotateFlipType);
        descriptor.setWidth(TypeHelper.convert(Integer.valueOf(activeFrame.getWidth()), 9));
        descriptor.setHeight(TypeHelper.convert(Integer.valueOf(activeFrame.getHeight()), 9));
    }

    /**
     * Resizes all frames of the image.
     *
     * @param newWidth  New width. Should be positive and at least 1.
     * @param newHeight New height. Should be positive and at least 1.
     * @param method    Resampling method used.
     */
    @Override
    public void setPixelRun(int newWidth, int newHeight, int method) {
        // Both sizes must be at least 1, and each check names the bad argument.
        checkNotDisposed();
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }
        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }
        // Every frame is resized to exactly newWidth x newHeight, whatever its own size. A 10x10
        // sub-frame of a 100x100 image also becomes the new full size.
        Iterator<ImageBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    frame.setPixelRun(newWidth, newHeight, method);
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The mask keeps the low 16 bits, so a width of 70000 is stored as 4464.
        descriptor.setWidth(newWidth & 0xffff);
        descriptor.setHeight(newHeight & 0xffff);
    }

    /**
     * Scales the image.
     *
     * @param width   New image width in pixels.
     * @param height  New image height in pixels.
     * @param method  Resampling method used.
     */
    public void scale(int width, int height, int method) {
        // Unlike setPixelRun, no sizes are checked. If the current width or height is 0, the
        // double division gives Infinity or NaN instead of throwing.
        checkNotDisposed();
        // The ratio of new to current screen size is applied to each frame's own size. For
        // example, 100 / 200 = 0.5, so a 75-pixel-wide frame gets castToInt(0.5 * 75 + 0.5) =
        // castToInt(38.0).
        double sourceWidth = (double) width / this.getWidth();
        double sourceHeight = (double) height / this.getHeight();
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    frame.setPixelRun(
                            TypeHelper.castToInt(sourceWidth * frame.getWidth() + 0.5),
                            TypeHelper.castToInt(sourceHeight * frame.getHeight() + 0.5),
                            method);
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The screen takes the requested size, even if the rounded frame sizes differ.
        descriptor.setWidth(width & 0xffff);
        descriptor.setHeight(height & 0xffff);
    }

    /**
     * Crops the image.
     *
     * @param rectangle  Rectangle area to crop.
     */
    @Override
    public void fillRectangle(Rectangle2 rectangle) {
        checkNotDisposed();
        // The rectangle must be non-empty, with non-negative origin and size, and must lie inside
        // getBounds().
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        if (!getBounds().contains(rectangle.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        // i counts frames already cropped, so when a crop fails it holds the zero-based position
        // of the failing frame among the frames.
        int i = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        // Each frame gets its own copy of the rectangle. Any RuntimeException is
                        // wrapped in DataFormatException with the frame index. Frames cropped
                        // earlier stay cropped.
                        frame.fillRectangle(rectangle.copy());
                        i += 1;
                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), e);
                    }
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The screen size becomes the crop size only after every frame succeeds.
        descriptor.setWidth(rectangle.getWidth() & 0xffff);
        descriptor.setHeight(rectangle.getHeight() & 0xffff);
    }

    /**
     * Converts the palettes of the image to grayscale.
     */
    @Override
    public void endBatch() {
        // Only palette entries change, not pixel indices. Each frame's local palette is used, or
        // the global palette if the frame has none. If neither exists, the NullPointerException is
        // rethrown as DataFormatException with the frame index.
        checkNotDisposed();
        IndexedPalette palette;
        int i = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] rgb;
                        if (frame.getColorSpace() != null) {
                            rgb = frame.getColorSpace().getArgbEntries();
                        } else {
                            rgb = this.getColorSpace().getArgbEntries();
                        }

                        // The weights are the Rec. 709 luma coefficients. For pure red, 0.2126 *
                        // 255 = 54.213 goes through castToInt. v & ~0xffffff keeps the alpha byte,
                        // and the level is copied into R, G and B.
                        for (int j = 0; j < rgb.length; j++) {
                            int v = rgb[j];
                            int r = (v >> 16) & 0xff;
                            int g = (v >> 8) & 0xff;
                            int b = v & 0xff;
                            int lum = TypeHelper.castToInt(0.2126 * r + 0.7152 * g + 0.0722 * b) & 0xff;
                            int imv = v & ~0xffffff | lum << 16 | lum << 8 | lum;
                            rgb[j] = imv;
                        }
                        // Unlike rotateBy, there is no guard here. Each frame without a local
                        // palette regrays the global palette again.
                        if (frame.getColorSpace() != null) {
                            palette = new IndexedPalette(rgb);
                            frame.setColorSpace(palette);
                        } else {
                            palette = new IndexedPalette(rgb);
                            this.setColorSpace(palette);
                        }
                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), e);
                    }
                    i += 1;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Binarizes the palettes of the image with the given threshold.
     *
     * @param data       The threshold.
     */
    @Override
    public void fillBytes(byte data) {
        // The threshold byte is read as unsigned, so (byte) -56 means 200.
        checkNotDisposed();
        IndexedPalette palette;
        int i = 0;
        int thres = data & 0xff;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (null != frame) {
                    try {
                        int[] rgb;
                        if ((null != frame.getColorSpace())) {
                            rgb = frame.getColorSpace().getArgbEntries();
                        } else {
                            rgb = this.getColorSpace().getArgbEntries();
                        }

                        for (int j = 0; j < rgb.length; j++) {
                            int v = rgb[j];
                            int r = (v >> 16) & 0xff;
                            int g = (v >> 8) & 0xff;
                            int b = v & 0xff;
                            int lum = TypeHelper.castToInt(0.2126 * r + 0.7152 * g + 0.0722 * b) & 0xff;
                            // Only levels strictly above the threshold become white. A level equal
                            // to the threshold becomes black, and alpha is kept.
                            lum = lum > thres ? 255 : 0;
                            int imv = v & ~0xffffff | lum << 16 | lum << 8 | lum;
                            rgb[j] = imv;
                        }
                        if (null != frame.getColorSpace()) {
                            palette = new IndexedPalette(rgb);
                            frame.setColorSpace(palette);
                        } else {
                            palette = new IndexedPalette(rgb);
                            this.setColorSpace(palette);
                        }
                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), e);
                    }
                    i += 1;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Makes the image binary with a threshold computed from the palette.
     */
    @Override
    public void binarize() {
        // The threshold is recomputed for each palette from its own entries by
        // ColorAdjuster.computeThreshold. It is not a fixed value.
        checkNotDisposed();
        IndexedPalette palette;
        int i = 0;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] rgb;
                        if (frame.getColorSpace() != null) {
                            rgb = frame.getColorSpace().getArgbEntries();
                        } else {
                            rgb = this.getColorSpace().getArgbEntries();
                        }

                        int thres = ColorAdjuster.computeThreshold(rgb) & 0xff;
                        for (int j = 0; j < rgb.length; j++) {
                            int v = rgb[j];
                            int alpha = (v >> 24) & 0xff;
                            int r = (v >> 16) & 0xff;
                            int g = (v >> 8) & 0xff;
                            int b = v & 0xff;
                            int lum = TypeHelper.castToInt(0.2126 * r + 0.7152 * g + 0.0722 * b) & 0xff;
                            lum = lum > thres ? 0xff : 0;
                            // Alpha is extracted and put back in the top byte, and the R, G and B
                            // bytes all get 0 or 255.
                            int imv = alpha << 24 | lum << 16 | lum << 8 | lum;
                            rgb[j] = imv;
                        }
                        if (frame.getColorSpace() != null) {
                            palette = new IndexedPalette(rgb);
                            frame.setColorSpace(palette);
                        } else {
                            palette = new IndexedPalette(rgb);
                            this.setColorSpace(palette);
                        }
                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), e);
                    }
                    i += 1;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Change brightness of the image.
     *
     * @param adjustValue the value to change brightness with.
     */
    @Override
    public void rotateBy(int adjustValue) {
        // The global palette is adjusted at most once, tracked by globalPaletteOk, even when
        // several frames share it. Local palettes are adjusted once per frame.
        checkNotDisposed();
        IndexedPalette result;
        int i = 0;
        boolean globalPaletteOk = false;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        int[] rgb;
                        if (frame.getColorSpace() != null) {
                            rgb = frame.getColorSpace().getArgbEntries();
                        } else {
                            rgb = this.getColorSpace().getArgbEntries();
                        }

                        // The new palette is built from rgb after this call, so the adjustment
                        // must show up in that array.
                        ColorAdjuster.adjustBrightness(rgb, adjustValue);
                        if (frame.getColorSpace() != null) {
                            result = new IndexedPalette(rgb);
                            frame.setColorSpace(result);
                        } else if (!globalPaletteOk) {
                            result = new IndexedPalette(rgb);
                            this.setColorSpace(result);
                            globalPaletteOk = true;
                        }
                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't change brightness. Frame index: ", IntFormatter.format(i)}), e);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Changes the contrast of the image.
     *
     * @param adjustValue The contrast value.
     */
    @Override
    public void applyBrightness(float adjustValue) {
        // The contrast change is applied to the palette and then pushed back into the pixels.
        // Pixels are read for the full screen rectangle before the palette is swapped, so they
        // still hold colors from the old palette.
        checkNotDisposed();
        IndexedPalette result;
        int i = 0;
        boolean globalPaletteOk = false;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.getPixels(rect.copy());

                        ColorPalette2 palette;
                        if (frame.getColorSpace() != null) {
                            palette = frame.getColorSpace();
                        } else {
                            palette = this.getColorSpace();
                        }

                        int[] intArray = palette.getArgbEntries();

                        ColorAdjuster.adjustContrast(intArray, adjustValue);
                        result = new IndexedPalette(intArray);
                        if (frame.getColorSpace() != null) {
                            frame.setColorSpace(result);
                            // mapPixels finds each pixel's index in the old palette and takes the
                            // entry at that index from the new one. The frame's pixels are then
                            // rewritten.
                            pixels = mapPixels(palette, result, pixels);
                            frame.setPixels(rect.copy(), pixels);
                        } else if (!globalPaletteOk) {
                            this.setColorSpace(result);
                            pixels = mapPixels(palette, result, pixels);
                            frame.setPixels(rect.copy(), pixels);
                            globalPaletteOk = true;
                        }

                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(i)}), e);
                    }

                    i++;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Applies gamma correction to the image, per color channel.
     *
     * @param red   the gamma for the red channel
     * @param green the gamma for the green channel
     * @param blue  the gamma for the blue channel
     */
    @Override
    public void applyColorMatrix(float red, float green, float blue) {
        // Same flow as applyBrightness, with ColorAdjuster.adjustGamma using a separate gamma
        // value for each channel.
        checkNotDisposed();
        IndexedPalette result;
        int i = 0;
        boolean globalPaletteOk = false;
        Iterator<ImageBlock> iterator = blocks.iterator();

        try {
            while (iterator.hasNext()) {
                ImageBlock block = iterator.next();
                GifFrame frame = TypeHelper.as(block, GifFrame.class);
                if (frame != null) {
                    try {
                        Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.getPixels(rect.copy());

                        ColorPalette2 palette;
                        if (frame.getColorSpace() != null) {
                            palette = frame.getColorSpace();
                        } else {
                            palette = this.getColorSpace();
                        }

                        int[] intArray = palette.getArgbEntries();
                        ColorAdjuster.adjustGamma(intArray, red, green, blue);
                        result = new IndexedPalette(intArray);

                        if (frame.getColorSpace() != null) {
                            frame.setColorSpace(result);
                            pixels = mapPixels(palette, result, pixels);
                            frame.setPixels(rect.copy(), pixels);
                        } else if (!globalPaletteOk) {
                            this.setColorSpace(result);
                            pixels = mapPixels(palette, result, pixels);
                            frame.setPixels(rect.copy(), pixels);
                            globalPaletteOk = true;
                        }

                    } catch (RuntimeException e) {
                        throw new DataFormatException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(i)}), e);
                    }
                    i++;
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Applies the same gamma correction to all color channels.
     *
     * @param adjustValue the gamma value
     */
    @Override
    public void applyContrast(float adjustValue) {
        // One gamma value is passed for all three channels to the per-channel method.
        applyColorMatrix(adjustValue, adjustValue, adjustValue);
    }

    @Override
    protected void writeStream(Stream2 stream) {
        checkNotDisposed();

        // Header data goes through the SubStream, while each block saves straight to its base
        // stream.
        SubStream s = new SubStream(stream);
        try {
            descriptor.write(s);
            // The global palette follows the descriptor directly, and only when one is set.
            if (getColorSpace() != null) {
                GifBlockUtils.writePalette(s, getColorSpace());
            }
            Iterator<ImageBlock> iterator = blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().save(s.getBaseStream());
                }
            } finally {
                if (TypeHelper.instanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            // The 0x3B trailer ends the GIF data stream when enabled.
            if (writeTrailer)
                s.writeByte((byte) 0x3B);
            // The length is set to the current position, so the stream ends right after the data
            // just written.
            s.setLength(s.getPosition());
        } finally {
            s.dispose();
        }
    }

    @Override
    protected void savePixels(Rectangle2 rectangle, int[] pixels) {
        // Pixels can be saved only into the active frame, so one must be selected.
        if (activeFrame == null) {
            throw new StreamReadException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        activeFrame.setPixels(rectangle.copy(), pixels);
    }

    @Override
    protected void onColorSpaceChanging(ColorPalette2 oldValue, ColorPalette2 newValue) {
        // check if palette is correct
        if (newValue != null) {
            // Null is accepted and removes the global table. Otherwise the count must be 2, 4, 8,
            // ... or 256. For example, 16 passes, while 12 or 512 throw before the base class sees
            // the change.
            int size = newValue.getEntriesCount();
            if (size != 0x2 && size != 0x4 && size != 0x8 && size != 0x10 && size != 0x20 &&
                    size != 0x40 && size != 0x80 && size != 0x100) {
                throw new StreamReadException(
                        "The color palette cannot be changed as " +
                                "palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }

        super.onColorSpaceChanging(oldValue, newValue);
    }

    @Override
    protected void onColorSpaceChanged(ColorPalette2 oldValue, ColorPalette2 newValue) {
        // The global-table flag follows whether a palette is present. When the palette is removed,
        // the stored table size is left unchanged.
        descriptor.setGlobalColorTable(newValue != null);
        if (newValue != null) {
            descriptor.setColorTableSize(newValue.getEntriesCount());
        }

        super.onColorSpaceChanged(oldValue, newValue);
    }

    @Override
    protected void releaseManaged() {
        // Every block that implements Disposable is disposed. Then the list and the active frame
        // are cleared before the base class releases its own resources.
        Iterator<ImageBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageBlock b = iterator.next();
                Disposable disposable = TypeHelper.as(b, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeHelper.instanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        blocks.clear();
        activeFrame = null;
        super.releaseManaged();
    }

    // Replaces each pixel by the new palette's entry at the index the pixel has in the old palette.
    private int[] mapPixels(ColorPalette2 palette, ColorPalette2 newPalette, int[] origPixels) {
        byte[] data = new byte[origPixels.length];
        int[] newData = new int[origPixels.length];
        int i = -1;
        // The old palette is wrapped in a CachedPalette, and each pixel's nearest entry index is
        // stored as a byte.
        CachedPalette cP = new CachedPalette(palette);
        for (int argb : origPixels) {
            data[++i] = (byte) cP.getNearestColorIndex(argb);
        }
        // The byte is masked back to 0..255 before indexing, so index 200 (stored as -56) reads
        // npal[200]. Callers build the new palette from the old palette's entry array, so both
        // have the same length.
        int[] npal = newPalette.getArgbEntries();
        for (int counter = 0; counter < origPixels.length; counter++) {
            newData[counter] = npal[data[counter] & 0xff];
        }
        return newData;
    }

    /**
     * Returns the live descriptor, so changes made through it show up in the getters and in the
     * next save.
     */
    public GifScreenDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Bridges the base image's pixel source to the owner's activeFrame, which is read at every
     * call. Changing the active frame therefore redirects later loads. Only loadPixels checks for
     * a missing frame. The other methods need a non-null active frame.
     */
    private static class FrameSource implements AutoShape2 {

        private final GifImage2 owner;

        public FrameSource(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public ImageSettings getRawDataSettings() {
            return owner.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPixels(Rectangle2 rectangle, ImageDataSink sink) {
            if (owner.activeFrame == null) {
                throw new StreamReadException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            // The frame gets a copy of the requested rectangle, not the caller's instance.
            owner.activeFrame.loadPixels(rectangle.copy(), sink);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, ImageSettings settings, PixelSink sink) {
            // There is no null check here, unlike loadPixels, so a missing active frame throws
            // NullPointerException.
            owner.activeFrame.loadRawData(rectangle.copy(), settings, sink);
        }
    }
}
