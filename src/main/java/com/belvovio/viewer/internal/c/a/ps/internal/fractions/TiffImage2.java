package com.belvovio.viewer.internal.c.a.ps.internal.fractions;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.FrameMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.util.Iterator;

/**
 * Represents a TIFF image that can contain multiple frames.
 */
public final class TiffImage2 extends RasterImage2 {
    /**
     * The frame order here is the order save writes them in. activeFrame is either null or a frame
     * whose container is this image.
     */
    private final EntryIterable<TiffFrame2> frames;
    private int byteOrder;
    private TiffFrame2 activeFrame;

    /**
     * Initializes a new instance of the {@link TiffImage2} class with the specified frame.
     *
     * @param frame The frame to initialize the TIFF image with.
     * @throws ArgumentNullException Thrown when the specified frame is <c>null</c>.
     */
    public TiffImage2(TiffFrame2 frame) {
        // 18761 (little-endian) is the default until the frame's own byte order is read below.
        this.byteOrder = 18761;
        this.frames = new EntryIterable<TiffFrame2>();
        if (frame == null)
            throw new ArgumentNullException("frame");
        // addFrame must run before setActiveFrame, because it sets the container that
        // setActiveFrame checks.
        this.addFrame(frame);
        this.byteOrder = frame.getOptions().getByteOrder();
        this.setActiveFrame(frame);
        // The adapter looks up the active frame on every call, so pixel reads follow later
        // setActiveFrame changes.
        this.setSource(new ActiveFrameAdapter(this));
    }

    /**
     * Initializes a new instance of the {@link TiffImage2} class with the specified frames.
     *
     * @param frames The frames to initialize the TIFF image with.
     * @throws ArgumentNullException Thrown when the specified frames array is <c>null</c>.
     */
    public TiffImage2(TiffFrame2[] frames) {
        this.byteOrder = 18761;
        this.frames = new EntryIterable<TiffFrame2>();
        if (frames == null)
            throw new ArgumentNullException("frames");
        // An empty array is accepted and leaves no active frame with the little-endian default.
        // getActiveFrame, and so getWidth, getHeight and getSize, then throw
        // InvalidOperationException.
        if (frames.length > 0) {
            this.addFrames(frames);
            this.setActiveFrame(frames[0]);
            this.byteOrder = this.getActiveFrame().getOptions().getByteOrder();
        }

        this.setSource(new ActiveFrameAdapter(this));
    }

    /**
     * Gets the byte order of the TIFF image.
     *
     * @return The byte order of the TIFF image.
     */
    public int getByteOrder() {
        this.checkDisposed();
        return this.byteOrder;
    }

    /**
     * Sets the byte order of the TIFF image.
     *
     * @param value The byte order value to set.
     */
    public void setByteOrder(int value) {
        this.checkDisposed();
        this.byteOrder = value;
    }

    /**
     * Gets the horizontal resolution of the TIFF image.
     *
     * @return The horizontal resolution as a double.
     */
    @Override
    public double getHorizontalResolution() {
        // The active frame's XResolution wins when present. Otherwise the base class value is
        // used.
        return this.getActiveFrame().getOptions().getXResolution() == null ? super.getHorizontalResolution() : this.getActiveFrame().getOptions().getXResolution().toDouble();
    }

    /**
     * Sets the horizontal resolution of the TIFF image.
     *
     * @param value The horizontal resolution value to set.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Setting one axis keeps the other: it is taken from the options when present, else from
        // the base class. setResolution then writes both axes into the options.
        if (this.getActiveFrame().getOptions().getYResolution() == null)
            this.setResolution(value, super.getVerticalResolution());
        else
            this.setResolution(value, this.getActiveFrame().getOptions().getYResolution().toDouble());
    }

    /**
     * Gets the vertical resolution of the TIFF image.
     *
     * @return The vertical resolution as a double.
     */
    @Override
    public double getVerticalResolution() {
        return this.getActiveFrame().getOptions().getYResolution() == null ? super.getVerticalResolution() : this.getActiveFrame().getOptions().getYResolution().toDouble();
    }

