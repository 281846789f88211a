/*
 * Holds a GIF image as a header, an ordered list of blocks and one active frame, and writes them
 * back out in that order. The constructor attaches each Layer2 block to this image and installs a
 * FrameAccessor as the pixel source, so pixel loads, frame info and pixel saves are all forwarded
 * to whichever LzwImageData is active. insertBlock and setFill add blocks while keeping each
 * Layer2 owned by one image, and bindBase serializes the header, the global palette, every block
 * and an optional trailer. Palette changes are checked before they apply and copied into the
 * header's global color table fields afterwards, and disposal disposes the blocks and drops the
 * active frame.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.AbstractRasterImage;
import com.belvovio.viewer.internal.drawing9.Layer2;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.OffsetStreamHolder;
import com.belvovio.viewer.internal.drawing9.RasterState;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.lib.core.imaging.engine.ops.Operators;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.lib.core.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.core.imaging.system.ArgumentOutOfRangeException2;

import java.util.Iterator;

/**
 * Represents Gif image file and allows to save Gif image to the file. To save Gif image you would have to create a
 * frames in the image and draw image pixels on them then.
 */
public final class GifImage2 extends AbstractRasterImage {
    /**
     * Ordered blocks, which bindBase writes in list order; insertBlock places a block at an index
     * and setFill appends one. Disposable entries are disposed in onDisposed.
     */
    private final ItemList<StreamConsumer> blockList = new ItemList<StreamConsumer>();

    /**
     * When true, bindBase appends the one-byte trailer after the last block.
     */
    private boolean writeTrailer;

    private final GifHeader header;

    /**
     * Frame that receives writeRegion pixels and serves FrameAccessor's reads; it is null after
     * clearBlocks or disposal, and then pixel loads and saves throw ImageFormatException.
     */
    private LzwImageData activeFrame;

