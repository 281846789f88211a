/*
 * Represents a multi-frame TIFF image as a Renderer over a list of TiffImageWriter frames, one of
 * which is active. Size queries, pixel reads and encoding through ActiveFrameProxy go to the frame
 * active at call time. Saving writes the header and then every frame in list order. The byte order
 * is taken from the first frame's options at construction and used for the output stream.
 * Ownership runs through each frame's parent link: addFrames sets it, setActiveFrame checks it,
 * and releaseResources disposes every frame and clears the list.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.api.imaging.graphics.raster.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.api.imaging.graphics.streams.TiffOutputFactory;
import com.belvovio.viewer.internal.core.api.imaging.graphics.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class TiffImage2 extends Renderer {
    private final ItemList<TiffImageWriter> frames = new ItemList<TiffImageWriter>();
    // "II" marker, little-endian by default
    private int byteOrder = 0x4949;
    private TiffImageWriter activeFrame;

    public TiffImage2(TiffImageWriter[] frames) {
        if (frames == null) {
            throw new ArgumentNullException2("frames");
        }
        // An empty array is accepted but leaves no active frame, so getActiveFrame, getWidth and
        // getHeight throw until one is set.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        // The proxy holds this image rather than a frame, so changing the active frame later also
        // redirects encoding.
        setStreamEncoder(new ActiveFrameProxy(this));
    }

    public int getByteOrder() {
        ensureNotDisposed();
        return this.byteOrder;
    }

    public TiffImageWriter getActiveFrame() {
        ensureNotDisposed();
        if (this.activeFrame == null) {
            throw new InvalidOperationException2("TiffImageException: There is no active frame selected.");
        }

        return activeFrame;
    }

    public void setActiveFrame(TiffImageWriter value) {
        ensureNotDisposed();
        // Null is accepted and clears the selection; a non-null frame must already have this image
        // as parent, but it is not looked up in the frame list.
        if ((value != null) && value.getParent() != this) {
            throw new InvalidOperationException2("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    public TiffImageWriter[] getFrames() {
        ensureNotDisposed();
        // Returns a fresh array, so callers can change it without touching the internal list.
        TiffImageWriter[] result = new TiffImageWriter[frames.size()];
        frames.copyToTArray(result, 0);
        return result;
    }

    @Override
    public int getHeight() {
        ensureNotDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        ensureNotDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isRewindable() {
        // True only when every frame is rewindable, stopping at the first that is not; with no
        // frames it stays true.
        boolean result = true;
        for (TiffImageWriter frame : getFrames()) {
            result = frame.isRewindable();
            if (!result) {
                break;
            }
        }
        return result;
    }

    @Override
    public final void reset() {
        for (TiffImageWriter frame : getFrames()) {
            frame.reset();
        }
    }

    public void addFrames(TiffImageWriter[] frames) {
        ensureNotDisposed();
        if (frames == null) {
            throw new ArgumentNullException2("TiffImageException: Frames parameter is null");
        }

        // Every frame is checked before any is reparented or added, so a rejected element leaves
        // the image unchanged. Frames already owned by this image pass the check and are appended
        // again.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new ArgumentNullException2("TiffImageException: Frame is null or not TiffFrame type");
            }

            if ((frames[i].getParent() != this) && (frames[i].getParent() != null)) {
                throw new ArgumentException2("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffImageWriter frame : frames) {
            frame.setParent(this);
        }

        this.frames.addRange(ArrayUtils2.asList(frames));
    }

    @Override
    protected void readFrom(OutputSink output) {
        ensureNotDisposed();
        // The stream uses the byte order fixed at construction.
        this.writeImage(TiffOutputFactory.create(output, byteOrder));
    }

    @Override
    protected void releaseResources() {
        ensureNotDisposed();
        // Each frame is disposed before the list is cleared and the active frame is dropped.
        for (TiffImageWriter frame : frames) {
            frame.dispose();
        }

        this.frames.clear();
        this.activeFrame = null;
        super.releaseResources();
    }

    @Override
    protected void readPixels(ColorModelSource source, int[] destination) {
        ensureNotDisposed();
        getActiveFrame().loadPixels(source.getBounds(), destination);
    }

    private void writeImage(TiffOutputStream output) {
        ensureNotDisposed();
        // Rewinds the underlying stream so the header starts at offset 0, which makes the
        // first-directory offset written by writeHeader come out as 8.
        output.getBaseStream().seek(0L, 0);
        ImageFileDirectory.writeHeader(output);
        for (int i = 0; i < frames.size(); i++) {
            TiffImageWriter frame = frames.get_Item(i);
            // Only the final frame is flagged as last; each frame passes its own options and pixel
            // converter.
            TiffImageWriter.writeImage(frame, output, i == (frames.size() - 1), frame.getOptions(), frame.getPixelConverter());
        }
    }

    /**
     * Forwards encoder calls to whichever frame is active when called; hasMore and getState read
     * the field directly, while both encode calls first go through ensureNotDisposed.
     */
    private static class ActiveFrameProxy implements StreamEncoder {
        private final TiffImage2 owner;

        public ActiveFrameProxy(TiffImage2 owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasMore() {
            return this.owner.activeFrame.hasMore();
        }

        @Override
        public ConditionalOperand getState() {
            return this.owner.activeFrame.getState();
        }

        @Override
        public void encode(ColorModelSource source, ColorTransform transform) {
            this.owner.ensureNotDisposed();
            this.owner.getActiveFrame().encode(source.getBounds(), transform);
        }

        @Override
        public void encodeBlock(ColorModelSource source, ConditionalOperand operand, ScanlineFilter filter) {
            this.owner.ensureNotDisposed();
            this.owner.activeFrame.encodeBlock(source.getBounds(), operand, filter);
        }
    }
}