    /**
     * Sets the vertical resolution of the TIFF image.
     *
     * @param value The vertical resolution value to set.
     */
    @Override
    public void setVerticalResolution(double value) {
        if (this.getActiveFrame().getOptions().getXResolution() == null)
            this.setResolution(super.getHorizontalResolution(), value);
        else
            this.setResolution(this.getActiveFrame().getOptions().getXResolution().toDouble(), value);
    }

    @Override
    public int getSize() {
        this.checkDisposed();
        // Returns the active frame's total bits per sample.
        return this.getActiveFrame().getSize();
    }

    /**
     * Gets the currently active frame of the TIFF image.
     *
     * @return The active frame.
     * @throws InvalidOperationException Thrown when there is no active frame selected.
     */
    public TiffFrame2 getActiveFrame() {
        this.checkDisposed();
        if (this.activeFrame == null)
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        return this.activeFrame;
    }

    /**
     * Sets the active frame of the TIFF image.
     *
     * @param value The frame to set as active.
     * @throws InvalidOperationException Thrown when the frame belongs to another image.
     */
    public void setActiveFrame(TiffFrame2 value) {
        this.checkDisposed();
        // Null is accepted and clears the active frame. A non-null frame must already have this
        // image as its container.
        if (value != null && value.getContainer() != this)
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        this.activeFrame = value;
    }

    /**
     * Gets all frames of the TIFF image.
     *
     * @return An array of {@link TiffFrame2} objects representing all frames.
     */
    public TiffFrame2[] getFrames() {
        this.checkDisposed();
        // Returns a new array each call, so changing it does not add or remove frames.
        TiffFrame2[] result = new TiffFrame2[this.frames.size()];
        this.frames.copyToTArray(result, 0);
        return result;
    }

    /**
     * Gets the height of the TIFF image.
     *
     * @return The height of the image.
     */
    @Override
    public int getHeight() {
        this.checkDisposed();
        return this.getActiveFrame().getHeight();
    }

    /**
     * Gets the width of the TIFF image.
     *
     * @return The width of the image.
     */
    @Override
    public int getWidth() {
        this.checkDisposed();
        return this.getActiveFrame().getWidth();
    }

