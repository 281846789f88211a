/*
 * Represents a whole GIF as a raster image built from a header, an optional global palette and an
 * ordered list of blocks. The constructor makes this image the parent of every RasterSource block
 * and installs FrameEncoder, which sends pixel loading to the active frame, while renderRegion
 * sends saved pixels to that same frame. readFrom writes the header, the global palette, each
 * block and an optional trailer to a sink. Palette changes keep the header's global-table fields
 * in step and accept only power-of-two sizes from 2 to 256. The active frame must be set before
 * pixel calls or interlace and color-depth queries, and clear() and releaseResources() unset it.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ManagedPixelSource;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.RasterImage;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.StreamContainer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RasterSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.util.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

// ImageFile represents full GIF file with header
public final class ImageFile extends RasterImage {

    /**
     * Supplies the screen size and background index, and onPaletteChanging updates its
     * global-table flag and size.
     */
    private final GifHeader header;
    /**
     * Blocks in file order, and readFrom writes them in this order after the header and palette.
     */
    private final ItemList<GifBlock2> blockList = new ItemList<GifBlock2>();
    /**
     * The frame that pixel loading, pixel saving and the interlace and color-depth accessors go
     * through. It is null after clear() or releaseResources().
     */
    private ImageBlock activeFrame;
    /**
     * When true, readFrom ends the output with the 0x3B trailer byte.
     */
    private boolean writeTrailer;

    public ImageFile(GifHeader header, GifBlock2[] blocks, PixelTable palette, boolean writeTrailer,
            ImageBlock activeFrame) {
        super(palette);

        this.header = header;

        // Only blocks that are RasterSource instances get this image as parent, and other blocks
        // are stored as given.
        for (int i = 0; i < blocks.length; i++) {
            RasterSource block = TypeHelper.cast(blocks[i], RasterSource.class);
            if (block != null) {
                block.setParent(this);
            }
        }
        blockList.addRange(ArrayUtils2.toCollection(blocks));

        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;

        setEncoder(new FrameEncoder(this));
    }

    @Override
    public int getWidth() {
        // Masking to 16 bits reads the header value as unsigned, so a stored -1 gives 65535.
        return header.getWidth() & 0xFFFF;
    }

    @Override
    public int getHeight() {
        return header.getHeight() & 0xFFFF;
    }

    public GifBlock2[] getBlocks() {
        return blockList.toArray(new GifBlock2[0]);
    }

    @Override
    public int getDefaultColor() {
        int color = 0;

        // The background index is taken as an unsigned byte and used only when it falls inside the
        // palette. With no palette, or an index past its end, the default color stays 0.
        if (getPalette() != null && (header.getBackgroundIndex() & 0xFF) < getPalette().getSize()) {
            color = getPalette().reverseLookup(header.getBackgroundIndex() & 0xFF);
        }

        return color;
    }

   @Override
    public final boolean isRewindable() {
        // return value indicating whether source GIF stream can be rewinded to beginning position
        GifBlock2[] blocks = getBlocks();
        // Starting at true makes an image with no ManagedPixelSource blocks count as rewindable,
        // and the first block that cannot rewind ends the scan with false.
        boolean curValue = true;
        for (int i = 0; i < blocks.length; i++) {
            // check for ManagedPixelSource blocks only
            if (TypeHelper.isInstance(blocks[i], ManagedPixelSource.class)) {
                curValue = TypeHelper.cast(blocks[i],ManagedPixelSource.class).isRewindable();
                if (!curValue) {
                    break;
                }
            }
        }
        return curValue;
    }
   
   @Override
    public boolean isInterlaced() {
        // return value indicating whether current frame is interlaced
        return activeFrame.isInterlaced();
    }

    @Override
    public void setInterlaced(boolean value) {
        // set value indicating whether current frame is interlaced
        activeFrame.setInterlaced(value);
    }

    @Override
    public int getBitsPerColor() {
        // return the number of bits per color for current frame
        return activeFrame.getColorDepth();
    }
    
    @Override
    public boolean isIndexed() {
        // Indexed status follows the default color, so an image with no usable background entry,
        // or whose background resolves to 0, reports false.
        return getDefaultColor() != 0;
    }


    @Override
    public final void reset() {
        // reinitializes input stream to first frame
        GifBlock2[] blocks = getBlocks();
        // Only ManagedPixelSource blocks are reset, and other blocks keep their state.
        for (int i = 0; i < blocks.length; i++) {
            // check for ManagedPixelSource blocks only
            if (TypeHelper.isInstance(blocks[i], ManagedPixelSource.class)) {
                TypeHelper.cast(blocks[i],ManagedPixelSource.class).reset();
            }
        }
    }

    public void clear() {
        ensureNotDisposed();
        blockList.clear();
        activeFrame = null;
    }

    public void insertBlock(int index, GifBlock2 block) {
        ensureNotDisposed();
        if (block == null) {
            throw new ArgumentNullException2("block");
        }

        RasterSource r = TypeHelper.cast(block, RasterSource.class);
        // A block owned by another image is refused. One with no parent, or already owned by this
        // image, is stored first and only then given this image as parent.
        if (r != null && r.getParent() != null && r.getParent() != this) {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        blockList.insertItem(index, block);

        if (r!=null) {
            r.setParent(this);
        }
    }

    public void addBlock(GifBlock2 block) {
        ensureNotDisposed();

        if (block == null) {
            throw new ArgumentNullException2("block");
        }

        RasterSource r = TypeHelper.cast(block,RasterSource.class);
        // Same ownership rule as insertBlock, but the block goes to the end of the list.
        if (r != null && r.getParent() != null && r.getParent() != this) {
            throw new ArgumentOutOfRangeException2("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        blockList.addItem(block);

        if (r != null) {
            r.setParent(this);
        }
    }

    @Override
    protected void readFrom(OutputSink sink) {
        ensureNotDisposed();

        // The wrapper supplies the header and palette writers. Blocks write through its base
        // stream, so all parts follow one another in output order.
        StreamContainer substream = new StreamContainer(sink);

        try {
            header.write(substream);

            if (getPalette() != null) {
                ColorTableWriter.writePalette(substream, getPalette());
            }

            Iterator iterator = blockList.iterator();
            try {
                while (iterator.hasNext()) {
                    ((GifBlock2) iterator.next()).writeTo(substream.getBaseStream());
                }
            } finally {
                // Disposing the iterator in finally releases it even when a block write throws.
                if (TypeHelper.canCast(iterator, DisposableResource.class)) {
                    ((DisposableResource) iterator).dispose();
                }
            }

            if (this.writeTrailer) {
                substream.writeSingleByte((byte) 0x3b);
            }

            // Truncating at the current position drops any old bytes left past the new end when
            // the sink held longer content.
            substream.setLength(substream.getPosition());

        } finally {
            substream.dispose();
        }
    }


    @Override
    protected void renderRegion(ColorModelSource pixels, int[] buffer) {
        if (activeFrame == null) {
            throw new LzwUnsupportedException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        // The pixel source's frame index is passed with the buffer so the active frame knows which
        // frame's pixels it receives.
        activeFrame.setPixels(pixels.getFrameIndex(), buffer);
    }

    @Override
    protected void onPaletteChanged(PixelTable oldPalette, PixelTable newPalette) {
        if (newPalette != null) {
            // detect whether value specified is power of 2
            int value = newPalette.getSize();
            // Only the powers of two from 2 to 256 pass, so sizes such as 1, 3 or 512 throw. A
            // null palette skips the check, which means the global color table is removed.
            boolean isPowerOf2 = (value == 2) || (value == 4) || (value == 8) || (value == 16) || (value == 32) || (value == 64) || (value == 128) || (value == 256);
            if (!isPowerOf2) {
                throw new LzwUnsupportedException("The color palette cannot be changed as palette specified should contain " +
                                "entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanging(PixelTable oldPalette, PixelTable newPalette) {
        // The header's global-table flag and size are taken from the new palette so that a later
        // readFrom writes a header matching the palette bytes that follow it.
        header.setGlobalColorTable(newPalette != null);
        if (newPalette != null) {
            header.setColorTableSize(newPalette.getSize());
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void releaseResources() {
        // Each disposable block is released before the list is emptied and the active frame
        // dropped, and the base class releases its own resources last.
        Iterator iterator = blockList.iterator();
        try {
            while (iterator.hasNext()) {
                DisposableResource d = TypeHelper.cast((GifBlock2) iterator.next(), DisposableResource.class);

                if (d != null) {
                    d.dispose();
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, DisposableResource.class)) {
                ((DisposableResource) iterator).dispose();
            }
        }
        blockList.clear();
        activeFrame = null;
        super.releaseResources();
    }

    /**
     * Installed by the constructor, it reads owner.activeFrame on every call, so changing the
     * active frame redirects later loading without replacing the encoder.
     */
    private static class FrameEncoder implements StreamEncoder {

        private final ImageFile owner;

        public FrameEncoder(ImageFile owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasMore() {
            return owner.activeFrame.hasMore();
        }

        @Override
        public ConditionalOperand getState() {
            return owner.activeFrame.getState();
        }

        @Override
        public void encode(ColorModelSource pixels, ColorTransform transform) {
            // encode checks for a frame before delegating with the pixel source's frame index.
            if (owner.activeFrame == null) {
                throw new LzwUnsupportedException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            owner.activeFrame.encode(pixels.getFrameIndex(), transform);
        }

        @Override
        public void encodeBlock(ColorModelSource pixels, ConditionalOperand xywh, ScanlineFilter transform) {
            owner.activeFrame.encodeBlock(pixels.getFrameIndex(), xywh, transform);
        }
    }

    public GifHeader getHeader() {
        return header;
    }
}
