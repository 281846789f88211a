package com.belvovio.viewer.internal.layout4.internal.gif;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.ImageProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.StatefulProcessor;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;

/**
 * Represents GIF image.
 */
public final class GifImage extends RasterImage2 {

    private final GifHeader header;
    private final List<GifBlock> blocks = new List<GifBlock>();
    private GifFrame activeFrame;
    private boolean writeTrailer;

    /**
     * Reads owner.activeFrame on every call. Changing the active frame therefore redirects pixel
     * operations without replacing the image source.
     */
    private static class FrameAdapter implements ExtendedRenderer {
        private final GifImage owner;

        public FrameAdapter(GifImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return owner.activeFrame.isReady();
        }

        @Override
        public RawDataSettings2 getInfo() {
            return owner.activeFrame.getInfo();
        }

        @Override
        public void drawWith(Rectangle2 rectangle, LineProcessor sink) {
            // drawWith throws ImageTagException when there is no active frame.
            if (owner.activeFrame == null) {
                throw new ImageTagException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            // The frame receives a duplicate of the rectangle, not the caller's instance.
            owner.activeFrame.drawWith(rectangle.duplicate(), sink);
        }

        @Override
        public void prepare(Rectangle2 rectangle, RawDataSettings2 imageLayout, RowRenderer receiver) {
            owner.activeFrame.prepare(rectangle.duplicate(), imageLayout, receiver);
        }
    }

