/*
 * Base for decoded images: width and height come from subclasses, and bounds and size are built
 * from them after a disposal check. Images can form a parent chain and hold a color space whose
 * changes run two overridable hooks. They are created through a stream reader or through
 * loadImage. loadImage locks on the stream's value, asks FormatDetector for a loader, attaches the
 * stream to the resolved image, then reports the image's accumulated size to the static load
 * listener that listenerSlot installs during class initialization.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.imaging.engine.core.common.misc.CallbackBase;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.KeyedList;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.cache.StreamReader2;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;
import com.belvovio.viewer.internal.render.callbacks.PathShape;

public abstract class ImageBase extends AbstractStreamProcessor {
    private ImageBase parent;
    private PathShape colorSpace;
    private Object tag;
    private boolean processed = false;
    static ImageLoadListener listener;
    /**
     * The instance initializer runs when this static list is built during class initialization and
     * installs a CompositeForwarder over the list as the static listener, so notifyLoaded has a
     * target from then on.
     */
    static final KeyedList<ImageLoadListener> listenerSlot = new KeyedList<ImageLoadListener>() {
        {
            ImageBase.listener = new CompositeForwarder(this);
        }
    };
    private boolean initialized;

    protected ImageBase() {
    }

    public final Rectangle2 getBounds() {
        checkNotDisposed();
        // Bounds start at a copy of PointInt.empty, so they describe the image in its own
        // coordinates, with the size taken from getWidth and getHeight.
        return new Rectangle2(PointInt.empty.copyPoint(), getSize().copy());
    }

    public final ImageBase getParent() {
        return parent;
    }

    public abstract int getHeight();

    public final PathShape getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(PathShape value) {
        // Hooks run only when a different reference is set; onColorSpaceChanged receives the old
        // and new values before the field changes and onColorSpaceChanging after it.
        if (colorSpace != value) {
            PathShape oldValue = colorSpace;
            onColorSpaceChanged(oldValue, value);
            colorSpace = value;
            onColorSpaceChanging(oldValue, value);
        }
    }

    public final Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public final boolean isInitialized() {
        return initialized;
    }

    public boolean isCached() {
        return false;
    }

    public ArgbColor getDefaultInfo() {
        return ArgbColor.presetColor164();
    }

    protected void setProcessed(boolean value) {
        processed = value;
    }

    public static Rectangle2 clipRegion(Rectangle2 area, int width, int height) {
        // Intersects the area with a rectangle at the origin sized by the absolute width and
        // height; for example a 20x20 area at (-5,-5) clipped to 10x10 keeps (0,0) to (10,10),
        // while an area lying wholly outside keeps nothing and throws.
        Rectangle2 res = Rectangle2.intersect(area.copy(), new Rectangle2(new PointInt(), new Size2(DoubleMath.abs(width), DoubleMath.abs(height)))).copy();
        if (res.getWidth() <= 0 || res.getHeight() <= 0)
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        return res;
    }

    public static ImageBase createImage(Stream2 stream, LoadState options) {
        return StreamReader2.read(stream, options);
    }

    public static ImageBase openImage(Stream2 stream) {
        return createImage(stream, null);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setParent(ImageBase value) {
        parent = value;
    }

    protected boolean canRender(int size) {
        return false;
    }

    final boolean isAncestorInitialized() {
        // True if this image or any image up the parent chain is initialized; a null parent ends
        // the search.
        if (!isInitialized() && (parent == null || !parent.isAncestorInitialized())) {
            return false;
        } else {
            return true;
        }
    }

    protected final Rectangle2 clipToBounds(Rectangle2 area) {
        return clipRegion(area.copy(), getWidth(), getHeight());
    }

    protected void onColorSpaceChanging(PathShape oldColorSpace, PathShape newColorSpace) {
    }

    protected void onColorSpaceChanged(PathShape oldColorSpace, PathShape newColorSpace) {
    }

    @Override
    protected void onDispose() {
        parent = null;
        colorSpace = null;
        super.onDispose();
    }

    protected static void notifyLoaded(long[] size, Stream2 stream) {
        if (listener != null) {
            listener.onLoad(size, stream);
        }
    }

    public static ImageBase loadImage(StreamWrapper stream, LoadState options) {
        try {
            ImageBase image;
            Object result = null;
            // The lock on the stream's value means two loads sharing it cannot detect and resolve
            // at the same time.
            synchronized (stream.getValue()) {
                PaintResolver loader = FormatDetector.detectLoader(stream.getBaseStream(), options, false);
                if (loader == null)
                    throw new XmpFieldException("Cannot open an image. The image file format may be not supported at the moment.");

                image = loader.resolve(stream, options);
                image.attachStream(stream);
                // Skipped when the options report cancellation; otherwise the size travels in a
                // one-element array so the listener can change it, and the new value is written
                // back to the image.
                if (options == null || !options.getCancelled()) {
                    long[] tempVar = new long[]{image.accumulatedSize};
                    notifyLoaded(tempVar, stream.getBaseStream());
                    image.accumulatedSize = tempVar[0];
                }

                image.setProcessed(false);
            }

            return image;
        } catch (RuntimeException ex) {
            ((StreamSyncRegistry) StreamSyncRegistry.getInstance()).releaseHolder(stream);
            throw new XmpFieldException("Image loading failed.", ex);
        }
    }

    abstract static class ImageLoadListener extends CallbackBase {
        public abstract void onLoad(long[] size, Stream2 stream);
    }
}
