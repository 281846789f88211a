/*
 * Holds one drawing state: a user transform on top of a base transform that subclasses create
 * lazily through createBaseTransform, with their product cached, and a clip stored in one of two
 * forms. The clip form that was not set is converted on demand through GeometryConverter and
 * cached until the next clip setter. The calls that change the user transform first notify the
 * owner listener, then change the matrix and drop the cached product; setBaseTransform skips the
 * notification. Opacity, current point and line cap are plain ints or values, and PathBuilder
 * reads opacity as the arc direction mode and line cap as the fill mode.
 */
package com.belvovio.viewer.internal.pathing;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.api.drawing.system.Delegate;

public abstract class GraphicsState
{
    /**
     * Callback that notifyChanged invokes before any user-transform change.
     */
    public abstract static class ChangeListener extends Delegate
    {
        public abstract void onChange();
    }

    /**
     * May be null, in which case notifications are skipped.
     */
    private final ChangeListener owner;

    /**
     * User transform. Null means none, and the effective transform is then the base transform
     * alone.
     */
    private Matrix2 transform;

    private Matrix2 baseTransform;

    /**
     * Copy of base multiplied by transform. Null means stale, and it is rebuilt on the next
     * getEffectiveTransform.
     */
    private Matrix2 cachedTransform;

    /**
     * At most one of the two clip fields is set directly, and the other is a derived cache that
     * the setters clear.
     */
    private DefaultGraphics clipPath = null;

    private GraphicsPath   clipGeometry = null;

    private int             opacity;

    private Vector3       currentPoint;

    private int      lineCap;

    public GraphicsState(ChangeListener owner_)
    {
        // reset runs before owner is stored, and all fields start empty until first use.
        reset();

        owner = owner_;
    }

    protected abstract Matrix2 createBaseTransform();

    public final DefaultGraphics getClipPath()
    {
        if (clipPath == null && clipGeometry != null)
        {
            clipPath = GeometryConverter.toClipGeometry(clipGeometry);
        }

        // Returns a copy, so callers cannot change the stored clip.
        return clipPath != null ? clipPath.copy() : null;
    }

    public final void setClipPath(DefaultGraphics value_)
    {
        clipPath = value_;
        clipGeometry = null;
    }

    public final GraphicsPath getClipGeometry()
    {
        if (clipPath != null && clipGeometry == null)
        {
            // The converted form stays cached until a clip setter runs again. Unlike getClipPath,
            // the stored object itself is returned.
            clipGeometry = GeometryConverter.toClipPath(clipPath);
        }

        return clipGeometry;
    }

    public final void setClipGeometry(GraphicsPath value_)
    {
        clipPath = null;
        clipGeometry = value_;
    }

    public final boolean hasClipPath()
    {
        // Returns true when no clip path is stored.
        return clipPath == null;
    }

    public final boolean hasClipGeometry()
    {
        // Returns true when no clip geometry is stored.
        return clipGeometry == null;
    }

    public final Matrix2 getEffectiveTransform()
    {
        if (cachedTransform == null)
        {
            // The base is copied before multiplying, so the stored base transform is left
            // unchanged.
            Matrix2 matrix_ = getBaseTransform().copy();

            Matrix2 currentTransform = transform;
            if (currentTransform != null)
            {
                matrix_.multiply(currentTransform);
            }

            cachedTransform = matrix_;
        }

        // A copy is returned, so callers that change the result cannot corrupt the cache.
        return cachedTransform.copy();
    }

    public Matrix2 getBaseTransform()
    {
        // createBaseTransform runs only when no base transform is stored, either the first time or
        // after invalidateBase or reset.
        if (baseTransform == null)
        {
            baseTransform = createBaseTransform();
        }

        // Returns the stored instance itself, unlike getEffectiveTransform.
        return baseTransform;
    }

