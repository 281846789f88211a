/*
 * Keeps a process-wide registry of render targets and the loader each one currently uses, along
 * with the disposable sources attached to each target, all guarded by one lock. setTargetValue
 * either attaches a source or detaches the target. Attaching builds a GeometrySpec when
 * ImageRenderUtils allows the target's image and a ParseContext otherwise. Detaching disposes the
 * target's collected sources after the lock is released. invalidateMatching checks whether a
 * target showing the given image now has the wrong loader kind, and rebindAll rebuilds every
 * mismatched target's loader from its current loader's source.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LoaderCache {
    private LoaderCache() {
    }

    /**
     * Every read or write of the two maps below happens while this monitor is held, including the
     * nested attach calls.
     */
    public final static Object lock = new Object();
    /**
     * Used as a set: attach always stores a target as both key and value.
     */
    private static final HashMap<Object, Object> activeTargets = new HashMap<Object, Object>(); // Object is RenderContext5;
    /**
     * Disposable sources per target, in attach order and without duplicates; they stay here until
     * the target is cleared with a null value.
     */
    private static final HashMap<Object, List<Object>> pendingDisposables = new HashMap<Object, List<Object>>();

    public static void setTargetValue(RenderContext5 renderTarget, Object value) {
        // A null value detaches the target; its disposables are collected under the lock but
        // disposed only after it is released, so no dispose call runs while the lock is held.
        final List<List<Object>> pendingDisposable = new ArrayList<List<Object>>();
        synchronized (lock) {
            if (value == null) {
                if (pendingDisposables.containsKey(renderTarget)) {
                    pendingDisposable.add(pendingDisposables.get(renderTarget));
                    pendingDisposables.remove(renderTarget);
                }
                activeTargets.remove(renderTarget);
                renderTarget.setLoader(null);
            } else {
                // A non-null value replaces the loader; sources attached earlier stay in the
                // pending list and are not disposed here.
                attach(renderTarget, value);
            }
        }
        // If one dispose call throws, the remaining disposables in the list are not disposed.
        for (List<Object> disposables : pendingDisposable) {
            for (Object disposable : disposables) ((Disposable) disposable).dispose();
        }
    }

    /**
     * Only scans targets whose image equals obj; the rebind itself rescans every target, so one
     * match also repairs unrelated mismatched targets.
     */
    public static void invalidateMatching(Object obj) {
        boolean hasRebind = false;
        synchronized (lock) {
            for (Object entry : activeTargets.keySet()) {
                RenderContext5 target = (RenderContext5) entry;
                final RasterImage3 image = target.getImage();
                if (ObjectUtil.areEqual(image, obj)) {
                    final GeometrySpec loader = target.getLoader();
                    final boolean allowedImage = ImageRenderUtils.isAllowed(image);
                    // the loader kind no longer matches the image state
                    if (allowedImage && loader instanceof ParseContext) hasRebind = true;
                    else if (!allowedImage && !(loader instanceof ParseContext)) hasRebind = true;
                }
            }
        }
        // rebindAll is called after the lock is left and takes it again, recomputing the mismatch
        // itself because state may change in between.
        if (hasRebind) rebindAll();
    }

    /*package*/
    static void rebindAll() {
        synchronized (lock) {
            // Mismatched targets are collected first so the key set is not being iterated while
            // attach writes to the map.
            List<Object> rebindTargets = new ArrayList<Object>();
            for (Object entry : activeTargets.keySet()) {
                final RenderContext5 target = (RenderContext5) entry;
                final RasterImage3 image = target.getImage();
                final GeometrySpec loader = target.getLoader();
                final boolean allowedImage = ImageRenderUtils.isAllowed(image);
                // the loader kind no longer matches the image state
                if (allowedImage && loader instanceof ParseContext) rebindTargets.add(target);
                else if (!allowedImage && !(loader instanceof ParseContext)) rebindTargets.add(target);
            }
            // The new loader is built from the old loader's source; attach then sees that source
            // again, and its contains check keeps it from being listed twice.
            for (Object rebindTarget : rebindTargets)
                attach((RenderContext5) rebindTarget, ((RenderContext5) rebindTarget).getLoader().getSource());
        }
    }

    /**
     * Callers hold the lock; attach updates both maps and the target's loader.
     */
    private static void attach(RenderContext5 loadTarget, Object source) {
        final RasterImage3 image = loadTarget.getImage();

        // select the loader depending on image state
        GeometrySpec loader;
        // Allowed images get a GeometrySpec that wraps the source directly.
        if (ImageRenderUtils.isAllowed(image)) loader = new GeometrySpec(image, (DataLoader) source);
        else {
            // Other images get a ParseContext; for a RawPixelSource it is rebuilt over the
            // composite wrapper, and the image's pixels are passed once through
            // ColorConvertingLoader and written back.
            loader = new ParseContext(image, (DataLoader) source);
            if (source instanceof RawPixelSource) {
                // load the image pixels through the render callback and store them back
                final CompositeSource wrapper = ((RawPixelSource) source).toCompositeSource(image);
                loader = new ParseContext(image, wrapper);
                final ColorConvertingLoader rgb32Loader =
                        new ColorConvertingLoader(image, image.hashCode() ^ RenderCache.keySalt.hashCode());
                image.loadPartialArgb32Pixels(image.getBounds(), rgb32Loader);
            }
        }

        // Registration happens for both loader kinds, so invalidateMatching and rebindAll can
        // later re-check this target.
        activeTargets.put(loadTarget, loadTarget);
        loadTarget.setLoader(loader);

        List<Object> list;
        // Only Disposable sources are tracked; other sources are never disposed by this class.
        final Disposable disposable = TypeHelper.tryCast(source, Disposable.class);
        if (disposable != null) {
            if (pendingDisposables.containsKey(loadTarget))
                list = pendingDisposables.get(loadTarget);
            else {
                list = new ArrayList<Object>();
                pendingDisposables.put(loadTarget, list);
            }

            if (!list.contains(disposable)) list.add(disposable);
        }
    }

    /**
     * Pixel processor that runs each delivered chunk through the image's cached render callback
     * and saves the result back into the same image region.
     */
    private static class ColorConvertingLoader implements PixelProcessor {
        private final RasterImage3 image;
        private final int hashSeed;

        public ColorConvertingLoader(RasterImage3 image, int hashSeed) {
            this.image = image;
            this.hashSeed = hashSeed;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            final FillCallback renderCallback = RenderCache.getOrCreate(image, hashSeed);
            // Uses the passed rectangle, since a partial load may deliver the pixels in
            // several chunks.
            renderCallback.applyToPixels(rectangle, pixels);
            image.saveArgb32Pixels(rectangle, pixels);
        }
    }
}