    /**
     * Creates an instance of the GifImage class based on GIF header, GIF blocks and data stream.
     *
     * @param header         The GIF file header.
     * @param blocks         An array of GIF blocks.
     * @param pixelsPalette  The image palette.
     * @param writeTrailer   Instructs to write GIF trailer when image is saved.
     * @param activeChunk    Active GIF frame.
     */
    public GifImage2(GifHeader header, StreamConsumer[] blocks, PixelSource pixelsPalette, boolean writeTrailer, LzwImageData activeChunk) {
        super(pixelsPalette);

        this.header = header;

        // Claims each Layer2 block for this image before it enters the list, so a later
        // insertBlock of the same block into another GifImage2 is refused; non-Layer2 blocks are
        // added without a parent. A null blocks array fails with NullPointerException at
        // blocks.length.
        for (int i = 0; i < blocks.length; i++) {
            Layer2 bl = Operators.asType(blocks[i], Layer2.class);
            if (bl != null) {
                bl.setParent(this);
            }
        }

        blockList.addRange(SystemArray.toGenericList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeChunk;

        // Installed last, after activeFrame is set; the accessor reads image.activeFrame on each
        // call rather than capturing it, so a different active frame takes effect without
        // replacing the source.
        this.setSource(new FrameAccessor(this));
    }

    /**
     * Width of the image
     */
    @Override
    public int getWidth() {
        return Operators.toInt(this.header.getWidth(), 8);
    }

    /**
     * Height of the image
     */
    @Override
    public int getHeight() {
        return Operators.toInt(this.header.getHeight(), 8);
    }

    public StreamConsumer[] getBlocks() {
        return blockList.toArray(new StreamConsumer[0]);
    }

    /**
     * Palette entry at the header's background color index, or 0 when there is none.
     */
    @Override
    public int getTransparentIndex() {
        int result = 0;
        // The index is used only when it is below getPalette().getOpcode(): with 16 entries, index
        // 5 returns entry 5 and index 20 returns 0; a missing palette also returns 0.
        if (getPalette() != null && Operators.toInt(header.getBackgroundColorIndex(), 6) < getPalette().getOpcode()) {
            result = getPalette().getHeightAt(Operators.toInt(header.getBackgroundColorIndex(), 6));
        }

        return result;
    }

    @Override
    public final boolean checkBlocks() {
        StreamConsumer[] blocks = getBlocks();
        // Starts true, so an empty list or one without OffsetStreamHolder blocks passes; the loop
        // stops at the first holder whose preservesPosition returns false.
        boolean result = true;
        for (int i = 0; i < blocks.length; i++) {
            if (Operators.isInstance(blocks[i], OffsetStreamHolder.class)) {
                result = Operators.asType(blocks[i], OffsetStreamHolder.class).preservesPosition();
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean isFrameFinished() {
        return activeFrame.isFrameFinished();
    }

    @Override
    public void setLocalPaletteFlag(boolean value) {
        activeFrame.setLocalPaletteFlag(value);
    }

    @Override
    public boolean hasTransparency() {
        // Any nonzero entry counts as transparency, so a background entry whose value is 0 reports
        // none.
        return getTransparentIndex() != 0;
    }

    @Override
    public final void flushBlocks() {
        // Rewinds every OffsetStreamHolder block and leaves all other blocks as they are.
        StreamConsumer[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (Operators.isInstance(blocks[i], OffsetStreamHolder.class)) {
                Operators.asType(blocks[i], OffsetStreamHolder.class).rewind();
            }
        }
    }

    public void clearBlocks() {
        this.checkNotDisposed();
        // Keeps the header and palette; with activeFrame null, writeRegion and renderPath throw
        // ImageFormatException afterwards.
        this.blockList.clear();
        this.activeFrame = null;
    }

    public void insertBlock(int index, StreamConsumer block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException3("block");
        }

        // An unowned Layer2, or one already owned by this image, may be inserted; one owned by
        // another image is refused. The parent is set only after insertItem returns, so an insert
        // that throws leaves the block unclaimed. The same block is not checked for duplicates and
        // can appear twice.
        Layer2 blk = Operators.asType(block, Layer2.class);
        if (blk != null
                && blk.getParent() != null
                && blk.getParent() != this) {
            throw new ArgumentOutOfRangeException2(
                    "block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blockList.insertItem(index, block);
        if (blk != null) {
            blk.setParent(this);
        }
    }

    public void setFill(StreamConsumer block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException3("block");
        }

        // Same ownership rule as insertBlock, but the block is appended to the end of the list.
        Layer2 blk = Operators.asType(block, Layer2.class);
        if (blk != null
                && blk.getParent() != null
                && blk.getParent() != this) {
            throw new ArgumentOutOfRangeException2(
                    "block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        }

        blockList.addItem(block);
        if (blk != null) {
            blk.setParent(this);
        }
    }

    /**
     * Saves GIF image data to the stream.
     *
     * @param stream The stream to save to.
     */
    @Override
    protected void bindBase(AsyncStream stream) {
        this.checkNotDisposed();

        // Header and palette go through the OffsetStream wrapper while blocks receive its base
        // stream directly; the finally block disposes the wrapper even if a block write throws.
        OffsetStream stream2 = new OffsetStream(stream);
        try {
            this.header.write(stream2);

            // The global palette follows the header only when one is set; fillChanged keeps the
            // header's global color table flag in line with this.
            if (this.getPalette() != null) {
                GifIo.writePalette(stream2, this.getPalette());
            }

            // write blocks
            {
                // Each block serializes itself through accept, so list order is the order of
                // blocks in the output.
                Iterator<StreamConsumer> iterator = this.blockList.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        StreamConsumer gifBlock = iterator.next();
                        gifBlock.accept(stream2.getBaseStream());
                    }
                } finally {
                    if (Operators.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (this.writeTrailer) {
                stream2.writeByte((byte) 0x3B);
            }

            // Cut tale of the source stream if resulting stream is shorter than source
            stream2.setLength(stream2.getPosition());
        } finally {
            if (stream2 != null) {
                stream2.dispose();
            }
        }
    }

    @Override
    protected void writeRegion(Rectangle2 rectangle2, int[] pixels) {
        StringBuilder ex;
        if (this.activeFrame == null) {
            ex = new StringBuilder();
            ex.append("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
            throw new ImageFormatException(ex.toString());
        }

        // Hands over a copy of the rectangle, so the frame cannot alter the caller's instance.
        activeFrame.savePixels(rectangle2.copy(), pixels);
    }

    @Override
    protected void fillChanging(PixelSource oldPalette, PixelSource newPalette) {
        // Accepts only entry counts 2, 4, 8, ..., 256, and null, which removes the palette; 16
        // passes, while 12 or 512 throws before super.fillChanging is reached.
        if (newPalette != null
                && newPalette.getOpcode() != 2
                && newPalette.getOpcode() != 4
                && newPalette.getOpcode() != 8
                && newPalette.getOpcode() != 16
                && newPalette.getOpcode() != 32
                && newPalette.getOpcode() != 64
                && newPalette.getOpcode() != 128
                && newPalette.getOpcode() != 256) {
            throw new ImageFormatException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.fillChanging(oldPalette, newPalette);
    }

    @Override
    protected void fillChanged(PixelSource oldPalette, PixelSource newPalette) {
        // Runs after the change: the header's global color table flag follows whether a palette
        // exists, and its size is taken from getOpcode, for example 256 for a 256-entry palette.
        header.setGlobalColorTable(newPalette != null);
        if (newPalette != null) {
            header.setGlobalColorTableSize(newPalette.getOpcode());
        }

        super.fillChanged(oldPalette, newPalette);
    }

    @Override
    protected void onDisposed() {
        {
            // Only Disposable blocks are disposed; afterwards the list is cleared and activeFrame
            // dropped before the base class disposal runs.
            Iterator<StreamConsumer> iterator = this.blockList.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    StreamConsumer gifBlock = iterator.next();

                    Disposable disposable = Operators.asType(gifBlock, Disposable.class);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            } finally {
                if (Operators.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        this.blockList.clear();
        this.activeFrame = null;

        super.onDisposed();
    }

    /**
     * Gets the Gif header.
     */
    public GifHeader getHeader() {
        return header;
    }

    /**
     * Pixel source installed by the constructor; each call goes to the image's current
     * activeFrame, and renderPath checks for a null frame and throws ImageFormatException with a
     * readable message.
     */
    private static class FrameAccessor implements PathRenderer {
        private final GifImage2 image;

        public FrameAccessor(GifImage2 image) {
            this.image = image;
        }

        @Override
        public boolean isInterlacedFrame() {
            return image.activeFrame.isInterlacedFrame();
        }

        @Override
        public RasterState getFrameInfo() {
            return image.activeFrame.getFrameInfo();
        }

        @Override
        public void renderPath(Rectangle2 rectangle2, Blitter blitter) {
            StringBuilder ex;
            if (image.activeFrame == null) {
                ex = new StringBuilder();
                ex.append("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
                throw new ImageFormatException(ex.toString());
            }

            this.image.activeFrame.renderPath(rectangle2.copy(), blitter);
        }

        @Override
        public void paint(Rectangle2 rectangle2, RasterState transparency, Compositor compositor) {
            // Passes a copy of the rectangle; the transparency state and compositor are forwarded
            // unchanged.
            this.image.activeFrame.paint(rectangle2.copy(), transparency, compositor);
        }
    }
}
