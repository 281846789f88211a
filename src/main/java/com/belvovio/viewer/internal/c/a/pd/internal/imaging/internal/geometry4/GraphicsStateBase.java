/*
 * Holds a drawing state: a fill rule, origin, opacity, a clip region and matrices. The clip region
 * is kept in two forms, a Region and a GraphicsPath2; each setter clears the other form, and the
 * getters rebuild the missing one on demand. The path matrix comes lazily from the subclass's
 * createPath, and the transform is built up by the append methods. The flattened matrix caches the
 * path multiplied by the transform and is dropped whenever either one changes. Each transform
 * mutator calls the optional listener synchronously, before it makes the change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

/**
 * Base class for graphics state tracking transform matrices and clipping regions.
 */
public abstract class GraphicsStateBase {

    /**
     * Callback for state change notifications.
     */
    public static abstract class StateChangeHandler extends DelegateBase {
        public abstract void onStateChanged();

        /**
         * Wraps onStateChanged in an ActionBase that carries the caller's callback and state, and
         * hands it to ActionRunner.beginInvoke; dispatch is the matching call that passes the
         * returned result to ActionRunner.endInvoke.
         */
        public final IAsyncResult runAsync(final AsyncCallback callback, final Object state) {
            return ActionRunner.beginInvoke(new ActionBase<IAsyncResult>(this, callback, state) {
                @Override
                public void invoke() {
                    StateChangeHandler.this.onStateChanged();
                }
            });
        }

        public final void dispatch(final IAsyncResult result) {
            ActionRunner.endInvoke(this, result);
        }
    }

    private final StateChangeHandler stateListener;
    private int fillRule;
    private PointF2 origin = new PointF2();
    /**
     * Only one of region and regionSource is the stored value at a time; the other is a conversion
     * cache, so both setters must clear the opposite field.
     */
    private Region region = null;
    private GraphicsPath2 regionSource = null;
    private int opacity;
    private Matrix2 transform;
    private Matrix2 pathSource;
    /**
     * Cache of a copy of the path multiplied by transform; it is null whenever it must be rebuilt.
     */
    private Matrix2 flattened;

    /**
     * @param callback - callback for invoke client listener, listener can be null.
     */
    public GraphicsStateBase(StateChangeHandler callback) {
        // resetFields runs before the listener is stored, and a subclass override runs before the
        // subclass's own field initializers.
        resetFields();
        stateListener = callback;
    }

    /**
     * @return the Region
     */
    public final Region getRegion() {
        if (region == null && regionSource != null) {
            // toRegion returns null for a null or segment-less path, so region stays null in that
            // case and the conversion is retried on every call.
            region = GeometryConverter.toRegion(regionSource);
        }

        return region != null ? region.copy() : null;
    }

    /**
     * @param value the Region to set
     */
    public final void setRegion(Region value) {
        region = value;
        regionSource = null;
    }

    /**
     * @return the region as a graphics path
     */
    public final GraphicsPath2 getRegionSource() {
        if (region != null && regionSource == null) {
            regionSource = GeometryConverter.toRegionSource(region);
        }
        // Returns the cached path itself rather than a copy, unlike getRegion.
        return regionSource;
    }

    /**
     * @param value the region as a graphics path
     */
    public final void setRegionSource(GraphicsPath2 value) {
        region = null;
        regionSource = value;
    }

    public final boolean isRegionNull() { return region == null; }
    public final boolean isRegionSourceNull() { return regionSource == null; }

    /**
     * @return the flattened cached result
     */
    public final Matrix2 getFlattened() {
        if (flattened == null) {
            // The path is copied so that multiplying by the transform leaves pathSource unchanged;
            // with no transform the result is just a copy of the path.
            final Matrix2 path = getPath().copy();
            if (transform != null) {
                path.multiply(transform);
            }

            flattened = path;
        }

        return flattened.copy();
    }

    /**
     * @return the path
     */
    public final Matrix2 getPath() {
        // Returns the cached instance, not a copy; flattened is derived from it, so a change made
        // to it in place is not seen until flattened is dropped.
        if (pathSource == null) {
            pathSource = createPath();
        }
        return pathSource;
    }

