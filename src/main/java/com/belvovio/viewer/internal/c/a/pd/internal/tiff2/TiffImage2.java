/*
 * Presents an ordered list of TIFF frames as one multipage raster image, with one active frame
 * that most single-image operations are routed to. Resolution, byte order and raw-data loading all
 * go through the active frame, while angle normalization, bulk resizing, source assignment and
 * saving walk every frame. The frame list and each frame's container form an ownership link that
 * the add, insert, replace and remove methods keep in step: a frame can be in the list only while
 * its container is this image. Saving writes a header and then each frame in list order through a
 * writer set to the stored byte order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultipageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.MultipageRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class TiffImage2 extends MultipageRasterImage implements MultipageImage {
    private static final String FRAME_ARG_NAME = "frame";
    private static final String OTHER_IMAGE_ERROR = "Frame belongs to other image";

    /**
     * Ordered frames; page indexes used by saving and page events follow this order.
     */
    private final ItemList<TiffFrame2> frames = new ItemList<TiffFrame2>();
    /**
     * Default byte order, kept only when the image is built from an empty frame array; otherwise
     * it is copied from the first frame's options.
     */
    private int byteOrder = 0x4949;
    /**
     * Frame served by getters and the raw data loader; null until one is set, and again after
     * resources are released.
     */
    private TiffFrame2 activeFrame;

    public TiffImage2(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException(FRAME_ARG_NAME);
        }
        // The frame must be appended before it is made active, because setActiveFrame rejects any
        // frame whose container is not this image.
        appendFrame(frame);
        byteOrder = frame.getOptions().getByteOrder();
        setActiveFrame(frame);

        // The loader reads pixels from whichever frame is active at load time, not from the frame
        // passed here.
        setDataLoader(new RawDataLoader(this));
        setUseRawData(false);
    }

    public TiffImage2(TiffFrame2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // allow creating empty image
        if (frames.length > 0) {
            appendFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setDataLoader(new RawDataLoader(this));
        setUseRawData(false);
    }

    @Override
    public long getFileFormat() {
        return 32L;
    }

    @Override
    public boolean getPremultiplyComponents() {
        // The premultiply flag is stored as the active frame's compact-palette option, and the
        // setter refreshes that frame's loader options so the change takes effect.
        return getActiveFrame().getOptions().isCompactPalette();
    }

    @Override
    public void setPremultiplyComponents(boolean value) {
        getActiveFrame().getOptions().setCompactPaletteEnabled(value);
        getActiveFrame().updateLoaderOptions();
    }

    /**
     * Gets TIFF's data ByteOrder.
     *
     * @return Actual byte order in TIFF data.
     */
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Sets TIFF's data ByteOrder.
     * Note: New byteOrder will be applied on next file saving.
     *
     * @param value New byte order in TIFF data.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        // Only the field changes here; it is read when saveData creates the stream writer.
        byteOrder = value;
        setModified(true);
    }

    @Override
    public double getHorizontalResolution() {
        // setResolution stores the horizontal value in the YResolution option, so that option is
        // read here; when it is unset, the base class value is used.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getHorizontalResolution();
        }
        return getActiveFrame().getOptions().getYResolution().toFloat();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // The vertical value already in the ResolutionY option is kept, or the base class value
        // when it is unset, so only the horizontal part changes.
        if (getActiveFrame().getOptions().getResolutionY() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getResolutionY().toFloat());
        }
        setModified(true);
    }

    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getOptions().getResolutionY() == null) {
            return super.getVerticalResolution();
        }
        return getActiveFrame().getOptions().getResolutionY().toFloat();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Keeps the current horizontal value from the YResolution option, or from the base class
        // when unset, and replaces only the vertical part.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getYResolution().toFloat(), value);
        }
        setModified(true);
    }

    /**
     * Please note that only one frame can be active at a time.
     */
    public TiffFrame2 getActiveFrame() {
        verifyNotDisposed();
        if (activeFrame == null) {
            // Reached before any frame is activated, for example after building from an empty
            // array or after release.
            throw new CodedException("There is no active frame selected.");
        }
        return activeFrame;
    }

    public void setActiveFrame(TiffFrame2 value) {
        verifyNotDisposed();
        // Null is accepted and clears the active frame.
        if (value != null && value.getContainer() != this) {
            throw new CodedException("The active frame cannot be set as it belongs to another image.");
        }
        activeFrame = value;
    }

    public TiffFrame2[] getFrames() {
        verifyNotDisposed();
        // Returns a copy, so changing the returned array does not change the frame list.
        TiffFrame2[] array = new TiffFrame2[frames.size()];
        frames.copyToTArray(array, 0);
        return array;
    }

    /**
     * Gets all active frame's Exif settings.
     *
     * @return TiffFrame's Exif settings
     */
    public ExifIfd getActiveFrameSettings() {
        // Reads the active frame field directly, without the disposed or null check that
        // getActiveFrame performs.
        return activeFrame.getProfile();
    }

    /**
     * Sets all active frame's Exif settings.
     *
     * @param properties TiffFrame's Exif new settings
     */
    public void setActiveFrameSettings(ExifIfd properties) {
        activeFrame.setProfile(properties);
    }

    @Override
    public int getPageCount() {
        // Counts by copying the frame list into a new array on each call.
        return getFrames().length;
    }

    @Override
    public FloatValue[] getPages() {
        return getFrames();
    }

    /**
     * @deprecated Use {@link TiffImage2#getActiveFrame()}.
     */
    @Override
    @Deprecated
    public FloatValue getDefaultPage() {
        return getActiveFrame();
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public final void addPage(ImageStream page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        // The stream is wrapped in a new frame and added at the end; the active frame is
        // unchanged.
        appendFrame(new TiffFrame2(page));
    }

    public void updateFrames() {
        // Iterates over a snapshot, so the frame list itself is not walked while frames adjust.
        TiffFrame2[] frames = getFrames();
        for (TiffFrame2 frame : frames) {
            frame.adjustResolution();
        }
    }

    /**
     * Sets horizontal and vertical resolution of the TIFF.
     *
     * @param horizontal horizontal resolution
     * @param vertical   vertical resolution
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // Writes both values only to the active frame's options, as Rationals from
        // ImageStreamAdapter.convert; other frames keep their own resolution.
        TiffOptions2 options = getActiveFrame().getOptions();
        options.setYResolution(new Rational(ImageStreamAdapter.convert(horizontal)));
        options.setResolutionY(new Rational(ImageStreamAdapter.convert(vertical)));
    }

    @Override
    public void normalizeAngle(boolean expandImage, Color2 backgroundColor) {
        // Every frame is rotated inside one beginUpdate/endUpdate pair held under syncRoot, and
        // endUpdate runs even if a frame throws.
        synchronized (syncRoot) {
            try {
                beginUpdate();
                for (TiffFrame2 frame : getFrames()) {
                    // Each frame gets its own clone of the background color.
                    frame.normalizeAngle(expandImage, backgroundColor.Clone());
                }
            } finally {
                endUpdate();
            }
        }
    }

    public final void appendFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        // A frame with no container, or one already owned by this image, is accepted.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new CodedException(OTHER_IMAGE_ERROR);
        }
        frame.setContainer(this);
        frames.addItem(frame);
    }

    public final void copyFramesFrom(TiffImage2 src) {
        // Frames of the source are copied, not moved; the source keeps its own frames and this
        // image's active frame is unchanged.
        int framesCount = src.frames.size();
        for (int i = 0; i < framesCount; i++) {
            TiffFrame2 frameSrc = src.frames.get_Item(i);
            if (frameSrc != null) {
                appendFrame(TiffFrame2.copy(frameSrc));
            }
        }
    }

    public final void appendFrames(TiffFrame2[] frames) {
        verifyNotDisposed();
        if (frames == null) {
            throw new CodedException("Frames parameter is null");
        }
        // All frames are checked before any is changed, so one null or foreign frame leaves both
        // the list and the containers as they were.
        for (TiffFrame2 frame : frames) {
            if (frame == null) {
                throw new CodedException("Frame is null or not TiffFrame type");
            }

            if ((frame.getContainer() != this) && frame.getContainer() != null) {
                throw new CodedException(OTHER_IMAGE_ERROR);
            }
        }
        for (TiffFrame2 frame : frames) {
            frame.setContainer(this);
        }
        // The whole array is appended at once, after every container has been set to this image.
        this.frames.addRange(ArrayUtils.asList(frames));

    }

    public final void insertFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new CodedException("Frame Is NULL");
        }

        if ((frame.getContainer() != this) && frame.getContainer() != null) {
            throw new CodedException(OTHER_IMAGE_ERROR);
        }

        // Valid indexes are 0 to size - 1, so this method cannot insert at the end; appendFrame
        // does that. The container is set only after the insert succeeds.
        if (frames.size() > index && index >= 0) {
            frames.insertItem(index, frame);
            frame.setContainer(this);
        } else {
            throw new CodedException("Invalid index or Frame is null");
        }

    }


    public final TiffFrame2 replaceFrame(int index, TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new CodedException("Frame Is NULL");
        }

        if ((frame.getContainer() != this) && frame.getContainer() != null) {
            throw new CodedException(OTHER_IMAGE_ERROR);
        }

        // The new frame takes the old frame's position; for example, replacing index 2 in a list
        // of 4 keeps the list size at 4.
        if (frames.size() > index && index >= 0) {
            frame.setContainer(this);
            TiffFrame2 oldFrame = frames.get_Item(index);
            frames.removeAt(index);
            frames.insertItem(index, frame);

            // If the replaced frame was active, the frame now at index 0 becomes active; when
            // index is 0 that is the new frame.
            if (getActiveFrame() == oldFrame) {
                setActiveFrame(frames.get_Item(0));
            }

            // The returned frame no longer belongs to any image and can be appended elsewhere.
            oldFrame.setContainer((FloatValue) null);
            return oldFrame;
        }
        throw new CodedException("Invalid index");
    }

    /**
     * Removes frame at specified index.
     *
     * @param index Removed TiffFrame index.
     * @return TiffFrame, which have been removed.
     */
    public final TiffFrame2 removeFrameAt(int index) {
        verifyNotDisposed();
        // The index is checked before the active frame, so an out-of-range index reports "Invalid
        // index" even when no frame is active.
        if (index < 0 || index >= frames.size()) {
            throw new CodedException("Invalid index");
        }
        TiffFrame2 removedFrame = frames.get_Item(index);
        // The active frame must be changed first, before it can be removed.
        if (getActiveFrame() == removedFrame) {
            throw new CodedException("Unable to remove current frame");
        }
        // At least one frame always remains; removal is allowed only while two or more are
        // present.
        if (frames.size() > 1) {
            frames.removeAt(index);
            removedFrame.setContainer((FloatValue) null);
            return removedFrame;
        }

        throw new CodedException("Unable to remove last frame");
    }

    /**
     * Removes specified frame.
     *
     * @param frame TiffFrame to remove.
     */
    public final void removeFrame(TiffFrame2 frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException(FRAME_ARG_NAME);
        }
        // Ownership is checked through the container link, not by searching the list.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException(FRAME_ARG_NAME, "The frame does not belong to the current TIFF image.");
        }
        if (getActiveFrame() == frame) {
            throw new CodedException("Unable to remove current frame");
        }
        if (frames.size() > 1) {
            // Removes the frame by identity; it is then detached so it can join another image.
            frames.removeItem(frame);
            frame.setContainer((FloatValue) null);
        } else {
            throw new CodedException("Unable to remove last frame");
        }
    }

    public final void resizeFrames(int newWidth, int newHeight, int method) {
        // Each frame is scaled by the same ratio as the image, so frames of different sizes keep
        // their proportions. For example, an image width 100 resized to 50 gives wFactor 0.5, and
        // a frame of width 80 then receives TypeHelper.round(40.5).
        final double wFactor = newWidth / (double) getWidth();
        final double hFactor = newHeight / (double) getHeight();
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame2 frame = (TiffFrame2) iterator.next();
                frame.resize(TypeHelper.round(wFactor * frame.getWidth() + 0.5),
                        TypeHelper.round(hFactor * frame.getHeight() + 0.5), method);
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable; the same
            // pattern is used in releaseManagedResources and setSource.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int interpolationMode) {
        super.resizeWidthProportionally(newWidth, interpolationMode);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int interpolationMode) {
        super.resizeHeightProportionally(newHeight, interpolationMode);
    }

    @Override
    public void rotateFlip(int rotateFlip) {
        super.rotateFlip(rotateFlip);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, ColorPalette4 palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle.Clone());
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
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
    public void binarizeBradley(double brightness, int thresholdRatio) {
        super.binarizeBradley(brightness, thresholdRatio);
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
    public void adjustContrast(float value) {
        super.adjustContrast(value);
    }

    @Override
    public void filter(Rectangle2 rectangle, Settings options) {
        super.filter(rectangle.Clone(), options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode method) {
        super.resize(newWidth, newHeight, method);
    }

    @Override
    protected void saveData(Stream2 stream) {
        verifyNotDisposed();
        // Metadata is updated before any frame is written, so the written frames include it.
        updateMetadata();
        // Frames are written through an OffsetStream wrapping the caller's stream, and that
        // wrapper is closed in finally even when writing fails.
        final OffsetStream stream2 = new OffsetStream(stream);
        try {
            // The stored byte order, including changes made by setByteOrder, decides how the
            // writer encodes values.
            writeFrames(StreamFactory.createWriter(stream2, byteOrder));
        } finally {
            stream2.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Calls after release fail here, so resources are released once.
        verifyNotDisposed();
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame2) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // After clearing the list and active frame, getActiveFrame throws, and the raw data loader
        // reads the null field.
        frames.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    @Override
    public void setSource(Object value) {
        // The image keeps the source and each frame is given the same object.
        super.setSource(value);
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame2) iterator.next()).setSource(value);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeFrames(StreamWriter2 writer) {
        verifyNotDisposed();
        // Writing always starts at position 0 of the offset stream, with the header first.
        writer.setPosition(0L);
        BitmapFile.writeHeader(writer);

        int framesCount = frames.size();
        for (int i = 0; i < framesCount; i++) {
            TiffFrame2 frame = frames.get_Item(i);
            // Page events surround each frame write, in list order with zero-based indexes.
            onPageSaving(i, frame);
            // Only the last frame is flagged as last, so the writer can end the frame chain there;
            // each frame supplies its own options, profile, XMP data and a cloned copy of its
            // bounds.
            TiffFrame2.writeTiff(frame, writer, i == (framesCount - 1), frame.getOptions(), frame.getProfile(), frame.getXmpData(), frame.getBounds().Clone());
            onPageSaved(i, frame);
        }
    }

    /**
     * Feeds pixel data to the base class from the image's current active frame, looked up on every
     * call.
     */
    private static class RawDataLoader implements CacheSource {
        /**
         * Holds the image weakly, so the loader alone does not keep it reachable; once it is
         * collected, the methods report no raw data, return null settings and load nothing.
         */
        private final WeakReference<TiffImage2> imageRef;

        public RawDataLoader(TiffImage2 image) {
            this.imageRef = new WeakReference<TiffImage2>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            TiffImage2 image = imageRef.get();
            if (image != null) {
                // Reads the active frame field without a null or disposed check, unlike
                // loadPartialArgb32Pixels, which goes through getActiveFrame.
                return image.activeFrame.isRawDataAvailable();
            }
            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            TiffImage2 image = imageRef.get();
            if (image != null) {
                return image.activeFrame.getRawDataSettings();
            }
            return null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
            TiffImage2 image = imageRef.get();
            if (image != null) {
                // A disposed image throws here rather than loading pixels.
                image.verifyNotDisposed();
                image.getActiveFrame().loadPartialArgb32Pixels(rectangle, pixelProcessor);
            }
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, RawDataCallback loaderCallback) {
            TiffImage2 image = imageRef.get();
            if (image != null) {
                image.verifyNotDisposed();
                // Raw data is read from the active frame field after the disposed check, with the
                // caller's rectangle, settings and callback passed through unchanged.
                image.activeFrame.loadRawData(rectangle, settings, loaderCallback);
            }
        }
    }
}
