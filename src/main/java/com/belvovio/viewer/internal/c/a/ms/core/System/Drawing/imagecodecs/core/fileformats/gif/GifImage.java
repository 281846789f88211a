/*
 * Holds a GIF image as a logical-screen header, an optional global palette and an ordered list of
 * blocks, and saveData writes them out in that order. One frame block is the active frame. Pixel
 * loading through the inner loader, pixel saving, transparency and bit depth all delegate to it.
 * Ownership is tracked through each Image block's container, which the constructors and the add,
 * insert and remove methods set or clear. Geometry operations transform the frames, then copy the
 * resulting size into the header. Color operations rewrite the frame's local palette, or the
 * global one when the frame has none; contrast and gamma also remap the frame's pixels to the new
 * palette.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPaletteHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.DataStreamSupporter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Image;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RgbEntriesPaletteHash;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.GifImageException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifFrameBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifGraphicsControlBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifPlainTextRenderingBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.internal.ImageCorrection;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class GifImage extends RasterImage {
    /**
     * Logical screen descriptor. Width, height, palette flags, background index and aspect ratio
     * are read from it and written to it here, so any change to it shows up in the saved output.
     */
    private final GifHeader header;

    /**
     * Blocks in file order; saveData writes them in exactly this sequence after the header and
     * global palette.
     */
    private final List<IGifBlock> blocks = new List<IGifBlock>();

    /**
     * Frame that pixel I/O, transparency and bit depth delegate to; it can be null after
     * clearBlocks, removeBlock or disposal.
     */
    private GifFrameBlock activeFrame;

    /**
     * When true, saveData appends the single trailer byte after the last block.
     */
    private boolean hasTrailer;

    public GifImage(GifFrameBlock firstFrame, IColorPalette globalPalette) {
        // Uses the defaults: unsorted palette, color resolution 0, background index 0, aspect
        // ratio 0, and a trailer.
        this(firstFrame, globalPalette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    public GifImage(GifFrameBlock firstFrame) {
        // With no global palette, the full constructor uses the frame's own palette if it has one,
        // or else creates a default global palette.
        this(firstFrame, null);
    }

    public GifImage(GifFrameBlock firstFrame, IColorPalette globalPalette, boolean sortPalette, byte colorResolutionBits, byte backgroundColorIndex, byte pixelAspectRatio, boolean hasTrailer) {
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }

        // A frame already owned by an image cannot be shared, because the constructor takes it
        // over by setting its container to this image.
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        // Three cases set the packed flags. A given global palette sets them from its entry count
        // and the sort and resolution arguments. No palette anywhere produces a default 8-bit
        // global palette. A frame-only palette leaves the global-palette flag off with a size of
        // 0.
        byte packedLsd = 0;
        int palletCount = 0;
        final IColorPalette paletteOfFrame = firstFrame.getPalette();

        if (globalPalette != null) {
            palletCount = globalPalette.getEntriesCount();
            packedLsd = GifHeader.generateFlags(palletCount, true, sortPalette, colorResolutionBits);
        } else if ((paletteOfFrame == null)) {
            // We must have some global palette.
            globalPalette = ColorPaletteHelper.create8Bit();
            palletCount = globalPalette.getEntriesCount();
            packedLsd = GifHeader.generateFlags(palletCount, true, false, (byte) 0);
        } else {
            packedLsd = GifHeader.generateFlags(0, false, false, (byte) 0);
        }

        // The logical screen takes its width and height from the first frame, so a 320x200 frame
        // gives a 320x200 screen.
        GifHeader logicalScreenDescriptor = new GifHeader(Operators.castToUInt16(firstFrame.getWidth(), 9), Operators.castToUInt16(firstFrame.getHeight(), 9), packedLsd, backgroundColorIndex, pixelAspectRatio);

        // The header computes its palette size from the packed flags. If that size differs from
        // the actual entry count, the palette is rejected. With palletCount 0 (frame-local palette
        // only) the check is skipped.
        if ((logicalScreenDescriptor.getPaletteSize() != palletCount) && (palletCount > 0)) {
            throw new GifImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        header = logicalScreenDescriptor;
        // Registers the frame as the sole block, marks this image as its owner and makes it
        // active, before the palette and loader are set up.
        blocks.addItem(firstFrame);
        firstFrame.setContainer(this);
        activeFrame = firstFrame;

        this.hasTrailer = hasTrailer;

        this.setPalette(globalPalette);

        // The loader reads activeFrame on each call, so later setActiveFrame calls change which
        // frame is loaded without replacing the loader.
        setDataLoader(new GifImageActiveFrameLoader(this));
    }

    /**
     * Builds an image from an already parsed header and block list. Each Image block is claimed by
     * setting its container, with no check for an earlier owner. The active frame is taken as
     * given.
     */
    public GifImage(GifHeader logicalScreenDescriptor, IGifBlock[] blocks, IColorPalette globalPalette, boolean hasTrailer, GifFrameBlock activeFrame) {
        super(globalPalette);
        header = logicalScreenDescriptor;
        for (int i = 0; i < blocks.length; i++) {
            Image block = Operators.as(blocks[i], Image.class);
            if (block != null) {
                block.setContainer(this);
            }
        }

        // The field is reached through this.blocks because the parameter has the same name.
        this.blocks.addRange(Array.toGenericList(blocks));

        this.hasTrailer = hasTrailer;
        this.activeFrame = activeFrame;

        setDataLoader(new GifImageActiveFrameLoader(this));
    }

    public boolean hasTrailer() {
        return hasTrailer;
    }

    public void setTrailer(boolean value) {
        hasTrailer = value;
    }

    /**
     * Gets a value indicating whether colors in the global color palette are sorted.
     */
    public boolean isPaletteSorted() {
        return header.isSorted();
    }

    public void setPaletteSorted(boolean value) {
        header.setSorted(value);
    }

    public byte getPaletteColorResolutionBits() {
        return header.getColorResolution();
    }

    public void setPaletteColorResolutionBits(byte value) {
        header.setColorResolution(value);
    }

    @Override
    public int getWidth() {
        // The size comes from the header, not from a frame, so it is the logical-screen size even
        // when frames are smaller or offset.
        return Operators.castToInt32(header.getWidth(), 8);
    }

    @Override
    public int getHeight() {
        return Operators.castToInt32(header.getHeight(), 8);
    }

    @Override
    public int getBitsPerPixel() {
        // Returns 0 when no frame is active.
        int result = 0;

        if (activeFrame != null) {
            result = activeFrame.getBitsPerPixel();
        }

        return result;
    }

    public IGifBlock[] getBlocks() {
        // Returns the blocks in file order as an array built from the internal list.
        return blocks.toArray(new IGifBlock[0]);
    }

    public GifFrameBlock getActiveFrame() {
        return activeFrame;
    }

    public void setActiveFrame(GifFrameBlock value) {
        // Null is accepted and clears the selection; any other frame must already be owned by this
        // image, for example through addBlock.
        if (value != null && (value.getContainer() == null || value.getContainer() != this)) {
            throw new GifImageException("The frame does not belong to the current GIF image.");
        }

        activeFrame = value;
    }

    @Override
    public int getBackgroundColor() {
        int result = 0;
        // The header's background index is only used when a global palette exists and the index is
        // below its entry count; otherwise the result is 0.
        if ((getPalette() != null) && (Operators.castToInt32(header.getBackgroundColorIndex(), 6) < getPalette().getEntriesCount())) {
            result = getPalette().getArgb32Color(Operators.castToInt32(header.getBackgroundColorIndex(), 6));
        }

        return result;
    }

    @Override
    public void setBackgroundColor(int value) {
        // Stores the index of the nearest global-palette entry, so the color read back may differ
        // from the one set. Without a global palette the call does nothing.
        if (getPalette() != null) {
            header.setBackgroundColorIndex(Operators.castToByte(getPalette().getNearestColorIndex(value), 9));
        }
    }

    public byte getBackgroundColorIndex() {
        return header.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte value) {
        header.setBackgroundColorIndex(value);
    }

    public byte getPixelAspectRatio() {
        return header.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte value) {
        header.setPixelAspectRatio(value);
    }

    @Override
    public final boolean isCached() {
        // Returns false at the first stream-backed block that is not cached. A block list with no
        // stream-backed blocks counts as cached.
        final IGifBlock[] blocks = this.getBlocks();
        boolean result = true;

        for (int i = 0; i < blocks.length; i++) {
            if (Operators.is(blocks[i], DataStreamSupporter.class)) {
                result = Operators.as(blocks[i], DataStreamSupporter.class).isCached();
                if (!result) {
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public boolean hasTransparentColor() {
        // These transparency members read and write the active frame's graphics state, so they
        // require a frame to be selected.
        return activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        activeFrame.setTransparentColor(value);
    }

    @Override
    public int getTransparentColor() {
        return activeFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        // Because getBackgroundColor returns 0 when it finds no usable index, a palette entry
        // whose value is 0 is also reported as no background color.
        return (this.getBackgroundColor() != 0);
    }

    @Override
    public final void cacheData() {
        // Only blocks that support a data stream are cached; other block kinds are skipped.
        IGifBlock[] blocks = this.getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (Operators.is(blocks[i], DataStreamSupporter.class)) {
                Operators.as(blocks[i], DataStreamSupporter.class).cacheData();
            }
        }
    }

    public void rotateFlipAll(int rotateFlipType) {
        verifyNotDisposed();

        // Every frame is rotated or flipped, but the header takes its new size from the active
        // frame only; a rotation that swaps the active frame's 100x50 to 50x100 swaps the screen
        // size too.
        for (IGifBlock block : blocks) {
            if (Operators.is(block, GifFrameBlock.class)) {
                Operators.as(block, GifFrameBlock.class).rotateFlip(rotateFlipType);
            }
        }

        header.setWidth(Operators.castToUInt16(activeFrame.getWidth(), 9));
        header.setHeight(Operators.castToUInt16(activeFrame.getHeight(), 9));
    }

    public void orderBlocks() {
        verifyNotDisposed();

        // Remove duplicated graphics control blocks if several GCE are defined in a row before frame or PT.
        List<Integer> blocksToRemove = new List<Integer>();
        for (int i = 0; i < blocks.size(); i++) {
            boolean isGraphicsControl = Operators.is(blocks.get_Item(i), GifGraphicsControlBlock.class);
            if (isGraphicsControl) {
                List<Integer> potentialBlocks = new List<Integer>();
                int j;
                // Indices of later control blocks are gathered tentatively. They are committed
                // only when a frame or plain-text block ends the run; a run that reaches the end
                // of the list is left intact. Example: [GCE, GCE, GCE, Frame] marks indices 1 and
                // 2, and the outer scan resumes after the frame.
                for (j = i + 1; j < blocks.size(); j++) {
                    IGifBlock block = blocks.get_Item(j);
                    if (Operators.is(block, GifGraphicsControlBlock.class)) {
                        potentialBlocks.addItem(j);
                    } else if (Operators.is(block, GifFrameBlock.class) || Operators.is(block, GifPlainTextRenderingBlock.class)) {
                        blocksToRemove.addRange(potentialBlocks);
                        i = j;
                        break;
                    }
                }

                if (j == blocks.size()) {
                    break;
                }
            }
        }

        // Indices were recorded in ascending order, so removing from the last one back keeps the
        // earlier indices valid. Each removed block is released by clearing its container.
        for (int i = blocksToRemove.size() - 1; i >= 0; i--) {
            int index = blocksToRemove.get_Item(i);
            Image block = Operators.as(blocks.get_Item(index), Image.class);
            if (block != null) {
                block.setContainer(null);
            }
            blocks.removeAt(index);
        }
    }

    public void clearBlocks() {
        verifyNotDisposed();

        blocks.clear();
        // The active frame is reset as well, since it was one of the blocks just dropped.
        activeFrame = null;
    }

    public void insertBlock(int index, IGifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // A block owned by another image is rejected. An unowned block, or one this image already
        // owns, is accepted and claimed.
        Image image = Operators.as(block, Image.class);
        if (image != null && image.getContainer() != null && image.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blocks.insertItem(index, block);

        if (image != null) {
            image.setContainer(this);
        }
    }

    public void addBlock(IGifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Same ownership rule as insertBlock; the block goes at the end and is therefore written
        // last.
        Image image = Operators.as(block, Image.class);
        if (image != null && image.getContainer() != null && image.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        blocks.addItem(block);
        if (image != null) {
            image.setContainer(this);
        }
    }

    public void removeBlock(IGifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // For Image blocks the owner must be this image; blocks that are not Image instances are
        // removed without an ownership check.
        Image image = Operators.as(block, Image.class);
        if (image != null && image.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        blocks.removeItem(block);

        if (image != null) {
            image.setContainer(null);
        }

        // Removing the active frame leaves no frame selected, so pixel loading and saving will
        // fail until setActiveFrame is called again.
        if (activeFrame == block) {
            activeFrame = null;
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        verifyNotDisposed();

        // Only the active frame is transformed, yet the header takes its new size, so the other
        // frames keep their old orientation.
        activeFrame.rotateFlip(rotateFlipType);

        header.setWidth(Operators.castToUInt16(activeFrame.getWidth(), 9));
        header.setHeight(Operators.castToUInt16(activeFrame.getHeight(), 9));
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();

        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }

        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }

        // Every frame is resized to the same absolute size, whatever its original size or offset,
        // and the header then takes that size.
        for (IGifBlock block : blocks) {
            GifFrameBlock frame = Operators.as(block, GifFrameBlock.class);
            if (frame != null) {
                frame.resize(newWidth, newHeight, resizeType);
            }
        }

        header.setWidth(Operators.castToUInt16(newWidth, 9));
        header.setHeight(Operators.castToUInt16(newHeight, 9));
    }

    public void resizeProportional(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();

        // Scale factors are measured against the logical screen, and each frame keeps its
        // proportion to it. Example: screen 200x100 to 100x50 gives factors 0.5. A 61x40 frame
        // becomes 30.5+0.5=31 by 20.5, converted to 31x20.
        double coefWidth = ((double) newWidth) / (double) this.getWidth();
        double coefHeight = ((double) newHeight) / (double) this.getHeight();
        for (IGifBlock block : blocks) {
            GifFrameBlock frame = Operators.as(block, GifFrameBlock.class);
            if (frame != null) {
                frame.resize(Operators.castToInt32(coefWidth * frame.getWidth() + 0.5, 14), Operators.castToInt32(coefHeight * frame.getHeight() + 0.5, 14), resizeType);
            }
        }

        header.setWidth(Operators.castToUInt16(newWidth, 9));
        header.setHeight(Operators.castToUInt16(newHeight, 9));
    }

    @Override
    public void crop(Rectangle rectangle) {
        verifyNotDisposed();

        // The rectangle must be non-empty and non-negative and lie inside the screen bounds. The
        // same rectangle is then applied to every frame.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        if (!this.getBounds().contains(rectangle.Clone())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        // Counts frames cropped successfully, so on failure it equals the zero-based position of
        // the failing frame among the frames.
        int i = 0;
        for (IGifBlock block : blocks) {
            GifFrameBlock frame = Operators.as(block, GifFrameBlock.class);
            if (frame != null) {
                try {
                    frame.crop(rectangle.Clone());
                    i++;
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't crop image. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

            }
        }

        // The screen size becomes the crop size; the rectangle's offset does not enter the header.
        header.setWidth(Operators.castToUInt16(rectangle.getWidth(), 9));
        header.setHeight(Operators.castToUInt16(rectangle.getHeight(), 9));
    }

    @Override
    public void grayscale() {
        verifyNotDisposed();

        int i = 0;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    int[] colorsArray = null;
                    // Only palette entries change, not pixel indices. A frame with a local palette
                    // gets its own palette rewritten, and a frame without one causes the global
                    // palette to be rewritten.
                    if (frameBlock.getPalette() != null) {
                        colorsArray = frameBlock.getPalette().getArgb32Entries();
                    } else {
                        colorsArray = getPalette().getArgb32Entries();
                    }

                    for (int j = 0; j < colorsArray.length; j++) {
                        int color = colorsArray[j];
                        // Luminance from weighted R, G and B, with alpha kept. Example: opaque red
                        // 0xFFFF0000 gives 0.2126*255=54.2, stored as 54 (0x36), so the entry
                        // becomes 0xFF363636.
                        byte grayValue = Operators.castToByte((0.2126 * ((color >> 16) & 0xff) + 0.7152 * ((color >> 8) & 0xff) + 0.0722 * (color & 0xff)), 14);
                        colorsArray[j] = (color & 0xff000000) | (Operators.castToInt32(grayValue, 6) << 16) | (Operators.castToInt32(grayValue, 6) << 8) | Operators.castToInt32(grayValue, 6);
                    }

                    if (frameBlock.getPalette() != null) {
                        frameBlock.setPalette(new ColorPalette(colorsArray));
                    } else {
                        setPalette(new ColorPalette(colorsArray));
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't make image grayscale. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();

        int i = 0;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    int[] colorsArray = null;
                    if (frameBlock.getPalette() != null) {
                        colorsArray = frameBlock.getPalette().getArgb32Entries();
                    } else {
                        colorsArray = getPalette().getArgb32Entries();
                    }

                    for (int j = 0; j < colorsArray.length; j++) {
                        int color = colorsArray[j];
                        // Each entry becomes pure black or pure white with its alpha kept. With
                        // threshold 128, red (gray 54) turns into 0xFF000000 and white (gray 255)
                        // stays 0xFFFFFFFF.
                        byte grayValue = Operators.castToByte((0.2126 * ((color >> 16) & 0xff) + 0.7152 * ((color >> 8) & 0xff) + 0.0722 * (color & 0xff)), 14);
                        byte newGrayValue = 0;
                        newGrayValue = (Operators.castToInt32(grayValue, 6) > Operators.castToInt32(threshold, 6)) ? (byte) 0xff : 0x00;
                        colorsArray[j] = (color & 0xff000000) | (Operators.castToInt32(newGrayValue, 6) << 16) | (Operators.castToInt32(newGrayValue, 6) << 8) | Operators.castToInt32(newGrayValue, 6);
                    }

                    if (frameBlock.getPalette() != null) {
                        frameBlock.setPalette(new ColorPalette(colorsArray));
                    } else {
                        setPalette(new ColorPalette(colorsArray));
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't make image grayscale. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        verifyNotDisposed();

        int i = 0;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    int[] colorsArray = null;
                    if (frameBlock.getPalette() != null) {
                        colorsArray = frameBlock.getPalette().getArgb32Entries();
                    } else {
                        colorsArray = getPalette().getArgb32Entries();
                    }

                    // The Otsu threshold is computed from the palette entries, not from pixel
                    // counts, and separately for each frame's palette.
                    byte otsuThreshold = ImageCorrection.getThresholdOtsuMethod(colorsArray);

                    for (int j = 0; j < colorsArray.length; j++) {
                        int color = colorsArray[j];
                        byte alpha = (byte) ((color >> 24) & 0xff);
                        byte grayValue = Operators.castToByte(0.2126 * ((color >> 16) & 0xff) + 0.7152 * ((color >> 8) & 0xff) + 0.0722 * (color & 0xff), 14);
                        byte newGrayValue = 0;
                        newGrayValue = (Operators.castToInt32(grayValue, 6) > Operators.castToInt32(otsuThreshold, 6)) ? (byte) 0xff : 0x00;
                        // Shifting the alpha byte left by 24 leaves only its 8 bits in the top
                        // byte, so its sign extension does not affect the other channels.
                        colorsArray[j] = (alpha << 24) | (Operators.castToInt32(newGrayValue, 6) << 16) | (Operators.castToInt32(newGrayValue, 6) << 8) | Operators.castToInt32(newGrayValue, 6);
                    }

                    if (frameBlock.getPalette() != null) {
                        frameBlock.setPalette(new ColorPalette(colorsArray));
                    } else {
                        setPalette(new ColorPalette(colorsArray));
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't make image grayscale. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void adjustBrightness(int brightness) {
        verifyNotDisposed();

        int i = 0;
        // The global palette is shared, so it is corrected only for the first frame that relies on
        // it; later such frames skip the write and it is not brightened twice.
        boolean paletteSet = false;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    int[] colorsArray = null;
                    if (frameBlock.getPalette() != null) {
                        colorsArray = frameBlock.getPalette().getArgb32Entries();
                    } else {
                        colorsArray = getPalette().getArgb32Entries();
                    }

                    // Only palette entries are adjusted; pixels keep their indices and pick up the
                    // new colors through the palette.
                    ImageCorrection.correctBrightness(colorsArray, brightness);

                    if (frameBlock.getPalette() != null) {
                        // Local palette.
                        frameBlock.setPalette(new ColorPalette(colorsArray));
                    } else {
                        // Global palette.
                        if (!paletteSet) {
                            setPalette(new ColorPalette(colorsArray));
                            paletteSet = true;
                        }
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't change brightness. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        verifyNotDisposed();

        int i = 0;
        boolean paletteSet = false;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    Rectangle currentBounds = new Rectangle(0, 0, this.getWidth(), this.getHeight());
                    // Load original pixels.
                    int[] originalPixels = frameBlock.loadArgb32Pixels(currentBounds.Clone());

                    int[] colorsArray = null;
                    IColorPalette oldPalette = null;
                    if (frameBlock.getPalette() != null) {
                        // Local palette.
                        oldPalette = frameBlock.getPalette();
                    } else {
                        // Global palette.
                        oldPalette = getPalette();
                    }

                    colorsArray = oldPalette.getArgb32Entries();
                    ImageCorrection.correctContrast(colorsArray, contrast);
                    ColorPalette newPalette = new ColorPalette(colorsArray);

                    // After the new palette is installed, each pixel is mapped to its nearest
                    // old-palette index, given the new color at that index, and written back.
                    // Frames that share the global palette are remapped only for the first such
                    // frame, as guarded by paletteSet.
                    if (frameBlock.getPalette() != null) {
                        // Local palette.
                        frameBlock.setPalette(newPalette);

                        // Save original pixels back with new palette.
                        originalPixels = saveColorsFromOldPalette(oldPalette, newPalette, originalPixels);
                        frameBlock.saveArgb32Pixels(currentBounds.Clone(), originalPixels);
                    } else {
                        // Global palette.
                        if (!paletteSet) {
                            setPalette(newPalette);

                            // Save original pixels back with new palette.
                            originalPixels = saveColorsFromOldPalette(oldPalette, newPalette, originalPixels);
                            frameBlock.saveArgb32Pixels(currentBounds.Clone(), originalPixels);
                            paletteSet = true;
                        }
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't change contrast. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        verifyNotDisposed();

        int i = 0;
        boolean paletteSet = false;
        for (IGifBlock block : blocks) {
            GifFrameBlock frameBlock = Operators.as(block, GifFrameBlock.class);
            if (frameBlock != null) {
                try {
                    Rectangle currentBounds = new Rectangle(0, 0, this.getWidth(), this.getHeight());
                    // Load original pixels.
                    int[] originalPixels = frameBlock.loadArgb32Pixels(currentBounds.Clone());

                    int[] colorsArray = null;
                    IColorPalette oldPalette = null;
                    if (frameBlock.getPalette() != null) {
                        // Local palette.
                        oldPalette = frameBlock.getPalette();
                    } else {
                        // Global palette.
                        oldPalette = getPalette();
                    }

                    colorsArray = oldPalette.getArgb32Entries();
                    ImageCorrection.gammaCorrection(colorsArray, gammaRed, gammaGreen, gammaBlue);
                    ColorPalette newPalette = new ColorPalette(colorsArray);

                    if (frameBlock.getPalette() != null) {
                        // Local palette.
                        frameBlock.setPalette(newPalette);

                        // Save original pixels back with new palette.
                        originalPixels = saveColorsFromOldPalette(oldPalette, newPalette, originalPixels);
                        frameBlock.saveArgb32Pixels(currentBounds.Clone(), originalPixels);
                    } else {
                        // Global palette.
                        if (!paletteSet) {
                            setPalette(newPalette);

                            // Save original pixels back with new palette.
                            originalPixels = saveColorsFromOldPalette(oldPalette, newPalette, originalPixels);
                            frameBlock.saveArgb32Pixels(currentBounds.Clone(), originalPixels);

                            paletteSet = true;
                        }
                    }
                } catch (RuntimeException ex) {
                    throw new ImageException(StringExtensions.concat(new String[]{"Can't change gamma. Frame index: ", Int32Extensions.toString(i)}), ex);
                }

                i++;
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies the same gamma to the red, green and blue channels.
        this.adjustGamma(gamma, gamma, gamma);
    }

    @Override
    protected void saveData(Stream stream) {
        verifyNotDisposed();

        // Write order: header, global palette (if any), blocks in list order, then the trailer
        // byte when enabled.
        final StreamContainer container = new StreamContainer(stream);

        try {
            header.writeHeader(container);
            if (getPalette() != null) {
                GifHelper.savePalette(container, getPalette());
            }

            for (IGifBlock block : blocks) {
                block.save(container.getStream());
            }

            if (hasTrailer) {
                container.writeByte((byte) 0x3B);
            }

            // Truncating the stream at the current position drops any longer content it held
            // before.
            container.setLength(container.getPosition());
        } finally {
            // The container is disposed even when a block fails to save.
            if (container != null) {
                container.dispose();
            }
        }
    }

    @Override
    protected void savePixelsInternal(Rectangle bounds, int[] pixels) {
        // Saved pixels always go to the active frame, so one must be selected first.
        if (activeFrame == null) {
            throw new GifImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        activeFrame.saveArgb32Pixels(bounds.Clone(), pixels);
    }

    @Override
    protected void onPaletteChanging(IColorPalette oldPalette, IColorPalette newPalette) {
        // A null palette is allowed and removes the global palette. Any other palette must have 2,
        // 4, 8, 16, 32, 64, 128 or 256 entries, so for example 100 entries are rejected before the
        // change happens.
        if ((newPalette != null) && (newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4 && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32 && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256)) {
            throw new GifImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        // The header's global-palette flag follows whether a palette is present. The size is
        // updated only for a non-null palette, so removing the palette leaves the old size in the
        // header.
        header.setPalette(newPalette != null);
        if (newPalette != null) {
            header.setPaletteSize(newPalette.getEntriesCount());
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        // Every disposable block is disposed and the list cleared before base cleanup, so no frame
        // stays active afterwards.
        for (IGifBlock block : blocks) {
            IDisposable disposable = Operators.as(block, IDisposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        blocks.clear();
        activeFrame = null;

        super.releaseManagedResources();
    }

    private int[] saveColorsFromOldPalette(IColorPalette oldPalette, IColorPalette newPalette, int[] originalPixels) {
        // Each pixel is matched to the nearest old-palette entry through a hash of the old
        // palette's RGB entries. The new palette's entry at that index is returned. Example: old
        // [0xFF000000, 0xFF808080] and new [0xFF000000, 0xFFA0A0A0] turn pixel 0xFF808080 into
        // 0xFFA0A0A0.
        final byte[] oldPaletteMappedToNew = new byte[originalPixels.length];
        final int[] pixels = new int[originalPixels.length];
        int ind = -1;
        RgbEntriesPaletteHash hash = new RgbEntriesPaletteHash(oldPalette);
        for (int color : originalPixels) {
            ind++;
            oldPaletteMappedToNew[ind] = Operators.castToByte(hash.getNearestColorIndex(color), 9);
        }

        for (int i = 0; i < originalPixels.length; i++) {
            pixels[i] = newPalette.getArgb32Entries()[Operators.castToInt32(oldPaletteMappedToNew[i], 6)];
        }

        return pixels;
    }

    /**
     * Pixel loader installed by both constructors; each call forwards to whichever frame is active
     * on the image at that moment.
     */
    private static class GifImageActiveFrameLoader implements IRasterImageArgb32PixelLoader {
        private final GifImage image;

        public GifImageActiveFrameLoader(GifImage image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return image.activeFrame.isRawDataAvailable();
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            return image.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader pixelLoader) {
            // When no frame is selected, pixel loading fails with a GifImageException rather than
            // returning empty pixels.
            if (image.activeFrame == null) {
                throw new GifImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            image.activeFrame.loadPartialArgb32Pixels(area.Clone(), pixelLoader);
        }

        @Override
        public void loadRawData(Rectangle area, RawDataSettings settings, IPartialRawDataLoader rawDataLoader) {
            // The area is cloned before it is passed to the frame, as in the other forwarding
            // calls here.
            image.activeFrame.loadRawData(area.Clone(), settings, rawDataLoader);
        }
    }

    /**
     * Gets the GIF header.
     *
     * @return The GIF header.
     */
    public GifHeader getHeader() {
        // Returns the header object itself, so changes made through it affect this image and its
        // saved output directly.
        return this.header;
    }
}
