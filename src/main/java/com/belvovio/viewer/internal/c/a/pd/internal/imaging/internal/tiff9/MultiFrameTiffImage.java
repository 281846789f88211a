package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/// <summary>
/// The multi frame tiff image
/// </summary>
public final class MultiFrameTiffImage extends RasterImage3 {
    /**
     * Frames in list order, which is also the order they are written. Frames added through
     * addFrame or addFrames get this image as their owner.
     */
    private final ItemList<TiffFrame2> frames;
    private int byteOrder;
    private TiffFrame2 activeFrame;

    /**
     * Initializes a new instance of the MultiFrameTiffImage class.
     *
     * @param frame The frame.
     */
    public MultiFrameTiffImage(TiffFrame2 frame) {
        this.frames = new ItemList<TiffFrame2>();
        // 0x4949, the "II" (little-endian) TIFF byte order mark
        this.byteOrder = 18761;

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // addFrame must run before setActiveFrame, because setActiveFrame rejects any frame whose
        // owner is not this image, and addFrame is what sets the owner.
        this.addFrame(frame);
        // The first frame's byte order becomes the image's byte order, and writeToStream uses it
        // for the whole file.
        this.byteOrder = frame.getOptions().getByteOrder();
        this.setActiveFrame(frame);
        this.setSource(new FrameAccessor(this));
    }

    /**
     * Initializes a new instance of the MultiFrameTiffImage class.
     *
     * @param frames The frames.
     */
    public MultiFrameTiffImage(TiffFrame2[] frames) {
        this.frames = new ItemList<TiffFrame2>();
        // 0x4949, the "II" (little-endian) TIFF byte order mark
        this.byteOrder = 18761;

        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array leaves no active frame, so width, height, bit depth and resolution
        // accessors throw InvalidOperationException until one is set. The byte order then keeps
        // the little-endian default.
        if (frames.length > 0) {
            // Frames are added first so they are owned by this image before frames[0] becomes
            // active.
            this.addFrames(frames);
            this.setActiveFrame(frames[0]);
            this.byteOrder = this.getActiveFrame().getOptions().getByteOrder();
        }

        this.setSource(new FrameAccessor(this));
    }


    /**
     * Gets the byte order.
     *
     * @return The byte order.
     */
    public int getByteOrder() {
        this.checkNotDisposed();
        return this.byteOrder;
    }

    /**
     * Sets the byte order.
     *
     * @param value The value.
     */
    public void setByteOrder(int value) {
        this.checkNotDisposed();
        byteOrder = value;
    }


    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        // When the active frame has no XResolution, the base class value is used.
        if (this.getActiveFrame().getOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        }