    private Matrix2 ensureTransform()
    {
        if (transform == null)
        {
            // A fresh matrix is created so that append, rotate, scale and skew have something to
            // act on when no transform has been set.
            transform = new Matrix2();
        }

        return transform;
    }

    public int getOpacity()
    {
        return opacity;
    }

    public void setOpacity(int value_)
    {
        opacity = value_;
    }

    public final Vector3 getCurrentPoint()
    {
        return currentPoint;
    }

    public final void setCurrentPoint(Vector3 value_)
    {
        currentPoint = value_;
    }

    public int getLineCap()
    {
        return lineCap;
    }

    public void setLineCap(int value_)
    {
        lineCap = value_;
    }

    /**
     * Drops the user transform, so the effective transform falls back to the base transform alone.
     */
    public final void resetTransform()
    {
        notifyChanged();

        invalidateTransform();
    }

    public final void appendTransform(Matrix2 value_, MatrixOrder mo_)
    {
        notifyChanged();

        ensureTransform().append(value_, mo_);

        invalidateCache();
    }

    public final void rotate(float value_, boolean isSimple_)
    {
        notifyChanged();

        // isSimple_ true appends the rotation and false prepends it. scale and skew follow the
        // same rule.
        ensureTransform().rotate(value_, isSimple_ ? MatrixOrder.Append : MatrixOrder.Prepend);

        invalidateCache();
    }

    public final void scale(float sx_, float sy_, boolean isSimple_)
    {
        notifyChanged();

        ensureTransform().scale(sx_, sy_, isSimple_ ? MatrixOrder.Append : MatrixOrder.Prepend);

        invalidateCache();
    }

    public final void skew(float xAngle_, float yAngle_, boolean isSimple_)
    {
        notifyChanged();

        ensureTransform().skew(xAngle_, yAngle_, isSimple_ ? MatrixOrder.Append : MatrixOrder.Prepend);

        invalidateCache();
    }

    public final void setTransform(Matrix2 value_)
    {
        notifyChanged();

        // The given matrix is stored as is, and null clears the user transform.
        transform = value_;

        invalidateCache();
    }

    public final void setBaseTransform(Matrix2 value_)
    {
        // Unlike the other transform setters, this one does not notify the owner.
        baseTransform = value_;

        invalidateCache();
    }

    public final void copyTo(GraphicsState state_)
    {
        // Only non-null fields are copied, so the target keeps its own values wherever this state
        // has none; only its cached transform is cleared then, as it may no longer match. Opacity,
        // current point and line cap are not copied.
        if (transform != null)
        {
            state_.transform = transform.copy();
        }

        if (baseTransform != null)
        {
            state_.baseTransform = baseTransform.copy();
        }

        if (cachedTransform != null)
        {
            state_.cachedTransform = cachedTransform.copy();
        }
        else
        {
            state_.cachedTransform = null;
        }

        if (clipPath != null)
        {
            state_.clipPath = clipPath.copy();
        }

        if (clipGeometry != null)
        {
            state_.clipGeometry = clipGeometry.copy();
        }
    }

    /**
     * Clears transforms, cache and clip only. Opacity, current point and line cap keep their
     * values.
     */
    protected void reset()
    {
        transform = null;
        baseTransform = null;
        cachedTransform = null;
        clipPath = null;
        clipGeometry = null;
    }

    protected final void invalidateBase()
    {
        // The next getBaseTransform calls createBaseTransform again.
        baseTransform = null;
        cachedTransform = null;
    }

    protected final void invalidateTransform()
    {
        // Same effect as resetTransform but without notifying the owner.
        transform = null;
        cachedTransform = null;
    }

    protected final void invalidateCache()
    {
        cachedTransform = null;
    }

    private void notifyChanged()
    {
        // Because callers run this before they change anything, the listener sees the state as it
        // was before the change.
        ChangeListener handler_ = owner;

        if (handler_ != null)
        {
            handler_.onChange();
        }
    }
}
