/*
 * Holds the pages of a TIFF image as an ordered frame list, with one active frame that drives
 * pixel access, tiling and resolution. Pixel reads and writes reach the active frame through a
 * FrameDelegate installed as the accessor. The resolution getters read the active frame's options,
 * and the setters write them. Saving writes a TIFF header, then each frame in list order, using
 * the byte order taken from the first frame at construction. Disposal disposes every frame,
 * empties the list and clears the active frame.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.StreamWrapper;
import com.belvovio.viewer.internal.components.imaging.core.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.MultiPageImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SequenceView;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.WeakKey;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.components.imaging.core.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.components.imaging.core.system.io.StreamContainer;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;

import java.util.Iterator;

/**
 * Representation of TIFF image
 */
public final class TiffImage2 extends MultiPageImage implements SequenceView
{
    /**
     * List order is page order: writeFrames emits frames by index, and getFrames returns them in
     * the same order.
     */
    private final ItemList<TiffFrame2> frameList = new ItemList<TiffFrame2>();
    // 0x4949 ("II"), little-endian
    private int byteOrder = 18761;
    /**
     * Null after an empty-array construction or after releaseManagedResources, in which case
     * getActiveFrame throws; FrameDelegate reads this field directly.
     */
    private TiffFrame2 activeFrame;

    public TiffImage2(TiffFrame2 frame)
    {
        if (frame == null) {
            throw new ArgumentNullException2("frame");
        }
        // The frame is attached through addFrame before setActiveFrame runs, because
        // setActiveFrame rejects any frame whose parent is not this image.
        addFrame(frame);
        byteOrder = frame.getOptions().getByteOrder();
        setActiveFrame(frame);
        setAccessor(new FrameDelegate(this));
        setInitialized(false);
    }

    public TiffImage2(TiffFrame2[] frames)
    {
        if (frames == null) {
            throw new ArgumentNullException2("frames");
        }
        // With an empty array no frame is active, so getActiveFrame, isTiled and the resolution
        // members throw InvalidValueException until a frame is added and selected.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }
        setAccessor(new FrameDelegate(this));
        setInitialized(false);
    }

    @Override
    public long getOffset()
    {
        return 32L;
    }

    @Override
    public boolean isTiled()
    {
        return getActiveFrame().getOptions().isTiled();
    }

    /**
     * Gets the byte order.
     *
     * @return Byte order
     */
    public int getByteOrder()
    {
        verifyNotDisposed();
        return byteOrder;
    }

