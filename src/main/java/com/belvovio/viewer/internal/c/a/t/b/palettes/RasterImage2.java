/*
 * Abstract image base built on ImageOperation. Size and bounds come from the abstract getWidth and
 * getHeight and throw after disposal, alpha is looked up through an optional parent chain, and
 * color model changes are bracketed by two hooks. The static load methods delegate to ImageLoader.
 * loadFromContext builds an image from an OffsetStream through DecoderRegistry, attaches the
 * stream as the image's context and reports the position to the static raster listeners.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.dY.ImageLoader;
import com.belvovio.viewer.internal.vendor.library.imaging.core.loading.ImageLoadException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.FrameFactory;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.ArgumentException2;

public abstract class RasterImage2 extends ImageOperation {
    private RasterImage2 parent;
    private PixelSource colorModel;
    private Object tag;
    private boolean dirty = false;
    /**
     * Set to a broadcaster over positionListeners2 when that list is built during class
     * initialization.
     */
    static RasterPositionListener positionListener2;
    static final DelegateList<RasterPositionListener> positionListeners2 = new RasterPositionListenerList();
    private boolean alpha;

    protected RasterImage2() {
    }

    public abstract int getHeight();

    public abstract int getWidth();

    /**
     * Anchored at the origin with the current size, so it covers exactly the pixel area.
     */
    public final IntRectangle getRectangle() {
        checkNotDisposed();
        return new IntRectangle(IntPoint.ORIGIN.copy(), getSize().copy());
    }

    public final RasterImage2 getParent() {
        return this.parent;
    }

    public final PixelSource getColorModel() {
        return this.colorModel;
    }

    public final void setColorModel(PixelSource pixelSource) {
        // Assigning the same reference does nothing; otherwise onColorModelChanging sees the old
        // and new values before the field changes, and onColorModelChanged sees them after.
        if (this.colorModel != pixelSource) {
            PixelSource pixelSource2 = this.colorModel;
            onColorModelChanging(pixelSource2, pixelSource);
            this.colorModel = pixelSource;
            onColorModelChanged(pixelSource2, pixelSource);
        }
    }

    public final IntSize getSize() {
        checkNotDisposed();
        return new IntSize(getWidth(), getHeight());
    }

    public final boolean isAlpha() {
        return this.alpha;
    }

    public boolean isCompressed() {
        return false;
    }

    public ArgbColor getResolution() {
        return ArgbColor.knownColor164();
    }

    protected void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Intersects rect with a box at the origin sized by the absolute width and height. For
     * example, (-10,-10,30,30) with width 100 and height -50 clips against (0,0,100,50) and gives
     * (0,0,20,20). A rect of (200,0,10,10) with width 100 has no overlap, so the method throws.
     */
    public static IntRectangle clipToSize(IntRectangle rect, int width, int height) {
        IntRectangle copy = IntRectangle.intersect(rect.copy(), new IntRectangle(new IntPoint(), new IntSize(MathHelper.abs(width), MathHelper.abs(height)))).copy();
        if (copy.getWidth() > 0 && copy.getHeight() > 0) {
            return copy;
        }
        throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
    }

    public static RasterImage2 loadWithOptions(Stream2 stream2, LoadOptions2 loadOptions2) {
        return ImageLoader.load(stream2, loadOptions2);
    }

    /**
     * Same as loadWithOptions with null options.
     */
    public static RasterImage2 load(Stream2 stream2) {
        return loadWithOptions(stream2, null);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setParent(RasterImage2 rasterImage2) {
        this.parent = rasterImage2;
    }

    protected boolean hasFeature(int feature) {
        return false;
    }

    final boolean hasAnyAlpha() {
        // Recursive: true if this image or any ancestor reports alpha.
        return isAlpha() || (this.parent != null && this.parent.hasAnyAlpha());
    }

    protected final IntRectangle clipToImage(IntRectangle rect) {
        return clipToSize(rect.copy(), getWidth(), getHeight());
    }

    protected void onColorModelChanged(PixelSource pixelSource, PixelSource pixelSource2) {
    }

    protected void onColorModelChanging(PixelSource pixelSource, PixelSource pixelSource2) {
    }

    @Override // com.belvovio.viewer.internal.c.a.t.b.palettes.ImageOperation, com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase
    protected void onDispose() {
        // Drops the references without calling the color model hooks, then the base class releases
        // the context.
        this.parent = null;
        this.colorModel = null;
        super.onDispose();
    }

    protected static void notifyPositionListeners(long[] jArr, Stream2 stream2) {
        if (positionListener2 != null) {
            positionListener2.onPositionChanged(jArr, stream2);
        }
    }

    public static RasterImage2 loadFromContext(OffsetStream offsetStream, LoadOptions2 loadOptions2) {
        RasterImage2 rasterImage2;
        try {
            synchronized (offsetStream.getValue()) {
                // Passing false stops the registry from releasing the stream's SyncStream, which
                // the new image takes as its context.
                FrameFactory frameFactory = DecoderRegistry.findCodec(offsetStream.getBaseStream(), loadOptions2, false);
                if (frameFactory == null) {
                    throw new ImageLoadException("Cannot open an image. The image file format may be not supported at the moment.");
                }
                rasterImage2 = frameFactory.createFrame(offsetStream, loadOptions2);
                rasterImage2.setContext(offsetStream);
                // Null options leave tracking on; only options that disable it skip the broadcast.
                if (loadOptions2 == null || !loadOptions2.isPositionTrackingDisabled()) {
                    long[] jArr = {rasterImage2.trackedPosition};
                    notifyPositionListeners(jArr, offsetStream.getBaseStream());
                    rasterImage2.trackedPosition = jArr[0];
                }
                rasterImage2.setDirty(false);
            }
            return rasterImage2;
        } catch (RuntimeException e) {
            ((SyncStreamManager) SyncStreamManager.getInstance()).release(offsetStream);
            // The offset stream's reference is released before the failure is rethrown, wrapped
            // with its original cause.
            throw new ImageLoadException("Image loading failed.", e);
        }
    }

    /**
     * Listener contract for raster position changes; the one-element array lets a listener replace
     * the tracked position.
     */
    abstract static class RasterPositionListener extends Delegate {
        public abstract void onPositionChanged(long[] jArr, Stream2 stream2);
    }
}
