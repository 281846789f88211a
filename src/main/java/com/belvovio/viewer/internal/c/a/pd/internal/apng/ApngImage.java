package com.belvovio.viewer.internal.c.a.pd.internal.apng;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core.EditableMultipageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core.MultipageRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ResolutionSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.AnimationControl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.FrameControl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.DebugLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.TypeCheck;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.PngImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apng.ApngWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.StreamContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ApngOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.XmpPacketWrapper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents all pages in an APNG image.
 */
public final class ApngImage extends MultipageRasterImage implements EditableMultipageImage {
    /**
     * Name of the 'index' parameter in array accessor methods.
     */
    private static final String INDEX_PARAM_NAME = "index";
    private static final String NEGATIVE_INDEX_MESSAGE = "index is less than 0.";
    private static final String OVER_COUNT_MESSAGE = "index is greater than PageCount.";
    private final ItemList<GifFrame> frames;
    private final AnimationControl animControl;
    private PngImageData pngImage;
    private RasterImage defaultImage;
    private long defaultFrameDuration;

    @Override
    public final long getFileFormat() {
        return 0x800000L;
    }

    @Override
    public final XmpPacketWrapper getXmpData() {
        return pngImage.getXmpData();
    }

    @Override
    public final void setXmpData(XmpPacketWrapper value) {
        pngImage.setXmpData(value);
    }

    /**
     * Gets the number of frames in the image.
     *
     * @return The number of frames in the image.
     */
    @Override
    public final int getPageCount() {
        // The page count comes from the animation control, not from the frame list. Every add,
        // insert and remove below updates both, and they must stay equal because saveData writes
        // this count in the header and then writes every listed frame.
        return animControl.getFrameCount();
    }

    /**
     * Gets all pages.
     *
     * @return Pages array
     */
    @Override
    public final Image[] getPages() {
        return frames.toArray(new GifFrame[0]);
    }

    /**
     * Gets default page/frame
     *
     * @return Default page/frame
     */
    @Override
    @Deprecated
    public final Image getDefaultPage() {
        return defaultImage;
    }

    /**
     * Gets the number of times the animation should be played (PNG play count).
     */
    public final int getPlayCount() {
        return animControl.getPlayCount();
    }

    /**
     * Sets the number of times the animation should be played (PNG play count).
     */
    public final void setPlayCount(int value) {
        animControl.setPlayCount(value);
    }

    /**
     * Gets the default frame duration.
     *
     * @return The default frame duration.
     */
    public final long getDefaultFrameDuration() {
        return defaultFrameDuration;
    }

    /**
     * Sets the default frame duration.
     *
     * @param value The default frame duration.
     */
    public final void setDefaultFrameDuration(long value) {
        defaultFrameDuration = value;
    }

    public final boolean isDirectColor() {
        // The flag is read as an unsigned byte, so only the exact value 1 counts as direct color.
        return (pngImage.getDirectColorFlag() & 0xff) == 1;
    }

    @Override
    public final PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public final void setPageExportingAction(PageExportingAction value) {
        // Batch export is never supported, so the getter above always returns null.
        throw new NotSupportedException("ApngImage does not support batch export mode.");
    }

    /**
     * Gets the animated PNG image.
     */
    public final PngImageData getPngImage() {
        return pngImage;
    }

    /**
     * Sets the animated PNG image.
     */
    public final void setPngImage(PngImageData value) {
        pngImage = value;
        // The image palette always follows the palette of the new PNG data.
        setPalette(pngImage.getPalette());
    }