    private Matrix2 getOrCreateTransform() {
        if (transform == null) {
            transform = new Matrix2();
        }
        return transform;
    }

    public final int getFillRule() {
        return fillRule;
    }

    public final void setFillRule(final int value) {
        fillRule = value;
    }

    public final PointF2 getOrigin() {
        return origin.Clone();
    }

    public final void setOrigin(final PointF2 value) {
        origin = value.Clone();
    }

    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(final int value) {
        opacity = value;
    }

    /**
     * Drops the transform and flattened but keeps pathSource, so the next getFlattened yields a
     * copy of the path alone.
     */
    public final void invalidateAll() {
        notifyListener();
        invalidateTransform();
    }

    public final void appendPath(Matrix2 path, final int mode) {
        notifyListener();

        // The listener has already been called at this point, so it sees the state as it was
        // before the append.
        getOrCreateTransform().append(path, mode);
        invalidateFlattened();
    }

    public final void appendCoordinate(final float value, final boolean position) {
        notifyListener();

        // The boolean is passed on as 1 for true and 0 for false; the same mapping is used by the
        // two point methods below.
        getOrCreateTransform().addCoordinate(value, position ? 1 : 0);
        invalidateFlattened();
    }

    public final void appendPoint(final float x, final float y, final boolean position) {
        notifyListener();

        getOrCreateTransform().addPoint(x, y, position ? 1 : 0);
        invalidateFlattened();
    }

    public final void appendRelativePoint(final float x, final float y, final boolean position) {
        notifyListener();

        getOrCreateTransform().addRelativePoint(x, y, position ? 1 : 0);
        invalidateFlattened();
    }

    public final void setTransform(final Matrix2 transforms) {
        notifyListener();

        // The reference is stored without copying, and null is allowed; getFlattened then uses the
        // path alone.
        this.transform = transforms;
        invalidateFlattened();
    }

    /**
     * Unlike the transform mutators, this setter does not notify the listener.
     */
    public final void setPathSource(final Matrix2 path) {
        pathSource = path;
        invalidateFlattened();
    }

    /**
     * Deep-copies only the fields that are non-null. Null fields leave the target's values as they
     * were, except that copying transform or pathSource drops the target's flattened cache.
     * fillRule, origin and opacity are not copied.
     */
    public final void copyTo(final GraphicsStateBase target) {
        if (transform != null) { target.transform = transform.copy(); target.flattened = null; }
        if (pathSource != null) { target.pathSource = pathSource.copy(); target.flattened = null; }
        // This has to come after the two lines above: if the source has a flattened cache, it
        // replaces the null they may have written, so the target ends up consistent with the
        // copied matrices.
        if (flattened != null) { target.flattened = flattened.copy(); }
        if (region != null) { target.region = region.copy(); }
        if (regionSource != null) { target.regionSource = regionSource.copy(); }
    }

    protected abstract Matrix2 createPath();

    protected GraphicsStateBase(GraphicsStateBase origin) {
        // The field initializer has already created this.origin, so the source origin is cloned
        // into it; all the other object fields are shared by reference with the source, not
        // copied.
        origin.origin.CloneTo(this.origin);
        fillRule = origin.fillRule;
        this.opacity = origin.opacity;
        region = origin.region;
        regionSource = origin.regionSource;

        stateListener = origin.stateListener;
        pathSource = origin.pathSource;
        flattened = origin.flattened;
        transform = origin.transform;
    }

    /**
     * fillRule, origin and opacity are left as they are.
     */
    protected void resetFields() {
        transform = null;
        pathSource = null;
        flattened = null;
        region = null;
        regionSource = null;
    }

    protected final void invalidatePathCache() {
        // The next getPath call runs createPath again.
        pathSource = null;
        flattened = null;
    }

    protected final void invalidateTransform() {
        transform = null;
        flattened = null;
    }

    protected final void invalidateFlattened() {
        flattened = null;
    }

    private void notifyListener() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }
}
