/*
 * Holds a GIF image as a logical screen descriptor, an ordered list of blocks and one active
 * frame, on top of the raster base class. Blocks that are image layers get this image as their
 * parent when they are passed to the constructor, added or inserted, and a layer owned by another
 * image is refused. Pixel reads go through a nested pipeline stage and pixel writes go through
 * writePixelData, and both reach whichever frame is active at call time. Saving writes the
 * descriptor, the global palette, every block in list order and an optional trailer. Palette
 * changes are validated first and then copied into the descriptor's flag and size.
 */
package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageLayer;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RasterImageBase;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.StateHolder;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.common.api.tools.graphics.reflection.EnumHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PipelineStage;
import com.belvovio.viewer.internal.common.api.tools.system.ArgumentNullException3;
import com.belvovio.viewer.internal.common.api.tools.system.ArgumentOutOfRangeException2;

import java.util.Iterator;

/**
 * GIF image made of a list of blocks.
 */
public final class GifImage2 extends RasterImageBase {
    /**
     * Supplies width, height and the background index, and is updated whenever the global palette
     * changes, so its table flag and size follow the color space.
     */
    private final LogicalScreenDescriptor screenDescriptor;
    /**
     * Kept in write order, because processCore emits the blocks in exactly this sequence.
     */
    private final VersionedList<GifBlock2> blocks = new VersionedList<GifBlock2>();
    /**
     * When true, processCore appends the trailer byte after the last block.
     */
    private boolean writeTrailer;
    /**
     * Target of all pixel reads and writes; it becomes null after clearBlocks or disposal, and
     * then writePixelData and the pipeline's run throw.
     */
    private ImageBlock activeFrame;