    @Override
    public double getXResolution()
    {
        // Falls back to the base class value when the active frame carries no XResolution
        // rational.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            return super.getXResolution();
        } else {
            return getActiveFrame().getOptions().getXResolution().getValue();
        }
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        // Keeps the current vertical value, from the frame's YResolution or the base fallback, so
        // that setResolution can rewrite both rationals together.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(value, super.getYResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getYResolution().getValue());
        }
        setModified(true);
    }

    @Override
    public double getYResolution()
    {
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getYResolution();
        } else {
            return getActiveFrame().getOptions().getYResolution().getValue();
        }
    }

    @Override
    public void setVerticalResolution(double value)
    {
        if (getActiveFrame().getOptions().getXResolution() == null) {
            setResolution(super.getXResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getXResolution().getValue(), value);
        }
        setModified(true);
    }

    /**
     * Gets the selected frame.
     *
     * @return Selected frame (TiffFrame2)
     */
    public final TiffFrame2 getActiveFrame()
    {
        verifyNotDisposed();
        // Throws instead of returning null, so callers never receive a missing frame.
        if (activeFrame == null) {
            throw new InvalidValueException("There is no active frame selected.");
        }
        return activeFrame;
    }

    /**
     * Sets the selected frame.
     *
     * @param value Selected frame (TiffFrame2)
     */
    public final void setActiveFrame(TiffFrame2 value)
    {
        verifyNotDisposed();
        // Null is accepted and clears the selection; a non-null frame must report this image as
        // its parent, so a detached frame with a null parent is also rejected.
        if (value != null && value.getParent() != this) {
            throw new InvalidValueException("The active frame cannot be set as it belongs to another image.");
        }
        activeFrame = value;

    }

    public final TiffFrame2[] getFrames()
    {
        verifyNotDisposed();
        // Returns a new array on each call, so changing it does not alter frameList; getCount and
        // getParts pay for this copy too.
        TiffFrame2[] result = new TiffFrame2[frameList.size()];
        frameList.copyToTArray(result, 0);
        return result;

    }

    public final TiffTagSet getActiveFrameInfo()
    {
        return this.activeFrame.getImageSource();
    }

    @Override
    public int getCount()
    {
        return getFrames().length;
    }

    @Override
    public RasterImage2[] getParts()
    {
        return this.getFrames();
    }

    @Override
    @Deprecated
    public RasterImage2 getActivePage()
    {
        return this.getActiveFrame();
    }

    // <summary>
    // Gets a value indicating whether this instance is loaded.
    // </summary>
    @Override
    public boolean isLoaded()
    {
        return super.isLoaded();
    }

    /**
     * Sets the resolution of this raster image in dpi.
     *
     * @param horizontalResolution Horizontal resolution (double)
     * @param verticalResolution   Vertical resolution (double)
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution)
    {
        // Each double is turned into a fraction by HandleConverter and wrapped in a TiffRational.
        // Only the active frame's options change; other frames keep their own resolution.
        getActiveFrame().getOptions()
                        .setXResolution(new TiffRational(HandleConverter.toFraction(Double.valueOf(horizontalResolution))));
        getActiveFrame().getOptions().setYResolution(new TiffRational(HandleConverter.toFraction(Double.valueOf(verticalResolution))));
    }

    /**
     * Adds the frame.
     *
     * @param frame The frame
     */
    public final void addFrame(TiffFrame2 frame)
    {
        verifyNotDisposed();
        // Accepts frames that have no parent or already belong to this image; attaching sets this
        // image as the frame's container.
        if (frame.getParent() != null && frame.getParent() != this) {
            throw new InvalidValueException("Frame belongs to other image");
        }
        frame.setContainer((RasterImage2) this);
        frameList.addItem(frame);
    }

    /**
     * Adds the frames.
     *
     * @param frames The frames
     */
    public final void addFrames(TiffFrame2[] frames)
    {
        verifyNotDisposed();
        if (frames == null) {
            throw new InvalidValueException("Frames parameter is null");
        }
        // Every element is validated before any is attached, so one null or foreign frame throws
        // and leaves the list and the other frames unchanged.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new InvalidValueException("Frame is null or not TiffFrame type");
            }
            if (frames[i].getParent() != this && frames[i].getParent() != null) {
                throw new InvalidValueException("Frame belongs to other image");
            }
        }
        for (TiffFrame2 frame : frames) {
            frame.setContainer((RasterImage2) this);
        }
        frameList.addRange(ArrayUtils2.toList(frames));
    }

    @Override
    public void processWith(int argsMode)
    {
        super.processWith(argsMode);
    }

    @Override
    public void setPixelStride(int stride)
    {
        super.setPixelStride(stride);
    }

    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);
    }

    @Override
    public void resizeInternal(int alignedWidth, int alignedHeight, int flags)
    {
        super.resizeInternal(alignedWidth, alignedHeight, flags);
    }

    /**
     * Saves the image to the specified stream.
     *
     * @param sink Target stream
     */
    @Override
    protected void saveToSink(StreamContainer sink)
    {
        verifyNotDisposed();
        flushPending();

        StreamWrapper stream = new StreamWrapper(sink.toInputStream());


        try {
            // The writer follows the image's byteOrder; the wrapped stream is disposed in the
            // finally block even if writing a frame throws.
            writeFrames(TiffStreamFactory2.createWriter(stream, byteOrder));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Disposes all frames and releases managed resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        verifyNotDisposed();

        // The iterator is disposed in the finally block when it is a DisposableIterator, whether
        // or not a frame's dispose throws.
        Iterator _enum = frameList.iterator();


        try {
            while (_enum.hasNext()) {
                TiffFrame2 frame = (TiffFrame2) _enum.next();
                frame.dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(_enum, DisposableIterator.class)) {
                ((DisposableIterator) _enum).dispose();
            }
        }

        // Cleared only after the frames are disposed, so a later getActiveFrame throws instead of
        // returning a disposed frame.
        frameList.clear();
        activeFrame = null;

        super.releaseManagedResources();
    }

    // Intentionally empty.
    @Override
    protected void setSize(int width, int height)
    {
    }

    /**
     * Sets a user-defined object on the image and all its frames.
     *
     * @param tag The tag
     */
    @Override
    public void setTag(Object tag)
    {
        super.setTag(tag);

        // The same tag object is given to every frame as well as to the image itself.
        Iterator iterator = frameList.iterator();


        try {
            while (iterator.hasNext()) {
                TiffFrame2 frame = (TiffFrame2) iterator.next();
                frame.setTag(tag);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

    }

    private void writeFrames(TiffStreamWriter writer)
    {
        verifyNotDisposed();
        // Writing starts at position 0. writeHeader emits the two-byte order mark and 42, so the
        // position is 4 and the first directory offset written is 4 + 4 = 8, directly after the
        // header.
        writer.setPosition(0);
        TiffIfd.writeHeader(writer);
        // beginFrame and endFrame bracket each frame with its index. The last-frame flag is true
        // only when i equals size - 1, so with three frames only index 2 gets true.
        for (int i = 0; i < frameList.size(); i++) {
            TiffFrame2 frame = frameList.get_Item(i);
            beginFrame(i, frame);
            TiffFrame2.writeFrame(frame, writer, i == frameList.size() - 1, frame.getOptions(), frame.getImageSource(),
                frame.getRowsPerStrip(), frame.getBounds().copy());
            endFrame(i, frame);
        }
    }

    // <summary>
    // Gives access to the active frame's pixel data.
    // </summary>
    private static class FrameDelegate implements ManagedImage
    {
        /**
         * Only the referent is read on each call, so changing activeFrame on the image redirects
         * pixel access without replacing the delegate.
         */
        private final WeakKey<TiffImage2> imageRef;

        public FrameDelegate(TiffImage2 image)
        {
            this.imageRef = new WeakKey<TiffImage2>(image);
        }

        @Override
        public final boolean isDirty()
        {
            // isDirty and getSettings skip the disposal check that setPixelSink and processTo
            // make, and read the active frame directly.
            return imageRef.getReferent().activeFrame.isDirty();
        }

        @Override
        public final RawDataSettings2 getSettings()
        {
            return imageRef.getReferent().activeFrame.getSettings();
        }

        @Override
        public final void setPixelSink(Rectangle rectangle, PixelSink sink)
        {
            // The rectangle is copied before it is passed to the frame, and the image's disposal
            // state is checked first.
            TiffImage2 image = imageRef.getReferent();
            image.verifyNotDisposed();
            image.activeFrame.setPixelSink(rectangle.copy(), sink);
        }

        @Override
        public final void processTo(Rectangle intersect, RawDataSettings2 targetSettings, BytePixelSink sink)
        {
            TiffImage2 image = imageRef.getReferent();
            image.verifyNotDisposed();
            // Processing covers only the active frame; other pages are reached by changing the
            // active frame first.
            image.activeFrame.processTo(intersect.copy(), targetSettings, sink);
        }
    }
}