    /**
     * Checks whether the TIFF image is valid.
     *
     * @return <c>true</c> if the image is valid; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isValid() {
        // An image with no frames counts as valid. Checking stops at the first invalid frame.
        TiffFrame2[] frames = this.getFrames();
        boolean isValid = true;

        for (int i = 0; i < frames.length; i++) {
            isValid = frames[i].isValid();
            if (!isValid) {
                break;
            }
        }

        return isValid;
    }

    public FrameMetadata getFrameMetadata() {
        // Reads the field without a disposal check, so a missing active frame surfaces as a
        // NullPointerException.
        return this.activeFrame.getFrameMetadata();
    }

    public void setFrameMetadata(FrameMetadata value) {
        this.activeFrame.replaceCache(value);
    }

    /**
     * Resizes all frames of the TIFF image.
     *
     * @param newWidth           The new width for the frames.
     * @param newHeight          The new height for the frames.
     * @param resizeOptions      The options for resizing.
     */
    @Override
    public void resize(int newWidth, int newHeight, ColorPalette2 resizeOptions) {
        Iterator<TiffFrame2> iterator = this.frames.iterator();

        try {
            while (iterator.hasNext()) {
                TiffFrame2 frame = iterator.next();
                frame.resize(newWidth, newHeight, resizeOptions);
            }
        } finally {
            // The iterator is disposed even when a frame's resize throws.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Sets the resolution of the TIFF image.
     *
     * @param horizontal The horizontal resolution to set.
     * @param vertical   The vertical resolution to set.
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // Only the active frame's options change; other frames keep their own resolution.
        this.getActiveFrame().getOptions().setXResolution(new LongFraction(DoubleBytes.toBits(horizontal)));
        this.getActiveFrame().getOptions().setYResolution(new LongFraction(DoubleBytes.toBits(vertical)));
    }

    /**
     * Flushes all frames.
     */
    @Override
    public final void flush() {
        TiffFrame2[] frames = this.getFrames();

        for (TiffFrame2 frame : frames) {
            frame.flush();
        }
    }
    /**
     * Sets the compression type for the active frame.
     *
     * @param value The compression type to set.
     */
    @Override
    public void setFrameCompression(int value) {
        // Affects the active frame only; setCompressionForAll changes every frame.
        this.getActiveFrame().setFrameCompression(value);
    }

    /**
     * Sets the compression type for all frames.
     *
     * @param value The compression type to set.
     */
    public void setCompressionForAll(int value) {
        TiffFrame2[] frames = this.getFrames();
        for (TiffFrame2 frame : frames) {
            frame.setFrameCompression(value);
        }
    }

    /**
     * Sets scaling options for all frames.
     *
     * @param maxSize         The maximum size for scaling.
     * @param keepAspectRatio Whether to keep the aspect ratio during scaling.
     * @param zoom            The scaling mode passed to each frame.
     */
    @Override
    public void setScaleOptions(float maxSize, boolean keepAspectRatio, int zoom) {
        TiffFrame2[] frames = this.getFrames();
        for (TiffFrame2 frame : frames) {
            frame.setScaleOptions(maxSize, keepAspectRatio, zoom);
        }
    }

    /**
     * Adds a frame to the TIFF image.
     *
     * @param frame The frame to add.
     * @throws InvalidOperationException Thrown when the frame belongs to another image.
     */
    public void addFrame(TiffFrame2 frame) {
        this.checkDisposed();
        // A frame with no container, or already owned by this image, is accepted.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
        frame.setContainer(this);
        this.frames.addItem(frame);
    }

    /**
     * Adds copies of all frames of another TIFF image to this image.
     *
     * @param source The source TIFF image whose frames are copied.
     */
    public void setPalette(TiffImage2 source) {
        // The count is read once, so passing this image as source copies only the frames present
        // at the start. Null entries are skipped. Copies of frames that have a pixel source share
        // that source, as copyFrame does.
        int count = source.frames.size();
        for (int i = 0; i < count; i++) {
            TiffFrame2 frame = source.frames.get_Item(i);
            if (frame != null) {
                this.addFrame(TiffFrame2.copyFrame(frame));
            }
        }
    }

    /**
     * Adds multiple frames to the TIFF image.
     *
     * @param frames The frames to add.
     * @throws ArgumentNullException Thrown when the frames array or one of its frames is <c>null</c>.
     * @throws ArgumentException     Thrown when a frame belongs to another image.
     */
    public void addFrames(TiffFrame2[] frames) {
        this.checkDisposed();
        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }
        // Every frame is checked before any container is changed, so a failure leaves this image
        // and the frames untouched.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            if (frames[i].getContainer() != this && frames[i].getContainer() != null) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 item : frames) {
            item.setContainer(this);
        }

