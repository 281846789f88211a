/*
 * Holds a GIF image as a logical screen header plus an ordered list of blocks: frames, graphic
 * control extensions, and application and plain text extensions. One active frame serves pixel
 * loading through a weakly referenced data loader. Block edits go through the insert, add and
 * remove helpers, which keep each frame's container link and drop the page cache. Color operations
 * rewrite palettes rather than pixel data: each frame's local palette when it has one, and
 * otherwise the global palette, once. Saving writes the header, the global color table, a
 * refreshed XMP block, every block in list order and an optional trailer byte.
 */
package com.belvovio.viewer.internal.common.api.imaging.formats.gif;

import com.belvovio.viewer.internal.drawing3.BitWriter;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RasterImageBase;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.exceptions.formats.BlockFormatException;
import com.belvovio.viewer.internal.gif.extensions.ApplicationExtension;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.gif.extensions.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.extensions.PlainTextExtension;
import com.belvovio.viewer.internal.c.a.i.imagefilters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.api.imaging.options.GifSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.AdaptiveThresholdFilter;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.interfaces.FrameInfoHolder;
import com.belvovio.viewer.internal.io4.StreamHelper;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.raster.cache.PixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class GifImage2 extends RasterImageBase implements BitWriter, FrameInfoHolder {
    /**
     * Screen width, height, packed color-table flags, background index and aspect ratio; resize,
     * crop and rotate keep its size in step through updateDimensions, and saveData writes it
     * first.
     */
    private final GifHeader logicalScreen;
    /**
     * Block order is file order, and saveData writes the blocks in exactly this sequence;
     * frame-level operations walk it and skip anything that is not a GifFrame.
     */
    private final ObjectList<GifBlock2> blocks = new ObjectList<GifBlock2>();
    /**
     * Frame that answers transparency, opacity, interlace and pixel-loading queries; it becomes
     * null after clearFrames or after that frame is removed.
     */
    private GifFrame activeFrame;
    private boolean trailer;
    private static final String xmpIdentifier = "XMP Data";
    private static final String xmpAuthCode = "XMP";
    /**
     * Equals 258; the XMP reader passes bytes.length - 257 to readString, so 300 bytes of
     * application data give a length of 43, and 257 bytes or fewer are skipped.
     */
    private static final int xmpBlockLength = 2 + 256;
    /**
     * Frames found by the last scan of the block list; it is rebuilt lazily by getPages.
     */
    private Image2[] pageCache;

    /**
     * Kept only to hand back from getOriginalOptions and getOptions; this class does not read it
     * anywhere else.
     */
    private GifSaveOptions options;

    public GifImage2(GifFrame firstFrame, Palette palette) {
        // Delegates with an unsorted table, zero color resolution, background index and aspect
        // ratio, and the trailer turned on.
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    public GifImage2(GifFrame firstFrame) {
        this(firstFrame, null);
    }

    /**
     * Picks the global color table: an explicit palette sets the table flag with its own size;
     * with no palette and no frame palette, the default palette is used; otherwise no global table
     * is flagged and the frame's local palette stands alone.
     */
    public GifImage2(GifFrame firstFrame, Palette palette, boolean colorSorted, byte colorResolution, byte backgroundColor, byte aspectRatio, boolean trailer) {
        if (firstFrame == null)
            throw new ArgumentNullException("firstFrame");
        // A frame can sit in only one image, because its container link is what
        // removeBlockInternal and setActiveFrame check.
        if (firstFrame.getContainer() != null)
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.",
                    "firstFrame");
        Palette framePalette = firstFrame.getPalette();

        int paletteSize = 0;
        final byte flags;
        if (palette != null) {
            paletteSize = palette.getEntriesCount();
            flags = GifHeader.packFlags(paletteSize, true, colorSorted, colorResolution);
        } else if (framePalette == null) {
            palette = PaletteFactory.getDefault();
            paletteSize = palette.getEntriesCount();
            flags = GifHeader.packFlags(paletteSize, true, false, (byte) 0);
        } else {
            flags = GifHeader.packFlags(0, false, false, (byte) 0);
        }

        GifHeader screen = new GifHeader(firstFrame.getWidth(), firstFrame.getHeight(), flags, backgroundColor, aspectRatio);

        // When a palette is given, the table size that the header derives from the packed flags
        // must equal the palette's entry count; a mismatch throws before any state is stored.
        if (screen.getColorTableSize() != paletteSize && paletteSize > 0)
            throw new BlockFormatException(
                    "The palette specified must contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");

        this.logicalScreen = screen;
        // The frame is added, linked to this image and made active before the palette and data
        // loader are set up.
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer(this);
        this.activeFrame = firstFrame;
        this.trailer = trailer;
        setPalette(palette);
        // A weak reference lets the loader outlive the image without keeping it reachable.
        setDataLoader(new WeakDataSource(this));
    }

    private GifImage2(GifHeader logicalScreen, GifBlock2[] blocks, Palette globalPalette, boolean trailer, GifFrame activeFrame, int loopsCount, GifSaveOptions options) {
        // Loop count is applied after the blocks are loaded, so setLoopsCount can find and update
        // an existing NETSCAPE block instead of adding a second one.
        this(logicalScreen, blocks, globalPalette, trailer, activeFrame);
        this.setLoopsCount(loopsCount);
        this.options = options;
    }

    private GifImage2(GifHeader logicalScreen, GifBlock2[] blocks, Palette globalPalette, boolean trailer, GifFrame activeFrame) {
        // Links every image block to this container and scans each application extension for XMP
        // data before the blocks are added to the list.
        super(globalPalette);
        this.logicalScreen = logicalScreen;
        for (GifBlock2 b : blocks) {
            Image2 image = TypeHelper.as(b, Image2.class);
            if (image != null)
                image.setContainer(this);
            ApplicationExtension appExt = TypeHelper.as(b, ApplicationExtension.class);
            if (appExt != null) {
                try {
                    byte[] authCode = appExt.getApplicationAuthenticationCode();
                    byte[] chars = Encoding2.getAscii().getBytes(xmpAuthCode);
                    // The identifier must be "XMP Data" and the authentication code must be
                    // exactly the three bytes of "XMP"; both sides of each byte comparison are
                    // widened in the same way, so they match only when the bytes are equal.
                    if (xmpIdentifier.equals(appExt.getApplicationIdentifier()) && authCode != null
                            && authCode.length == xmpAuthCode.length() && (authCode[0] & 0xffff) == (chars[0] & 0xffff)
                            && (authCode[1] & 0xffff) == (chars[1] & 0xffff)
                            && (authCode[2] & 0xffff) == (chars[2] & 0xffff)) {

                        byte[] bytes = appExt.getApplicationData();
                        // The XMP string is read from the start of the data, using the data length
                        // minus 257 as its length.
                        int length = bytes.length - (xmpBlockLength - 1);
                        if (length > 0) {
                            StreamHelper rdr = new StreamHelper(Encoding2.getUtf8());
                            MemoryStream stream = new MemoryStream(bytes);
                            try {
                                String xmpString = rdr.readString(stream, length);
                                xmpData = new XmpXmlParser(xmpString).getValue();
                            } finally {
                                stream.dispose();
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    // Suppress any exceptions during parse of XMP block
                }
            }
        }
        // Unlike addBlockInternal, this does not check for frames owned by another image; their
        // container is simply reassigned above.
        this.blocks.addRange(blocks);
        this.trailer = trailer;
        this.activeFrame = activeFrame;
        setDataLoader(new WeakDataSource(this));
    }

    @Override
    public long getFileFormat() {
        return 4L;
    }

    @Override
    public XmpMetadata getXmpData() {
        checkLicense(LicenseGuard.callerMethodName());
        return xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        xmpData = value;
        checkLicense(LicenseGuard.callerMethodName());
    }

    public boolean hasTrailer() {
        checkLicense(LicenseGuard.callerMethodName());
        return trailer;
    }

    public void setTrailer(boolean value) {
        trailer = value;
        checkLicense(LicenseGuard.callerMethodName());
    }

    public boolean isPaletteSorted() {
        checkLicense(LicenseGuard.callerMethodName());
        return logicalScreen.hasSortedColorTable();
    }

    public void setPaletteSorted(boolean value) {
        logicalScreen.setSortedColorTable(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    public int getLoopsCount() {
        // Returns the loop count of the first NETSCAPE application block; without one, the image
        // counts as playing once and 1 is returned.
        for (GifBlock2 block : getBlocks()) {
            if (block instanceof ApplicationExtension) {
                ApplicationExtension appExt = TypeHelper.as(block, ApplicationExtension.class);
                if (ApplicationExtension.isNetscapeExtension(appExt))
                    return ((ApplicationExtension) block).getLoopCount();
            }
        }
        checkLicense(LicenseGuard.callerMethodName());
        return 1;
    }

    public void setLoopsCount(int value) {
        // Only the first NETSCAPE block is looked at. A value of 1 removes it, 0 or more than 1
        // creates or updates it, and a new block is appended at the end of the list.
        ApplicationExtension netscape = null;
        GifBlock2[] blocks = getBlocks();
        for (GifBlock2 b : blocks) {
            ApplicationExtension appExt = TypeHelper.as(b, ApplicationExtension.class);
            if (appExt != null && ApplicationExtension.isNetscapeExtension(appExt)) {
                netscape = appExt;
                break;
            }
        }
        if (value == 1 && netscape != null)
            this.removeBlockInternal(netscape);
        // Runs after the removal branch, but that branch only fires for 1, so a negative value
        // throws with the list unchanged.
        if (value < 0)
            throw new BlockFormatException("Loops count must be positive");
        if (value != 1) {
            if (netscape == null) {
                netscape = new ApplicationExtension();
                netscape.setApplicationIdentifier("NETSCAPE");
                // The authentication code is the ASCII bytes of "2.0".
                netscape.setApplicationAuthenticationCode(Encoding2.getAscii().getBytes("2.0"));
                netscape.setLoopCount(value);
                this.addBlockInternal(netscape);
            } else
                netscape.setLoopCount(value);
        }
    }

    public byte getPaletteColorResolutionBits() {
        checkLicense(LicenseGuard.callerMethodName());
        return logicalScreen.getColorResolution();
    }

    public void setPaletteColorResolutionBits(byte value) {
        logicalScreen.setColorResolution(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public int getPageCount() {
        checkLicense(LicenseGuard.callerMethodName());
        // The second getPages call returns the cached array unless the image has no pages.
        return getPages() != null ? getPages().length : 0;
    }

    /**
     * Gets the pages (frames) of the GIF image.
     *
     * @return The pages of the GIF image.
     **/
    @Override
    public Image2[] getPages() {
        // An empty cache counts as missing, so an image with no pages rescans on every call. The
        // cache is cleared when blocks are added, inserted, removed or cleared, by crop (when
        // frames are dropped) and on release.
        if (pageCache != null && pageCache.length > 0)
            return pageCache;

        ObjectList<Image2> result = new ObjectList<Image2>();
        // getFrames returns a snapshot of every block, so the scan is not affected by concurrent
        // edits to the list; only Image2 blocks are kept.
        for (GifBlock2 block : getFrames()) {
            if (TypeHelper.isInstanceOf(block, Image2.class)) {
                Image2 image = (Image2) block;
                result.addItem(image);
            }
        }
        pageCache = result.toArray(new Image2[0]);

        checkLicense(LicenseGuard.callerMethodName());
        return pageCache;
    }

    @Override
    public Image2 getFirstFrame() {
        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame;
    }

    public GifBlock2[] getFrames() {
        checkLicense(LicenseGuard.callerMethodName());
        return getBlocks();
    }

    @Override
    public boolean isInterlaced() {
        return activeFrame != null ? activeFrame.isInterlaced() : false;
    }

    @Override
    public ExportOptions getOriginalOptions() {
        checkLicense(LicenseGuard.callerMethodName());
        return options;
    }

    public void addPage(RasterImage3 page) {
        if (page == null)
            throw new ArgumentNullException("page");

        // Each added page gets its own graphic control extension just before it; the two blocks
        // are appended by two separately locked calls.
        addBlock(new GraphicControlExtension());
        addBlock(new GifFrame(page));

        checkLicense(LicenseGuard.callerMethodName());
    }

    public GifFrame getActiveFrame() {
        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame;
    }

    public void setActiveFrame(GifFrame value) {
        // Null is accepted and clears the active frame; a non-null frame must already be linked to
        // this image.
        if (value != null && (value.getContainer() == null || value.getContainer() != this))
            throw new BlockFormatException("The frame does not belong to the current GIF image.");
        activeFrame = value;

        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public Color2 getBackgroundColor() {
        Color2 result = Color2.getEmpty();
        // The index is read as unsigned, so a stored byte of -1 means entry 255 and needs a
        // 256-entry palette; without a global palette, or with the index out of range, the empty
        // color is returned.
        if (getPalette() != null && (logicalScreen.getBackgroundColorIndex() & 0xff) < getPalette().getEntriesCount())
            getPalette().getColor(logicalScreen.getBackgroundColorIndex() & 0xff).copyTo(result);
        checkLicense(LicenseGuard.callerMethodName());
        return result;
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        if (getPalette() != null)
            logicalScreen.setBackgroundColorIndex((byte) getPalette().getNearestColorIndex(value));

        checkLicense(LicenseGuard.callerMethodName());
    }

    public byte getBackgroundColorIndex() {
        checkLicense(LicenseGuard.callerMethodName());
        return logicalScreen.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte value) {
        logicalScreen.setBackgroundColorIndex(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    public byte getPixelAspectRatio() {
        checkLicense(LicenseGuard.callerMethodName());
        return logicalScreen.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte value) {
        logicalScreen.setPixelAspectRatio(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public boolean hasTransparentColor() {
        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        activeFrame.setTransparentColor(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public Color2 getTransparentColor() {
        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        checkLicense(LicenseGuard.callerMethodName());
        // Reports a background color only when getBackgroundColor found a palette entry for the
        // index.
        return Color2.areNotEqual(getBackgroundColor(), Color2.getEmpty());
    }

    @Override
    public float getImageOpacity() {
        // The active frame's opacity takes precedence; the base value is used only when there is
        // no active frame.
        if (activeFrame != null)
            return activeFrame.getImageOpacity();
        checkLicense(LicenseGuard.callerMethodName());
        return super.getImageOpacity();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    /**
     * Gets the GIF options kept with this image.
     *
     * @return The options, or null if not set.
     **/
    public GifSaveOptions getOptions() {
        return options;
    }

    /**
     * Sets the GIF options kept with this image.
     *
     * @param value The options.
     **/
    public void setOptions(GifSaveOptions value) {
        options = value;
    }

    @Override
    public boolean isModified() {
        // Any modified GifFrame makes the whole image modified; getFrames builds a fresh snapshot
        // on each pass of the loop.
        int length = getFrames().length;
        for (int i = 0; i < length; i++) {
            GifFrame f = TypeHelper.as(getFrames()[i], GifFrame.class);
            if (f != null && f.isModified())
                return true;
        }
        return super.isModified();
    }

    public GifBlock2[] getBlocks() {
        // Copying under the lock lets callers walk the result without holding syncRoot.
        synchronized (syncRoot) {
            return blocks.toArray(new GifBlock2[0]);
        }
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        verifyNotDisposed();
        // Scales each frame's size and offset by the screen ratio before the screen takes the new
        // size, since the ratios are taken from the old screen size.
        scaleFrames(width, height, resizeType);
        updateDimensions(width, height);
    }

    public void resizeWithFrames(int width, int height, int resizeType) {
        verifyNotDisposed();
        // Grows each frame's canvas to the full size, then crops every frame after the first to
        // the area that differs from the one before it.
        resizeFrames(width, height, resizeType);
        updateDimensions(width, height);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            boolean z = this.isSupportedMode(15);
            try {
                enterScope(z);
                verifyNotDisposed();
                Size2 size = getSize();
                // The screen size read before the loop is passed as a copy to every frame, so each
                // frame adjusts its placement against the same pre-rotation size.
                for (Image2 page : this.getPages()) {
                    GifFrame frame = TypeHelper.as(page, GifFrame.class);
                    if (frame != null) {
                        frame.applyOrientation(rotateFlipType, size.copy());
                        frame.rotateFlip(rotateFlipType);
                    }
                }

                Image2 image = this.getFirstFrame();
                // The screen takes the size of the frame returned by getFirstFrame, which is the
                // active frame.
                updateDimensions(image.getWidth(), image.getHeight());
            } finally {
                exitScope(z);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette predefinedPalette) {
        super.dither(ditheringMethod, bitsPerPixel, predefinedPalette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        synchronized (syncRoot) {
            boolean z = this.isSupportedMode(6);
            try {
                enterScope(z);
                verifyNotDisposed();
                // A rectangle that is empty, starts at a negative position or has a negative size
                // is rejected before any frame is touched.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
                    throw new ArgumentException("Rectangle is invalid.", "rectangle");

                if (!this.getBounds().containsRect(rectangle))
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                // The pages are captured before the loop and walked from last to first, so a
                // dropped frame can hand its delay to an earlier frame that has not been processed
                // yet.
                Image2[] pages = this.getPages();
                boolean flag = false;
                if (pages.length > 0) {
                    // The crop origin is treated as unsigned 16-bit, matching GIF frame offsets.
                    int left = rectangle.getLeft() & 0xffff;
                    int top = rectangle.getTop() & 0xffff;

                    for (int i = pages.length - 1; i >= 0; --i) {
                        GifFrame frame = TypeHelper.as(pages[i], GifFrame.class);
                        if (frame != null) {
                            try {
                                // The frame's rectangle in screen coordinates is intersected with
                                // the crop; an empty result means the frame lies fully outside it.
                                Rectangle2 rect2 = Rectangle2.intersect(rectangle, new Rectangle2(frame.getLeft() & 0xffff, frame.getTop() & 0xffff, frame.getWidth(), frame.getHeight()));
                                if (rect2.isEmpty()) {
                                    // The frame lies outside the crop area: drop it and pass its delay to the previous frame
                                    GraphicControlExtension extension = frame.getGraphicControl();
                                    int extensionDelay = extension != null ? extension.getDelayTime() : 0;
                                    removeBlockInternal(frame);
                                    if (extension != null)
                                        removeBlockInternal(extension);
                                    flag = true;
                                    GifFrame frame2 = null;
                                    for (int k = i - 1; k >= 0; --k) {
                                        frame2 = TypeHelper.as(pages[k], GifFrame.class);
                                        if (frame2 != null)
                                            break;
                                    }
                                    if (frame2 != null) {
                                        GraphicControlExtension gce2 = frame2.getGraphicControl();
                                        if (gce2 != null)
                                            gce2.setDelayTime((gce2.getDelayTime() & 0xffff)
                                                    + (extensionDelay & 0xffff) & 0xffff);
                                    }
                                } else {
                                    // The overlap is moved into the frame's own coordinates. For
                                    // example, cropping to (10,10,50,50) a frame at (20,5) sized
                                    // 40x40 gives an overlap of (20,10,40,35), which becomes
                                    // (0,5,40,35); if the crop leaves the offsets as they were,
                                    // the new left is 20-10=10 and the top is clamped to 0 because
                                    // 5 is not greater than 10.
                                    rect2.offset(-(frame.getLeft() & 0xffff), -(frame.getTop() & 0xffff));
                                    frame.crop(rect2);
                                    if ((frame.getLeft() & 0xffff) > (left & 0xffff)) {
                                        frame.setLeft(((frame.getLeft() & 0xffff) - (left & 0xffff)) & 0xffff);
                                    } else {
                                        frame.setLeft(0);
                                    }
                                    if ((frame.getTop() & 0xffff) > (top & 0xffff)) {
                                        frame.setTop(((frame.getTop() & 0xffff) - (top & 0xffff)) & 0xffff);
                                    } else {
                                        frame.setTop(0);
                                    }
                                }
                            } catch (RuntimeException ex) {
                                throw new com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2(
                                        StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
                            }
                        }
                    }
                    if (flag) {
                        pageCache = null;
                    }
                    // The screen takes the crop size only when there was at least one page.
                    updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException ex) {
                throw new com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2("Can't crop image.", ex);
            } finally {
                exitScope(z);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaValue) {
        super.adjustGamma(gammaValue);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptionsBase options) {
        super.filter(rectangle, options);
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        super.resize(width, height, settings);
    }

    public void setFrameDelay(int delay) {
        for (Image2 img : getPages()) {
            ((GifFrame) img).setFrameTime(delay & 0xffff);
        }
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public void adjustBrightness(int brightness) {
        synchronized (syncRoot) {
            // The base adjustment runs first, outside the scope; after that, only the global
            // palette is brightened here and replaced with a new palette object.
            super.adjustBrightness(brightness);
            try {
                enterScope(true);

                verifyNotDisposed();
                if (getPalette() != null) {
                    int[] entries = getPalette().getArgb32Entries();
                    ImageFilters.adjustBrightness(entries, brightness);
                    setPalette(new ColorPalette2(entries));
                }
            } finally {
                exitScope(true);
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void adjustContrast(final float contrast) {
        synchronized (syncRoot) {
            try {
                enterScope(true);
                verifyNotDisposed();
                boolean set = false;
                int frameIdx = 0;
                // Frames with their own palette have that palette adjusted and their pixels
                // remapped one by one. The global palette is adjusted once, by the first frame
                // without a local palette, and only that frame goes through the pixel cache.
                Iterator iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        final GifFrame frame = TypeHelper.as((GifBlock2) iterator.next(), GifFrame.class);
                        if (frame != null) {
                            try {
                                final PixelCache cache = new PixelCache(frame);
                                try {
                                    boolean changePalette = frame.getPalette() != null;
                                    // A one-element final array carries the source palette into
                                    // the anonymous pixel source.
                                    final Palette[] sources = new Palette[1];
                                    sources[0] = changePalette ? frame.getPalette() : getPalette();
                                    if (changePalette) {
                                        int[] entries = sources[0].getArgb32Entries();
                                        ImageFilters.adjustContrast(entries, contrast);
                                        frame.setPalette(new ColorPalette2(entries));
                                        cache.loadRegion(new PixelCache.PixelSource() {
                                            @Override
                                            public void fill(Rectangle2 bounds, int[] argb32Pixels) {
                                                // Each pixel is mapped to its nearest entry in the
                                                // old palette and replaced by the entry at the same
                                                // index in the adjusted palette.
                                                remapToPalette(sources[0], frame.getPalette(), argb32Pixels);
                                            }
                                        });
                                    } else if (!set) {
                                        int[] entries = sources[0].getArgb32Entries();
                                        ImageFilters.adjustContrast(entries, contrast);
                                        final ColorPalette2 palette = new ColorPalette2(entries);
                                        setPalette(palette);
                                        set = true;
                                        cache.loadRegion(new PixelCache.PixelSource() {
                                            @Override
                                            public void fill(Rectangle2 bounds, int[] argb32Pixels) {
                                                remapToPalette(sources[0], palette, argb32Pixels);
                                            }
                                        });
                                    }
                                } finally {
                                    cache.close();
                                }
                                // The index in the error message counts the frames processed so
                                // far, not positions in the block list.
                                frameIdx += 1;
                            } catch (RuntimeException ex) {
                                throw new com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2(
                                        StringHelper.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable.
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                exitScope(true);
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void adjustGamma(float red, float green, float blue) {
        synchronized (syncRoot) {
            try {
                enterScope(true);

                verifyNotDisposed();
                boolean set = false;
                int frameIdx = 0;
                Iterator iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifFrame frame = TypeHelper.as((GifBlock2) iterator.next(), GifFrame.class);
                        if (frame != null) {
                            try {
                                final PixelCache cache = new PixelCache(frame);
                                try {
                                    boolean changePalette = frame.getPalette() != null;
                                    // Same pattern as adjustContrast: a local palette is adjusted
                                    // per frame, while the global palette is changed and remapped
                                    // once.
                                    final Palette source = changePalette ? frame.getPalette() : getPalette();
                                    if (changePalette) {
                                        int[] entries = source.getArgb32Entries();
                                        ImageFilters.applyGamma(entries, red, green, blue);
                                        final ColorPalette2 palette = new ColorPalette2(entries);
                                        frame.setPalette(palette);
                                        cache.loadRegion(new PixelCache.PixelSource() {
                                            @Override
                                            public void fill(Rectangle2 bounds, int[] argb32Pixels) {
                                                remapToPalette(source, palette, argb32Pixels);
                                            }
                                        });
                                    } else if (!set) {
                                        int[] entries = source.getArgb32Entries();
                                        ImageFilters.applyGamma(entries, red, green, blue);
                                        final ColorPalette2 palette = new ColorPalette2(entries);
                                        setPalette(palette);
                                        set = true;
                                        cache.loadRegion(new PixelCache.PixelSource() {
                                            @Override
                                            public void fill(Rectangle2 bounds, int[] argb32Pixels) {
                                                remapToPalette(source, palette, argb32Pixels);
                                            }
                                        });
                                    }
                                } finally {
                                    cache.close();
                                }
                                frameIdx += 1;
                            } catch (RuntimeException ex) {
                                throw new com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2(
                                        StringHelper.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(frameIdx)}), ex);
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                exitScope(true);
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                applyPixelOperation(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette) {
                        for (int i = 0; i < pixels[0].length; i++) {
                            int color = pixels[0][i];
                            // Rec. 709 luma weights; pure red 0xFFFF0000 gives about 54 (0x36) and
                            // becomes 0xFF363636, with alpha kept.
                            byte lum = TypeHelper.toByte(0.2126 * ((color >> 16) & 0xff) + 0.7152 * ((color >> 8) & 0xff) + 0.0722 * (color & 0xff));
                            pixels[0][i] = (color & 0xff000000) | ((lum & 0xff) << 16) | ((lum & 0xff) << 8) | (lum & 0xff);
                        }
                    }
                }, "Can't make image grayscale.");
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void binarizeFixed(final byte threshold) {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                applyPixelOperation(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette) {
                        // Only palette entries are thresholded, so the change reaches every pixel
                        // that uses those entries.
                        applyThreshold(pixels[0], threshold);
                    }
                }, "Can't make image binarization with predefined threshold.");
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                applyPixelOperation(new PixelOperation() {
                    @Override
                    public void apply(int[][] pixels, Palette palette) {
                        // The Otsu threshold is computed over the palette entries themselves, each
                        // entry counted once, not over pixel frequencies.
                        byte threshold = ImageFilters.otsuThresholdOf(new int[][]{pixels[0]});
                        applyThreshold(pixels[0], threshold);
                    }
                }, "Can't make image binarization with Otsu threshold.");
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public void binarizeBradley(double brightness) {
        synchronized (syncRoot) {
            try {
                enterScope(true);
                final AdaptiveThresholdFilter filter = new AdaptiveThresholdFilter(
                        this, getBounds(), brightness);
                try {
                    // BradleyCallback runs when the filter completes and turns the palettes black
                    // and white through applyPixelOperation.
                    filter.setCompletion(new BradleyCallback(this));
                    LoadedPixelCache cache = LoadedPixelCache.getInstance();
                    int hash = cache.hashCode() ^ hashCode();
                    // The image is retained in the shared pixel cache under a key that combines
                    // the cache's hash and this image's hash before the pixels are loaded through
                    // the filter.
                    cache.retain(this, hash);
                    cache.loadPartialPixels(this, getBounds(), filter);
                } finally {
                    // The filter is closed even if loading fails.
                    filter.close();
                }
            } finally {
                exitScope(true);
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void orderBlocks() {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                optimizeFrames();
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void clearBlocks() {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                clearFrames();
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void insertBlock(int index, GifBlock2 value) {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                insertBlockInternal(index, value);
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void addBlock(GifBlock2 value) {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                addBlockInternal(value);
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void removeBlock(GifBlock2 value) {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                removeBlockInternal(value);
            } finally {
                endUpdate();
            }
            checkLicense(LicenseGuard.callerMethodName());
        }
    }

    public void resizeProportional(int newWidth, int newHeight, int resizeType) {
        synchronized (syncRoot) {
            try {
                beginUpdate();
                verifyNotDisposed();
                // Ratios come from the current screen size; for example, a screen going from 200
                // to 100 wide gives 0.5, and a 101-pixel frame becomes 0.5*101+0.5 = 51.
                double xRatio = (double) newWidth / (double) getWidth();
                double yRatio = (double) newHeight / (double) getHeight();

                Iterator iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifFrame frame = TypeHelper.as((GifBlock2) iterator.next(), GifFrame.class);
                        if (frame != null) {
                            // Only frame sizes change here; frame offsets are left as they were,
                            // unlike in scaleFrames.
                            frame.resize(
                                    TypeHelper.toInt32(xRatio * (double) frame.getWidth() + 0.5d),
                                    TypeHelper.toInt32(yRatio * (double) frame.getHeight() + 0.5d),
                                    resizeType);
                        }
                    }
                } finally {
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The screen size is stored as 16-bit values.
                logicalScreen.setWidth(newWidth & 0xffff);
                logicalScreen.setHeight(newHeight & 0xffff);
            } finally {
                endUpdate();
            }
        }
    }

    public void optimizeFrames() {
        verifyNotDisposed();

        // Collects graphic control extensions that are overridden by a later one before the next frame
        ArrayRecord extensionIndex = new ArrayRecord();
        // For each graphic control extension, any further ones before the next frame or plain text
        // block are collected, while other block kinds in between are skipped. For [GCE0, GCE1,
        // GCE2, Frame3], indices 1 and 2 are removed and GCE0 is kept. If no frame follows, the
        // scan stops and that run is left alone.
        for (int i = 0; i < blocks.size(); i++) {
            if (TypeHelper.isInstanceOf(blocks.get_Item(i), GraphicControlExtension.class)) {
                ArrayRecord redundant = new ArrayRecord();
                int j = i + 1;
                for (; j < blocks.size(); j++) {
                    GifBlock2 block = blocks.get_Item(j);
                    if (TypeHelper.isInstanceOf(block, GraphicControlExtension.class)) {
                        redundant.add(j);
                    } else if (TypeHelper.isInstanceOf(block, GifFrame.class) || TypeHelper.isInstanceOf(block, PlainTextExtension.class)) {
                        extensionIndex.addAll(redundant.toArray());
                        // Scanning resumes after the frame that closed the run.
                        i = j;
                        break;
                    }
                }
                if (j == blocks.size()) {
                    break;
                }
            }
        }
        // Indices were collected in ascending order, so removing from the end keeps the remaining
        // indices valid.
        for (int i = extensionIndex.size() - 1; i >= 0; --i) {
            int idx = extensionIndex.get(i);
            Image2 img = TypeHelper.as(blocks.get_Item(idx),
                    Image2.class);
            if (img != null) {
                img.setContainer(null);
            }
            blocks.removeAt(idx);
        }
    }

    public void clearFrames() {
        verifyNotDisposed();
        // Everything goes, extensions included, along with the cached pages and the active frame.
        blocks.clear();
        pageCache = null;
        activeFrame = null;
    }

    public void insertBlockInternal(int index, GifBlock2 block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");
        Image2 image = TypeHelper.as(block, Image2.class);
        // Frames owned by another image are refused; the container is set only after the insert
        // succeeds.
        if (image != null && image.getContainer() != null && image.getContainer() != this)
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        blocks.insertItem(index, block);
        pageCache = null;
        if (image != null) {
            image.setContainer(this);
        }
    }

    private void addBlockInternal(GifBlock2 block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");
        Image2 image = TypeHelper.as(block, Image2.class);
        if (image != null && image.getContainer() != null && image.getContainer() != this)
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        blocks.addItem(block);
        pageCache = null;
        if (image != null) {
            image.setContainer(this);
        }
    }

    private void removeBlockInternal(GifBlock2 block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");
        Image2 image = TypeHelper.as(block, Image2.class);
        // An image block must belong to this image; other block kinds are removed without any
        // ownership check.
        if (image != null && image.getContainer() != this)
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        blocks.removeItem(block);
        pageCache = null;
        if (image != null) {
            image.setContainer(null);
        }
        // Removing the active frame leaves the image with no active frame, so pixel loading
        // through WeakDataSource fails until a new one is set.
        if (activeFrame == block)
            activeFrame = null;
    }

    private void updateXmpBlock() {
        // Existing XMP application blocks are collected first and removed afterwards, so the list
        // is not changed while it is being iterated.
        ObjectList<GifBlock2> redundantBlocks = new ObjectList<GifBlock2>();

        byte[] chars = Encoding2.getAscii().getBytes(xmpAuthCode);
        Iterator iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ApplicationExtension appExt = TypeHelper.as((GifBlock2) iterator.next(), ApplicationExtension.class);
                if (appExt != null) {
                    byte[] authCode = appExt.getApplicationAuthenticationCode();
                    if (xmpIdentifier.equals(appExt.getApplicationIdentifier())
                            && authCode.length == xmpAuthCode.length() && authCode[0] == chars[0] && authCode[1] == chars[1]
                            && authCode[2] == chars[2]) {
                        redundantBlocks.addItem(appExt);
                    }
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator redundantIterator = redundantBlocks.iterator();
        try {
            while (redundantIterator.hasNext()) {
                removeBlockInternal((GifBlock2) redundantIterator.next());
            }
        } finally {
            if (TypeHelper.isOfType(redundantIterator, Disposable.class)) {
                ((Disposable) redundantIterator).dispose();
            }
        }

        // A single new XMP block is appended after all the other blocks; with no xmpData, the old
        // blocks are simply dropped.
        if (xmpData != null) {
            String xmlString = xmpData.toXml();
            byte[] bytes = Encoding2.getUtf8().getBytes(xmlString);
            ApplicationExtension extension = new ApplicationExtension();
            extension.setApplicationIdentifier(xmpIdentifier);
            extension.setApplicationAuthenticationCode(chars);
            extension.setApplicationData(bytes);

            addBlockInternal(extension);
        }
    }

    /**
     * With a threshold of 128, entry 0xFF808080 has luma 128, which is not above the threshold, so
     * it turns black; 0xFFFFFFFF has luma 255 and turns white. The threshold is compared as
     * unsigned.
     */
    private static void applyThreshold(int[] pixels, byte threshold) {
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            byte lum = TypeHelper.toByte((0.2126d * ((double) ((color >> 16) & 0xff))) + (0.7152d * ((double) (
                    (color >> 8) & 0xff))) + (0.0722d * ((double) (color & 0xff))));
            int l = (lum & 0xff) > (threshold & 0xff) ? 0xff : 0x00;
            pixels[i] = (color & 0xff000000) | ((l & 0xff) << 16) | ((l & 0xff) << 8) | (l & 0xff);
        }
    }

    /**
     * Each frame's local palette is processed in turn; the global palette is processed only for
     * the first frame that lacks one. The palette entries are wrapped in a one-element array so
     * the operation can replace the whole array, and the result becomes a new ColorPalette2.
     */
    void applyPixelOperation(PixelOperation operation, String failMessage) {
        if (operation == null)
            return;
        verifyNotDisposed();
        boolean set = false;
        int frameIdx = 0;

        Iterator iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifFrame frame = TypeHelper.as((GifBlock2) iterator.next(), GifFrame.class);
                // Frames that would only repeat an already processed global palette are skipped,
                // and so is the frame counter.
                if (frame != null && (frame.getPalette() != null || !set)) {
                    try {
                        int[] pixels;
                        Palette palette;
                        if (frame.getPalette() != null) {
                            pixels = frame.getPalette().getArgb32Entries();
                            palette = frame.getPalette();
                        } else {
                            pixels = getPalette().getArgb32Entries();
                            palette = getPalette();
                        }

                        int[][] pixelsArray = new int[][]{pixels};
                        operation.apply(pixelsArray, palette);
                        pixels = pixelsArray[0];

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette2(pixels));
                        } else {
                            setPalette(new ColorPalette2(pixels));
                            set = true;
                        }
                    } catch (RuntimeException ex) {
                        throw new com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2(
                                StringHelper.concat(new String[]{failMessage, " Frame index: ", IntFormatter.format(frameIdx)}), ex);
                    }
                    frameIdx += 1;
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void resizeFrames(int newWidth, int newHeight, int resizeType) {
        ObjectList<GifFrame> frames = new ObjectList<GifFrame>();

        for (Image2 page : getPages()) {
            GifFrame frame = TypeHelper.as(page, GifFrame.class);
            if (frame != null)
                frames.addItem(frame);
        }

        // First pass: every frame is stretched to the full canvas at offset (0,0).
        for (int i = frames.size() - 1; i >= 0; --i) {
            GifFrame frame = frames.get_Item(i);
            frame.resizeCanvas(newWidth, newHeight, resizeType);
            frame.setLeft(0);
            frame.setTop(0);
        }

        // Walking backward means frame i-1 is still full-sized when frame i is compared with it;
        // each frame is then cropped to the box of pixels that differ and placed at that box's
        // origin.
        for (int i = frames.size() - 1; i > 0; --i) {
            GifFrame child = frames.get_Item(i);
            RasterImage3 previous = frames.get_Item(i - 1)
                    .getRasterImage();
            int[] childArgb32Pixels = child.loadArgb32Pixels(child.getBounds());
            int[] previousArgb32Pixels = previous.loadArgb32Pixels(previous.getBounds());
            Rectangle2 delta = computeDiffBounds(child.getHeight(), child.getWidth(),
                    childArgb32Pixels, previousArgb32Pixels);
            child.setLeft(delta.getLeft() & 0xffff);
            child.setTop(delta.getTop() & 0xffff);
            child.crop(delta);
        }
    }

    private void scaleFrames(int width, int height, int resizeType) {
        double xRatio = (double) width / (double) getWidth();
        double yRatio = (double) height / (double) getHeight();

        for (int i = 0; i < getPages().length; i++) {
            GifFrame frame = TypeHelper.as(getPages()[i], GifFrame.class);
            if (frame != null) {
                // Round-half-to-even: 25 wide at ratio 0.5 gives 12.5, which becomes 12, and a
                // left offset of 5 becomes 2.
                frame.resize(
                        TypeHelper.toInt32(MathHelper.RoundToEven((double) frame.getWidth() * xRatio)),
                        TypeHelper.toInt32(MathHelper.RoundToEven((double) frame.getHeight() * yRatio)),
                        resizeType);
                // Offsets are scaled as unsigned values and stored back as 16-bit.
                frame.setLeft(TypeHelper.toUInt16(MathHelper.RoundToEven((double) (frame.getLeft() & 0xffff) * xRatio)));
                frame.setTop(TypeHelper.toUInt16(MathHelper.RoundToEven((double) (frame.getTop() & 0xffff) * yRatio)));
            }
        }
    }

    // Bounds of the area where the pixels differ from those of the previous frame
    private static Rectangle2 computeDiffBounds(int height, int width, int[] pixels, int[] previousPixels) {
        // Row passes find the leftmost and rightmost differing columns, and column passes find the
        // top and bottom rows. In a 4x3 image where only row 1, column 2 differs, the result is
        // (2,1,1,1).
        int top = height;
        int left = width;
        int bottom = 0;
        int right = 0;
        for (int i = 0; i < height; i++) {
            // Columns at or to the right of the current left edge cannot lower it, so the search
            // stops there; the right-edge search and the row searches are narrowed in the same
            // way.
            for (int j = 0; j < left; j++) {
                int p = i * width + j;
                if (pixels[p] != previousPixels[p]) {
                    left = MathHelper.Min(left, j);
                    break;
                }
            }
            for (int j = width - 1; j >= right; j--) {
                int p = i * width + j;
                if (pixels[p] != previousPixels[p]) {
                    right = MathHelper.Max(right, j);
                    break;
                }
            }
        }
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < top; i++) {
                int p = i * width + j;
                if (pixels[p] != previousPixels[p]) {
                    top = MathHelper.Min(top, i);
                    break;
                }
            }
            for (int i = height - 1; i >= bottom; i--) {
                int p = i * width + j;
                if (pixels[p] != previousPixels[p]) {
                    bottom = MathHelper.Max(bottom, i);
                    break;
                }
            }
        }
        int w = right < width ? right - left + 1 : right - left;
        int h = bottom < height ? bottom - top + 1 : bottom - top;
        return new Rectangle2(left, top, w, h);
    }

    @Override
    protected boolean isSupportedMode(int mode) {
        if ((mode == 2) || (mode == 1) || (mode == 13))
            return true;

        return super.isSupportedMode(mode);
    }

    @Override
    protected void saveData(Stream stream) {
        verifyNotDisposed();
        // Metadata is refreshed before anything is written.
        updateMetadata();
        OffsetStream writer = new OffsetStream(stream);
        try {
            try {
                logicalScreen.writeTo(writer);
                if (getPalette() != null) {
                    BlockReader.writeColorTable(writer, getPalette());
                }
                // The XMP block is rebuilt after the header and color table are written but before
                // the blocks are iterated, so the new block is written too.
                updateXmpBlock();

                Iterator iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((GifBlock2) iterator.next()).write(writer.getBaseStream());
                    }
                } finally {
                    if (TypeHelper.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                if (trailer) {
                    // 0x3B is the GIF trailer byte.
                    writer.writeByte((byte) 0x3B);
                }
                // Trims the stream at the write position, so any bytes left from longer earlier
                // content are cut off.
                writer.setLength(writer.getPosition());
            } finally {
                StreamCache.releaseStream(writer);
            }
        } finally {
            writer.close();
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        super.rotate(angle, resizeProportionally, backgroundColor);
        // After the base rotation, the screen takes the active frame's size.
        updateDimensions(activeFrame.getWidth(), activeFrame.getHeight());
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Sizes are stored as 16-bit values, so 70000 becomes 4464.
        logicalScreen.setWidth(width & 0xffff);
        logicalScreen.setHeight(height & 0xffff);
    }

    @Override
    protected void onPaletteChanging(Palette oldPalette, Palette newPalette) {
        // Null is allowed; otherwise the entry count must be a power of two from 2 to 256, so a
        // 100-entry palette throws before any change is made.
        if (newPalette != null && newPalette.getEntriesCount() != 2
                && newPalette.getEntriesCount() != 4
                && newPalette.getEntriesCount() != 8
                && newPalette.getEntriesCount() != 16
                && newPalette.getEntriesCount() != 32
                && newPalette.getEntriesCount() != 64
                && newPalette.getEntriesCount() != 128
                && newPalette.getEntriesCount() != 256) {
            throw new BlockFormatException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    public boolean mergeFrom(UsageCounter counter) {
        // Frames are merged only when the base merge succeeds.
        if (!super.mergeFrom(counter)) {
            return false;
        }

        for (GifBlock2 b : getFrames()) {
            Image2 img = TypeHelper.as(b, Image2.class);
            if (img != null) {
                img.mergeFrom(counter);
            }
        }

        return true;
    }

    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // The header's pixel format follows the new palette before the base class is told of the
        // change.
        logicalScreen.setPixelFormat(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // Drops the block list, the cache, the options, the active frame and the XMP data.
        blocks.clear();
        pageCache = null;
        options = null;
        activeFrame = null;
        xmpData = null;
    }

    public static GifImage2 create(GifHeader logicalScreen, GifBlock2[] blocks, Palette globalPalette, boolean trailer, GifFrame activeFrame) {
        return new GifImage2(logicalScreen, blocks, globalPalette, trailer, activeFrame);
    }

    public static GifImage2 create(GifHeader logicalScreen, GifBlock2[] blocks, Palette globalPalette, boolean trailer, GifFrame activeFrame, int loopsCount, GifSaveOptions options) {
        return new GifImage2(logicalScreen, blocks, globalPalette, trailer, activeFrame, loopsCount, options);
    }

    private static void remapToPalette(Palette source, Palette target, int[] pixels) {
        // Each pixel takes the target entry at the index of its nearest source entry, so both
        // palettes must be ordered the same way; the contrast and gamma paths meet this because
        // they build the target from the source's own entries.
        int[] entries = target.getArgb32Entries();
        for (int i = 0; i < pixels.length; i++) {
            int idx = source.getNearestColorIndex(pixels[i]);
            pixels[i] = entries[idx];
        }
    }

    /**
     * Pixel loading for the image is forwarded to its active frame. Once the image has been
     * collected, raw data is reported as unavailable, settings are null and raw loading does
     * nothing, while ARGB loading throws, as it also does when there is no active frame.
     */
    private static class WeakDataSource implements DataLoader {
        private final WeakReference<GifImage2> frameRef;

        public WeakDataSource(GifImage2 frame) {
            frameRef = new WeakReference<GifImage2>(frame);
        }

        @Override
        public final boolean isRawDataAvailable() {
            GifImage2 gf = frameRef.get();
            return gf != null ? gf.activeFrame.isRawDataAvailable() : false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            GifImage2 gf = frameRef.get();
            return gf != null ? gf.activeFrame.getRawDataSettings() : null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelLoader) {
            GifImage2 gf = frameRef.get();
            if (gf != null && gf.activeFrame != null) {
                gf.activeFrame.loadPartialArgb32Pixels(bounds, pixelLoader);
            } else {
                throw new BlockFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
        }

        @Override
        public final void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, RawDataProcessor dataLoader) {
            GifImage2 gf = frameRef.get();
            if (gf != null)
                gf.activeFrame.loadRawData(bounds, settings, dataLoader);
        }
    }

    /**
     * Operations receive the palette entries inside a one-element array so they can swap in a new
     * array, as BradleyCallback does.
     */
    interface PixelOperation {
        void apply(int[][] pixels, Palette palette);
    }
}