    /**
     * Gets the original options.
     */
    @Override
    public final ImageOptionsBase getOriginalOptions() {
        PngImageData png = pngImage;
        ApngOptions newImage = new ApngOptions();
        newImage.setBitDepth(png.getBitDepth());
        newImage.setColorType(png.getColorType());
        newImage.setXmpData(png.getXmpData());
        newImage.setDirectColor((png.getDirectColorFlag() & 0xff) == 1);
        newImage.setCompression(png.getCompression());
        if (png.hasResolution()) {
            newImage.setResolutionSettings(new ResolutionSetting(png.getHorizontalResolution(), png.getVerticalResolution()));
        }
        // Color type 3 is PNG indexed color, the only type whose palette is copied.
        if (newImage.getColorType() == 3) {
            newImage.setPalette(png.getPalette());
        }
        // Play count is copied only when an animation control exists; otherwise the option keeps
        // its default.
        if (animControl != null) {
            newImage.setPlayCount(animControl.getPlayCount());
        }
        newImage.setDefaultFrameDuration(defaultFrameDuration);
        return newImage;
    }

    /**
     * Gets the default options for the current object.
     *
     * @param args The arguments.
     * @return The image options.
     */
    @Override
    public final ImageOptionsBase getDefaultOptions(Object[] args) {
        return new ApngOptions();
    }

    /**
     * Gets the date when the image was modified last time.
     *
     * @param originalValue if set to <c>true</c> [original value].
     * @return The date when the image was modified last time.
     */
    @Override
    public final Date getModifyDate(boolean originalValue) {
        return DateTime.toDate(getModifyDateValue(originalValue));
    }

    /**
     * Gets the date when the image was modified last time.
     *
     * @param originalValue if set to <c>true</c> [original value].
     * @return The date when the image was modified last time.
     */
    @Override
    public final DateTime getModifyDateValue(boolean originalValue) {
        // The stored date is used only when the current value is asked for and the date string is
        // not empty; otherwise the base class decides.
        return !originalValue && !StringHelper.isNullOrEmpty(pngImage.getModifyDate())
                ? DateTime.parse(pngImage.getModifyDate())
                : super.getModifyDateValue(originalValue);
    }

    /**
     * Adds an image frame to the source.
     *
     * @param frameImage The image which is used for a new frame.
     */
    @Override
    public final void addPage(RasterImage frameImage) {
        if (frameImage == null) {
            throw new ArgumentNullException("page");
        }

        addFrame(frameImage);
    }

    /**
     * Appends a new empty frame to the source and returns it.
     *
     * @return A new frame.
     */
    public final GifFrame appendFrame() {
        GifFrame frame = createFrame((int) pngImage.getWidth(), (int) pngImage.getHeight());

        frames.addItem(frame);
        animControl.setFrameCount(animControl.getFrameCount() + 1);

        updateDefaultPage();

        return frame;
    }

    /**
     * Adds an image frame to the source.
     *
     * @param frameImage The image which is used for a new frame.
     */
    public final void addFrame(RasterImage frameImage) {
        addFrame(frameImage, defaultFrameDuration);
    }

    /**
     * Adds an image frame to the source.
     *
     * @param frameImage The image which is used for a new frame.
     * @param frameDelay The frame delay.
     */
    public final void addFrame(RasterImage frameImage, long frameDelay) {
        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }

        // create new frame
        GifFrame frame = createFrameFrom(frameImage, frameDelay);

        // add frame
        frames.addItem(frame);
        animControl.setFrameCount(animControl.getFrameCount() + 1);

