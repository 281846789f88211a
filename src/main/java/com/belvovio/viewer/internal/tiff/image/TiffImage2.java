/*
 * Keeps an ordered list of TIFF frames as the pages of one raster image, one of which is active.
 * Frames are bound to the image through their container: the add, insert and replace methods set
 * it to this image and refuse frames owned by another image, and the remove methods clear it.
 * Resolution, premultiplication and original options are read from and written to the active
 * frame's options. Pixel loading reaches the active frame through a weakly held FrameDataLoader.
 * Saving picks a byte order from the frames, then writes the file header and each frame in list
 * order, flagging the last one.
 */
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.embedded.graphics.imaging.BitWriter;
import com.belvovio.viewer.internal.embedded.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.embedded.graphics.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.embedded.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.embedded.graphics.imaging.RasterImageBase;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.embedded.graphics.imaging.core.exceptions.DecodeException;
import com.belvovio.viewer.internal.embedded.graphics.imaging.regions.Region;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.embedded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.embedded.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.embedded.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.sync.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Represents TIFF image that can contain one or many TIFF frames (sub-images).
 */
public class TiffImage2 extends RasterImageBase implements BitWriter {
    /**
     * Parameter name reported by the null and out-of-range argument exceptions about a single
     * frame.
     */
    private static final String FRAME_PARAM_NAME = "frame";
    private static final String FRAME_OTHER_IMAGE_MESSAGE = "Frame belongs to other image";
    /**
     * Frames in page order. Index 0 is the fallback active frame, and the indexes passed to the
     * save events follow this order.
     */
    private final ObjectList<TiffFrame2> frames = new ObjectList<TiffFrame2>();
    // 0x4949 ("II", little-endian)
    private int byteOrder = 18761;
    /**
     * May be null after construction from an empty array, after release, or when set to null.
     * getActiveFrame then falls back to the first frame, but methods that read this field directly
     * do not.
     */
    private TiffFrame2 activeFrame;

    /**
     * Initializes a new instance of the {@link TiffImage2} class.
     *
     * @param tiffFrame TIFF frame.
     */
    public TiffImage2(TiffFrame2 tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException(FRAME_PARAM_NAME);
        }
        // The frame is added before it is made active because setActiveFrame rejects any frame
        // whose container is not this image, and addFrame is what sets that container.
        addFrame(tiffFrame);
        // The image's byte order starts from the frame's own options instead of the field's
        // default.
        this.byteOrder = tiffFrame.getOptions().getByteOrder();
        setActiveFrame(tiffFrame);

