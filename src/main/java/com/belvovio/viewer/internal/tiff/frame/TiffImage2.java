/*
 * Represents a multi-frame TIFF image as an ordered list of TiffFrame2 objects, one of which is
 * the active frame. Resolution, premultiplication, pixel loading and metadata reads go to
 * whichever frame is active. Frame-list operations check ownership through each frame's container,
 * so a frame sits in at most one image. Saving writes a header and then every frame in list order,
 * using the stored byte order. Disposing the image disposes all of its frames and leaves no active
 * frame.
 */
package com.belvovio.viewer.internal.tiff.frame;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.tiff.DataSource;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.PngEncoderSettings;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageOperationException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.streams.TiffStream2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.multiframe.IMultiFrameImage;
import com.belvovio.viewer.internal.c.a.ps.internal.multiframe.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffDirectory;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriting.ByteOrderWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Loads, manipulates or saves images in TIFF file format.
 */
public final class TiffImage2 extends MultiFrameImage implements IMultiFrameImage {
    /**
     * Frames in list order; saving writes them in this order and marks the last one.
     */
    private final EntryIterable<TiffFrame2> frames;
    /**
     * Frame that supplies pixels, resolution and metadata; null only after an empty-array
     * construction or disposal.
     */
    private TiffFrame2 activeFrame;
    /**
     * Byte order passed to ByteOrderWriter when saving; the constructors overwrite the default
     * with the first frame's cached byte order.
     */
    private int byteOrder;

    private static final String FRAME_KEY = "frame";
    private static final String OTHER_IMAGE_MESSAGE = "Frame belongs to other image";

    /**
     * Adopts the single frame, takes its byte order and makes it active before installing the
     * loader, so the image can load pixels as soon as it is built.
     */
    public TiffImage2(TiffFrame2 frame) {
        // Default byte order, kept only if construction never reads one from a frame.
        byteOrder = (int) 0x4949;

        this.frames = new EntryIterable<TiffFrame2>();

        if (frame == null) {
            throw new ArgumentNullException("frame");
        } else {
            appendFrame(frame);
            byteOrder = frame.getDataCache().getByteOrder();
            setActiveFrame(frame);
            setDataLoader(new FrameDataLoader(this));
            setUseRawData(false);
        }
    }