        updateDefaultPage();
    }

    /**
     * Inserts a new empty frame to the source and returns it.
     *
     * @param index The index of the new frame.
     * @return A new frame.
     */
    public final GifFrame insertNewFrame(int index) {
        // An index equal to the page count is allowed and appends at the end.
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, NEGATIVE_INDEX_MESSAGE);
        }
        if (index > getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, OVER_COUNT_MESSAGE);
        }

        GifFrame frame = createFrame((int) pngImage.getWidth(), (int) pngImage.getHeight());

        frames.insertItem(index, frame);
        animControl.setFrameCount(animControl.getFrameCount() + 1);

        updateDefaultPage();

        return frame;
    }

    /**
     * Inserts an image frame to the source.
     *
     * @param index      The index of the new frame.
     * @param frameImage The image which is used for a new frame.
     */
    public final void insertFrame(int index, RasterImage frameImage) {
        insertFrame(index, frameImage, defaultFrameDuration);
    }

    /**
     * Inserts an image frame to the source.
     *
     * @param index      The index of the new frame.
     * @param frameImage The image which is used for a new frame.
     * @param frameDelay The frame delay.
     */
    public final void insertFrame(int index, RasterImage frameImage, long frameDelay) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, NEGATIVE_INDEX_MESSAGE);
        }
        if (index > getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, OVER_COUNT_MESSAGE);
        }
        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }

        GifFrame frame = createFrameFrom(frameImage, frameDelay);

        frames.insertItem(index, frame);
        animControl.setFrameCount(animControl.getFrameCount() + 1);

        updateDefaultPage();
    }

    /**
     * Removes a frame from the source and returns it.
     * <p>
     * Caution! The removed frame is removed from the image, but still disposable.
     * If it's no longer used, then it should be disposed, otherwise it will cause memory leak.
     * </p>
     *
     * @param index The index of the frame to be removed.
     * @return The removed frame.
     */
    public final GifFrame removeFrame(int index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, NEGATIVE_INDEX_MESSAGE);
        }
        // Unlike insertion, an index equal to the page count is rejected here, since no frame
        // exists there.
        if (index >= getPageCount()) {
            throw new ArgumentOutOfRangeException(INDEX_PARAM_NAME, "index is equal to or greater than PageCount.");
        }

        // get frame to remove
        GifFrame frame = frames.get_Item(index);

        // remove frame
        frame.setParent(null);
        frames.removeAt(index);
        animControl.setFrameCount(animControl.getFrameCount() - 1);

        updateDefaultPage();

        return frame;
    }

    /**
     * Deletes a frame from the source.
     *
     * @param index The index of the frame to be deleted.
     */
    public final void deleteFrame(int index) {
        removeFrame(index).dispose();
    }

    /**
     * Clears frames.
     */
    public final void clearFrames() {
        // Deleting from the end avoids shifting the remaining frames. Each deleted frame is
        // disposed.
        while (getPageCount() > 0) {
            deleteFrame(getPageCount() - 1);
        }
    }

    /**
     * Sets the default image.
     *
     * @param value The image, used to represent the default image.
     */
    public final void setDefaultImage(RasterImage value) {
        if (value == null) {
            throw new ArgumentNullException("image");
        }

        verifyNotDisposed();
        // The previous default is disposed only if it was not a frame.
        releaseDefaultImage();

        defaultImage = value;
        // A frame already uses the image's memory manager; only an outside image is switched to
        // it, without disposing its old one.
        if (!TypeCheck.isOfType(defaultImage, GifFrame.class)) {
            defaultImage.setMemoryManager(getMemoryManager(), false);
        }
    }

    /**
     * Drops an outside default image and falls back to the first frame, or null when there are
     * none.
     */
    public final void resetState() {
        verifyNotDisposed();
        releaseDefaultImage();
        updateDefaultPage();
    }

    public static ApngImage create(PngImageData png, AnimationControl ac, ItemList<GifFrame> frames, RasterImage defaultImage) {
        return new ApngImage(png, ac, frames, defaultImage);
    }

    /**
     * Initializes a new instance of the ApngImage class.
     *
     * @param options The options.
     * @param width   The width of the image.
     * @param height  The height of the image.
     */
    public ApngImage(ApngOptions options, int width, int height) {
        this.setPngImage(new PngImageData(options));
        // The int is taken as unsigned, so -1 becomes 4294967295.
        pngImage.setWidth(width & 0xFFFFFFFFL);
        pngImage.setHeight(height & 0xFFFFFFFFL);
        animControl = new AnimationControl();
        // A negative play count leaves the animation control's own default in place.
        if (options.getPlayCount() >= 0) {
            animControl.setPlayCount(options.getPlayCount());
        }
        frames = new ItemList<GifFrame>();
        this.setDataLoader(new WeakDataLoader(this));
        this.defaultFrameDuration = options.getDefaultFrameDuration();

        // A new image always starts with one empty frame at full size, which also becomes the
        // default page.
        appendFrame();
    }

    private ApngImage(PngImageData png, AnimationControl ac, ItemList<GifFrame> fs, RasterImage defaultImage) {
        this.setPngImage(png);
        animControl = ac;

        // Every frame is reparented to this image before the list is adopted. The iterator is
        // disposed in the finally block if it is Disposable, even when reparenting throws.
        Iterator<GifFrame> iterator = fs.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().setParent(this);
            }
        } finally {
            // the collection's iterator may hold resources of its own
            if (TypeCheck.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        frames = fs;
        this.defaultImage = defaultImage;
        this.setDataLoaderAdapted(new WeakDataLoader(this));
        // Images built through create always start with a default frame duration of 10, whatever
        // the source held.
        defaultFrameDuration = 10;
    }

    @Override
    public final void setMemoryManager(MemoryManager value, boolean disposePrevious) {
        super.setMemoryManager(value, disposePrevious);

        if (!TypeCheck.isOfType(defaultImage, GifFrame.class) && defaultImage != null) {
            defaultImage.setMemoryManager(value, false);
        }
    }

    @Override
    public final void setSource(Object value) {
        super.setSource(value);
        // The source is passed on to the default image, except when that is itself an ApngImage.
        if (defaultImage != null && !TypeCheck.isOfType(defaultImage, ApngImage.class)) {
            defaultImage.setSource(value);
        }
    }

    @Override
    protected final void saveData(StreamContainer lockedPixels) {
        // Runs first so the modify date in pngImage is filled before its XMP data is copied into
        // the options.
        updateMetadata();
        ApngOptions newOptions = new ApngOptions();
        newOptions.setColorType(pngImage.getColorType());
        newOptions.setXmpData(pngImage.getXmpData());
        if (pngImage.hasResolution()) {
            newOptions.setResolutionSettings(new ResolutionSetting(pngImage.getHorizontalResolution(), pngImage.getVerticalResolution()));
        }
        newOptions.setDirectColor((pngImage.getDirectColorFlag() & 0xff) == 1);
        if (newOptions.getColorType() == 3) {
            newOptions.setPalette(pngImage.getPalette());
        }
        ApngWriter writer = new ApngWriter(lockedPixels);

        writer.initialize(newOptions, this, this.getBounds());
        writer.writeHeader(this.getPageCount(), this.getPlayCount());
        // A separate default image is written only when it is not one of the frames, since frames
        // are written in the loop below.
        if (!(defaultImage instanceof GifFrame)) {
            writer.writeDefaultImage(defaultImage);
        }
        // One frame control is reused for all frames. Size is each frame's, cut to the image, and
        // left/top is 0; the offsets also come from each frame. The same dispose and blend values
        // go with every frame.
        FrameControl fc = new FrameControl();
        fc.setLeft(0);
        fc.setTop(0);
        fc.setDisposeOp((byte) 1);
        fc.setBlendOp((byte) 0);

        Image[] frames = this.getPages();
        for (Image page : frames) {
            GifFrame frame = (GifFrame) page;
            FrameControl ctrl = frame.getFrameControl();
            fc.setWidth(Math.min(frame.getWidth(), this.getWidth()));
            fc.setHeight(Math.min(frame.getHeight(), this.getHeight()));
            fc.setOffsetX(ctrl.getOffsetX());
            fc.setOffsetY(ctrl.getOffsetY());
            writer.writeFrame(frame, fc);
        }
        writer.finish();
    }

    @Override
    protected final void updateMetadata() {
        if (this.getUpdateXmpData()) {
            try {
                // An existing modify date is kept; the current time is used only when none is
                // stored. A failure is logged and not rethrown, so saving goes on.
                String dt = !StringHelper.isNullOrEmpty(pngImage.getModifyDate()) ? pngImage.getModifyDate() : DateTime.now().format("G");
                pngImage.setModifyDate(dt);
            } catch (RuntimeException ex) {
                DebugLogger.logError(StringHelper.concat(new String[]{"Exception on ApngImage.UpdateMetadata: ", ex.toString()}));
            }
        }
        super.updateMetadata();
    }

    @Override
    protected final void updateDimensions(int width, int height) {
        pngImage.setHeight(height & 0xFFFFFFFFL);
        pngImage.setWidth(width & 0xFFFFFFFFL);
    }

    @Override
    protected final List<Image> getPageList() {
        Image[] list = frames.toArray(new GifFrame[0]);

        return Arrays.asList(list);
    }

    @Override
    protected final void releaseManagedResources() {
        // releaseResources runs in finally, so it runs even if releasing the cache or the default
        // image throws.
        synchronized (this) {
            try {
                releaseCache();
                releaseDefaultImage();
            } finally {
                releaseResources();
            }
        }

        super.releaseManagedResources();
    }

    private void releaseDefaultImage() {
        // Frames belong to the frame list and are never disposed here. Only a default image that
        // is not a frame is disposed, and then the field is cleared.
        if (!TypeCheck.isOfType(defaultImage, GifFrame.class)) {
            if (defaultImage != null) {
                defaultImage.dispose();
            }
            defaultImage = null;
        }
    }

    private void updateDefaultPage() {
        // The default image follows the frames only while it is a frame or null. A default set
        // through setDefaultImage survives frame edits. When the last frame goes, a frame default
        // becomes null.
        if (TypeCheck.isOfType(defaultImage, GifFrame.class) || defaultImage == null) {
            defaultImage = getPageCount() > 0 ? frames.get_Item(0) : null;
        }
    }

    private GifFrame createFrame(int width, int height) {
        // Each frame starts as a deep clone of the image's PNG data, so color type, palette and
        // other settings carry over. Only the size is replaced.
        PngImageData frameData = (PngImageData) pngImage.deepClone();

        frameData.setWidth(width & 0xFFFFFFFFL);
        frameData.setHeight(height & 0xFFFFFFFFL);

        GifFrame frame = GifFrame.fromImage(frameData);

        // The long duration is cast to int, so values beyond the int range are truncated.
        // createFrameFrom overwrites this delay with its own argument.
        frame.setFrameDelay((int) defaultFrameDuration);
        frame.setParent(this);
        return frame;
    }

    private GifFrame createFrameFrom(RasterImage frameImage, long frameDelay) {
        GifFrame frame = createFrame(frameImage.getWidth(), frameImage.getHeight());

        frame.setFrameDelay((int) frameDelay);
        // Copies the source pixels over its full bounds into the new frame. The frame takes the
        // source size, not the image size.
        frameImage.loadPartialArgb32Pixels(frameImage.getBounds(), new CacheSourceAdapter(frame));

        return frame;
    }

    /**
     * Holds the image only weakly, so the loader the image keeps does not itself keep the image
     * reachable. Every call reads defaultImage at call time, so pixel and raw reads always follow
     * the current default image.
     */
    private static class WeakDataLoader implements RasterDataLoader {
        private final WeakReference<ApngImage> imageRef;

        public WeakDataLoader(ApngImage image) {
            imageRef = new WeakReference<ApngImage>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            return imageRef.get().defaultImage.isRawDataAvailable();
        }

        @Override
        public final RawDataSettings getRawDataSettings() {
            return imageRef.get().defaultImage.getRawDataSettings();
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle bounds, PartialArgb32PixelLoader pixels) {
            imageRef.get().defaultImage.loadPartialArgb32Pixels(bounds, pixels);
        }

        @Override
        public final void loadRawData(Rectangle bounds, RawDataSettings dataSettings, PartialRawDataLoader dataStreamContainer) {
            imageRef.get().defaultImage.loadRawData(bounds, dataSettings, dataStreamContainer);
        }
    }
}
