/*
 * Groups TIFF frames under one image whose size, cache, readiness and pixel access come from a
 * single active frame, reached through a FrameSource installed as the image's source. Frames are
 * adopted by setting their parent to this image, and the byte order is taken from the first
 * frame's options at construction. Writing seeks to the start of the stream, writes a header and
 * then each frame in list order, marking only the final one as last. Release disposes every frame
 * and clears the list.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering.DitherSettings;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.streams.TiffStreamWriters;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/// <summary>
/// Represents a TIFF image made of frames.
/// </summary>
public final class TiffImage2 extends RasterImage2 {
    public TiffImage2(TiffFrame2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array is accepted: no frame becomes active and the byte order stays
        // little-endian, so the size getters then throw InvalidOperationException.
        if (frames.length > 0) {
            // Frames are added before one is made active because setActiveFrame rejects any frame
            // whose parent is not this image.
            addFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        // The source is installed even when there are no frames.
        setSource(new FrameSource(this));
    }

    public int getByteOrder() {
        checkNotDisposed();
        return byteOrder;
    }

    @Override
    public DitherSettings getCache() {
        return activeFrame.getCache();
    }

    public TiffFrame2 getActiveFrame() {
        checkNotDisposed();

        if (activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }

        return activeFrame;
    }

    public void setActiveFrame(TiffFrame2 value) {
        checkNotDisposed();
        // Null clears the active frame; a frame not yet added, whose parent is null, is rejected
        // too.
        if (value != null && value.getParent() != this) {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }
        activeFrame = value;
    }

    public TiffFrame2[] getFrames() {
        checkNotDisposed();
        // Returns a copy, so changing the array does not change the frame list.
        TiffFrame2[] tiffFrames = new TiffFrame2[frames.size()];
        frames.copyToTArray(tiffFrames, 0);
        return tiffFrames;
    }

    @Override
    public int getHeight() {
        checkNotDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {

        checkNotDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isBusy() {
        TiffFrame2[] frames = getFrames();
        // True only when every frame is busy, including when there are none; the first idle frame
        // ends the loop with false.
        boolean busy = true;
        for (int i = 0; i < frames.length; i++) {
            busy = frames[i].isBusy();
            if (!busy) {
                break;
            }
        }
        return busy;
    }

    @Override
    public final void resetState() {
        TiffFrame2[] frames = getFrames();

        for (int i = 0; i < frames.length; i++) {
            frames[i].resetState();
        }
    }

    // Frames of this image
    private final List<TiffFrame2> frames = new List<TiffFrame2>();
    // 18761 (0x4949, "II"): little-endian byte order
    private int byteOrder = 18761;
    /**
     * Supplies size, cache and pixels for the whole image; null until set and after release.
     */
    private TiffFrame2 activeFrame;

    public void addFrames(TiffFrame2[] frames) {
        checkNotDisposed();
        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }

        // All entries are checked before any parent is changed, so a rejected array leaves the
        // image untouched.
        for (int idx = 0; idx < frames.length; idx++) {
            if (frames[idx] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            // A frame already in this image passes this check and is appended again.
            if (frames[idx].getParent() != this && frames[idx].getParent() != null) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame2 frame : frames) {
            frame.setParent(this);
        }

        this.frames.addRange(SystemArray.asList(frames));
    }

    private static class FrameSource implements ExtendedRenderer {
        private final TiffImage2 owner;

        public FrameSource(TiffImage2 owner) {
            this.owner = owner;
        }

        /**
         * isReady and getInfo read the active frame field directly, while drawWith and prepare
         * first check disposal.
         */
        @Override
        public boolean isReady() {
            return owner.activeFrame.isReady();
        }

        @Override
        public RawDataSettings2 getInfo() {
            return owner.activeFrame.getInfo();
        }

        @Override
        public void drawWith(Rectangle2 region, LineProcessor rowReader) {
            owner.checkNotDisposed();
            // The region is duplicated before it is handed to the frame.
            owner.getActiveFrame().drawWith(region.duplicate(), rowReader);
        }

        @Override
        public void prepare(Rectangle2 area, RawDataSettings2 bounds, RowRenderer target) {
            owner.checkNotDisposed();
            owner.activeFrame.prepare(area.duplicate(), bounds, target);
        }
    }

    @Override
    protected void renderInto(ByteStream output) {
        checkNotDisposed();
        writeFrames(TiffStreamWriters.create(output, byteOrder));
    }

    @Override
    protected void onRelease() {
        // Each frame is disposed and the list emptied before the base release, so the frames go
        // with the image.
        checkNotDisposed();
        for (TiffFrame2 frame : frames) {
            frame.dispose();
        }
        frames.clear();
        activeFrame = null;

        super.onRelease();
    }

    @Override
    protected void readRows(Rectangle2 bounds, int[] argbPixels) {
        checkNotDisposed();
        // Pixels for the region are passed to the active frame's setPixels.
        getActiveFrame().setPixels(bounds.duplicate(), argbPixels);
    }

    private void writeFrames(StreamWriter2 output) {
        checkNotDisposed();

        // seek origin 0: from the beginning
        output.getBaseStream().seek(0L, 0);
        TiffDirectory.writeHeader(output);

        for (int idx = 0; idx < frames.size(); idx++) {
            TiffFrame2 frame = frames.get_Item(idx);
            // Only the final index is written as the last frame; each frame uses its own options
            // and tags, and writeFrame places its directory at whatever position the previous
            // write left the stream.
            TiffFrame2.writeFrame(frame, output, idx == frames.size() - 1, frame.getOptions(), frame.getTags());
        }
    }
}
