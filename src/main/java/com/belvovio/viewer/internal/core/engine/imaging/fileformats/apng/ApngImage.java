/*
 * Holds an animated PNG as an ordered list of frames, a shared PNG header, an animation-control
 * chunk that stores the frame count and play count, and a default image. Each frame is made by
 * copying the header at a chosen size and, for a supplied image, by copying that image's ARGB
 * pixels into the frame through a clipping writer. Every add, insert and remove updates both the
 * frame list and the chunk's frame count, then picks the default image again. Pixel reads on the
 * image itself go through a weakly held loader that forwards to the default image. Saving builds
 * write options from the header, then writes the header, an optional separate default image, each
 * frame under one reused control block, and an end marker.
 */
package com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng;

import com.belvovio.viewer.internal.core.engine.imaging.BitWriter;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.core.engine.imaging.MultipageRasterImage;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.imaging.imageoptions.ApngOptions;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.apng.ApngWriter;
import com.belvovio.viewer.internal.drawing3.internal.apng.AnimationControlChunk;
import com.belvovio.viewer.internal.drawing3.internal.apng.FrameControlChunk;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.helpers.ColorConstants;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Multipage raster image whose pages are the frames. The default image is either one of those
 * frames, in which case it is owned by the list, or a separate image owned by this object.
 */
public final class ApngImage extends MultipageRasterImage implements BitWriter {
    private static final String INDEX_NAME = "index";
    private static final String INDEX_BELOW_ZERO_MESSAGE = "index is less than 0.";
    private static final String INDEX_ABOVE_COUNT_MESSAGE = "index is greater than PageCount.";

    /**
     * Shared zero-length array passed to toArray so that the returned array has the frame element
     * type.
     */
    private static final GifFrame[] EMPTY_FRAMES = new GifFrame[0];

    /**
     * Frames in playback and save order; its size must stay equal to the frame count in
     * pageCounter, which each mutator below updates alongside it.
     */
    private final ObjectList<GifFrame> frames = new ObjectList<GifFrame>();
    /**
     * getPageCount reads the frame count from this chunk rather than from the list, so any code
     * that changes the list must also adjust this count.
     */
    private final AnimationControlChunk pageCounter;

    private PngOptions2 header;
    /**
     * When this is a GifFrame it is the first frame and is left alone by clearLoader and
     * setMemoryManager; any other image counts as a separate default that this object disposes.
     */
    private RasterImage3 defaultImage;
    private long defaultFrameDelay;

    /**
     * The container size becomes the header size. The new image starts with one empty frame, so
     * the page count is 1 and the default image is that frame.
     */
    public ApngImage(ApngOptions imageOptions, int containerWidth, int containerHeight) {
        this.setHeader(new PngOptions2(imageOptions));
        // Masking widens the int as unsigned: a width of -1 would become 4294967295 rather than a
        // negative long.
        this.header.setWidth(containerWidth & 0xFFFFFFFFL);
        this.header.setHeight(containerHeight & 0xFFFFFFFFL);
        this.pageCounter = new AnimationControlChunk();
        // A negative play count in the options leaves the chunk's own initial value in place.
        if (imageOptions.getPlayCount() >= 0) {
            this.pageCounter.setPlayCount(imageOptions.getPlayCount());
        }

        // The loader holds only a weak reference, so it does not keep this image reachable.
        this.setDataLoader(new WeakDataLoader(this));
        this.defaultFrameDelay = imageOptions.getDefaultFrameDelay();

        // Runs after the header, counter and delay are set, because createFrame reads the header
        // size and the default delay.
        this.addEmptyFrame();
    }

