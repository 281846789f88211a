package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.TiffStreamFactory2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.core.system.ArgumentNullException3;

import java.util.Iterator;

public final class TiffFrameImage extends RasterImage3 {
    /**
     * Every frame is checked before any is changed, so one bad element leaves this image
     * untouched. Frames with no parent are adopted. A frame passed twice, or already held, is
     * added again.
     */
    public final void addFrames(TiffPageLoader[] frames) {
        checkNotDisposed();

        if (frames == null) {
            throw new DecodingException("Frames parameter is null");
        }

        // Check arguments
        for (int index = 0; index < frames.length; ++index) {
            if ((frames[index] == null)) {
                throw new DecodingException("Frame is null or not TiffFrame type");
            }
            // A frame may come in already owned by this image or by none; only a different owner
            // is rejected.
            if (((frames[index].getParent() != this) && (frames[index].getParent() != null))) {
                throw new DecodingException("Frame belongs to other image");
            }
        }

        // Accept input
        for (TiffPageLoader frame : frames) {
            // Ownership is set before the frames join the list, so setActiveFrame accepts any of
            // them afterwards.
            frame.setPageSet((RasterImage2) this);
        }

        this.frames.addRange(BaseArray.asList(frames));
    }

    private final VersionedList<TiffPageLoader> frames = new VersionedList<TiffPageLoader>();

    /**
     * Used when there are no frames. Otherwise it is replaced in the constructor by the first
     * frame's byte order and passed to the TIFF writer in processCore.
     */
    private int getByteOrder = 18761;

    /**
     * Initializes a new instance of the class.
     *
     * @param frames The frames.
     */
    public TiffFrameImage(TiffPageLoader[] frames) {
        if (frames == null) {
            throw new ArgumentNullException3("frames");
        }

        // An empty array is allowed: no active frame is set, the default byte order stays, and any
        // getter that needs the active frame throws.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            getByteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        // The renderer is installed even with no frames; it looks up the active frame on every
        // call.
        setRenderer(new FrameCallback(this));
    }

    /**
     * Gets a value indicating whether this instance has been cached.
     *
     * @return <c>true</c> if this instance has been cached; otherwise, <c>false</c>.
     */
    @Override
    public boolean isPlaceholder() {
        // Throws if no active frame is selected, like the other delegating getters here.
        return getActiveFrame().isPlaceholder();
    }

    /**
     * Gets a value indicating whether this instance has metadata.
     *
     * @return <c>true</c> if this instance has metadata; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasMetadata() {
        return getActiveFrame().hasMetadata();
    }

    /**
     * Gets a value indicating whether this instance is dirty.
     *
     * @return <c>true</c> if this instance is dirty; otherwise, <c>false</c>.
     */
    @Override
    public boolean isDirty() {
        return getActiveFrame().getOptions().isDirty();
    }

    /**
     * Returns byte order for this image.
     *
     * @return The byte order.
     */
    public final int getByteOrder() {
        checkNotDisposed();
        return getByteOrder;
    }

    /**
     * Gets the resolution of the active frame.
     *
     * @return The resolution.
     */
    @Override
    public com.belvovio.viewer.internal.drawing10.ArgbColor getResolution() {
        return getActiveFrame().getResolution();
    }

    private TiffPageLoader activeFrame;

    /**
     * Gets the active frame.
     *
     * @return The active frame.
     */
    public final TiffPageLoader getActiveFrame() {
        checkNotDisposed();

        if (activeFrame == null) {
            throw new DecodingException("There is no active frame selected.");
        }

        return activeFrame;
    }