        // Pixel and raw-data requests from the base class go through this loader to the active
        // frame, and the loader holds the image only weakly.
        setDataLoader(new FrameDataLoader(this));
        setUseRawData(false);
    }

    /**
     * Initializes a new instance of the {@link TiffImage2} class.
     *
     * @param tiffFrames Multi-page TIFF frames.
     */
    public TiffImage2(TiffFrame2[] tiffFrames) {
        if (tiffFrames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array is accepted. No frame is added, none becomes active and the default byte
        // order stays, so getActiveFrame throws a DecodeException until a frame is added.
        if (tiffFrames.length > 0) {
            addFrameRange(tiffFrames);
            // addFrameRange has already set each frame's container to this image, which
            // setActiveFrame requires.
            setActiveFrame(tiffFrames[0]);
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setDataLoader(new FrameDataLoader(this));
        setUseRawData(false);
    }

    @Override
    public long getFileFormat() {
        return 32L;
    }

    @Override
    public boolean getPremultiplyComponents() {
        checkLicense(LicenseGuard.callerMethodName());
        return getActiveFrame().getOptions().getPremultiplyComponents();
    }

    @Override
    public void setPremultiplyComponents(boolean value) {
        // Only the active frame's option changes, and that frame's resources are released
        // afterwards; other frames keep their own setting.
        TiffFrame2 activeFrame = getActiveFrame();
        activeFrame.getOptions().setPremultiplyComponents(value);
        activeFrame.disposeResources();
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Returns the stored byte order, which saveData replaces with the active frame's, or else the
     * last frame's, byte order whenever a frame exists.
     */
    public final int getByteOrder2() {
        {
            verifyNotDisposed();
            checkLicense(LicenseGuard.callerMethodName());
            return byteOrder;
        }
    }

    public final void setByteOrder(int value) {
        // A value set here reaches the output only if no frame is present at save time, because
        // saveData first overwrites the field from frame options.
        verifyNotDisposed();
        byteOrder = value;
        setModified(true);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public double getHorizontalResolution() {
        // Without an X resolution on the active frame, the base class value is used.
        LongRational xResolution = getActiveFrame().getOptions().getXResolution();
        if (xResolution == null) {
            return super.getHorizontalResolution();
        }

        checkLicense(LicenseGuard.callerMethodName());
        // The rational is read as a float and then widened, so any precision beyond float is lost.
        return (double) xResolution.getValue();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // The vertical value to keep comes from the Y resolution, or from the base class when the
        // frame has none. setResolution then rewrites both axes with only the horizontal one
        // changed.
        LongRational longRational = getActiveFrame().getOptions().getYResolution();
        if (longRational == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, (double) longRational.getValue());
        }

        setModified(true);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public double getVerticalResolution() {
        LongRational longRational = getActiveFrame().getOptions().getYResolution();
        if (longRational == null) {
            return super.getVerticalResolution();
        }

        checkLicense(LicenseGuard.callerMethodName());
        return (double) longRational.getValue();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: the current X resolution is preserved while only the
        // Y value changes.
        LongRational longRational = getActiveFrame().getOptions().getXResolution();
        if (longRational == null) {

            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution((double) longRational.getValue(), (double) value);
        }

        setModified(true);
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Gets active frame.
     *
     * @return Active frame.
     */
    public final TiffFrame2 getActiveFrame() {
        // With no active frame set, the first frame is chosen and stored, so later calls return it
        // directly. With no frames at all a DecodeException is thrown.
        verifyNotDisposed();
        if (activeFrame == null) {
            if (frames.isEmpty()) {
                throw new DecodeException("There is no active frame selected.");
            }

            activeFrame = frames.get(0);
        }

        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame;
    }

    /**
     * Sets active frame.
     *
     * @param value Active frame.
     */
    public final void setActiveFrame(TiffFrame2 value) {
        verifyNotDisposed();
        // Null is accepted and clears the selection; only frames whose container is this image can
        // be selected.
        if (value != null && value.getContainer() != this) {
            throw new DecodeException("The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Gets TIFF frames.
     *
     * @return TIFF frames.
     */
    public final TiffFrame2[] getFrames() {
        verifyNotDisposed();

        // Frames are copied into a fresh array, so callers can reorder or clear it without
        // touching the image's list.
        TiffFrame2[] result = new TiffFrame2[frames.size()];
        frames.copyToTArray(result, 0);

        checkLicense(LicenseGuard.callerMethodName());
        return result;
    }

    /**
     * Gets active frame details.
     *
     * @return Active frame details.
     */
    public final Region getActiveFrameDetails() {
        // Reads the field directly, so the first-frame fallback of getActiveFrame does not apply
        // here.
        checkLicense(LicenseGuard.callerMethodName());
        return activeFrame.getRegion();
    }

    /**
     * Sets active frame details.
     *
     * @param value Region of the frame details.
     */
    public final void setActiveFrameDetails(Region value) {
        // Same direct field access as the getter, without that fallback.
        activeFrame.setRegion(value);
        checkLicense(LicenseGuard.callerMethodName());
    }

    @Override
    public int getPageCount() {
        checkLicense(LicenseGuard.callerMethodName());
        return frames.size();
    }

    @Override
    public OneArgOperation[] getPages() {
        checkLicense(LicenseGuard.callerMethodName());
        // Pages are the array copy from getFrames, in list order.
        return getFrames();
    }

    @Override
    public OneArgOperation getCurrentPage() {
        checkLicense(LicenseGuard.callerMethodName());
        // Going through getActiveFrame means this may select and store frame 0 when none is
        // active.
        return getActiveFrame();

    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public ExportOptions getOriginalOptions() {
        checkLicense(LicenseGuard.callerMethodName());
        // Unlike getActiveFrame, the first-frame fallback here does not store that frame as
        // active, and with no frames a DecodeException is thrown.
        if (activeFrame != null) {
            return ((TiffFrame2) activeFrame).getOptions();
        } else {
            if (frames.size() > 0) {
                return frames.get_Item(0).getOptions();
            } else {
                throw new DecodeException("There is no original options that can be extracted from image");
            }
        }
    }

    /**
     * Adds new page to image pages collection.
     *
     * @param oneArgOperation New page
     */
    public void addPage(RasterImage3 oneArgOperation) {
        if (oneArgOperation == null) {
            throw new ArgumentNullException("page");
        }
        // The raster image is wrapped in a new TiffFrame2 and appended after the existing frames
        // through addFrame, which binds it to this image.
        this.addFrame(new TiffFrame2(oneArgOperation));
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Normalizes the resolution of all frames.
     */
    public final void resetFrames()
    {
        // Every frame is visited, not only the active one that the resolution setters touch.
        for (TiffFrame2 frame : getFrames()) {
            frame.normalizeResolution();
        }

        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Set Horizontal and Vertical resolutions into the tiff frame.
     *
     * @param horizontalResolution The horizontal resolution in dots per inch.
     * @param verticalResolution   The vertical resolution in dots per inch.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Only the active frame's options change. Each value passes through Convert2.toLong and is
        // stored as a rational over 1, so 96.0 becomes 96/1 and no fraction of a dot is kept as a
        // fraction.
        TiffImageOptions options = getActiveFrame().getOptions();
        options.setXResolution(new LongRational(Convert2.toLong(horizontalResolution)));
        options.setYResolution(new LongRational(Convert2.toLong(verticalResolution)));
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Normalizes TIFF frame angle.
     *
     * @param enlarge         Indicates whether to enlarge the original TIFF frame width and height.
     * @param backgroundColor Represents background color for TIFF frame.
     */
    @Override
    public void normalizeAngle(boolean enlarge, Color2 backgroundColor) {
        // The image is locked on syncRoot and for update around the whole loop, and
        // unlockForUpdate runs in finally even if a frame throws.
        synchronized (syncRoot) {
            try {
                lockForUpdate();
                for (TiffFrame2 frame : getFrames()) {
                    // Each frame receives its own copy of the background color instead of the
                    // caller's instance.
                    frame.normalizeAngle(enlarge, backgroundColor.copy());
                }
            } finally {
                unlockForUpdate();
            }
        }
    }

    /**
     * Adds the specified TIFF frame to the current collection of the frames.
     *
     * @param frame The source TIFF frame.
     */
    public final void addFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        checkLicense(LicenseGuard.callerMethodName());
        // A frame owned by another image is refused. One with no container, or already owned by
        // this image, passes and is appended.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new DecodeException(FRAME_OTHER_IMAGE_MESSAGE);
        }

        frame.setContainer(this);
        frames.addItem(frame);
    }

    /**
     * Add frames from specified image
     *
     * @param image Image from that need copy frames
     */
    public final void copyFramesFrom(TiffImage2 image) {
        checkLicense(LicenseGuard.callerMethodName());
        // Source frames stay with the source image. Each non-null one is deep-copied, and the copy
        // is appended in source order through addFrame.
        int count = image.frames.size();
        for (int i = 0; i < count; ++i) {
            TiffFrame2 frame = image.frames.get_Item(i);
            if (frame != null) {
                addFrame(TiffFrame2.deepCopy(frame));
            }
        }
    }

    /**
     * Adds range of frames to current collection of frames.
     *
     * @param value Range of frames to add.
     */
    public final void addFrameRange(TiffFrame2[] value) {
        verifyNotDisposed();
        if (value == null) {
            throw new DecodeException("Frames parameter is null");
        }
        checkLicense(LicenseGuard.callerMethodName());

        // All entries are validated before any container or list change, so one null or foreign
        // frame makes the call throw with this image unchanged.
        for (TiffFrame2 frame : value) {
            if (frame == null) {
                throw new DecodeException("Frame is null or not TiffFrame type");
            }
            if (frame.getContainer() != this && frame.getContainer() != null) {
                throw new DecodeException(FRAME_OTHER_IMAGE_MESSAGE);
            }
        }

        for (TiffFrame2 frame : value) {
            frame.setContainer(this);
        }

        // The range is appended in array order after the existing frames.
        frames.addRange(Array2.asList(value));
    }

    /**
     * Inserts frame to frames collection.
     *
     * @param index Index of the frame in frame pages collection
     * @param frame Frame for insertion
     */
    public final void insertFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new DecodeException("Frame Is NULL");
        }
        {
            TiffFrame2 frameContainer = (TiffFrame2) frame;
            if (frameContainer.getContainer() == this || frameContainer.getContainer() == null) {
                checkLicense(LicenseGuard.callerMethodName());
                // The index must be 0 to size-1, so position size (the end) is refused here;
                // appending is done with addFrame.
                if (frames.size() > index && index >= 0) {
                    frames.insertItem(index, frame);
                    ((TiffFrame2) frame).setContainer(this);
                } else {
                    throw new DecodeException("Invalid index or Frame is null");
                }
            } else {
                throw new DecodeException(FRAME_OTHER_IMAGE_MESSAGE);
            }
        }
    }

    /**
     * Replaces existing frame to other by specified index.
     *
     * @param index Index of frame for replacement
     * @param frame New frame for replacement
     * @return Replaced frame
     */
    public final TiffFrame2 replaceFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new DecodeException("Frame Is NULL");
        }

        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new DecodeException(FRAME_OTHER_IMAGE_MESSAGE);
        }

        // Valid indexes are 0 to size-1. The old frame is removed and the new one inserted at the
        // same index, so the list size stays the same.
        if (frames.size() > index && index >= 0) {
            checkLicense(LicenseGuard.callerMethodName());
            TiffFrame2 replaceFrame = frame;
            replaceFrame.setContainer(this);
            TiffFrame2 current = frames.get_Item(index);
            frames.removeAt(index);
            frames.insertItem(index, frame);
            // If the replaced frame was active, the first frame becomes active; for index 0 that
            // is the new frame itself.
            if (getActiveFrame() == current) {
                setActiveFrame(frames.get_Item(0));
            }

            // The replaced frame is detached before it is returned, so it can be added to another
            // image.
            current.setContainer(null);
            return current;
        } else {
            throw new DecodeException("Invalid index");
        }
    }

    /**
     * Removes frame located by specified index from frames collection.
     *
     * @param index Index of frame to delete
     * @return Deleted frame
     */
    public final TiffFrame2 removeFrameAt(int index) {
        verifyNotDisposed();
        if (index < 0 || index >= frames.size()) {
            throw new DecodeException("Invalid index");
        }
        TiffFrame2 frame = frames.get_Item(index);
        // getActiveFrame may select frame 0 here when none is active, so index 0 is then refused
        // as the current frame.
        if (getActiveFrame() == frame) {
            throw new DecodeException("Unable to remove current frame");
        } else {
            // At least one frame must remain after removal.
            if (frames.size() > 1) {
                frames.removeAt(index);
                frame.setContainer(null);
                checkLicense(LicenseGuard.callerMethodName());
                return frame;
            } else {
                throw new DecodeException("Unable to remove last frame");
            }
        }
    }

    /**
     * Removes frame from frames collection
     *
     * @param frame Frame to delete
     */
    public final void removeFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException(FRAME_PARAM_NAME);
        }
        // Membership is judged by the frame's container, not by searching the list.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException(FRAME_PARAM_NAME, "The frame does not belong to the current TIFF image.");
        }

        if (getActiveFrame() == frame) {
            throw new DecodeException("Unable to remove current frame");
        }

        // The last remaining frame cannot be removed, matching removeFrameAt.
        if (frames.size() > 1) {
            frames.removeItem(frame);
            frame.setContainer(null);
            checkLicense(LicenseGuard.callerMethodName());
        } else {
            throw new DecodeException("Unable to remove last frame");
        }
    }

    /**
     * Resizes all the frames of the TIFF image.
     *
     * @param width  Width.
     * @param height Height.
     * @param mode   Resize mode.
     */
    public final void resizeFrames(int width, int height, int mode) {
        // Ratios compare the target size with the image's current size and are applied to each
        // frame's own size. For example, an image 200 wide resized to 100 gives 0.5 and halves
        // every frame's width before the 0.5 rounding offset is added.
        double wRatio = (double) width / (double) getWidth();
        double hRatio = (double) height / (double) getHeight();
        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame2 frame = iterator.next();
                frame.resize(TypeHelper.toInt(wRatio * frame.getWidth() + 0.5),
                        TypeHelper.toInt(hRatio * frame.getHeight() + 0.5), mode);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this runs even if a
            // frame resize throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int width, int mode) {
        super.resizeWidthProportionally(width, mode);
    }

    @Override
    public void resizeHeightProportionally(int height, int mode) {
        super.resizeHeightProportionally(height, mode);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int mode, int bitsPerSample, ContextPolicies palette) {
        super.dither(mode, bitsPerSample, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
    }

    @Override
    public void crop(int left, int right, int top, int bottom) {
        super.crop(left, right, top, bottom);
    }

    @Override
    public void binarizeFixed(byte thresholdValue) {
        super.binarizeFixed(thresholdValue);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double threshold, int windowSize) {
        super.binarizeBradley(threshold, windowSize);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gammaValue) {
        super.adjustGamma(gammaValue);
    }

    @Override
    public void adjustGamma(float gammaR, float gammaG, float gammaB) {
        super.adjustGamma(gammaR, gammaG, gammaB);
    }

    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rect, FilterOptionsBase options) {
        super.filter(rect, options);
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        super.resize(width, height, settings);
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
    }

    @Override
    protected void saveData(Stream2 stream) {
        verifyNotDisposed();
        // Metadata is updated before any bytes are written.
        updateMetadata();

        // Output goes through an OffsetStream over the caller's stream, closed in finally whether
        // or not writing succeeds.
        OffsetStream imageStream = new OffsetStream(stream);

        try {
            TiffFrame2[] frames = getFrames();
            // if activeFrame exists, then we use it's Byteorder, otherwise we get it from Frames
            if (activeFrame != null) {
                byteOrder = activeFrame.getOptions().getByteOrder();
            } else if (frames.length > 0) {
                // With no active frame, the byte order comes from the last frame, not the first.
                byteOrder = frames[frames.length - 1].getOptions().getByteOrder();
            }

            // True when the runtime class is a subclass rather than TiffImage2 itself, and the
            // factory's writer variant depends on it.
            boolean isExportedTiffImage = TypeNames.getType(this) != TypeHelper.typeOf(TiffImage2.class);
            TiffStreamWriter2 writer = DataAccessFactory.createWriterVariant(imageStream, byteOrder, isExportedTiffImage);
            writeFrames(writer);
        } finally {
            imageStream.close();
        }
    }

    /**
     * Releases all managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Each frame is disposed before the list is cleared and the active frame dropped, and the
        // base class releases its own resources last.
        verifyNotDisposed();

        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        frames.clear();
        activeFrame = null;

        super.releaseManagedResources();
    }

    /**
     * Sets the source.
     *
     * @param newSource New source.
     */
    @Override
    public void setSource(Object newSource) {
        super.setSource(newSource);
        // The new source is passed to every frame after the image itself.
        Iterator<TiffFrame2> iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().setSource(newSource);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Accepts the specified visitor.
     *
     * @param v The visitor.
     * @return True, if the current object was accepted; otherwise false.
     */
    @Override
    public boolean acceptVisitor(UsageCounter v) {
        // accept visitor for the image
        if (!super.acceptVisitor(v)) {
            return false;
        }
        // accept visitor for each frame
        for (TiffFrame2 frame : frames) {
            // A frame's own accept result is ignored; the method returns true once the image
            // itself was accepted.
            frame.acceptVisitor(v);
        }
        // return true - the visitor was accepted
        return true;
    }

    /**
     * Writes from position 0: the file header first, then each frame in list order. onPageSaving
     * and onPageSaved are raised around every frame with its index.
     */
    private void writeFrames(TiffStreamWriter2 writer) {
        verifyNotDisposed();
        writer.setPosition(0);

        writer.writeFileHeader();

        List<TiffFrame2> frames = this.frames;
        for (int i = 0; i < frames.size(); i++) {
            TiffFrame2 frame = frames.get(i);
            onPageSaving(i, frame);

            // Legacy mode is set on a deep clone of the options, so the frame's own options are
            // left as they were.
            TiffImageOptions options = TypeHelper.castTo(frame.getOptions().deepClone(), TiffImageOptions.class);
            options.setLegacyMode(true);

            // The last-frame flag is true only for the final index, so for three frames only i ==
            // 2 gets it. Region, XMP data and bounds come from the frame itself.
            TiffFrame2.writeTo(frame, writer, i == frames.size() - 1, options,
                    frame.getRegion(),
                    frame.getXmpData(),
                    frame.getBounds());

            onPageSaved(i, frame);
        }
    }

    /**
     * Forwards the base class's data requests to the image's active frame. The weak reference does
     * not keep the image reachable. Once the image is collected, the availability check returns
     * false, settings return null and both loads do nothing.
     */
    private static class FrameDataLoader implements DataLoader {
        private final WeakReference<TiffImage2> imageRef;

        public FrameDataLoader(TiffImage2 tiffImage) {
            this.imageRef = new WeakReference(tiffImage);
        }

        @Override
        public final boolean isRawDataAvailable() {
            TiffImage2 tiffImage = imageRef.get();
            if (tiffImage != null) {
                // Uses the activeFrame field directly, without the first-frame fallback that
                // loadPartialArgb32Pixels gets through getActiveFrame.
                return tiffImage.activeFrame.isRawDataAvailable();
            }

            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            TiffImage2 tiffImage = imageRef.get();
            if (tiffImage != null) {
                // Settings also come from the field directly, with no disposal check before the
                // call.
                return tiffImage.activeFrame.getRawDataSettings();
            }

            return null;
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle2 rectangle, ChartRootContext destContext) {
            TiffImage2 tiffImage = imageRef.get();
            if (tiffImage != null) {
                tiffImage.verifyNotDisposed();
                // The disposal check runs first, then getActiveFrame may select and store frame 0.
                tiffImage.getActiveFrame().loadPartialArgb32Pixels(rectangle, destContext);
            }
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, RawDataSettings2 options,
                                RawDataProcessor handler) {
            TiffImage2 tiffImage = imageRef.get();
            if (tiffImage != null) {
                tiffImage.verifyNotDisposed();
                // Raw loading reads the activeFrame field directly after the disposal check.
                tiffImage.activeFrame.loadRawData(rectangle, options, handler);
            }
        }
    }
}