    /**
     * With an empty array no frame becomes active and byteOrder keeps its default, so any later
     * call that goes through getActiveFrame throws ImageOperationException until a frame is added
     * and set active.
     */
    public TiffImage2(TiffFrame2[] frames) {
        byteOrder = (int) 0x4949;

        this.frames = new EntryIterable<TiffFrame2>();

        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // A null array throws above, while a zero-length array is allowed and only skips frame
        // setup.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getDataCache().getByteOrder();
        }
        setDataLoader(new FrameDataLoader(this));
        setUseRawData(false);
    }

    /**
     * Gets the file format of the image.
     */
    @Override
    public long getFileFormat() {
        return 0x00000020;
    }


    /**
     * Reads and writes the premultiply flag on the active frame only; other frames keep their own
     * setting.
     */
    @Override
    public boolean getPremultiplyComponents() {
        return getActiveFrame().getDataCache().getPremultiplyComponents();
    }

    @Override
    public void setPremultiplyComponents(boolean value) {
        // The frame is initialized again after the flag changes, so that the frame's next use runs
        // after the new setting is stored.
        getActiveFrame().getDataCache().setPremultiplyComponents(value);
        getActiveFrame().initialize();
    }

    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * The new order takes effect on the next save, when saveData passes it to ByteOrderWriter.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        byteOrder = value;
        saveInPlace(true);
    }

    /**
     * Gets or sets the horizontal resolution, in dots per inch, of the image.
     */
    @Override
    public double getHorizontalResolution() {
        // A missing XResolution value falls back to the base class value instead of failing.
        if (getActiveFrame().getDataCache().getXResolution() == null) {
            return super.getHorizontalResolution();
        } else {
            return getActiveFrame().getDataCache().getXResolution().getValue();
        }
    }

    /**
     * Keeps the vertical value while replacing the horizontal one: with a stored YResolution of
     * 300, setHorizontalResolution(150) writes 150 by 300 to the active frame.
     */
    @Override
    public void setHorizontalResolution(double value) {
        if (getActiveFrame().getDataCache().getYResolution() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getDataCache().getYResolution().getValue());
        }
        saveInPlace(true);
    }

    /**
     * Gets or sets the vertical resolution, in dots per inch, of the image.
     */
    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getDataCache().getYResolution() == null) {
            return super.getVerticalResolution();
        } else {
            return getActiveFrame().getDataCache().getYResolution().getValue();
        }
    }

    /**
     * Mirror of setHorizontalResolution: the stored X value is kept, or the base class value if
     * the frame has none.
     */
    @Override
    public void setVerticalResolution(double value) {
        if (getActiveFrame().getDataCache().getXResolution() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getDataCache().getXResolution().getValue(), value);
        }
        saveInPlace(true);
    }

    /**
     * Gets the selected frame.
     */
    public TiffFrame2 getActiveFrame() {
        // Throws rather than returning null, so callers never receive a missing frame.
        verifyNotDisposed();

        if (activeFrame == null) {
            throw new ImageOperationException("There is no active frame selected.");
        } else {
            return activeFrame;
        }
    }

    public void setActiveFrame(TiffFrame2 value) {
        verifyNotDisposed();

        // A null value is accepted and clears the selection; a frame that belongs to another image
        // is refused.
        if (value != null && value.getContainer() != this) {
            throw new ImageOperationException("The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
    }

    /**
     * Returns a fresh array copied from the list, so callers can loop over it while the list
     * itself changes.
     */
    public TiffFrame2[] getFrames() {
        verifyNotDisposed();

        TiffFrame2[] array = new TiffFrame2[frames.size()];
        frames.copyToTArray(array, 0);
        return array;
    }

    /**
     * Metadata comes from the activeFrame field directly.
     */
    public DataSource getImageSettings() {
        return activeFrame.getMetadata();
    }

    public void setImageSettings(DataSource value) {
        activeFrame.setMetadata(value);
    }

    /**
     * Gets the number of frames.
     */
    @Override
    public int getFrameCount() {
        // Counts by building the full frame array.
        return getFrames().length;
    }

    @Override
    public Image3[] getFrameArray() {
        return getFrames();
    }

    @Override
    @Deprecated
    public Image3 getSelectedFrame() {
        return getActiveFrame();
    }

    /**
     * Gets a value indicating whether this instance has alpha.
     */
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    /**
     * Adds page to the end of multi frame image.
     */
    @Override
    public final void addPage(RasterImage3 page) {
        // The page is wrapped in a new TiffFrame2 and appended, so it becomes the last frame
        // written.
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        appendFrame(new TiffFrame2(page));
    }

    /**
     * Aligns resolutions frame by frame over a snapshot of the list.
     */
    public void resetFrames() {
        for (TiffFrame2 frm : getFrames()) {
            frm.alignResolutions();
        }
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        // Writes both resolutions to the active frame's cached data only; the getters read them
        // back from the same place.
        ImageData imageData = getActiveFrame().getDataCache();
        imageData.setXResolution(new UnsignedRational(DoubleBytes.fromDouble(Double.valueOf(dpiX))));
        imageData.setYResolution(new UnsignedRational(DoubleBytes.fromDouble(Double.valueOf(dpiY))));
    }

    /**
     * Normalizes the angle of every frame.
     */
    @Override
    public void normalizeAngle(boolean resizeProportionally, Color2 backgroundColor) {
        // Holds syncLock and brackets the loop with beginOperation and endOperation; endOperation
        // runs even if a frame throws.
        synchronized (syncLock) {
            try {
                beginOperation();

                for (TiffFrame2 frm : getFrames()) {
                    // Each frame receives its own createCopy result instead of the shared
                    // argument.
                    frm.normalizeAngle(resizeProportionally, backgroundColor.createCopy());
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Accepts a frame with no container or one already in this image, claims it, then adds it at
     * the end.
     */
    public final void appendFrame(TiffFrame2 tempVar) {
        verifyNotDisposed();

        if ((tempVar.getContainer() != null) && (tempVar.getContainer() != this)) {
            throw new ImageOperationException(OTHER_IMAGE_MESSAGE);
        }

        tempVar.setContainer((Image3) this);
        frames.addItem(tempVar);
    }

    /**
     * Copies each non-null frame of img with copyFrame and appends the copy, so frames of img keep
     * their own container.
     */
    public final void copyFramesFrom(TiffImage2 img) {
        int count = img.frames.size();

        for (int i = 0; i < count; i++) {
            TiffFrame2 frm = img.frames.get_Item(i);
            if (frm != null) {
                TiffFrame2 newFrm = TiffFrame2.copyFrame(frm);
                appendFrame(newFrm);
            }
        }
    }

    /**
     * Checks every frame before changing anything, so a null or foreign frame anywhere in the
     * array leaves the list and all containers untouched.
     */
    public final void addFrames(TiffFrame2[] newFrames) {
        verifyNotDisposed();

        if (newFrames == null) {
            throw new ImageOperationException("Frames parameter is null");
        }
        for (TiffFrame2 frame : newFrames) {
            if (frame == null) {
                throw new ImageOperationException("Frame is null or not TiffFrame type");
            }

            if (frame.getContainer() != this && frame.getContainer() != null) {
                throw new ImageOperationException(OTHER_IMAGE_MESSAGE);
            }
        }
        // Containers are set only after every frame has passed the checks.
        for (TiffFrame2 frame : newFrames) {
            frame.setContainer((Image3) this);
        }
        frames.addRange(Array2.asList(newFrames));
    }

    /**
     * The index must name an existing position, 0 to size minus 1; a frame inserted at 2 in a
     * three-frame list shifts the old frame 2 to position 3, and adding at the end goes through
     * appendFrame.
     */
    public final void insertFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();

        if (frame == null) {
            throw new ImageOperationException("Frame Is NULL");
        }

        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ImageOperationException(OTHER_IMAGE_MESSAGE);
        }

        if (frames.size() > index && index >= 0) {
            frames.insertItem(index, frame);
            frame.setContainer((Image3) this);
        } else {
            throw new ImageOperationException("Invalid index or Frame is null");
        }
    }

    public final TiffFrame2 replaceFrame(int index, TiffFrame2 item) {
        verifyNotDisposed();

        if (item == null) {
            throw new ImageOperationException("Frame Is NULL");
        }

        if (item.getContainer() != this && item.getContainer() != null) {
            throw new ImageOperationException(OTHER_IMAGE_MESSAGE);
        }

        // Replaces at the same position; the new frame is claimed before the list changes and the
        // old one is released afterwards.
        if (frames.size() > index && index >= 0) {
            item.setContainer((Image3) this);
            TiffFrame2 oldFrame = frames.get_Item(index);
            frames.removeAt(index);
            frames.insertItem(index, item);
            // If the replaced frame was active, the first frame becomes active; with index 0 that
            // is the new item.
            if (getActiveFrame() == oldFrame) {
                setActiveFrame(frames.get_Item(0));
            }
            oldFrame.setContainer((Image3) null);
            return oldFrame;
        } else {
            throw new ImageOperationException("Invalid index");
        }
    }

    /**
     * The active frame and the only remaining frame cannot be removed; both cases throw instead of
     * leaving the image without a valid selection.
     */
    public final TiffFrame2 removeFrameAt(int index) {
        verifyNotDisposed();

        if (index >= 0 && index < frames.size()) {
            TiffFrame2 frame = frames.get_Item(index);
            // Checked before the size test, so removing the active frame always reports the
            // active-frame error.
            if (getActiveFrame() == frame) {
                throw new ImageOperationException("Unable to remove current frame");
            }
            if (frames.size() > 1) {
                frames.removeAt(index);
                frame.setContainer((Image3) null);
                return frame;
            } else {
                throw new ImageOperationException("Unable to remove last frame");
            }
        } else {
            throw new ImageOperationException("Invalid index");
        }
    }

    /**
     * Same rules as removeFrameAt, but the frame is found by reference and must belong to this
     * image.
     */
    public final void removeFrame(TiffFrame2 frame) {
        verifyNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException(FRAME_KEY);
        }


        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException(FRAME_KEY, "The frame does not belong to the current TIFF image.");
        }


        if (getActiveFrame() == frame) {
            throw new ImageOperationException("Unable to remove current frame");
        }

        // Removal is refused when this is the last frame.
        if (frames.size() > 1) {
            frames.removeItem(frame);
            frame.setContainer((Image3) null);
        } else {
            throw new ImageOperationException("Unable to remove last frame");
        }
    }

    public final void resizeFrames(int newWidth, int newHeight, int resizeType) {
        // Each frame is scaled by the image's own size ratio, not set to the new size. For
        // example, an image 200 wide resized to 100 gives xScale 0.5, so a frame 150 wide becomes
        // 75 after rounding.
        double xScale = (double) newWidth / (double) getWidth();
        double yScale = (double) newHeight / (double) getHeight();

        {
            // The iterator is disposed in finally when it implements Disposable, including when a
            // frame resize throws.
            Iterator<TiffFrame2> iterator = frames.iterator();
            try {
                while (iterator.hasNext()) {
                    TiffFrame2 frm = iterator.next();
                    // Width and height scale separately, so a non-proportional resize distorts
                    // each frame by the same ratios.
                    frm.resize(TypeHelper.roundToInt(xScale * frm.getWidth()),
                            TypeHelper.roundToInt(yScale * frm.getHeight()), resizeType);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator,
                        Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        // Passes a copy of the background color instead of the caller's object.
        super.rotate(angle, resizeProportionally, backgroundColor.createCopy());
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        super.resizeHeightProportionally(newHeight, resizeType);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette2 customPalette) {
        super.dither(ditheringMethod, bitsCount, customPalette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // The base class receives a copy of the rectangle, not the caller's instance.
        super.crop(rectangle.copy());
    }

    @Override
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        super.crop(leftShift, rightShift, topShift, bottomShift);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        super.binarizeBradley(brightnessDifference, windowSize);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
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
    public void filter(Rectangle2 rectangle, FilterOptions options) {
        // Like crop, the filter area is handed on as a copy.
        super.filter(rectangle.copy(), options);
    }

    @Override
    public void resize(int newWidth, int newHeight, PngEncoderSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }

    /**
     * Metadata is updated before any bytes are written, so the frames carry current values.
     */
    @Override
    protected void saveData(ImageSource stream) {
        verifyNotDisposed();

        updateMetadata();

        StreamContainer2 container = new StreamContainer2(stream);
        try {
            // The writer takes the byteOrder field as it stands at save time.
            TiffStream2 destinationStream = ByteOrderWriter.create(container, byteOrder);
            writeFrames(destinationStream);
        } finally {
            // The container is closed in finally, so the stream wrapper is released even when
            // writing a frame fails.
            container.close();
        }
    }

    /**
     * Disposes every frame, empties the list and clears the active frame before the base class
     * releases its own resources; after this, getActiveFrame throws.
     */
    @Override
    protected void releaseManagedResources() {
        verifyNotDisposed();

        {
            Iterator<TiffFrame2> iterator = frames.iterator();
            try {
                while (iterator.hasNext()) {
                    TiffFrame2 frm = iterator.next();
                    frm.dispose();
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator,
                        Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        frames.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // do nothing
    }

    /**
     * Sets the tag on the image and on all of its frames.
     */
    @Override
    public void setTag(Object value) {
        // The tag is stored on the image and then copied to every frame present at the time;
        // frames added later do not receive it.
        super.setTag(value);

        {
            Iterator<TiffFrame2> iterator = frames.iterator();
            try {
                while (iterator.hasNext()) {
                    TiffFrame2 frm = iterator.next();
                    frm.setTag(value);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator,
                        Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Output always starts at position 0 with a header, followed by each frame in list order.
     */
    private void writeFrames(TiffStream2 stream) {
        verifyNotDisposed();

        stream.setPosition(0);

        TiffDirectory.writeHeader(stream);

        int count = frames.size();
        for (int i = 0; i < count; i++) {
            TiffFrame2 frm = frames.get_Item(i);
            attachFrame(i, (Image3) frm);
            // The flag is true only for the final index, so with three frames only frame 2 is
            // written as the last one.
            TiffFrame2.writeFrame(frm, stream, i == count - 1, frm.getDataCache(), frm.getMetadata(), frm
                    .getXmpData(), frm.getBounds().copy());
            // Each frame is passed to attachFrame before its write and to disposeFrame after it,
            // for that frame's own index.
            disposeFrame(i, (Image3) frm);
        }
    }

    /**
     * Routes pixel and raw-data requests to the owner's active frame at call time, so changing the
     * active frame changes where pixels come from.
     */
    private static class FrameDataLoader implements DataLoader {
        private final TiffImage2 owner;

        public FrameDataLoader(TiffImage2 owner) {
            this.owner = owner;
        }

        /**
         * Raw-data queries read the owner's activeFrame field without going through
         * getActiveFrame.
         */
        @Override
        public final boolean isRawDataAvailable() {
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public final ConversionOptions getRawDataSettings() {
            return owner.activeFrame.getRawDataSettings();
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialLoader) {
            owner.verifyNotDisposed();
            // Goes through getActiveFrame, so a missing active frame throws
            // ImageOperationException instead of failing on null.
            owner.getActiveFrame().loadPartialArgb32Pixels(rectangle, partialLoader);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
            // Checks disposal first, then loads raw data from the activeFrame field.
            owner.verifyNotDisposed();
            owner.activeFrame.loadRawData(rectangle, rawDataSettings, rawDataLoader);
        }
    }
}