    /**
     * Creates new instance of  {@code GifImage2} class.
     *
     * @param screenDescriptor Screen descriptor of the GIF image.
     * @param blocks           Blocks of the image.
     * @param globalPalette    The global palette.
     * @param writeTrailer     if set to {@code true} GIF image writes trailer at the
     *                         end of the stream.
     * @param activeFrame      Active code block.
     */
    public GifImage2(LogicalScreenDescriptor screenDescriptor,
                     GifBlock2[] blocks,
                     IndexTable globalPalette,
                     boolean writeTrailer,
                     ImageBlock activeFrame) {
        super(globalPalette);
        this.screenDescriptor = screenDescriptor;
        for (int i = 0; i < blocks.length; i++) {
            // A block that is not an image layer coerces to null and is stored without a parent.
            ImageLayer layer = EnumHelper.coerce(blocks[i], ImageLayer.class);
            if (layer != null) {
                layer.setParent(this);
            }
        }
        this.blocks.addRange(BaseArray.asList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        // The adapter reads activeFrame on each call, so pixel loading follows any later change to
        // the active frame.
        setSource(new PixelAdapter(this));
    }

    @Override
    public int getWidth() {
        // Both dimensions come from the screen descriptor rather than from any frame, so a frame
        // smaller than the logical screen does not change them.
        return EnumHelper.toInt(Integer.valueOf(screenDescriptor.getWidth()), 8);
    }

    @Override
    public int getHeight() {
        return EnumHelper.toInt(Integer.valueOf(screenDescriptor.getHeight()), 8);
    }

    public GifBlock2[] getBlocks() {
        return blocks.toArray(new GifBlock2[0]);
    }

    @Override
    public int getDefaultBackground() {
        // Returns the palette color at the descriptor's background index only when a palette
        // exists and the index is below its entry count. For example, an index of 5 with a 4-entry
        // palette gives 0, and having no palette also gives 0.
        return getColorSpace() != null
                && EnumHelper.toInt(Byte.valueOf(screenDescriptor.getBackgroundColorIndex()), 6) < getColorSpace().count()
                ? getColorSpace().find(EnumHelper.toInt(Byte.valueOf(screenDescriptor.getBackgroundColorIndex()), 6))
                : 0;
    }

    @Override
    public final boolean isBusy() {
        // Starts as true, so an image with no StateHolder blocks, including an empty one, reports
        // busy. Each StateHolder overwrites the flag, and the loop stops at the first one that is
        // not busy, so the result is false as soon as any such block is idle.
        boolean isBusy = true;
        GifBlock2[] codeBlocks = getBlocks();
        for (int i = 0; i < codeBlocks.length; i++) {
            if (EnumHelper.isInstanceOf(codeBlocks[i], StateHolder.class)) {
                isBusy = EnumHelper.coerce(codeBlocks[i], StateHolder.class).isBusy();
                if (!isBusy) {
                    break;
                }
            }
        }
        return isBusy;
    }

    @Override
    public boolean isIndexed() {
        // Requires an active frame, and the answer comes from that frame alone, not from the other
        // blocks.
        return activeFrame.isIndexed();
    }

    @Override
    public void disposeCore(boolean disposing) {
        // Only the active frame is forwarded here; the other blocks are released in onDispose.
        if (activeFrame != null) {
            activeFrame.disposeCore(disposing);
        }
    }

    @Override
    public boolean hasAlpha() {
        // Derived from the background lookup: any nonzero default background counts as alpha, so a
        // missing palette or an out-of-range index yields false.
        return getDefaultBackground() != 0;
    }

    @Override
    public final void suspend() {
        // Suspends every block that is a StateHolder and skips the others.
        GifBlock2[] codeBlocks = getBlocks();
        for (int i = 0; i < codeBlocks.length; i++) {
            if (EnumHelper.isInstanceOf(codeBlocks[i], StateHolder.class)) {
                EnumHelper.coerce(codeBlocks[i], StateHolder.class).suspend();
            }
        }
    }

    /**
     * Clears blocks of the image.
     */
    public void clearBlocks() {
        checkNotDisposed();
        blocks.clear();
        // Dropping activeFrame as well means pixel reads and writes fail until a frame is set
        // again; the descriptor and the palette are left unchanged.
        activeFrame = null;
    }

    /**
     * Inserts GIF block into the specified position.
     *
     * @param index Index of the new block.
     * @param block Block to insert.
     * @throws ArgumentNullException3         If {@code block} is null.
     * @throws ArgumentOutOfRangeException2 If {@code block} belongs to another image.
     */
    public void insertBlock(int index, GifBlock2 block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException3("block");
        }
        ImageLayer layer = EnumHelper.coerce(block, ImageLayer.class);
        // A layer with no parent, or one already parented to this image, is accepted; only a
        // parent that is another image is refused.
        if (layer != null && (layer.getParent() != null && layer.getParent() != this)) {
            throw new ArgumentOutOfRangeException2(
                    "block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        blocks.insert(index, block);
        if (layer != null) {
            // The parent is set only after the insert returns, so an insert that throws leaves the
            // layer's parent untouched.
            layer.setParent(this);
        }
    }

    /**
     * Adds new GIF block.
     *
     * @param block Block to add.
     * @throws ArgumentNullException3         If {@code block} is null.
     * @throws ArgumentOutOfRangeException2 If {@code block} belongs to another image.
     */
    public void addBlock(GifBlock2 block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException3("block");
        }
        ImageLayer layer = EnumHelper.coerce(block, ImageLayer.class);
        if (layer != null && (layer.getParent() != null && layer.getParent() != this)) {
            throw new ArgumentOutOfRangeException2(
                    "block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        blocks.addItem(block);
        if (layer != null) {
            // As in insertBlock, the parent is assigned only once the block is actually in the
            // list.
            layer.setParent(this);
        }
    }

    @Override
    protected void processCore(Stream2 stream) {
        checkNotDisposed();
        // All output goes through a sub-stream, which is disposed in the finally block even when a
        // block write throws.
        SubStream substream = new SubStream(stream);
        try {
            screenDescriptor.write(substream);
            // The global palette is written right after the descriptor, and only when one exists;
            // onColorSpaceChanged keeps the descriptor's flag and size consistent with this.
            if (getColorSpace() != null) {
                GifBlockIO.writePalette(substream, getColorSpace());
            }
            Iterator blockEnum = blocks.getEnumerator();
            try {
                // Each block writes to the stream returned by the sub-stream's getStream, in list
                // order.
                while (blockEnum.hasNext()) {
                    ((GifBlock2) blockEnum.next()).writeTo(substream.getStream());
                }
            } finally {
                // The iterator is disposed only if it is closeable.
                if (EnumHelper.isSpecialIterator(blockEnum, CloseableIterator.class)) {
                    ((CloseableIterator) blockEnum).dispose();
                }

            }
            if (writeTrailer) {
                // trailer byte
                substream.writeByte((byte) 59);
            }
            // Truncating at the current position removes any bytes left over when the target
            // previously held longer content.
            substream.setLength(substream.getPosition());
        } finally {
            if (substream != null) substream.dispose();
        }
    }

    /**
     * Saves pixels of the currently active block.
     *
     * @param area   Area that specifies modified part of the image.
     * @param buffer Buffer contains new pixels.
     */
    @Override
    protected void writePixelData(Rectangle2 area, int[] buffer) {
        // Writes go only to the active frame; without one the call fails instead of discarding the
        // pixels.
        if (activeFrame == null) {
            throw new CorruptImageDataException(
                    "Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        activeFrame.writePixels(area.copy(), buffer);
    }

    /**
     * Called before the color space is changed.
     *
     * @param oldValue Color table of the image before its updating.
     * @param newValue New color table of the image.
     */
    @Override
    protected void onColorSpaceChanging(IndexTable oldValue, IndexTable newValue) {
        // Validate color space
        if (newValue != null
                && (newValue.count() != 2
                && newValue.count() != 4
                && newValue.count() != 8
                && newValue.count() != 16
                && newValue.count() != 32
                && newValue.count() != 64
                && newValue.count() != 128
                && newValue.count() != 256)) {
            // Reached for any palette whose entry count is not a power of two from 2 to 256, for
            // example 12 or 512 entries. A null palette passes because it removes the global
            // table.
            throw new CorruptImageDataException(((String) ("The color palette cannot be changed as palette "
                    + "specified should contain entries count equal to power of 2. Minimal palette size is "))
                    + "2, maximal is 256.");
        }

        // Validation runs before the base hook, so a rejected palette never reaches it.
        super.onColorSpaceChanging(oldValue, newValue);
    }

    @Override
    protected void onColorSpaceChanged(IndexTable oldValue, IndexTable newValue) {
        // The size is updated only for a non-null palette, so removing the palette clears the flag
        // but leaves the previous size in the descriptor.
        screenDescriptor.setHasGlobalColorTable(newValue != null);
        if (newValue != null) {
            screenDescriptor.setGlobalColorTableSize(newValue.count());
        }

        // The descriptor is updated before the base hook runs, so it already matches the new
        // palette at that point.
        super.onColorSpaceChanged(oldValue, newValue);
    }

    @Override
    protected void onDispose() {
        Iterator blockEnum = blocks.getEnumerator();
        try {
            while (blockEnum.hasNext()) {
                // Blocks that are also closeable are disposed before the list is cleared, and the
                // others are simply dropped.
                CloseableIterator closeableIterator = EnumHelper.coerce(
                        (GifBlock2) blockEnum.next(), CloseableIterator.class);
                if (closeableIterator != null) {
                    (closeableIterator).dispose();
                }
            }
        } finally {
            if (EnumHelper.isSpecialIterator(blockEnum, CloseableIterator.class)) {
                ((CloseableIterator) blockEnum).dispose();
            }

        }
        blocks.clear();
        activeFrame = null;
        // Base disposal runs last, after this image's blocks and active frame have been released.
        super.onDispose();
    }

    public LogicalScreenDescriptor getScreenDescriptor() {
        return screenDescriptor;
    }

    /**
     * Pipeline stage installed as the image's pixel source, with each method forwarding to the
     * owner's current active frame.
     */
    private static class PixelAdapter implements PipelineStage {

        private final GifImage2 owner;

        public PixelAdapter(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            // isReady, getHeader and configure go straight to the active frame, so they need one
            // to exist.
            return owner.activeFrame.isReady();
        }

        @Override
        public ImageSettings getHeader() {
            return owner.activeFrame.getHeader();
        }

        @Override
        public void run(Rectangle2 area, PassHandler sink) {
            if (owner.activeFrame == null) {
                // Loading without an active frame fails with an explicit message.
                throw new CorruptImageDataException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            owner.activeFrame.run(area.copy(), sink);
        }

        @Override
        public void configure(Rectangle2 area, ImageSettings options, ByteHandler sink) {
            owner.activeFrame.configure(area.copy(), options, sink);
        }
    }
}