        return this.getActiveFrame().getOptions().getXResolution().toFloat();
    }

    /**
     * Sets the horizontal resolution.
     *
     * @param value The value.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Only the horizontal value changes. The current vertical value is read back, from the
        // active frame or the base class, and both go through setResolution.
        if (this.getActiveFrame().getOptions().getYResolution() == null) {
            this.setResolution(value, super.getVerticalResolution());
        } else {
            this.setResolution(value, this.getActiveFrame().getOptions().getYResolution().toFloat());
        }
    }


    /**
     * Gets the vertical resolution.
     *
     * @return The vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        if (this.getActiveFrame().getOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        }

        return this.getActiveFrame().getOptions().getYResolution().toFloat();
    }

    /**
     * Sets the vertical resolution.
     *
     * @param value The value.
     */
    @Override
    public void setVerticalResolution(double value) {
        if (this.getActiveFrame().getOptions().getXResolution() == null) {
            this.setResolution(super.getHorizontalResolution(), value);
        } else {
            this.setResolution(this.getActiveFrame().getOptions().getXResolution().toFloat(), value);
        }
    }

    /**
     * Gets the depth of the bit.
     *
     * @return The depth of the bit.
     */
    @Override
    public int getBitDepth() {
        this.checkNotDisposed();
        return this.getActiveFrame().getBitDepth();
    }

    /**
     * Gets the active frame.
     *
     * @return The active frame.
     */
    public TiffFrame2 getActiveFrame() {
        this.checkNotDisposed();
        // This is null when the image was built from an empty array or after setActiveFrame(null).
        if (this.activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }

        return this.activeFrame;
    }

    /**
     * Changes active frame by the given
     *
     * @param value Active frame
     */
    public void setActiveFrame(TiffFrame2 value) {
        this.checkNotDisposed();
        // Null is accepted and clears the selection. A non-null frame must already be owned by
        // this image.
        if ((value != null) && (value.getOwner() != this)) {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /**
     * Gets the frames.
     *
     * @return The frames.
     */
    public TiffFrame2[] getFrames() {
        this.checkNotDisposed();
        // The array is a fresh copy, so changing it does not change the image's frame list.
        TiffFrame2[] result = new TiffFrame2[frames.size()];
        frames.copyToTArray(result, 0);
        return result;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        this.checkNotDisposed();
        return this.getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        this.checkNotDisposed();
        return this.getActiveFrame().getWidth();
    }

    /**
     * Gets frame metadata
     *
     * @return The metadata.
     */
    public ExifData2 getActiveFrameMetadata() {
        // This reads the field directly and skips the disposed and no-active-frame checks that
        // getActiveFrame makes.
        return this.activeFrame.getPixelData();
    }

    /**
     * Sets frame metadata.
     *
     * @param value The value.
     */
    public void setActiveFrameMetadata(ExifData2 value) {
        this.activeFrame.replacePixels(value);
    }

    /**
     * Gets a value indicating whether all frames can seek the stream.
     *
     * @return true if the stream is seekable; otherwise, false.
     */
    @Override
    public final boolean isStreamSeekable() {
        // Stops at the first frame that is not seekable. With no frames the result is true.
        TiffFrame2[] result = this.getFrames();
        boolean seekable = true;
        for (int i = 0; i < result.length; i++) {
            seekable = result[i].isStreamSeekable();
            if (!seekable) {
                break;
            }
        }

        return seekable;
    }

    /**
     * Applies the given values and palette to each frame.
     *
     * @param rowsPerStrip  The rows per strip
     * @param stripsPerPage The strips per page
     * @param palette       The palette
     */
    @Override
    public void applyToFrames(int rowsPerStrip, int stripsPerPage, ColorPalette2 palette) {
        // The iterator is disposed in the finally block when it implements Disposable, even if a
        // frame throws.
        Iterator<TiffFrame2> iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyToFrame(rowsPerStrip, stripsPerPage, palette);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Flush changes to stream
     */
    @Override
    public final void flushStream() {
        TiffFrame2[] result = this.getFrames();
        for (int i = 0; i < result.length; i++) {
            result[i].flushStream();
        }
    }

    /**
     * Sets bit depth.
     *
     * @param value Bit depth.
     */
    @Override
    public void setBitDepth(int value) {
        this.getActiveFrame().setBitDepth(value);
    }

    /**
     * Sets the compression for all frames.
     *
     * @param value The value.
     */
    public void setCompressionForAllFrames(int value) {
        TiffFrame2[] result = this.getFrames();
        for (TiffFrame2 frame : result) {
            frame.setBitDepth(value);
        }
    }

    /**
     * Sets compression type to each frame
     *
     * @param compression Compression type.
     * @param applyIfBpp1 True if apply when bpp equal to 1.
     * @param bps         Bits per sample.
     */
    @Override
    public void adjustFrames(float compression, boolean applyIfBpp1, int bps) {
        TiffFrame2[] result = this.getFrames();
        for (TiffFrame2 frame : result) {
            frame.adjust(compression, applyIfBpp1, bps);
        }
    }

    /**
     * Adds the frame.
     *
     * @param frame The frame.
     */
    public void addFrame(TiffFrame2 frame) {
        this.checkNotDisposed();
        // Only a frame with no owner, or one already owned by this image, is accepted. A null
        // frame throws NullPointerException from getOwner.
        if ((frame.getOwner() != null) && (frame.getOwner() != this)) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }

        frame.setOwner(this);
        frames.addItem(frame);
    }

    /**
     * Append all frames from other multi frame tiff image.
     * All frames will be copied
     *
     * @param image The image with frames it contains
     */
    public void appendFramesFrom(MultiFrameTiffImage image) {
        // Frames that addFrame or addFrames put into the source image are owned by it, so each one
        // is copied and the copy is added. Null entries are skipped.
        int size = image.frames.size();
        for (int i = 0; i < size; i++) {
            TiffFrame2 frame = image.frames.get_Item(i);
            if (frame != null) {
                this.addFrame(TiffFrame2.copy(frame));
            }
        }
    }

    /**
     * Adds the frames.
     *
     * @param frames The frames.
     */
    public void addFrames(TiffFrame2[] frames) {
        this.checkNotDisposed();
        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }

        // Every entry is checked before any owner is changed, so a null or foreign frame leaves
        // this image and all the given frames untouched.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }

            if ((frames[i].getOwner() != this) && (frames[i].getOwner() != null)) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 f : frames) {
            f.setOwner(this);
        }

        this.frames.addRange(ArrayUtils.<TiffFrame2>toList(frames));
    }

    /**
     * Inserts the frame.
     *
     * @param index The index.
     * @param frame Frame to add
     */
    public void insertFrame(int index, TiffFrame2 frame) {
        this.checkNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }

        if ((frame.getOwner() != this) && (frame.getOwner() != null)) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        // The index must point at an existing position, 0 to size-1. With 3 frames, 3 is rejected,
        // so appending needs addFrame.
        if ((frames.size() > index) && (index >= 0)) {
            frame.setOwner(this);
            frames.insertItem(index, frame);
        } else {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }
    }

    /**
     * Removes the frame.
     *
     * @param index The index.
     * @return a frame.
     */
    public TiffFrame2 removeFrameAt(int index) {
        this.checkNotDisposed();

        if ((index < 0) || (index >= frames.size())) {
            throw new ArgumentException("TiffImageException: Invalid index");
        }

        TiffFrame2 frame = frames.get_Item(index);

        // The active frame and the only remaining frame cannot be removed. The active check runs
        // first, so a lone active frame reports the current-frame error.
        if (this.getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }

        if (frames.size() > 1) {
            frames.removeAt(index);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }

        return frame;
    }

    /**
     * Removes the frame.
     *
     * @param frame The frame.
     */
    public void removeFrame(TiffFrame2 frame) {
        this.checkNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // Ownership is checked here rather than list membership, and a foreign frame gives
        // ArgumentOutOfRangeException.
        if (frame.getOwner() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        if (this.getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }

        if (frames.size() > 1) {
            frames.removeItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    /**
     * Sets the resolution.
     *
     * @param dpiX The dpi X.
     * @param dpiY The dpi Y.
     */
    @Override
    public void setResolution(double dpiX, double dpiY) {
        // Only the active frame's X and Y resolution change. Other frames keep theirs.
        this.getActiveFrame().getOptions().setXResolution(new Rational(Base64Codec.toLong(Double.valueOf(dpiX))));
        this.getActiveFrame().getOptions().setYResolution(new Rational(Base64Codec.toLong(Double.valueOf(dpiY))));
    }

    /**
     * Sets the resolution with resolution unit.
     * <p>
     * Set resolution to such frames
     *
     * @param xResolution X Resolution
     * @param yResolution Y Resolution
     * @param resUnit     ResolutionUnit
     */
    @Override
    public void setResolutionWithUnit(int xResolution, int yResolution, int resUnit) {
        this.checkNotDisposed();
        // Unlike setResolution, this applies to every frame.
        for (TiffFrame2 frame : this.frames) {
            frame.setResolutionWithUnit(xResolution, yResolution, resUnit);
        }
    }

    /**
     * Iterates over the frames without changing them.
     *
     * @param minX The minimum x value
     * @param minY The minimum y value
     */
    public void checkFrames(int minX, int minY) {
        this.checkNotDisposed();
        for (TiffFrame2 frame : this.frames) {
        }
    }

    /**
     * Iterates over the frames without changing them.
     *
     * @param maxX The maximum x value
     * @param maxY The maximum y value
     */
    public void verifyFrames(int maxX, int maxY) {
        this.checkNotDisposed();
        for (TiffFrame2 frame : this.frames) {
        }
    }

    /**
     * Resize frames of the image
     *
     * @param newWidth  The new width
     * @param newHeight The new height
     * @param resUnit   ResolutionUnit
     */
    public void resizeFrames(int newWidth, int newHeight, int resUnit) {
        // Scale factors come from the active frame's size and are applied to each frame's own
        // size, rounded by adding 0.5. Example: active width 200 and newWidth 100 give 0.5, so a
        // 301-wide frame gets 0.5*301+0.5 = 151.
        double scaleX = (double) newWidth / (double) this.getWidth();
        double scaleY = (double) newHeight / (double) this.getHeight();
        for (Iterator<TiffFrame2> iterator = this.frames.iterator(); iterator.hasNext(); ) {
            TiffFrame2 frame = iterator.next();
            frame.setResolutionWithUnit(
                    TypeHelper.convertToInt(Double.valueOf(scaleX * (double) frame.getWidth() + 0.500000), 14),
                    TypeHelper.convertToInt(Double.valueOf(scaleY * (double) frame.getHeight() + 0.500000), 14), resUnit);
        }

    }

    /**
     * Crops all frames to the given rectangle.
     *
     * @param rect The rect.
     */
    @Override
    public void crop(Rectangle2 rect) {
        this.checkNotDisposed();
        // An empty rectangle, or a negative position or size, is rejected before any frame is
        // cropped.
        if (rect.isEmpty() || (rect.getX() < 0) || (rect.getY() < 0) || (rect.getWidth() < 0) || rect.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        int size = frames.size();
        // A failure is rethrown with the frame index. Frames before that index are already cropped
        // and are not restored.
        for (int i = 0; i < size; i++) {
            try {
                frames.get_Item(i).crop(rect.getIndex());
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        Int32Helper.toString(i)}), ex);
            }
        }
    }

    /**
     * Crops the frames.
     *
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    @Override
    public void cropFrames(int x, int y, int width, int height) {
        this.checkNotDisposed();
        // No rectangle check is made here, unlike crop, so each frame's cropRegion gets the values
        // as given.
        for (int i = 0; i < frames.size(); i++) {
            try {
                frames.get_Item(i).cropRegion(x, y, width, height);
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ",
                        Int32Helper.toString(i)}), ex);
            }
        }
    }

    /**
     * Implementation of the saving
     *
     * @param stream     stream to save the image
     */
    @Override
    protected void writeToStream(Stream2 stream) {
        this.checkNotDisposed();
        // The whole file uses the image's byte order, not the per-frame options.
        final ByteStream wrapStream = TiffStreamFactory2.create(stream, byteOrder);
        writeFrames(wrapStream);
    }

    /**
     * Releases the resources.
     */
    @Override
    protected void releaseResources() {
        this.checkNotDisposed();
        // Every frame is disposed and the list and active frame are cleared before base resources
        // are released.
        for (TiffFrame2 item : this.frames) {
            item.dispose();
        }

        this.frames.clear();
        this.activeFrame = null;
        super.releaseResources();
    }

    /**
     * Sets the pixel data.
     *
     * @param area   The area.
     * @param colors The colors.
     */
    @Override
    protected void setPixelData(Rectangle2 area, int[] colors) {
        this.checkNotDisposed();
        this.getActiveFrame().setPixels(area.getIndex(), colors);
    }

    private void writeFrames(ByteStream stream) {
        this.checkNotDisposed();
        // Rewinds to offset 0 so the header is written at the start of the stream.
        stream.getStream().seek(0L, 0);
        TiffIfdWriter.writeHeader(stream);

        for (int i = 0; i < frames.size(); i++) {
            TiffFrame2 frame = frames.get_Item(i);
            // The boolean is true only for the last frame in the list. With no frames only the
            // header is written.
            TiffFrame2.writeFrame(frame, stream, (i == (frames.size() - 1)), frame.getOptions(), frame.getPixelData());
        }
    }

    /**
     * This is the source given to the base class. It reads the owner's active frame at each call,
     * so changing the active frame changes what it reads and writes.
     */
    private static class FrameAccessor implements ImageSource {
        private final MultiFrameTiffImage owner;

        /**
         * Initializes a new instance of the FrameAccessor class.
         *
         * @param owner The owner.
         */
        public FrameAccessor(MultiFrameTiffImage owner) {
            this.owner = owner;
        }


        /**
         * Returns a value indicating whether this instance is active frame ready.
         *
         * @return True if this instance is active frame ready; otherwise, false.
         */
        @Override
        public boolean isActiveFrameReady() {
            // Direct field access with no disposed check, unlike readActiveFrame and
            // writeActiveFrame.
            return owner.activeFrame.isReady();
        }

        /**
         * Gets the active frame stream.
         *
         * @return The active frame stream.
         */
        @Override
        public PixelData getActiveFrameStream() {
            return owner.activeFrame.getPixels();
        }

        /**
         * Reads the active frame.
         *
         * @param area   The area.
         * @param reader The reader.
         */
        @Override
        public void readActiveFrame(Rectangle2 area, FrameWriteCallback reader) {
            this.owner.checkNotDisposed();
            owner.getActiveFrame().readRegion(area.getIndex(), reader);
        }

        /**
         * Writes the active frame.
         *
         * @param area     The area.
         * @param data     The data.
         * @param pixels   The pixels.
         */
        @Override
        public void writeActiveFrame(Rectangle2 area, PixelData data, PixelDataWriter pixels) {
            this.owner.checkNotDisposed();
            owner.activeFrame.writeRegion(area.getIndex(), data, pixels);
        }
    }
}