        this.frames.addRange(Array2.toList(frames));
    }

    /**
     * Inserts a frame at a specified index in the TIFF image.
     *
     * @param index The index at which to insert the frame.
     * @param frame The frame to insert.
     * @throws ArgumentNullException Thrown when the frame is <c>null</c>.
     * @throws ArgumentException     Thrown when the index is invalid or the frame belongs to another image.
     */
    public void insertFrame(int index, TiffFrame2 frame) {
        this.checkDisposed();
        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }
        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }
        // The index must refer to an existing frame. Inserting at size, which would append, is
        // rejected, so addFrame is the way to append.
        if (this.frames.size() > index && index >= 0) {
            frame.setContainer(this);
            this.frames.insertItem(index, frame);
        } else {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }
    }

    /**
     * Removes a frame at the specified index from the TIFF image.
     *
     * @param index The index of the frame to remove.
     * @return The removed {@link TiffFrame2} object.
     * @throws ArgumentException         Thrown when the index is invalid.
     * @throws InvalidOperationException Thrown when trying to remove the active frame or the last frame.
     */
    public TiffFrame2 removeFrameAt(int index) {
        this.checkDisposed();
        if (index >= 0 && index < this.frames.size()) {
            TiffFrame2 result = this.frames.get_Item(index);
            // getActiveFrame throws when no frame is active, even for a valid index.
            if (this.getActiveFrame() == result) {
                throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
            }
            // At least one frame must always remain.
            if (this.frames.size() > 1) {
                this.frames.removeAt(index);
                return result;
            } else {
                throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
            }
        } else {
            throw new ArgumentException("TiffImageException: Invalid index");
        }
    }

    /**
     * Removes a specific frame from the TIFF image.
     *
     * @param frame The frame to remove.
     * @throws ArgumentNullException      Thrown when the frame is <c>null</c>.
     * @throws ArgumentOutOfRangeException Thrown when the frame does not belong to this image.
     * @throws InvalidOperationException  Thrown when trying to remove the active frame or the last frame.
     */
    public void removeFrame(TiffFrame2 frame) {
        this.checkDisposed();
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // Ownership is judged by the frame's container, not by searching the list.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }
        if (this.getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }
        if (this.frames.size() > 1) {
            this.frames.removeItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    /**
     * Resizes all frames of the TIFF image using the specified resize type.
     *
     * @param newWidth   The new width for the frames.
     * @param newHeight  The new height for the frames.
     * @param resizeType The resize type passed to each frame.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        this.checkDisposed();
        Iterator<TiffFrame2> iterator = this.frames.iterator();
        while (iterator.hasNext()) {
            TiffFrame2 frame = iterator.next();
            frame.resize(newWidth, newHeight, resizeType);
        }
    }

    /**
     * Iterates over all frames without changing them.
     *
     * @param x The X coordinate.
     * @param y The Y coordinate.
     */
    public void checkFramesX(int x, int y) {
        this.checkDisposed();
        for (TiffFrame2 frame : this.frames) {
        }
    }

    /**
     * Iterates over all frames without changing them.
     *
     * @param x The X coordinate.
     * @param y The Y coordinate.
     */
    public void checkFramesY(int x, int y) {
        this.checkDisposed();
        for (TiffFrame2 frame : this.frames) {
        }
    }

    /**
     * Scales all frames proportionally to the specified width and height of the active frame.
     *
     * @param newWidth      The new width for the frames.
     * @param newHeight     The new height for the frames.
     * @param scalingMode   The resize type to use.
     */
    public void scaleFrames(int newWidth, int newHeight, int scalingMode) {
        // The ratios come from the active frame, and every frame is scaled by them. For example,
        // if the active frame goes from 200 to 100 wide, xRatio is 0.5, and a 301-wide frame gets
        // 0.5 * 301 + 0.5 = 151.0 before roundScaled.
        double xRatio = (double) newWidth / this.getWidth();
        double yRatio = (double) newHeight / this.getHeight();
        Iterator<TiffFrame2> iterator = this.frames.iterator();

        while (iterator.hasNext()) {
            TiffFrame2 frame = iterator.next();
            int scaledWidth = TypeHelper.roundScaled(xRatio * frame.getWidth() + 0.5, 14);
            int scaledHeight = TypeHelper.roundScaled(yRatio * frame.getHeight() + 0.5, 14);
            frame.resize(scaledWidth, scaledHeight, scalingMode);
        }
    }

    /**
     * Sets a new region for the TIFF image based on the specified rectangle.
     *
     * @param rect The rectangle defining the new region.
     * @throws ArgumentException Thrown when the rectangle is invalid.
     */
    @Override
    public void setRegion(Rectangle2 rect) {
        this.checkDisposed();
        // An empty rectangle, or any negative coordinate or size, is rejected before any frame is
        // touched.
        if (rect.isEmpty() || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        int framesCount = this.frames.size();
        int currentIndex = 0;
        while (currentIndex < framesCount) {
            try {
                this.frames.get_Item(currentIndex).setRegion(rect.getRectangle());
                currentIndex++;
            } catch (RuntimeException e) {
                // Frames before the failing index have already taken the new region. The message
                // carries that index.
                throw new InvalidOperationException(StringFormatter.join(new String[]{"ImageException: Can't crop image. Frame index: ", IntFormatter.format(currentIndex)}), e);
            }
        }
    }

    /**
     * Crops the image to a new rectangle with the specified coordinates, width, and height.
     *
     * @param x      The X coordinate of the top-left corner of the cropping rectangle.
     * @param y      The Y coordinate of the top-left corner of the cropping rectangle.
     * @param width  The width of the cropping rectangle.
     * @param height The height of the cropping rectangle.
     *
     * @throws InvalidOperationException if an error occurs during cropping.
     */
    @Override
    public void cropRegion(int x, int y, int width, int height) {
        this.checkDisposed();

        for (int i = 0; i < this.frames.size(); ++i) {
            try {
                this.frames.get_Item(i).cropRegion(x, y, width, height);
            } catch (RuntimeException e) {
                // As with setRegion, frames before the failing one stay cropped when a later frame
                // fails.
                throw new InvalidOperationException(StringFormatter.join(new String[]{"ImageException: Can't crop image. Frame index: ", IntFormatter.format(i)}), e);
            }
        }
    }

    /**
     * Writes the image data to the specified stream.
     *
     * @param stream The target stream.
     */
    @Override
    protected void save(ImageSource stream) {
        this.checkDisposed();
        // The whole file uses the image's byte order, not each frame's own.
        TiffOutputStream outputStream = TiffStreamFactory2.create(stream, this.byteOrder);
        this.writeFrameData(outputStream);
    }

    /**
     * Destroys common resources and resources of the class.
     */
    @Override
    protected void releaseResources() {
        this.checkDisposed();
        Iterator<TiffFrame2> iterator = this.frames.iterator();
        while (iterator.hasNext()) {
            TiffFrame2 frame = iterator.next();
            // Every frame is disposed before the list is cleared, and the active frame is dropped
            // so no disposed frame stays reachable.
            frame.dispose();
        }
        this.frames.clear();
        this.activeFrame = null;
        super.releaseResources();
    }

    /**
     * Writes specified pixels to the region of image.
     *
     * @param rect   The region of image where pixels are written to.
     * @param values The pixels values.
     */
    @Override
    protected void storePixels(Rectangle2 rect, int[] values) {
        this.checkDisposed();
        // Pixels are written to the active frame only.
        this.getActiveFrame().writePixelsAt(rect.getRectangle(), values);
    }

    /**
     * Writes all frame data into specified stream.
     *
     * @param stream The stream to write data of frames.
     */
    private void writeFrameData(TiffOutputStream stream) {
        this.checkDisposed();
        // The header always goes at position 0. Frames then follow in list order, and only the
        // final one is flagged as last.
        stream.getStream().seek(0L, 0);
        TiffDirectory.writeHeader(stream);

        for (int i = 0; i < this.frames.size(); ++i) {
            TiffFrame2 frame = this.frames.get_Item(i);
            // Each frame is written with its own options and metadata, and writeFrame changes
            // those options' width, length and strip tags.
            TiffFrame2.writeFrame(frame, stream, i == this.frames.size() - 1, frame.getOptions(), frame.getFrameMetadata());
        }

    }

    /**
     * Adapter that delegates pixel source operations to the active TIFF frame.
     */
    private static class ActiveFrameAdapter implements PixelSource {
        /**
         * getStrip goes through getActiveFrame and throws InvalidOperationException when no frame
         * is active. The other methods read the field directly, without a disposal check.
         */
        private final TiffImage2 owner;

        public ActiveFrameAdapter(TiffImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasMoreData() {
            return this.owner.activeFrame.hasMoreData();
        }

        @Override
        public ImageHeader getNextFrameInfo() {
            return this.owner.activeFrame.getNextFrameInfo();
        }

        @Override
        public void getStrip(Rectangle2 rect, PixelLoader loader) {
            this.owner.checkDisposed();
            this.owner.getActiveFrame().getStrip(rect.getRectangle(), loader);
        }

        @Override
        public void encodeStrip(Rectangle2 rect, ImageHeader frameInfo, PixelDataWriter writer) {
            this.owner.checkDisposed();
            this.owner.activeFrame.encodeStrip(rect.getRectangle(), frameInfo, writer);
        }
    }
}