    /**
     * Rebinds each supplied frame to this image before adding it. The frame count is not
     * recomputed here, so the given pageCounter must already match the list.
     */
    private ApngImage(
            PngOptions2 header,
            AnimationControlChunk pageCounter,
            ObjectList<GifFrame> frames,
            RasterImage3 defaultImage) {
        this.setHeader(header);
        this.pageCounter = pageCounter;
        Iterator<GifFrame> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                // Makes this image the owner of the frame, as createFrame does for new frames.
                iterator.next().setImage(this);
            }
        } finally {
            // the collection's iterator may hold resources of its own
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.frames.addAll(frames);
        this.defaultImage = defaultImage;

        this.setSource(new WeakDataLoader(this));
        // The delay is fixed here rather than read from any options, since this path receives
        // none.
        this.defaultFrameDelay = 10;
    }

    @Override
    public long getFileFormat() {
        return 8388608L;
    }

    @Override
    public XmpMetadata getXmpData() {
        checkLicense(LicenseGuard.callerMethodName());
        return this.header.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.header.setXmpData(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public int getPageCount() {
        checkLicense(LicenseGuard.callerMethodName());
        // Reads the count kept in the control chunk, not the size of the frame list.
        return this.pageCounter.getFrameCount();
    }

    @Override
    public Image2[] getPages() {
        checkLicense(LicenseGuard.callerMethodName());
        // Returns a new array each call, so callers cannot reorder the internal list through it.
        return this.frames.toArray(EMPTY_FRAMES);
    }

    @Override
    public Image2 getDefaultImage() {
        checkLicense(LicenseGuard.callerMethodName());
        return this.defaultImage;
    }

    public int getPlayCount() {
        checkLicense(LicenseGuard.callerMethodName());
        return this.pageCounter.getPlayCount();
    }

    public void setPlayCount(int value) {
        this.pageCounter.setPlayCount(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    public long getDefaultFrameDelay() {
        checkLicense(LicenseGuard.callerMethodName());
        return this.defaultFrameDelay;
    }

    public void setDefaultFrameDelay(long value) {
        this.defaultFrameDelay = value;
        checkLicense(LicenseGuard.callerMethodName());
    }

    public boolean getInterlaced() {
        checkLicense(LicenseGuard.callerMethodName());
        // The progressive flag is a byte; masking compares it as unsigned, so only the value 1
        // means interlaced.
        return (this.header.getProgressive() & 0xFF) == 1;
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        // Always throws, which matches the getter always returning null.
        throw new NotSupportedException("ApngImage does not support batch export mode.");
    }

    public PngOptions2 getHeader() {
        return header;
    }

    /**
     * Also copies the header's palette into the image, so a header replaced later keeps the
     * palette in step.
     */
    public void setHeader(PngOptions2 value) {
        this.header = value;
        this.setPalette(this.header.getPalette());
    }

    /**
     * Rebuilds export options from the live header and control chunk, so a re-save reproduces bit
     * depth, colour type, compression, resolution, play count and default delay.
     */
    @Override
    public ExportOptions getOriginalOptions() {
        PngOptions2 image = this.header;
        ApngOptions options = new ApngOptions();

        options.setBitDepth(image.getBitDepth());
        options.setColorType(image.getColorType());

        options.setXmpData(image.getXmpData());
        options.setProgressive((image.getProgressive() & 0xFF) == 1);
        options.setCompressionLevel(image.getCompressionLevel());
        if (image.isResolutionSet()) {
            options.setResolutionSettings(new ImageResolution(
                    image.getHorizontalResolution(),
                    image.getVerticalResolution()));
        }

        // indexed colour images carry their palette
        if (options.getColorType() == 3) {
            // Colour type 3 is PNG indexed colour, the only type that needs a palette.
            options.setPalette(image.getPalette());
        }

        if (this.pageCounter != null) {
            options.setPlayCount(this.pageCounter.getPlayCount());
        }
        options.setDefaultFrameDelay(this.defaultFrameDelay);
        checkLicense(LicenseGuard.callerMethodName());

        return options;
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        return new ApngOptions();
    }

    @Override
    public Date getModifyDate(boolean useMdi) {
        return DateTime.toDate(this.getModifyDateTime(useMdi));
    }

    @Override
    public DateTime getModifyDateTime(boolean useMdi) {
        // Without the MDI source, a non-empty header description is parsed as the modify date;
        // updateMetadata stores the current time there in format "G".
        if (!useMdi && !StringHelper.isNullOrEmpty(this.header.getDescription())) {
            return DateTime.parse(this.header.getDescription());
        } else {
            return super.getModifyDateTime(useMdi);
        }
    }

    /**
     * Adds the page with the default frame delay.
     */
    public void addPage(RasterImage3 page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        this.addFrame(page);
        checkLicense(LicenseGuard.callerMethodName());
    }

    public GifFrame addEmptyFrame() {
        // The header size is a long; the cast back to int is the inverse of the unsigned masking
        // used when it was set.
        GifFrame frame = this.createFrame((int) this.header.getWidth(), (int) this.header.getHeight());

        this.frames.addItem(frame);
        this.pageCounter.setFrameCount(this.pageCounter.getFrameCount() + 1);

        // If the default was null or a frame, it becomes the first frame again.
        this.updateDefaultImage();
        checkLicense(LicenseGuard.callerMethodName());

        return frame;
    }

    public void addFrame(RasterImage3 frameImage) {
        this.addFrame(frameImage, this.defaultFrameDelay);
    }

    /**
     * The new frame takes the source image's size, not the container size; saveData clips it when
     * writing.
     */
    public void addFrame(RasterImage3 frameImage, long frameDelay) {
        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }

        GifFrame frame = this.createFrameFromImage(frameImage, frameDelay);
        this.frames.addItem(frame);
        this.pageCounter.setFrameCount(this.pageCounter.getFrameCount() + 1);

        this.updateDefaultImage();
        checkLicense(LicenseGuard.callerMethodName());
    }

    public GifFrame insertEmptyFrame(int index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, INDEX_BELOW_ZERO_MESSAGE);
        }
        // An index equal to the page count appends: with 3 frames, index 3 is accepted and the
        // frame goes last.
        if (index > this.getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, INDEX_ABOVE_COUNT_MESSAGE);
        }
        checkLicense(LicenseGuard.callerMethodName());

        GifFrame frame = this.createFrame((int) this.header.getWidth(), (int) this.header.getHeight());

        this.frames.insertItem(index, frame);
        this.pageCounter.setFrameCount(this.pageCounter.getFrameCount() + 1);
        this.updateDefaultImage();

        return frame;
    }

    public void insertFrame(int index, RasterImage3 frameImage) {
        this.insertFrame(index, frameImage, this.defaultFrameDelay);
    }

    public void insertFrame(int index, RasterImage3 frameImage, long frameDelay) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, INDEX_BELOW_ZERO_MESSAGE);
        }
        if (index > this.getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, INDEX_ABOVE_COUNT_MESSAGE);
        }
        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }
        checkLicense(LicenseGuard.callerMethodName());

        GifFrame frame = this.createFrameFromImage(frameImage, frameDelay);

        this.frames.insertItem(index, frame);
        this.pageCounter.setFrameCount(this.pageCounter.getFrameCount() + 1);
        this.updateDefaultImage();
    }

    /**
     * Detaches the frame from this image and removes it without closing it, so the caller owns the
     * returned frame. The upper bound is strict here, unlike in insert.
     */
    public GifFrame removeFrame(int index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, INDEX_BELOW_ZERO_MESSAGE);
        }
        if (index >= this.getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_NAME, "index is equal to or greater than PageCount.");
        }
        checkLicense(LicenseGuard.callerMethodName());

        GifFrame frame = this.frames.get_Item(index);
        frame.setImage(null);
        this.frames.removeAt(index);
        this.pageCounter.setFrameCount(this.pageCounter.getFrameCount() - 1);
        // Removing frame 0 moves the default to the new first frame, or to null when no frames
        // remain.
        this.updateDefaultImage();

        return frame;
    }

    /**
     * Same as removeFrame, but the detached frame is closed.
     */
    public void deleteFrame(int index) {
        GifFrame frame = this.removeFrame(index);
        frame.close();
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Deletes from the last index so the remaining indexes stay valid; when the loop ends a
     * frame-based default has become null.
     */
    public void clearFrames() {
        while (this.getPageCount() > 0) {
            this.deleteFrame(this.getPageCount() - 1);
        }

        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Disposes any previous separate default before replacing it. Only a non-frame image is given
     * this image's memory manager, since frames are already attached to it.
     */
    public void setDefaultImage(RasterImage3 value) {
        if (value == null) {
            throw new ArgumentNullException("image");
        }
        this.verifyNotDisposed();
        this.clearLoader();

        this.defaultImage = value;
        if (!TypeHelper.isInstance(this.defaultImage, GifFrame.class)) {
            this.defaultImage.setMemoryManager(this.getMemoryManager(), false);
        }

        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Drops a separate default image and falls back to the first frame, or to null when there are
     * no frames.
     */
    public void resetDefaultImage() {
        this.verifyNotDisposed();
        this.clearLoader();

        this.updateDefaultImage();
        checkLicense(LicenseGuard.callerMethodName());
    }

    public static ApngImage create2(
            PngOptions2 header,
            AnimationControlChunk pageCounter,
            ObjectList<GifFrame> frames,
            RasterImage3 defaultImage) {
        return new ApngImage(header, pageCounter, frames, defaultImage);
    }

    @Override
    public void setMemoryManager(MemoryManager memoryManager, boolean isTemporary) {
        super.setMemoryManager(memoryManager, isTemporary);
        // Frames are skipped because they are already under this image; a separate default image
        // follows the new manager.
        if (!TypeHelper.isInstance(this.defaultImage, GifFrame.class) && this.defaultImage != null)
            this.defaultImage.setMemoryManager(memoryManager, false);
    }

    @Override
    public void setSource(Object source) {
        super.setSource(source);
        // An ApngImage default is skipped, so source propagation stops after one level.
        if (this.defaultImage != null && !TypeHelper.isInstance(this.defaultImage, ApngImage.class)) {
            this.defaultImage.setSource(source);
        }
    }

    @Override
    public boolean registerUsage(UsageCounter usageCounter) {
        if (!super.registerUsage(usageCounter))
            return false;
        // As in setSource, an ApngImage default is not registered, which keeps registration from
        // recursing.
        if (defaultImage != null && !(defaultImage instanceof ApngImage)) {
            this.defaultImage.registerUsage(usageCounter);
        }
        return true;
    }

    @Override
    protected void saveData(Stream2 stream) {
        // Runs first so the header description holds a timestamp before the header is written.
        this.updateMetadata();

        ApngOptions options = new ApngOptions();
        options.setColorType(this.header.getColorType());
        options.setXmpData(this.header.getXmpData());
        if (this.header.isResolutionSet()) {
            options.setResolutionSettings(new ImageResolution(
                    this.header.getHorizontalResolution(),
                    this.header.getVerticalResolution()));
        }
        options.setProgressive((this.header.getProgressive() & 0xFF) == 1);
        if (options.getColorType() == 3) {
            options.setPalette(this.header.getPalette());
        }

        ApngWriter writer = new ApngWriter(stream);
        writer.initialize(options, this, this.getBounds());
        writer.writeHeader(this.getPageCount(), this.getPlayCount());
        // A frame-based default is already written among the frames, so only a separate default
        // image is written here.
        if (!(defaultImage instanceof GifFrame))
            writer.writeDefaultImage(this.defaultImage);

        // shared control block, only the size and delay are taken from each frame
        FrameControlChunk frameBlock = new FrameControlChunk();
        // Every frame is written at its own size, cut to the image, at offset 0. Dispose op 1 clears
        // the area to transparent black after the frame, and blend op 0 replaces the area rather
        // than alpha-blending.
        frameBlock.setXOffset(0);
        frameBlock.setYOffset(0);
        frameBlock.setDisposeOp((byte) 1);
        frameBlock.setBlendOp((byte) 0);

        Image2[] frames = this.getPages();
        for (Image2 y : frames) {
            GifFrame source = (GifFrame) y;

            FrameControlChunk sourceControl = source.getControlBlock();
            // Sizes are clipped to the container: a 120x80 frame in a 100x100 image is written as
            // 100x80.
            frameBlock.setWidth(Math.min(source.getWidth(), this.getWidth()));
            frameBlock.setHeight(Math.min(source.getHeight(), this.getHeight()));
            frameBlock.setDelayNumerator(sourceControl.getDelayNumerator());
            frameBlock.setDelayDenominator(sourceControl.getDelayDenominator());

            writer.writeFrame(source, frameBlock);
            // Folds each frame's usage counter into the image's own counter.
            UsageCounter.merge(this.textBlock, y.textBlock);
        }

        writer.writeEnd();
    }

    /**
     * Keeps an existing description and fills it with the current time only when it is empty. A
     * failure is only logged, so saving carries on with whatever description is set.
     */
    @Override
    protected void updateMetadata() {
        if (this.getUpdateXmpData()) {
            try {
                String creationTime = !StringHelper.isNullOrEmpty(this.header.getDescription())
                        ? this.header.getDescription()
                        : DateTime.now().format("G");
                this.header.setDescription(creationTime);
            } catch (RuntimeException ex) {
                Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on ApngImage.UpdateMetadata: ",
                        ex.toString()}));
            }
        }

        super.updateMetadata();
    }

    /**
     * Only the header size changes; existing frames keep their own sizes.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.header.setHeight(newHeight & 0xFFFFFFFFL);
        this.header.setWidth(newWidth & 0xFFFFFFFFL);
    }

    @Override
    protected List<Image2> getPageList() {
        // Works on a fresh array, so preparing the pages does not touch the frame list.
        Image2[] framesArray = this.frames.toArray(EMPTY_FRAMES);
        ColorConstants.prepare(framesArray);
        return Arrays.asList(framesArray);
    }

    @Override
    protected void releaseManagedResources() {
        // Cache and default-image cleanup run under the shared lock; completeRelease runs even if
        // either step throws.
        synchronized (this.syncRoot) {
            try {
                this.clearCache();
                this.clearLoader();
            } finally {
                completeRelease();
            }
        }

        super.releaseManagedResources();
    }

    // disposes the default image unless it is one of this image's own frames
    private void clearLoader() {
        // A frame-based default is owned by the frame list, so it is neither disposed nor cleared
        // here.
        if (!TypeHelper.isInstance(this.defaultImage, GifFrame.class)) {
            if (defaultImage != null) {
                this.defaultImage.dispose();
            }
            this.defaultImage = null;
        }
    }

    // falls back to the first frame when no separate default image is set
    private void updateDefaultImage() {
        // A separate default image is kept; only a frame or null is replaced by the current first
        // frame.
        if (TypeHelper.isInstance(this.defaultImage, GifFrame.class) || this.defaultImage == null) {
            this.defaultImage = this.getPageCount() > 0
                    ? (GifFrame) this.frames.get_Item(0)
                    : (RasterImage3) null;
        }
    }

    private GifFrame createFrame(int frameWidth, int frameHeight) {
        // Each frame gets its own copy of the header, so resizing a frame does not change the
        // container header.
        PngOptions2 frameHeader = (PngOptions2) this.header.copy();
        frameHeader.setWidth(frameWidth & 0xFFFFFFFFL);
        frameHeader.setHeight(frameHeight & 0xFFFFFFFFL);

        GifFrame frame = GifFrame.createFromImage(frameHeader);
        // The long delay is narrowed to int, so a value above Integer.MAX_VALUE wraps.
        frame.setFrameDelay((int) this.defaultFrameDelay);
        frame.setImage(this);

        return frame;
    }

    private GifFrame createFrameFromImage(RasterImage3 frameImage, long frameDelay) {
        // createFrame sets the default delay; the given delay then overwrites it.
        GifFrame frame = this.createFrame(frameImage.getWidth(), frameImage.getHeight());
        frame.setFrameDelay((int) frameDelay);

        ClippedPixelWriter frameWriter = new ClippedPixelWriter(frame);
        // Copies the whole source image into the new frame; the clipping writer drops pixels that
        // fall outside the frame.
        frameImage.loadPartialArgb32Pixels(frameImage.getBounds(), frameWriter);

        return frame;
    }

    /**
     * Forwards pixel and raw-data requests to the owner's current default image. Once the owner
     * has been collected, it reports no raw data, returns null settings and loads nothing.
     */
    private static final class WeakDataLoader implements DataLoader {
        private final WeakReference<ApngImage> owner;

        public WeakDataLoader(ApngImage owner) {
            this.owner = new WeakReference<ApngImage>(owner);
        }

        @Override
        public boolean isRawDataAvailable() {
            ApngImage target = this.owner.get();
            return target != null && target.defaultImage.isRawDataAvailable();
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            ApngImage target = this.owner.get();
            return target != null ? target.defaultImage.getRawDataSettings() : null;
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
            ApngImage target = this.owner.get();
            if (target != null) {
                target.defaultImage.loadPartialArgb32Pixels(rectangle, processor);
            }
        }

        @Override
        public void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataProcessor processor) {
            ApngImage target = this.owner.get();
            if (target != null) {
                target.defaultImage.loadRawData(area, settings, processor);
            }
        }
    }
}
