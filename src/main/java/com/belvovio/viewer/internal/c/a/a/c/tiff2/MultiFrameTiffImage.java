/*
 * Presents an ordered list of page renderers as one raster image, and one of them can be active at
 * a time. Size, readability, pixel reads and pixel writes are forwarded to the active frame,
 * either directly or through the nested path consumer installed at construction. A frame must be
 * added before it can be attached, because attaching checks that the frame's parent is this image.
 * Saving to a stream writes a file header and then every frame in list order, using the byte order
 * taken from the first frame.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.tiff.io.ImageDataFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;

import java.util.Iterator;

public final class MultiFrameTiffImage extends RasterImage2 {
    /**
     * Frames in the order they were added. This is the order they are written in and the order
     * getFrames returns.
     */
    private final ArrayList2<PageRenderer> frameList = new ArrayList2<>();
    // 0x4949 ("II"): little-endian byte order
    private int byteOrder = 18761;
    /**
     * Null until attach is called with a frame. The size and info getters go through
     * getActiveFrame, which throws while this is null.
     */
    private PageRenderer activeFrame;

    public MultiFrameTiffImage(PageRenderer[] frames) {
        if (frames == null) {
            throw new ArgumentNullException2("frames");
        }
        // An empty array is accepted. No frame is added or attached, so the default byte order
        // stays and getActiveFrame throws until a frame is added and attached.
        if (frames.length > 0) {
            // Adding first sets each frame's parent to this image, which attach requires.
            // Reversing these two calls would make attach throw for a parentless frame.
            addFrames(frames);
            attach(frames[0]);
            // Read after attach because getActiveFrame throws while no frame is active.
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }
        // The delegate keeps a reference back to this image and looks up the active frame on each
        // call, so later attach calls change what it reads.
        setPathConsumer(new FrameDelegate(this));
    }

    @Override
    public boolean canRead() {
        return getActiveFrame().canRead();
    }

    @Override
    public boolean isPaged() {
        return getActiveFrame().isPaged();
    }

    @Override
    public boolean isPremultiplied() {
        return getActiveFrame().getOptions().isTiled();
    }

    public final int getByteOrder() {
        checkNotDisposed();
        return this.byteOrder;
    }

    @Override
    public ArgbColor getDefaultInfo() {
        return getActiveFrame().getDefaultInfo();
    }

    /**
     * Precondition for the forwarding members: attach a frame first, or this throws.
     */
    public final PageRenderer getActiveFrame() {
        checkNotDisposed();
        if (this.activeFrame != null) {
            return this.activeFrame;
        }
        throw new JpegCodeException("There is no active frame selected.");
    }

    public final void attach(PageRenderer pageRenderer) {
        checkNotDisposed();
        // Null is allowed and clears the selection. A non-null frame must already have this image
        // as parent, so a frame with no parent is rejected here even though addFrames would accept
        // it.
        if (pageRenderer == null || pageRenderer.getParent() == this) {
            this.activeFrame = pageRenderer;
            return;
        }
        throw new JpegCodeException("The active frame cannot be set as it belongs to another image.");
    }

    public final PageRenderer[] getFrames() {
        checkNotDisposed();
        // Builds a new array on each call, so callers can reorder or overwrite it without touching
        // the frame list.
        PageRenderer[] frames = new PageRenderer[this.frameList.size()];
        this.frameList.copyTo(frames, 0);
        return frames;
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
    public XmpMetadataPacket createHandle() {
        return this.activeFrame.createHandle();
    }

    @Override
    public void setHandle(XmpMetadataPacket xmpMetadataPacket) {
        this.activeFrame.setHandle(xmpMetadataPacket);
    }

    @Override
    public final boolean isSafeToRelease() {
        // Starts true, so an image with no frames reports true. The loop stops at the first frame
        // that reports false: frames answering true, false, true yield false after two calls.
        boolean z = true;
        PageRenderer[] frames = getFrames();
        for (int i = 0; i < frames.length; i++) {
            z = frames[i].isSafeToRelease();
            if (!z) {
                break;
            }
        }
        return z;
    }

    @Override
    protected void drawPixels(Rectangle2 rectangle, int[] pixels) {
        checkNotDisposed();
        getActiveFrame().consume(rectangle.copy(), pixels);
    }

    @Override
    public final void prepareCache() {
        // All frames are prepared while holding operationLock and inside a
        // beginExclusive/endExclusive pair. endExclusive sits in finally, so the pair is closed
        // even when a frame's prepareCache throws.
        synchronized (this.operationLock) {
            try {
                beginExclusive();
                for (PageRenderer frame : getFrames()) {
                    frame.prepareCache();
                }
            } finally {
                endExclusive();
            }
        }
    }

    public final void addFrames(PageRenderer[] frames) {
        checkNotDisposed();
        if (frames == null) {
            throw new JpegCodeException("Frames parameter is null");
        }
        // Every element is checked before any parent is changed, so one null or foreign frame
        // aborts the call with no frame modified and nothing appended.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new JpegCodeException("Frame is null or not TiffFrame type");
            } else if (frames[i].getParent() != this && frames[i].getParent() != null) {
                throw new JpegCodeException("Frame belongs to other image");
            }
        }
        for (PageRenderer frame : frames) {
            frame.setParent((ImageBase) this);
        }
        this.frameList.addAll(SystemArray.toList(frames));
    }

    @Override
    protected void onStreamAttached(Stream2 stream) {
        checkNotDisposed();
        // Metadata is refreshed before any frame data is written.
        updateMetadata();
        StreamWrapper streamWrapper = new StreamWrapper(stream);
        try {
            // The writer uses the stored byte order, which came from the first frame when frames
            // were supplied at construction.
            writeFrames(ImageDataFactory.createWriter(streamWrapper, this.byteOrder));
        } finally {
            // Closing in finally releases the wrapper even when writing a frame throws.
            if (streamWrapper != null) {
                streamWrapper.close();
            }
        }
    }

    @Override
    protected void onDispose() {
        checkNotDisposed();
        Iterator it = this.frameList.iterator();
        try {
            while (it.hasNext()) {
                ((PageRenderer) it.next()).dispose();
            }
        } finally {
            if (CharFactory.isInstance(it, Task.class)) {
                ((Task) it).run2();
            }
        }
        // Frames are disposed before the list is cleared. The active frame is dropped so that
        // getActiveFrame reports no selected frame afterwards.
        this.frameList.clear();
        this.activeFrame = null;
        super.onDispose();
    }

    private void writeFrames(DataWriter dataWriter) {
        checkNotDisposed();
        // The header goes at offset 0 regardless of where the writer stood.
        dataWriter.setPosition(0L);
        IfdWriter.writeHeader(dataWriter);
        for (int i = 0; i < this.frameList.size(); i++) {
            PageRenderer pageRenderer = this.frameList.get(i);
            // The flag is true only for the final entry. With three frames, indices 0 and 1 pass
            // false and index 2 passes true.
            PageRenderer.renderPage(pageRenderer, dataWriter, i == this.frameList.size() - 1, pageRenderer.getOptions(), pageRenderer.getCache(), pageRenderer.createHandle(), pageRenderer.getBounds().copy());
        }
    }

    /**
     * Path consumer installed by the constructor. Each call looks up the owner's active frame at
     * that moment instead of holding a frame itself.
     */
    private static class FrameDelegate implements PathConsumer {
        private final MultiFrameTiffImage owner;

        public FrameDelegate(MultiFrameTiffImage multiFrameTiffImage) {
            this.owner = multiFrameTiffImage;
        }

        public final boolean isEmpty() {
            return this.owner.activeFrame.isEmpty();
        }

        public final void accept(Rectangle2 rectangle, ScanlineSink scanlineSink) {
            this.owner.checkNotDisposed();
            // Goes through getActiveFrame, so a missing frame raises the "no active frame
            // selected" exception.
            this.owner.getActiveFrame().accept(rectangle.copy(), scanlineSink);
        }

        public final void process(Rectangle2 rectangle, RenderContext2 renderContext2, PathSegmentSink pathSegmentSink) {
            this.owner.checkNotDisposed();
            this.owner.activeFrame.process(rectangle.copy(), renderContext2, pathSegmentSink);
        }
    }
}
