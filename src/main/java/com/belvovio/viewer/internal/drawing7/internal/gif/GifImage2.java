/*
 * Represents a GIF image as an ordered list of GIF blocks that share one logical-screen header and
 * an optional global palette, and edits and saves that list. Frames are the blocks that are Image3
 * instances, and they are cached as pages in block order. One frame is "active": the data loader,
 * transparency, opacity and some dimension updates all read from it. Palette-based edits change
 * palette entries, either the frame's own palette or the global one at most once, and some also
 * remap pixels. Saving writes the header, the global palette, a rebuilt XMP block, every block in
 * order and an optional trailer.
 */
package com.belvovio.viewer.internal.drawing7.internal.gif;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageResizeSettings;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.exceptions.ImageEditException;
import com.belvovio.viewer.internal.drawing7.exceptions.imageformats.GifImageException;
import com.belvovio.viewer.internal.drawing7.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions;
import com.belvovio.viewer.internal.c.a.ps.internal.argbbuffer.PixelBufferAdapter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.drawing7.internal.array.StringExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.drawing7.internal.contracts.ImageContract;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.imaging.filter.AdaptiveThresholdFilter;
import com.belvovio.viewer.internal.drawing7.internal.gifblocks.ApplicationExtension;
import com.belvovio.viewer.internal.drawing7.internal.gifblocks.GifFrameBlock;
import com.belvovio.viewer.internal.drawing7.internal.gifblocks.GraphicControlBlock;
import com.belvovio.viewer.internal.drawing7.internal.gifblocks.PlainTextBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;
import com.belvovio.viewer.internal.drawing7.internal.invocation.AsyncInvocation;
import com.belvovio.viewer.internal.drawing7.internal.invocation.AsyncInvoker;
import com.belvovio.viewer.internal.drawing7.internal.lists.IntList;
import com.belvovio.viewer.internal.drawing7.internal.multiframe.BatchExportable;
import com.belvovio.viewer.internal.drawing7.internal.multiframe.BatchExporter;
import com.belvovio.viewer.internal.c.a.ps.internal.multiframe.MultiFrameImage;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil.BinaryStreamHelper;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.drawing7.system.AsyncCallback;
import com.belvovio.viewer.internal.drawing7.system.AsyncResult;
import com.belvovio.viewer.internal.drawing7.system.TypedBase;
import com.belvovio.viewer.internal.drawing7.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.drawing7.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.drawing7.system.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.util.Iterator;

public final class GifImage2 extends MultiFrameImage implements ImageContract, BatchExportable {
    /**
     * Logical-screen header that is shared with every frame: dimension changes, background index,
     * aspect ratio, sort flag and colour-table info are all written here and saved first.
     */
    private final GifHeader header;
    /**
     * Blocks in file order; frames, control blocks, application extensions and plain-text blocks
     * are mixed here, and their order is the order in which saveData writes them.
     */
    private final EntryIterable<GifBlock> blocks;
    /**
     * Frame that the data loader, transparency and opacity calls delegate to; it may be null after
     * a reset or after the frame is removed, and setActiveFrame only accepts frames whose
     * container is this image.
     */
    private GifFrameBlock activeFrame;
    /**
     * When true, saveData ends the stream with the single GIF trailer byte after the blocks.
     */
    private boolean writeTrailer;
    /**
     * An application extension counts as XMP only when its name equals this string and its
     * identifier matches the ASCII bytes of XMP_ID.
     */
    private static final String XMP_DATA_NAME = "XMP Data";
    private static final String XMP_ID = "XMP";
    private static final int XMP_TRAILER_LENGTH = 0x102;
    /**
     * Built once by getPages and reset to null when blocks are added, inserted, removed or cleared.
     */
    private Image3[] cachedFrames;

    /**
     * Forwards every pixel and raw-data request to whatever frame is active at the time of the
     * call, so calling setActiveFrame changes what later loads read; only the partial ARGB load
     * reports a missing active frame with a GIF-specific message.
     */
    private static class ActiveFrameDataLoader implements DataLoader {
        private final GifImage2 owner;

        public ActiveFrameDataLoader(GifImage2 owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return this.owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public final ConversionOptions getRawDataSettings() {
            return this.owner.activeFrame.getRawDataSettings();
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialLoader) {
            if (this.owner.activeFrame == null) {
                throw new GifImageException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            this.owner.activeFrame.loadPartialArgb32Pixels(rectangle, partialLoader);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings,
                                      RawDataLoader rawDataLoader) {
            this.owner.activeFrame.loadRawData(rectangle, rawDataSettings, rawDataLoader);
        }
    }

    /**
     * Palette processor used by applyToFrames: the int[][] argument holds the entries in row 0,
     * and an implementation may change them in place or put a new array into row 0, which the
     * caller then reads back.
     */
    abstract static class FrameProcessor extends TypedBase {
        /**
         * Processes pixels.
         *
         * @param parentPalette Parent palette.
         */
        public abstract void processPixels(int[][] pixels, ColorPalette2 parentPalette);

        /**
         * Runs processPixels through AsyncInvoker and stores the pixel holder as an out parameter,
         * so awaitResult can copy the result back to the caller once the invocation ends.
         */
        public final AsyncResult beginProcessPixels(final int[][] pixels, final ColorPalette2 parentPalette,
                                                    AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncInvocation<AsyncResult>(this, callback, state) {
                @Override
                public void invoke() {
                    FrameProcessor.this.processPixels(pixels, parentPalette);
                    FrameProcessor.this.pushOutRefParams(new Object[]{pixels});
                }
            });
        }

        /**
         * Ends the invocation first (and waits for it), then copies row 0 of the stored holder
         * into the caller's array; calling it before beginProcessPixels has stored the out
         * parameter leaves nothing to read.
         */
        public final void awaitResult(int[][] pixels, AsyncResult result) {
            AsyncInvoker.endInvoke(this, result);
            pixels[0] = ((int[][]) this.peekOutRefParam(0))[0];
        }
    }