    /**
     * Sets the active frame.
     *
     * @param value The value.
     */
    public final void setActiveFrame(TiffPageLoader value) {
        checkNotDisposed();

        // Null clears the selection. A non-null frame must already have been adopted through
        // addFrames.
        if ((value != null) && (value.getParent() != this)) {
            throw new DecodingException("The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /**
     * Gets the frames.
     *
     * @return The frames.
     */
    public final TiffPageLoader[] getFrames() {
        checkNotDisposed();
        // Returns a copy, so callers cannot change the internal list through the array.
        TiffPageLoader[] tmp = new TiffPageLoader[frames.size()];
        frames.copyToTArray(tmp, 0);
        return tmp;
    }

    /**
     * Returns active frame height for this image.
     *
     * @return The active frame height.
     */
    @Override
    public int getHeight(){
        checkNotDisposed();
        return getActiveFrame().getHeight();
    }

    /**
     * Returns active frame width for this image.
     *
     * @return The active frame width.
     */
    @Override
    public int getWidth(){
        checkNotDisposed();
        return getActiveFrame().getWidth();
    }

    /**
     * Gets a value indicating whether image can be executed, that is whether all of its frames can be executed.
     * To execute an image use {@link #execute()} method.
     *
     * @return <c>true</c> if this instance can be executed; otherwise, <c>false</c>.
     */
    @Override
    public final boolean canExecute() {
        // True for an empty image. Stops at the first frame that cannot execute.
        TiffPageLoader[] frames = getFrames();
        boolean result = true;
        for (int index = 0; index < frames.length; ++index) {
            result = frames[index].canExecute();
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the render settings.
     *
     * @return The value of XMP render settings.
     */
    @Override
    public com.belvovio.viewer.internal.imaging.engine.core.framework.xmp.XmpDocument getRenderSettings() {
        return activeFrame.getRenderSettings();
    }

    /**
     * The render settings to configure output of loaded image.
     *
     * @param value The value of XMP-render settings to set.
     */
    @Override
    public void setRenderSettings(com.belvovio.viewer.internal.imaging.engine.core.framework.xmp.XmpDocument value) {
        activeFrame.setRenderSettings(value);
    }

    /**
     * Executes loaded image instance and all data associated with image.
     *
     * @see #canExecute()
     */
    @Override
    public final void execute() {
        // Holds both the object lock and the shared lock while every frame executes in list order.
        // The snapshot from getFrames is used, so frames added meanwhile are not executed.
        synchronized (lockObject) {
            try {
                lockShared();
                TiffPageLoader[] frames = getFrames();
                for (int index = 0; index < frames.length; ++index) {
                    frames[index].execute();
                }
            } finally {
                unlockShared();
            }
        }
    }

    /**
     * Writes the image to the stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void processCore(Stream2 stream) {
        checkNotDisposed();
        // Metadata is updated before the header and directories are written.
        updateMetadata();

        // The offset stream is disposed in the finally block even when writing throws.
        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            writeIfd(TiffStreamFactory2.createWriter(offsetStream, getByteOrder));
        } finally {
            if (offsetStream != null) {
                offsetStream.dispose();
            }
        }
    }

    /**
     * Called when object disposing.
     */
    @Override
    protected void onDispose() {
        // Throws if already disposed, so a second dispose fails instead of disposing frames twice.
        checkNotDisposed();
        Iterator<TiffPageLoader> iterator = frames.getEnumerator();
        try {
            while (iterator.hasNext()) {
                TiffPageLoader item = iterator.next();
                item.dispose();
            }
        } finally {
            // Closes the iterator only when it is closeable.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // Frames are released before the base class disposes; afterwards no active frame remains.
        frames.clear();
        activeFrame = null;
        super.onDispose();
    }

    /**
     * Writes the region.
     *
     * @param region The region.
     * @param data   The data.
     */
    @Override
    protected void writeRegion(com.belvovio.viewer.internal.drawing10.IntRectangle region, int[] data) {
        checkNotDisposed();

        // A copy is passed, so changes made by the frame cannot reach the caller's rectangle.
        getActiveFrame().writeRegion(region.copy(), data);
    }

    /**
     * Writes the ifd.
     *
     * @param writer The writer.
     */
    private void writeIfd(com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter writer) {
        // The header always goes at position 0, ahead of all frame directories.
        checkNotDisposed();

        // Write header
        writer.seek(0);
        TiffDirectory.writeHeader(writer);

        // Write frames
        for (int i = 0; i < frames.size(); i++) {
            // Frames are written in list order. Only the last one gets the last-frame flag.
            TiffPageLoader.writeFrame(frames.getAt(i), writer, (i == frames.size() - 1),
                    frames.getAt(i).getOptions(),
                    frames.getAt(i).getPageSet(),
                    frames.getAt(i).getRenderSettings(),
                    frames.getAt(i).getRectangle().copy());
        }

    }

    /**
     * Routes renderer calls to whichever frame is active at call time, so changing the active
     * frame redirects rendering.
     */
    private static class FrameCallback implements Renderer {

        private final TiffFrameImage owner;

        public FrameCallback(TiffFrameImage owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isFinished() {
            return owner.activeFrame.isFinished();
        }

        @Override
        public final void render(IntRectangle rectangle, RegionFilter callback) {
            owner.checkNotDisposed();

            // Goes through getActiveFrame, so it throws when no frame is selected.
            owner.getActiveFrame().render(rectangle.copy(), callback);
        }

        @Override
        public final void draw(IntRectangle rectangle, RenderParameters imageData, ByteRegionFilter callback) {
            owner.checkNotDisposed();

            owner.activeFrame.draw(rectangle.copy(), imageData, callback);
        }
    }
}