    /**
     * Creates new instance of GIF image.
     *
     * @param header          The image header.
     * @param initialBlocks   Initial blocks of the GIF.
     * @param palette         Global color palette of the image.
     * @param writeTrailer    Whether the trailer byte is written after the blocks.
     * @param initialActiveFrame The frame that pixel operations are delegated to.
     */
    public GifImage(GifHeader header,
                    GifBlock[] initialBlocks,
                    ColorTable palette,
                    boolean writeTrailer,
                    GifFrame initialActiveFrame) {
        super(palette);

        this.header = header;
        // Every ImageProcessor block is parented to this image before the list is filled. Unlike
        // addBlock and insertBlock, this does not reject blocks already owned by another image.
        for (int i = 0; i < initialBlocks.length; i++) {
            ImageProcessor imageProcessor = TypeCast.as(initialBlocks[i], ImageProcessor.class);
            if (imageProcessor != null) {
                imageProcessor.setParent(this);
            }
        }

        blocks.addRange(SystemArray.asList(initialBlocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = initialActiveFrame;
        // The source is set after all fields are assigned, because the adapter reads activeFrame.
        setSource(new FrameAdapter(this));
    }

    @Override
    public int getWidth() {
        return TypeCast.truncate(header.getWidth(), 8);
    }

    @Override
    public int getHeight() {
        return TypeCast.truncate(header.getHeight(), 8);
    }

    /**
     * Returns blocks of this GIF image.
     *
     * @return Blocks of this GIF image.
     */
    public GifBlock[] getBlocks() {
        return blocks.toArray(new GifBlock[0]);
    }

    @Override
    public int getBackgroundArgb() {
        // Returns 0 when there is no palette or when the header's background index is not below
        // the palette size.
        int backgroundArgb = 0;
        if (this.getPalette() != null
                && TypeCast.truncate(this.getHeader().getBackgroundIndex(), 6) < this.getPalette().size()) {
            backgroundArgb = this.getPalette().indexOf(TypeCast.truncate(Byte.valueOf(this.getHeader().getBackgroundIndex()), 6));
        }

        return backgroundArgb;
    }

    /**
     * Queries all stateful blocks and stops at the first one that reports {@code false}.
     *
     * @return {@code false} if any stateful block reports {@code false}; otherwise, {@code true}.
     */
    @Override
    public final boolean isBusy() {
        // Works on a snapshot array. busy starts as true, so an image with no stateful blocks
        // reports true. The loop stops at the first block that reports false.
        GifBlock[] gifBlocks = getBlocks();
        boolean busy = true;
        for (int i = 0; i < gifBlocks.length; i++) {
            if (TypeCast.isInstance(gifBlocks[i], StatefulProcessor.class)) {
                busy = (TypeCast.as(gifBlocks[i], StatefulProcessor.class)).isBusy();
                if (!busy) {
                    break;
                }
            }
        }
        return busy;
    }

    /**
     * Gets a value indicating whether this instance of {@link GifImage} can be cached.
     *
     * @return The value reported by the active frame.
     */
    @Override
    public boolean isCacheable() {
        // This requires an active frame. The same holds for setPreloaded and getPageCount.
        return activeFrame.isCacheable();
    }

    /**
     * Passes the specified value to the active frame.
     *
     * @param value The value to set on the active frame.
     */
    @Override
    public void setPreloaded(boolean value) {
        activeFrame.setPreloaded(value);
    }

    /**
     * Gets the page count of the active frame.
     *
     * @return Page count of the active frame.
     */
    @Override
    public int getPageCount() {
        return activeFrame.getPageCount();
    }

    /**
     * Returns a value indicating whether the background color of this image is non-zero.
     *
     * @return {@code true} if the background ARGB value is not zero.
     */
    @Override
    public boolean hasTransparency() {
        return this.getBackgroundArgb() != 0;
    }

    /**
     * Resets state for all blocks.
     */
    @Override
    public final void resetState() {
        GifBlock[] gifBlocks = getBlocks();
        for (int i = 0; i < gifBlocks.length; i++) {
            if (TypeCast.isInstance(gifBlocks[i], StatefulProcessor.class)) {
                TypeCast.as(gifBlocks[i], StatefulProcessor.class).resetState();
            }
        }
    }

    /**
     * Clears all GIF image blocks.
     */
    public void clearBlocks() {
        checkNotDisposed();

        blocks.clear();
        // The active frame is dropped with the blocks. Pixel reads and writes through the adapter
        // or clipPixels then throw ImageTagException.
        activeFrame = null;
    }

    /**
     * Inserts new block into specified location in the GIF image block list.
     *
     * @param index Block index.
     * @param block Block instance to insert.
     */
    public void insertBlock(int index, GifBlock block) {
        checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Only ImageProcessor blocks are checked for ownership. Other blocks, and blocks already
        // parented to this image, are accepted, and duplicates are not detected. The parent is set
        // only after the list change, so a rejected block is never reparented.
        ImageProcessor imageProcessor = TypeCast.as(block, ImageProcessor.class);
        if (imageProcessor != null
                && imageProcessor.getParent() != null
                && imageProcessor.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blocks.insertItem(index, block);
        if (imageProcessor != null) {
            imageProcessor.setParent(this);
        }
    }

    /**
     * Adds new block into this GIF image.
     *
     * @param block Block instance to insert.
     */
    public void addBlock(GifBlock block) {
        checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        ImageProcessor imageProcessor = TypeCast.as(block, ImageProcessor.class);
        if (imageProcessor != null
                && imageProcessor.getParent() != null
                && imageProcessor.getParent() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        blocks.addItem(block);
        if (imageProcessor != null) {
            imageProcessor.setParent(this);
        }
    }

    /**
     * Renders this image into specified stream.
     *
     * @param stream Output stream.
     */
    @Override
    protected void renderInto(ByteStream stream) {
        checkNotDisposed();

        // The output order is: header, then the global palette (only when present), then the
        // blocks in list order, then the optional 0x3B GIF trailer.
        SegmentStream container = new SegmentStream(stream);
        try {
            header.write(container);

            if (this.getPalette() != null) {
                GifUtils.writePalette(container, this.getPalette());
            }

            Iterator<GifBlock> blocksEnumerator = blocks.iterator();
            try {
                while (blocksEnumerator.hasNext()) {
                    blocksEnumerator.next().writeTo(container.getBaseStream());
                }
            } finally {
                // The iterator is disposed, if it is Disposable, even when writing a block throws.
                if (TypeCast.isInstance(blocksEnumerator, Disposable.class)) {
                    ((Disposable) blocksEnumerator).dispose();
                }
            }

            if (writeTrailer) {
                container.writeByte((byte) 0x3B);
            }

            // Truncates the stream at the written end, so no bytes from longer earlier content
            // remain.
            container.setLength(container.getPosition());
        } finally {
            if (container != null) {
                container.dispose();
            }
        }
    }

    @Override
    protected void clipPixels(Rectangle2 rectangle, int[] pixels) {
        if (activeFrame == null) {
            throw new ImageTagException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        activeFrame.setPixels(rectangle.duplicate(), pixels);
    }

    /**
     * Called when current color palette has been changed with a new color palette.
     *
     * @param oldPalette Old color palette.
     * @param newPalette New color palette.
     */
    @Override
    protected void onPaletteChanged(ColorTable oldPalette, ColorTable newPalette) {
        // A GIF colour table holds 2^(n+1) entries for a 3-bit n, so only powers of two from 2 to
        // 256 are accepted. A null palette passes.
        if (newPalette != null &&
                newPalette.size() != 2 && newPalette.size() != 4
                && newPalette.size() != 8 && newPalette.size() != 16 &&
                newPalette.size() != 32 && newPalette.size() != 64 &&
                newPalette.size() != 128 && newPalette.size() != 256) {
            throw new ImageTagException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. " +
                    "Minimal palette size is 2, maximal is 256.");
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Called before the palette of this image is changed.
     *
     * @param oldPalette Old color palette.
     * @param newPalette New color palette.
     */
    @Override
    protected void onPaletteChanging(ColorTable oldPalette, ColorTable newPalette) {
        // The header flags are updated before the base class runs. A null palette clears the
        // global-table flag and leaves the stored size unchanged.
        this.header.setGlobalColorTable(newPalette != null);
        if (newPalette != null) {
            this.header.setColorTableSize(newPalette.size());
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * Called during disposing this image.
     */
    @Override
    protected void onRelease() {
        // Every Disposable block is disposed before the list and active frame are cleared and the
        // base release runs.
        Iterator<GifBlock> blocksEnumerator = blocks.iterator();
        try {
            while (blocksEnumerator.hasNext()) {
                Disposable object = TypeCast.as(blocksEnumerator.next(), Disposable.class);
                if (object != null) {
                    object.dispose();
                }
            }
        } finally {
            if (TypeCast.isInstance(blocksEnumerator, Disposable.class)) {
                ((Disposable) blocksEnumerator).dispose();
            }
        }
        blocks.clear();
        activeFrame = null;
        super.onRelease();
    }

    /**
     * Gets the file header.
     *
     * @return The file header.
     */
    public GifHeader getHeader() {
        return this.header;
    }
}