    /**
     * Wraps blocks that have already been parsed: each image block is attached to this container,
     * and an XMP application extension, if present, fills xmpData before the blocks are added.
     */
    private GifImage2(GifHeader header, GifBlock[] frames, ColorPalette2 palette, boolean writeTrailer,
                      GifFrameBlock activeFrame) {
        super(palette);
        this.blocks = new EntryIterable<GifBlock>();
        this.header = header;

        // The blocks are scanned in order, so when more than one XMP extension parses
        // successfully, the last one wins.
        for (GifBlock block : frames) {
            Image3 img = TypeHelper.tryCast(block, Image3.class);
            if (img != null) {
                img.setContainer(this);
            }

            ApplicationExtension appExt = TypeHelper.tryCast(block, ApplicationExtension.class);
            if (appExt != null) {
                try {
                    byte[] thisId = appExt.getApplicationIdentifier();
                    byte[] xmpIdBytes = EncodingBase.getAscii().getBytes(XMP_ID);
                    // Compares the first three identifier bytes one by one; the length test first
                    // makes sure there are exactly three to compare.
                    if (XMP_DATA_NAME.equals(appExt.getApplicationName()) && thisId != null
                            && (thisId.length == XMP_ID.length()) && ((thisId[0] & 0xFFFF) == (xmpIdBytes[0] & 0xFFFF))
                            && ((thisId[1] & 0xFFFF) == (xmpIdBytes[1] & 0xFFFF))
                            && ((thisId[2] & 0xFFFF) == (xmpIdBytes[2] & 0xFFFF))) {
                        byte[] data = appExt.getData();
                        // length of the XMP text without the trailing bytes
                        int infoLen = data.length - 257;
                        // When the data is 257 bytes or shorter, infoLen is not positive, nothing
                        // is parsed and xmpData keeps its earlier value.
                        if (infoLen > 0) {
                            BinaryStreamHelper binaryStreamHelper =
                                    new BinaryStreamHelper(EncodingBase.getUtf8());
                            ByteArrayStream byteArrayStream = new ByteArrayStream(data);
                            try {
                                String xmpDataSource = binaryStreamHelper.readString(byteArrayStream, infoLen);
                                this.xmpData = new XmpDomReader(xmpDataSource).getMetadata();
                            } finally {
                                byteArrayStream.dispose();
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }

        // Blocks are added only after the loop has set their containers, and the loader is
        // installed last, once activeFrame is known.
        this.blocks.addRange(frames);
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        this.setDataLoader(new ActiveFrameDataLoader(this));
    }

    /**
     * Maps each pixel to the index of its nearest colour in the old palette and replaces it with
     * the entry at that same index in the new palette; for example, a pixel equal to old entry 5
     * becomes new entry 5, so both palettes must have the same entry count.
     */
    private static void remapColors(ColorPalette2 oldPalette, ColorPalette2 newPalette, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            argb[i] = newPalette.getArgb32Entries()[oldPalette
                    .getNearestColorIndex(argb[i])];
        }
    }

    @Override
    public long getFileFormat() {
        // GIF file format code
        return 4L;
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * Read and written by saveData only through the field; setting it does not change any block.
     */
    public boolean isWriteTrailer() {
        return this.writeTrailer;
    }

    public void setWriteTrailer(boolean writeTrailer) {
        this.writeTrailer = writeTrailer;
    }

    /**
     * Uses no custom palette, so the global palette comes from the palette rules in the full
     * constructor.
     */
    public GifImage2(GifFrameBlock firstFrame) {
        this(firstFrame, null);
    }

    /**
     * Defaults: not sorted, colour resolution, background index and aspect ratio 0, and the
     * trailer written.
     */
    public GifImage2(GifFrameBlock firstFrame, ColorPalette2 customPalette) {
        this(firstFrame, customPalette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Builds a single-frame image around a frame that belongs to no other image and sizes the
     * header to that frame. The global palette is the custom one if one is given, otherwise the
     * library default when the frame has no palette of its own; when the frame brings its own
     * palette, no global table is flagged.
     */
    public GifImage2(GifFrameBlock firstFrame, ColorPalette2 customPalette, boolean isSorted, byte colorResolution,
                     byte backgroundIndex, byte pixelAspectRatio, boolean writeTrailer) {
        this.blocks = new EntryIterable<GifBlock>();
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        // A frame can only belong to one container; this constructor never takes over a frame that
        // is already attached.
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException(
                    "The first frame already belongs to some other image. Check the Container property.",
                    "firstFrame");
        }

        ColorPalette2 framePalette = firstFrame.getPalette();
        int frameColorsCount = 0;
        byte flags;
        // frameColorsCount is set inside the argument list so the size check after the header is
        // built can compare it with the table size.
        if (customPalette != null) {
            flags = GifHeader.packFlags(
                    (frameColorsCount = customPalette.getEntriesCount()), true/*addGlobalPaletteInfo*/, isSorted,
                    colorResolution);
        } else if (framePalette == null) {
            ColorPalette2 defaultPalette = PaletteHelper.getDefaultPalette();
            flags = GifHeader.packFlags(
                    (frameColorsCount = defaultPalette.getEntriesCount()), true/*addGlobalPaletteInfo*/, false/*isSorted*/, (byte) 0/*colorResolution*/);
            customPalette = defaultPalette;
        } else {
            // The frame carries its own palette, so the flags declare no global table,
            // frameColorsCount stays 0 and the size check below is skipped.
            flags = GifHeader.packFlags(0, false, false, (byte) 0);
        }
        byte backColorIndex = backgroundIndex;
        byte aspRatio = pixelAspectRatio;
        GifHeader header = new GifHeader(firstFrame.getWidth(), firstFrame.getHeight(), flags,
                (byte) backColorIndex, (byte) aspRatio);

        // Rejects a custom or default palette whose entry count differs from the table size the
        // header derives from the packed flags; for example, a 256-entry palette passes while a
        // 100-entry one fails with this message.
        if ((header.getColorTableSize() != frameColorsCount) && (frameColorsCount > 0)) {
            throw new GifImageException(
                    "The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        // Header and first frame are in place before setPalette runs last, because the palette
        // hooks in this class write into header.
        this.header = header;
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer(this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        this.setPalette(customPalette);
        this.setDataLoader(new ActiveFrameDataLoader(this));
    }

    public boolean isSorted() {
        return this.header.isSorted();
    }

    public void setSorted(boolean value) {
        this.header.setSorted(value);
    }

    public byte getColorResolution() {
        return this.header.getColorResolution();
    }

    public void setColorResolution(byte value) {
        this.header.setColorResolution(value);
    }

    /**
     * Counts the pages from getPages, which builds the frame cache if it does not exist yet.
     */
    @Override
    public int getPageCount() {
        return (this.getPages() != null) ? this.getPages().length : 0;
    }

    /**
     * Builds the page list once by filtering a snapshot of the blocks down to Image3 instances in
     * block order; later calls return the same array until a block add, insert, remove or clear
     * resets the cache.
     */
    @Override
    public Image3[] getPages() {
        if (this.cachedFrames != null) {
            return cachedFrames;
        }

        EntryIterable<Image3> frames = new EntryIterable<Image3>();
        for (GifBlock block : this.getBlocks()) {
            if (TypeHelper.isInstanceOf(block, Image3.class)) {
                frames.addItem((Image3) block);
            }
        }
        cachedFrames = frames.toArray(new Image3[0]);
        return cachedFrames;
    }

    @Override
    @Deprecated
    public Image3 getActivePage() {
        return this.activeFrame;
    }

    /**
     * Returns a new array taken under syncLock each time, so callers can iterate it while the
     * block list changes.
     */
    public final GifBlock[] getBlocks() {
        return this.toBlockArray();
    }

    @Override
    public final boolean isCached() {
        // With no active frame, the image reports not cached instead of asking a frame.
        if (this.activeFrame != null) {
            return this.activeFrame.isCached();
        }
        return false;
    }

    @Override
    public final void addPage(RasterImage3 page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        this.addBlock(new GifFrameBlock(page));
    }

    public final GifFrameBlock getCurrentFrame() {
        return this.activeFrame;
    }

    /**
     * Null is accepted and clears the active frame; a non-null frame must already have been added
     * to this image.
     */
    public final void setActiveFrame(GifFrameBlock value) {
        if (value != null) {
            if ((value.getContainer() == null) || (value.getContainer() != this)) {
                throw new GifImageException("The frame does not belong to the current GIF image.");
            }
        }
        this.activeFrame = value;
    }

    /**
     * Returns the empty colour when there is no global palette or the stored index is outside it;
     * the index byte is read unsigned, so a stored -1 means index 255 and needs a palette with 256
     * entries.
     */
    @Override
    public Color2 getBackgroundColor() {
        Color2 bkColor = Color2.getEmpty();
        if ((this.getPalette() != null) && ((this.header.getBackgroundIndex() & 0xff) < this.getPalette().getEntriesCount())) {
            this.getPalette().getColor((this.header.getBackgroundIndex() & 0xff)).copyTo(bkColor);
        }
        return bkColor;
    }

    /**
     * Stores the index of the palette entry nearest to the colour, narrowed to a byte; index 200
     * is stored as -56 and read back as 200 by the unsigned getters. Without a global palette the
     * call does nothing.
     */
    @Override
    public void setBackgroundColor(Color2 value) {
        if (this.getPalette() != null) {
            byte index = (byte) this.getPalette().getNearestColorIndex(value);
            this.header.setBackgroundIndex(index);
        }
    }

    public final byte getBackgroundIndex() {
        return this.header.getBackgroundIndex();
    }

    public final void setBackgroundIndex(byte value) {
        this.header.setBackgroundIndex(value);
    }

    public final byte getPixelAspectRatio() {
        return this.header.getPixelAspectRatio();
    }

    public final void setPixelAspectRatio(byte value) {
        this.header.setPixelAspectRatio(value);
    }

    /**
     * Transparency is a per-frame property, so all three transparency members act on the active
     * frame only.
     */
    @Override
    public boolean hasTransparentColor() {
        return this.activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        this.activeFrame.setTransparentColor(value);
    }

    @Override
    public Color2 getTransparentColor() {
        return this.activeFrame.getTransparentColor();
    }

    /**
     * False both when the palette is missing or too short and when the selected entry really
     * equals the empty colour.
     */
    @Override
    public boolean hasBackgroundColor() {
        return !Color2.isEqual(this.getBackgroundColor(), Color2.getEmpty());
    }

    @Override
    public float getImageOpacity() {
        // Opacity comes from the active frame when there is one, otherwise from the base class.
        if (this.activeFrame != null) {
            return this.activeFrame.getImageOpacity();
        }
        return super.getImageOpacity();
    }

    /**
     * Batch export is not offered: the getter always returns null and the setter always throws.
     */
    @Override
    public BatchExporter getBatchExporter() {
        return null;
    }

    @Override
    public void setBatchExporter(BatchExporter value) {
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    /**
     * The image is temporary as soon as any frame block is temporary; otherwise the base class
     * decides.
     */
    @Override
    public boolean isTemporary() {
        for (int i = 0, len = this.getBlocks().length; i < len; i++) {
            GifFrameBlock gifImg = TypeHelper.tryCast(this.getBlocks()[i], GifFrameBlock.class);
            if ((gifImg != null) && gifImg.isTemporary()) {
                return true;
            }
        }
        return super.isTemporary();
    }

    public final GifBlock[] toBlockArray() {

        // Copies under syncLock so the snapshot cannot catch the list in the middle of a change
        // made by a synchronized edit.
        synchronized (this.syncLock) {
            return this.blocks.toArray(new GifBlock[0]);
        }
    }

    /**
     * Scales every frame's size and offset by the same factors as the whole image, then writes the
     * new size into the header. For example, going from 100 to 50 wide gives mw 0.5, so a 40-wide
     * frame at left 20 becomes 20 wide at left 10.
     */
    @Override
    public void resize(final int newWidth, final int newHeight, final int resizeType) {
        this.verifyNotDisposed();
        final double mw = newWidth / (double) this.getWidth();
        final double mh = newHeight / (double) this.getHeight();
        Image3[] pages = this.getPages();
        for (Image3 page : pages) {
            GifFrameBlock gImg = TypeHelper.tryCast(page, GifFrameBlock.class);
            if (gImg != null) {
                gImg.resize(TypeHelper.roundToInt(gImg.getWidth() * mw),
                        TypeHelper.roundToInt(gImg.getHeight() * mh), resizeType);
                // Offsets are unsigned 16-bit values, so they are masked before scaling and
                // rounded back into that range.
                gImg.setLeft(TypeHelper.roundToUInt16((gImg.getLeft() & 0xFFFF) * mw));
                gImg.setTop(TypeHelper.roundToUInt16((gImg.getTop() & 0xFFFF) * mh));

            }
        }
        this.updateDimensions(newWidth, newHeight);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {

        synchronized (this.syncLock) {
            // Recursion mode is chosen once and passed to both enterOperation and leaveOperation,
            // so the two calls stay paired even if rotation throws.
            boolean useRecursion = this.doUseRecursion(15);
            try {
                this.enterOperation(useRecursion);
                this.verifyNotDisposed();
                // Captured before any frame rotates, so every frame is oriented against the
                // original screen size; each frame receives its own copy.
                Size2 sizeBeforeRotate = this.getSize();
                Image3[] pages = this.getPages();
                for (Image3 page : pages) {
                    GifFrameBlock gImg = TypeHelper.tryCast(page, GifFrameBlock.class);
                    if (gImg != null) {
                        gImg.applyOrientation(rotateFlipType, sizeBeforeRotate.copy());
                        gImg.rotateFlip(rotateFlipType);
                    }
                }
                // The header takes its new size from the active page after rotation, so width and
                // height swap when that page turns by 90 degrees.
                Image3 activePage = this.getActivePage();
                this.updateDimensions(activePage.getWidth(), activePage.getHeight());
            } finally {
                this.leaveOperation(useRecursion);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette2 customPalette) {
        super.dither(ditheringMethod, bitsCount, customPalette);
    }

    /**
     * Crops every frame to the part that lies inside the rectangle and moves its offset to the new
     * origin; frames that lie wholly outside are removed together with their control block.
     */
    @Override
    public void crop(Rectangle2 rectangle) {

        synchronized (this.syncLock) {
            boolean useRecursion = this.doUseRecursion(6);
            try {
                this.enterOperation(useRecursion);
                this.verifyNotDisposed();
                // Negative or empty rectangles are rejected before the bounds check.
                if (((rectangle != null) && rectangle.isEmpty()) || (rectangle.getX() < 0)
                        || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }
                if (!this.getBounds().containsRectangle(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }
                Image3[] pages = this.getPages();
                boolean removeAffected = false;
                if (pages.length > 0) {
                    int origLeft = rectangle.getLeft() & 0xFFFF;
                    int origTop = rectangle.getTop() & 0xFFFF;
                    // Runs over a snapshot of the pages from last to first, so removals do not
                    // shift the indices still to be visited, and the search for a neighbour walks
                    // toward earlier frames.
                    for (int idx = pages.length - 1; idx >= 0; idx--) {
                        GifFrameBlock gImg = TypeHelper.tryCast(pages[idx], GifFrameBlock.class);
                        if (gImg != null) {
                            try {
                                Rectangle2 intersectRect =
                                        Rectangle2.intersect(rectangle, new Rectangle2(
                                                gImg.getLeft() & 0xFFFF,
                                                gImg.getTop() & 0xFFFF,
                                                gImg.getWidth(),
                                                gImg.getHeight()));
                                // A frame with no overlap is dropped, and its delay is added to
                                // the nearest earlier frame so the total time of the animation is
                                // kept; the sum wraps at 16 bits, for example 65530 plus 10
                                // becomes 4.
                                if (intersectRect.isEmpty()) {
                                    GraphicControlBlock ctrl = gImg.getControlBlock();
                                    int delay = ctrl.getDelay() & 65535;
                                    this.removeBlockChecked(gImg);
                                    this.removeBlockChecked(ctrl);
                                    removeAffected = true;
                                    GifFrameBlock nextFrame = null;
                                    for (int nextIdx = idx - 1; nextIdx >= 0; nextIdx--) {
                                        nextFrame = TypeHelper.tryCast(pages[nextIdx], GifFrameBlock.class);
                                        if (nextFrame != null) {
                                            break;
                                        }
                                    }
                                    if (nextFrame != null) {
                                        GraphicControlBlock nextCtrl = nextFrame.getControlBlock();
                                        nextCtrl.setDelay((nextCtrl.getDelay() & 65535) + delay & 65535);
                                    }
                                    continue;
                                }
                                // Moves the overlap into frame coordinates. Cropping to
                                // (10,10,50,50) a 40x40 frame at (30,5) gives the overlap
                                // (30,10,30,35), which becomes (0,5,30,35).
                                intersectRect.offset(-(gImg.getLeft() & 0xFFFF), -(gImg.getTop() & 0xFFFF));
                                gImg.crop(intersectRect);
                                // The offset becomes relative to the crop origin and is clamped at
                                // 0; in the example, a left of 30 becomes 20, and a top of 5 is
                                // below 10, so it becomes 0.
                                gImg.setLeft((gImg.getLeft() & 0xFFFF) > (origLeft & 0xFFFF)
                                        ? (gImg.getLeft() & 0xFFFF) - (origLeft & 0xFFFF) & 65535 : 0);
                                gImg.setTop((gImg.getTop() & 0xFFFF) > (origTop & 0xFFFF)
                                        ? (gImg.getTop() & 0xFFFF) - (origTop & 0xFFFF) & 65535 : 0);
                            } catch (RuntimeException e) {
                                throw new ImageEditException(StringExtensions.concat(new String[]{"Can't crop image. Frame index: ",
                                                       IntFormatter.toString(idx)}), e);
                            }
                        }
                    }
                    if (removeAffected) {
                        this.cachedFrames = null;
                    }
                    // The header takes the rectangle's size even when some frames were removed.
                    this.updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException e) {
                throw new ImageEditException("Can't crop image.", e);
            } finally {
                this.leaveOperation(useRecursion);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptionsBase options) {
        super.filter(rectangle, options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }

    @Override
    public void adjustBrightness(int brightness) {

        synchronized (this.syncLock) {
            // The base adjustment runs first, then the global palette entries are brightened and
            // set as a new palette, which passes through the power-of-two check in
            // onPaletteChanging.
            super.adjustBrightness(brightness);
            try {
                this.enterOperation(true);
                this.verifyNotDisposed();
                if (this.getPalette() != null) {
                    int[] palArgb32 = this.getPalette().getArgb32Entries();
                    ImageFilters.adjustBrightness(palArgb32, brightness);
                    this.setPalette(new ArgbPalette(palArgb32));
                }
            } finally {
                this.leaveOperation(true);
            }
        }
    }

    /**
     * For each frame it adjusts the contrast of the palette the frame uses, installs the result,
     * and remaps the frame's pixels from the old entries to the new ones at the same index.
     */
    @Override
    public void adjustContrast(float contrast) {

        synchronized (this.syncLock) {
            try {
                this.enterOperation(true);
                this.verifyNotDisposed();
                // idx counts frame blocks only and is used just to name the failing frame in the
                // exception.
                int idx = 0;
                // The global palette is adjusted only once: the first frame without its own
                // palette adjusts and remaps it, and later frames without their own palette are
                // skipped.
                boolean globalPaletteDone = false;
                Iterator<GifBlock> iterator = this.blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifBlock block = iterator.next();
                        GifFrameBlock activeFrame = TypeHelper.tryCast(block, GifFrameBlock.class);
                        if (activeFrame != null) {
                            try {
                                PixelBufferAdapter bufferAdapter = new PixelBufferAdapter(activeFrame);
                                try {
                                    // One-element arrays give the anonymous writers final
                                    // references to the old and new palettes.
                                    final ColorPalette2[] origPalette =
                                            new ColorPalette2[]
                                                    {(activeFrame.getPalette() != null)
                                                            ? activeFrame.getPalette() : this.getPalette()};
                                    int[] originalPalArgb32 = origPalette[0].getArgb32Entries();
                                    ImageFilters.adjustContrast(originalPalArgb32, contrast);
                                    final ColorPalette2[] p = new ColorPalette2[]{
                                            new ArgbPalette(originalPalArgb32)};
                                    // A frame with its own palette gets its own adjusted palette;
                                    // the global palette is left untouched for it.
                                    if (activeFrame.getPalette() != null) {
                                        activeFrame.setPalette(p[0]);
                                        bufferAdapter.applyProcessor(
                                                new PixelBufferAdapter.PixelWriter(){
                                            @Override
                                            public void writePixels(Rectangle2 rectangle, int[] data) {
                                                remapColors(origPalette[0], p[0], data);
                                            }
                                        });
                                    } else if (!globalPaletteDone) {
                                        this.setPalette(p[0]);
                                        bufferAdapter.applyProcessor(
                                                new PixelBufferAdapter.PixelWriter(){
                                            @Override
                                            public void writePixels(Rectangle2 rectangle, int[] data) {
                                                remapColors(origPalette[0], p[0], data);
                                            }
                                        });
                                        globalPaletteDone = true;
                                    }
                                } finally {
                                    bufferAdapter.close();
                                }
                            } catch (RuntimeException e) {
                                throw new ImageEditException(StringExtensions.concat(new String[]{"Can't change contrast. Frame index: ",
                                        IntFormatter.toString(idx)}), e);
                            }
                            idx++;
                        }
                    }
                } finally {
                    // The iterator is disposed in finally when it supports Disposable, even if a
                    // frame fails.
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        Disposable disp = (Disposable) iterator;
                        disp.dispose();
                    }
                }
            } finally {
                this.leaveOperation(true);
            }
        }
    }

    /**
     * Same flow as adjustContrast, but the palette entries are passed through per-channel gamma,
     * and only the first frame without its own palette updates the global palette.
     */
    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {

        synchronized (this.syncLock) {
            try {
                this.enterOperation(true);
                this.verifyNotDisposed();
                int idx = 0;
                boolean globalPaletteDone = false;
                Iterator<GifBlock> iterator = this.blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifBlock block = iterator.next();
                        GifFrameBlock activeFrame = TypeHelper.tryCast(block, GifFrameBlock.class);
                        if (activeFrame != null) {
                            try {
                                PixelBufferAdapter bufferAdapter = new PixelBufferAdapter(activeFrame);
                                try {
                                    final ColorPalette2[] origPalette =
                                            new ColorPalette2[]
                                                    {(activeFrame.getPalette() != null)
                                                            ? activeFrame.getPalette() : this.getPalette()};
                                    int[] originalPalArgb32 = origPalette[0].getArgb32Entries();
                                    ImageFilters.applyGamma(originalPalArgb32, gammaRed, gammaGreen, gammaBlue);
                                    final ColorPalette2[] p =
                                            new ColorPalette2[]{new ArgbPalette(originalPalArgb32)};
                                    if (activeFrame.getPalette() != null) {
                                        activeFrame.setPalette(p[0]);
                                        bufferAdapter.applyProcessor(
                                                new PixelBufferAdapter.PixelWriter(){
                                            @Override
                                            public void writePixels(Rectangle2 rectangle, int[] data) {
                                                remapColors(origPalette[0], p[0], data);
                                            }
                                        });
                                    } else if (!globalPaletteDone) {
                                        this.setPalette(p[0]);
                                        bufferAdapter.applyProcessor(
                                                new PixelBufferAdapter.PixelWriter(){
                                            @Override
                                            public void writePixels(Rectangle2 rectangle, int[] data) {
                                                remapColors(origPalette[0], p[0], data);
                                            }
                                        });
                                        globalPaletteDone = true;
                                    }
                                } finally {
                                    bufferAdapter.close();
                                }
                            } catch (RuntimeException e) {
                                throw new ImageEditException(StringExtensions.concat(new String[]{"Can't change gamma. Frame index: ",
                                        IntFormatter.toString(idx)}), e);
                            }
                            idx++;
                        }
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        Disposable disp = (Disposable) iterator;
                        disp.dispose();
                    }
                }
            } finally {
                this.leaveOperation(true);
            }
        }
    }

    /**
     * Replaces each palette entry with its luminance grey and keeps alpha. For 0xFF804020 (r 128,
     * g 64, b 32), 27.21 + 45.77 + 2.31 = 75.30 rounds to 75, so the entry becomes 0xFF4B4B4B.
     */
    @Override
    public void grayscale() {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.applyToFrames(new FrameProcessor(){
                    @Override
                    public void processPixels(int[][] pixels, ColorPalette2 parentPalette) {
                        for (int j = 0; j < pixels[0].length; j++) {
                            int argbColor = pixels[0][j];
                            byte gray =
                                    TypeHelper.roundToByte((0.2126 * (argbColor >> 16 & 0xff))
                                            + (0.7152 * (argbColor >> 8 & 0xff))
                                            + (0.0722 * (argbColor & 0xff)));
                            pixels[0][j] =
                                    (argbColor & 0xff000000 | (gray & 0xff) << 16
                                            | (gray & 0xff) << 8 | gray & 0xff);
                        }
                    }
                }, "Can't make image grayscale.");
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Binarizes each palette with the same caller-supplied threshold, which is compared as an
     * unsigned byte.
     */
    @Override
    public void binarizeFixed(final byte threshold) {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.applyToFrames(new FrameProcessor(){
                    @Override
                    public void processPixels(int[][] pixels, ColorPalette2 parentPalette) {
                        binarizeWithThreshold(pixels[0], threshold);
                    }
                }, "Can't make image binarization with predefined threshold.");
            } finally {
                this.endOperation();
            }
        }
    }

    @Override
    public void binarizeOtsu() {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.applyToFrames(new FrameProcessor(){
                    @Override
                    public void processPixels(int[][] pixels, ColorPalette2 parentPalette) {
                        // Otsu's threshold is computed from the entries of the palette being
                        // processed, so each frame's own palette and the global palette each get
                        // their own threshold.
                        int[][] p = new int[1][];
                        p[0] = pixels[0];
                        byte threshold = ImageFilters.computeOtsuThreshold(p);
                        binarizeWithThreshold(pixels[0], threshold);
                    }
                }, "Can't make image binarization with Otsu threshold.");
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * The adaptive filter runs through the pixel cache manager, and its handler triggers
     * applyToFrames with the Bradley processor when it fires; the filter is closed in finally
     * whether or not processing succeeds.
     */
    @Override
    public void binarizeBradley(double brightnessDifference) {

        synchronized (this.syncLock) {
            try {
                this.enterOperation(true);
                AdaptiveThresholdFilter filter =
                        new AdaptiveThresholdFilter(this, this.getBounds(), brightnessDifference);
                try {
                    filter.setHandler(new AsyncActions.Action0(){
                        @Override
                        public void execute() {
                            applyToFrames(new BradleyFrameProcessor(this),
                                    "Can't make image binarization using Bradley's adaptive thresholding algorithm.");
                        }
                    });
                    PixelCacheManager cacheManager = PixelCacheManager.getInstance();
                    // Registers this image with the cache manager under a key mixed from both hash
                    // codes before processCached uses it.
                    cacheManager.addReference(this, cacheManager.hashCode() ^ this.hashCode());
                    cacheManager.processCached(this, this.getBounds(), filter);
                } finally {
                    filter.close();
                }
            } finally {
                this.leaveOperation(true);
            }
        }
    }

    /**
     * Public entry point that wraps removeUnusedFrameBlocks in the begin and end operation bracket
     * under syncLock.
     */
    public final void removeOrphanBlocks() {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.removeUnusedFrameBlocks();
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Locked, bracketed wrapper around resetBlocks.
     */
    public final void clearBlocks() {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.resetBlocks();
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Locked, bracketed wrapper around insertBlockChecked, so the ownership check and cache reset
     * apply.
     */
    public final void insertBlock(final int index, final GifBlock block) {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.insertBlockChecked(index, block);
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Locked, bracketed wrapper around appendBlock.
     */
    public final void addBlock(final GifBlock block) {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.appendBlock(block);
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Locked, bracketed wrapper around removeBlockChecked; removing the active frame clears it.
     */
    public final void removeBlock(final GifBlock block) {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.removeBlockChecked(block);
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Scales every frame's size by the ratio of the new size to the current one, but keeps frame
     * offsets, unlike resize; the header is then set to the new size, masked to 16 bits.
     */
    public final void resizeFrames(final int newWidth, final int newHeight, final int resizeType) {

        synchronized (this.syncLock) {
            try {
                this.beginOperation();
                this.verifyNotDisposed();
                double mw = newWidth / (double) this.getWidth();
                double mh = newHeight / (double) this.getHeight();
                Iterator<GifBlock> iterator = this.blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifBlock block = iterator.next();
                        GifFrameBlock img = TypeHelper.tryCast(block, GifFrameBlock.class);
                        if (img != null) {
                            img.resize(TypeHelper.roundToInt(mw * img.getWidth()),
                                    TypeHelper.roundToInt(mh * img.getHeight()), resizeType);
                        }
                    }
                }
                finally {
                    if (TypeHelper.is(iterator, Disposable.class)) 
                    {
                        Disposable disp = (Disposable) iterator;
                        disp.dispose();
                    }
                }
                this.header.setWidth(newWidth & 0xffff);
                this.header.setHeight(newHeight & 0xffff);
            } finally {
                this.endOperation();
            }
        }
    }

    /**
     * Removes redundant graphic control blocks. In a run of control blocks followed by a frame or
     * plain-text block, the first one in the run stays and the later ones are removed: for C0, C1,
     * C2, F3, C1 and C2 go. A run that reaches the end of the list with no frame after it stops
     * the scan, and nothing in it is removed.
     */
    public final void removeUnusedFrameBlocks() {
        this.verifyNotDisposed();
        IntList indices = new IntList();
        for (int i = 0; i < this.blocks.size(); i++) {
            if (TypeHelper.isInstanceOf(this.blocks.get_Item(i), GraphicControlBlock.class)) {
                IntList currentSeries = new IntList();
                int j = i + 1;
                while (j < this.blocks.size()) {
                    GifBlock block = this.blocks.get_Item(j);
                    if (TypeHelper.isInstanceOf(block, GraphicControlBlock.class)) {
                        currentSeries.add(j);
                    } else if (TypeHelper.isInstanceOf(block, GifFrameBlock.class)
                            || TypeHelper.isInstanceOf(block, PlainTextBlock.class)) {
                        indices.addRange(currentSeries.toArray());
                        // Resumes the outer scan after the frame that ended the run; other block
                        // types inside a run are stepped over and kept.
                        i = j;
                        break;
                    }
                    j++;
                }
                if (j == this.blocks.size()) {
                    break;
                }
            }
        }
        // Removes in descending index order so each removal leaves the lower recorded indices
        // valid.
        for (int i = indices.size() - 1; i >= 0; i--) {
            int index = indices.get_Item(i);
            Image3 page = TypeHelper.tryCast(this.blocks.get_Item(index), Image3.class);
            if (page != null) {
                page.setContainer(null);
            }
            this.blocks.removeAt(index);
        }
    }

    /**
     * Empties the block list and drops the page cache and the active frame; the header and the
     * palette are kept.
     */
    public final void resetBlocks() {
        this.verifyNotDisposed();
        this.blocks.clear();
        this.cachedFrames = null;
        this.activeFrame = null;
    }

    /**
     * Image blocks that belong to another container are rejected, while blocks already owned by
     * this image or with no owner are accepted; the page cache is reset, then the container is
     * set.
     */
    public final void insertBlockChecked(final int index, final GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        Image3 page = TypeHelper.tryCast(block, Image3.class);
        if ((page != null) && (page.getContainer() != null) && (page.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        this.blocks.insertItem(index, block);
        this.cachedFrames = null;
        if (page != null) {
            page.setContainer(this);
        }
    }

    /**
     * Same ownership rule as insertBlockChecked, but the block is appended at the end of the list.
     */
    private void appendBlock(final GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        Image3 page = TypeHelper.tryCast(block, Image3.class);
        if ((page != null) && (page.getContainer() != null) && (page.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        }
        this.blocks.addItem(block);
        this.cachedFrames = null;
        if (page != null) {
            page.setContainer(this);
        }
    }

    /**
     * Image blocks must belong to this image; other block types are removed without an ownership
     * check. The page cache is reset, the container is cleared, and so is activeFrame if it was
     * this block.
     */
    private void removeBlockChecked(final GifBlock block) {
        this.verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        Image3 page = TypeHelper.tryCast(block, Image3.class);
        if ((page != null) && (page.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }
        this.blocks.removeItem(block);
        this.cachedFrames = null;
        if (page != null) {
            page.setContainer(null);
        }
        if (this.activeFrame == block) {
            this.activeFrame = null;
        }
    }

    /**
     * Rebuilds the XMP block: all existing XMP application extensions are collected first and
     * removed after iteration, so the list is not changed while it is walked; then, if xmpData is
     * set, one new extension holding its UTF-8 serialization is appended as the last block.
     */
    private void updateXmpMetadata() {
        EntryIterable<ApplicationExtension> xmpDataBlocks =
                new EntryIterable<ApplicationExtension>();
        byte[] xmpIdBytes = EncodingBase.getAscii().getBytes(XMP_ID);
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifBlock blk = iterator.next();
                ApplicationExtension appExt = TypeHelper.tryCast(blk, ApplicationExtension.class);
                if (appExt != null) {
                    byte[] thisId = appExt.getApplicationIdentifier();
                    if (XMP_DATA_NAME.equals(appExt.getApplicationName())
                            && (thisId.length == XMP_ID.length())
                            && (thisId[0] == xmpIdBytes[0]) && (thisId[1] == xmpIdBytes[1])
                            && (thisId[2] == xmpIdBytes[2])) {
                        xmpDataBlocks.addItem(appExt);
                    }
                }
            }
        }
        finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }
        }
        Iterator<ApplicationExtension> extIterator = xmpDataBlocks.iterator();
        try {
            while (extIterator.hasNext()) {
                ApplicationExtension appExt = extIterator.next();
                this.removeBlockChecked(appExt);
            }
        }
        finally {
            if (TypeHelper.is(extIterator, Disposable.class)) {
                Disposable disp = (Disposable) extIterator;
                disp.dispose();
            }
        }
        // With xmpData null, the old XMP blocks are still removed and nothing replaces them.
        if (this.xmpData != null) {
            String dataStr = this.xmpData.serialize();
            byte[] xmpDataCopy = EncodingBase.getUtf8().getBytes(dataStr);
            ApplicationExtension dest = new ApplicationExtension();
            dest.setApplicationName(XMP_DATA_NAME);
            dest.setApplicationIdentifier(xmpIdBytes);
            dest.setData(xmpDataCopy);
            this.appendBlock(dest);
        }
    }

    /**
     * Turns each pixel into black or white by luminance with alpha kept: a grey strictly above the
     * threshold gives white, and a grey equal to it gives black. With threshold 128, a grey of 75
     * gives 0xFF000000.
     */
    private static void binarizeWithThreshold(int[] pixels, byte threshold) {
        for (int i = 0; i < pixels.length; i++) {
            int argbColor = pixels[i];
            byte gray =
                    TypeHelper.roundToByte((0.2126 * (argbColor >> 16 & 0xff))
                            + (0.7152 * (argbColor >> 8 & 0xff))
                            + (0.0722 * (argbColor & 0xff)));
            // Only the low byte of the colour is used below, so 0xffffff yields 0xFF in each
            // channel.
            int color = ((gray & 0xff) > (threshold & 0xff)) ? 0xffffff : 0;
            pixels[i] =
                    (argbColor & 0xff000000 | (color & 0xff) << 16 | (color & 0xff) << 8 | color & 0xff);
        }
    }

    /**
     * Runs the processor over palettes instead of pixels: each frame's own palette, plus the
     * global palette once for the first frame without its own. The processed entries become a new
     * palette in the same place, and the frame's pixel data is not touched here.
     */
    private void applyToFrames(FrameProcessor processor, String message) {
        // A null processor makes the call a no-op, before the disposed check.
        if (processor == null) {
            return;
        }
        this.verifyNotDisposed();
        int idx = 0;
        boolean globalPaletteDone = false;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifBlock block = iterator.next();
                GifFrameBlock activeFrame = TypeHelper.tryCast(block, GifFrameBlock.class);
                // Frames that use the global palette after it has been processed once are skipped
                // and do not advance idx.
                if ((activeFrame != null) && ((activeFrame.getPalette() != null) || !globalPaletteDone)) {
                    try {

                        int[] originalPalArgb32;
                        ColorPalette2 parentPalette;
                        if (activeFrame.getPalette() != null) {
                            originalPalArgb32 = activeFrame.getPalette().getArgb32Entries();
                            parentPalette = activeFrame.getPalette();
                        } else {
                            originalPalArgb32 = this.getPalette().getArgb32Entries();
                            parentPalette = this.getPalette();
                        }
                        // The entries go in as row 0 so the processor can either change them in
                        // place or replace the array.
                        int[][] p = new int[][]{originalPalArgb32};
                        processor.processPixels(p, parentPalette);
                        int[] palArgb32 = p[0];
                        if (activeFrame.getPalette() != null) {
                            activeFrame.setPalette(new ArgbPalette(palArgb32));
                        } else {
                            this.setPalette(new ArgbPalette(palArgb32));
                            globalPaletteDone = true;
                        }
                    } catch (RuntimeException e) {
                        throw new ImageEditException(StringExtensions.concat(new String[]{message,
                                                                " Frame index: ", IntFormatter.toString(idx)}), e);
                    }
                    idx++;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }
        }
    }

    @Override
    protected boolean doUseRecursion(int operation) {
        // These three operation codes always run in recursion mode; any other code defers to the
        // base class.
        if ((operation == 2) || (operation == 1) || (operation == 13)) {
            return true;
        }
        return super.doUseRecursion(operation);
    }

    @Override
    protected void saveData(ImageSource stream) {

        // Writes in the fixed order the format needs: header, global palette if any, every block
        // in list order, then the optional trailer.
        this.verifyNotDisposed();
        this.updateMetadata();
        StreamContainer2 container = new StreamContainer2(stream);
        try {
            try {
                this.header.save(container);
                if (this.getPalette() != null) {
                    GifStreamUtils.writePalette(container, this.getPalette());
                }
                // Called after the header is written and before the blocks are written, so the
                // rebuilt XMP block is saved as the last block; the change also stays in the list
                // after saving.
                this.updateXmpMetadata();
                Iterator<GifBlock> iterator = this.blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifBlock block = iterator.next();
                        block.writeTo(container.getInnerStream());
                    }
                }
                finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        Disposable disp = (Disposable) iterator;
                        disp.dispose();
                    }
                }
                if (this.writeTrailer) {
                    // The GIF trailer byte, written only when writeTrailer is set.
                    container.writeByte((byte) 0x3b);
                }
                // Truncates the stream at the current position so no leftover bytes from earlier,
                // longer content follow the image.
                container.setLength(container.getPosition());
            } finally {
                // The container is returned to the pool before it is closed; both steps run even
                // when writing fails.
                StreamPool.releaseStream(container);
            }
        } finally {
            container.close();
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        // After the base rotation, the header takes its size from the active frame.
        super.rotate(angle, resizeProportionally, backgroundColor);
        this.updateDimensions(this.activeFrame.getWidth(), this.activeFrame.getHeight());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) 
    {
        // Header dimensions are 16-bit, so values are masked: 70000 would be stored as 4464.
        this.header.setWidth(newWidth & 0xffff);
        this.header.setHeight(newHeight & 0xffff);
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) 
    {
        // Only null or a palette with 2, 4, 8, 16, 32, 64, 128 or 256 entries is accepted; a
        // 100-entry palette throws here, before the base class is notified.
        if ((newPalette != null) && (newPalette.getEntriesCount() != 2)
                && (newPalette.getEntriesCount() != 4) && (newPalette.getEntriesCount() != 8)
                && (newPalette.getEntriesCount() != 16) && (newPalette.getEntriesCount() != 32)
                && (newPalette.getEntriesCount() != 64) && (newPalette.getEntriesCount() != 128)
                && (newPalette.getEntriesCount() != 256)) {
            throw new GifImageException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) 
    {
        // The header's colour-table fields are updated from the new palette before base listeners
        // run, so they already see matching header values.
        this.header.setColorTableFrom(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Public factory for the private block-list constructor: the palette goes to the base class,
     * blocks are attached and XMP is parsed, and no header or palette size checks are made.
     */
    public static GifImage2 createFromBlocks(GifHeader header, GifBlock[] blocks,
                                             ColorPalette2 parentPalette, boolean writeTrailer, GifFrameBlock activeFrame) {
        return new GifImage2(header, blocks, parentPalette, writeTrailer, activeFrame);
    }
}
