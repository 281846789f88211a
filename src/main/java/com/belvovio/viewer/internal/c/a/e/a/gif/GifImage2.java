/*
 * Represents one GIF image as a header, an ordered list of blocks, an optional global palette held
 * as the base class colour model, a trailer flag and an active frame that supplies pixels. Pixel
 * reads go through a FrameAccessor installed as the source, and pixel writes go through
 * writePixelData; both delegate to the current frame. Saving writes the header, the palette, each
 * block and the optional trailer in that order. Blocks that are raster sources are bound to this
 * image as parent. Palette changes are limited to power-of-two sizes and copied into the header's
 * colour table fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterSource;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamWrapper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FileStateException;
import com.belvovio.viewer.internal.ported.media.lib.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.media.lib.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.media.lib.system.io.SeekableStream;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.ported.media.lib.graphics.types.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

import java.util.Iterator;

public final class GifImage2 extends RasterImage2 {
    private final ItemList<GifBlock2> blocks;
    private final GifHeader descriptor;
    private ImageFrame frame;
    private boolean trailer;

    /**
     * Every block that is a RasterSource gets this image as parent before the list is filled. A
     * null frame makes decodeScan and writePixelData throw FileStateException.
     */
    public GifImage2(GifHeader descriptor, GifBlock2[] blocks, QuantTable palette, boolean hasTrailer, ImageFrame frame) {
        super(palette);

        this.blocks = new ItemList<GifBlock2>();

        this.descriptor = descriptor;

        for (int i = 0; i < blocks.length; i++) {
            RasterSource src = TypeHelper.asType(blocks[i], RasterSource.class);

            if (src != null) {
                src.setParent(this);
            }
        }

        this.blocks.addRange(SystemArray.toGenericList(blocks));
        this.trailer = hasTrailer;
        this.frame = frame;
        this.setSource(new FrameAccessor(this));
    }

    @Override
    public int getWidth() {
        return TypeHelper.unbox(Integer.valueOf(descriptor.getWidth()), 8);
    }

    @Override
    public int getHeight() {
        return TypeHelper.unbox(Integer.valueOf(descriptor.getHeight()), 8);
    }

    public GifBlock2[] getBlocks() {
        return blocks.toArray(new GifBlock2[0]);
    }

    @Override
    public int getBackgroundColor() {
        // The header's background index is looked up in the palette only when a palette exists and
        // the index is below its size; otherwise the result stays 0.
        int result = 0;
        if ((getColorModel() != null) && (TypeHelper.unbox(Byte.valueOf(descriptor.getBackgroundIndex()), 6) < getColorModel().getSize())) {
            result = getColorModel().lookupInverse(TypeHelper.unbox(Byte.valueOf(descriptor.getBackgroundIndex()), 6));
        }
        return result;
    }

    /**
     * Returns false at the first StreamWrapper block that is not settled. Other block types are
     * ignored, and an empty list counts as settled.
     */
    @Override
    public final boolean isSettled() {
        GifBlock2[] all = getBlocks();
        boolean result = true;

        for (int i = 0; i < all.length; i++) {
            if (TypeHelper.isInstanceOf(all[i], StreamWrapper.class)) {
                result = TypeHelper.asType(all[i], StreamWrapper.class).isSettled();

                if (!result) {
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public boolean isIndexed() {
        return frame.isIndexed();
    }

    @Override
    public void disposeCore(boolean disposing) {
        if (frame != null) {
            frame.disposeCore(disposing);
        }
    }

    @Override
    public int getStride() {
        return frame.getStride();
    }

    /**
     * Opacity follows the background colour, so a missing palette or an out-of-range background
     * index, both of which yield 0, report the image as not opaque.
     */
    @Override
    public boolean isOpaque() {
        return this.getBackgroundColor() != 0;
    }

    @Override
    public final void flushPending() {
        GifBlock2[] all = getBlocks();

        for (int i = 0; i < all.length; i++) {
            if (TypeHelper.isInstanceOf(all[i], StreamWrapper.class)) {
                TypeHelper.asType(all[i], StreamWrapper.class).flushPending();
            }
        }
    }

    /**
     * Drops every block and the active frame but keeps the header and palette. Afterwards
     * decodeScan and writePixelData throw FileStateException because no frame exists.
     */
    public void reset() {
        this.checkNotDisposed();

        this.blocks.clear();

        this.frame = null;
    }

    /**
     * A block whose parent is already this image passes the ownership check. The parent is set
     * only after the list accepts the block, so an insert that throws leaves the block unbound.
     */
    public void insertBlock(int index, GifBlock2 block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException2("block");
        }

        RasterSource src = TypeHelper.asType(block, RasterSource.class);

        if ((src != null) && (src.getParent() != null) && (src.getParent() != this)) {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blocks.insertItem(index, block);

        if (src != null) {
            src.setParent(this);
        }
    }

    /**
     * Follows the same ownership rule as insertBlock, but appends to the end of the list instead
     * of inserting at an index.
     */
    public void addBlock(GifBlock2 block) {
        this.checkNotDisposed();

        if (block == null) {
            throw new ArgumentNullException2("block");
        }

        RasterSource src = TypeHelper.asType(block, RasterSource.class);

        if ((src != null) && (src.getParent() != null) && (src.getParent() != this)) {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        blocks.addItem(block);

        if (src != null) {
            src.setParent(this);
        }
    }

    /**
     * Output order is the header, the global palette when present, every block, then the 0x3B
     * trailer byte if the trailer flag is set.
     */
    @Override
    protected void writeStream(SeekableStream stream) {
        this.checkNotDisposed();
        StreamSegment segment = new StreamSegment(stream);

        try {
            descriptor.write(segment);

            if (getColorModel() != null) {
                GifBlockIo.writePalette(segment, getColorModel());
            }

            Iterator<GifBlock2> blocksEnumerator = blocks.iterator();
            try {
                while (blocksEnumerator.hasNext()) {
                    // Blocks write to the underlying SeekableStream because GifBlock2.write takes
                    // that type rather than the segment.
                    blocksEnumerator.next().write(segment.getStream());
                }
            } finally {
                if (TypeHelper.isIteratorOfType(blocksEnumerator, Disposable.class)) {
                    ((Disposable) blocksEnumerator).dispose();
                }
            }

            if (trailer) {
                segment.writeByte((byte) 0x3b);
            }

            // Cutting the length at the current position discards bytes left over when the target
            // already held longer content.
            segment.setLength(segment.getPosition());
        } finally {
            if (segment != null) {
                segment.dispose();
            }
        }
    }

    @Override
    protected void writePixelData(Rectangle2 rect, int[] data) {
        if (frame == null) {
            throw new FileStateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        frame.writePixels(rect.copy(), data);
    }

    @Override
    protected void beforeColorModelChange(QuantTable oldPalette, QuantTable newPalette) {
        // Null is allowed and removes the palette. Any other size must be one of 2, 4, 8, 16, 32,
        // 64, 128 or 256, so 16 passes while 24 or 512 throws before the base class sees the
        // change.
        if ((newPalette != null) && (newPalette.getSize() != 2) && (newPalette.getSize() != 4) && (newPalette.getSize() != 8) && (newPalette.getSize() != 16) && (newPalette.getSize() != 32) && (newPalette.getSize()
                != 64) && (newPalette.getSize() != 128) && (newPalette.getSize() != 256)) {
            throw new FileStateException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.beforeColorModelChange(oldPalette, newPalette);
    }

    @Override
    protected void afterColorModelChange(QuantTable oldPalette, QuantTable newPalette) {
        // A null palette clears the header's colour table flag and leaves its stored size
        // unchanged; otherwise the flag is set and the size is copied from the new palette.
        descriptor.setColorTableFlag(newPalette != null);

        if (newPalette != null) {
            descriptor.setColorTableSize(newPalette.getSize());
        }

        super.afterColorModelChange(oldPalette, newPalette);
    }

    /**
     * Each Disposable block is disposed before the list is cleared and the frame dropped; only
     * then does the base class release its own resources.
     */
    @Override
    protected void releaseManaged() {
        Iterator<GifBlock2> itr = blocks.iterator();

        try {
            while (itr.hasNext()) {
                Disposable disposable = TypeHelper.asType(itr.next(), Disposable.class);

                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeHelper.isIteratorOfType(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }

        this.blocks.clear();
        this.frame = null;
        super.releaseManaged();
    }

    public GifHeader getDescriptor() {
        return descriptor;
    }

    /**
     * Adapter installed as the image's source. It reads owner.frame on every call, so it follows
     * whichever frame is currently set, including after reset.
     */
    private static class FrameAccessor implements ScanDecoder {
        private final GifImage2 owner;

        public FrameAccessor(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return owner.frame.isReady();
        }

        @Override
        public RawDataSettings2 getOutput() {
            return owner.frame.getOutput();
        }

        @Override
        public void decodeScan(Rectangle2 rect, RowDecoder rowProc) {
            // Loading pixels needs an active frame, so a null frame is reported as
            // FileStateException, the same way writePixelData reports it.
            if (owner.frame == null) {
                throw new FileStateException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            owner.frame.decodeScan(rect.copy(), rowProc);
        }

        @Override
        public void prepare(Rectangle2 rect, RawDataSettings2 outputSettings, RowWriter rowProc) {
            owner.frame.prepare(rect.copy(), outputSettings, rowProc);
        }
    }
}
