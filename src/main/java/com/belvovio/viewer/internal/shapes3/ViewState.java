/*
 * Tracks a shape's view transform: a bounding box, a matrix, a translation, a scale, a rotation
 * and a flag byte. Most setters compare the new value with the held one and act only on a change.
 * They then copy it into the existing object and call notifyChanged, which bumps a revision
 * counter, resolves the host when it is a LazyValueNode, and runs one dispatcher over the steps
 * registered in listenerHolder. reset and copyFrom change many fields but notify once.
 * getCombinedRevision folds this counter together with the matrix version.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class ViewState extends LayoutBase {

    private final ShapeMetrics host;
    /**
     * This anonymous list's instance initializer stores a dispatcher in listener while ViewState's
     * fields are being initialized. That works only because listener, declared later, has no
     * initializer of its own. Adding one would overwrite the dispatcher after this block runs.
     */
    final DelegateList<AbstractStep> listenerHolder = new DelegateList<AbstractStep>() {
        {
            // Single dispatcher that forwards to every registered step.
            ViewState.this.listener = new AbstractStep() {
                // Runs each registered step and skips null entries.
                @Override
                public void execute() {
                    for (AbstractStep item : items) {
                        if (item != null) {
                            item.execute();
                        }
                    }
                }
            };
        }
    };
    /**
     * Set once, during listenerHolder's construction, and read only by notifyChanged.
     */
    private AbstractStep listener;
    private BoundingBox currentState;
    private PointD translation = new PointD();
    private PointF2 scale;
    private int rotation;
    private byte flags;
    private long revision;
    /**
     * One static box is shared by every instance. The constructor and reset copy it into
     * currentState, so no instance holds it directly.
     */
    private static final BoundingBox defaultState = new BoundingBox(PointF2.Zero.copy(), PointF2.One.copy());
    private final TransformMatrix transform = new TransformMatrix();

    public ViewState(ShapeMetrics host) {
        // scale gets its own copy of PointF2.One. setScale and reset write into scale in place and
        // would otherwise alter the shared constant.
        this.scale = PointF2.One.copy();
        this.flags = 0;
        this.host = host;
        this.currentState = defaultState.copy();
    }

    public final BoundingBox getCurrentState() {
        return this.currentState;
    }

    public final void setCurrentState(BoundingBox value) {
        // Copies value into the held box, the same call form that reset and copyFrom use, so the
        // object returned by getCurrentState stays current. Unlike the other setters, this one
        // notifies even when nothing changed.
        value.assign(currentState);
        notifyChanged();
    }

    public final TransformMatrix getTransform() {
        return this.transform;
    }

    /**
     * Returns the held object, so changing it directly skips notifyChanged and the revision does
     * not move. reset swaps in a new PointD, so a reference taken before reset stops tracking the
     * state.
     */
    public final PointD getTranslation() {
        return translation;
    }

    public final void setTranslation(PointD value) {
        if (PointD.isNotEqual(translation, value)) {
            value.copyTo(translation);
            notifyChanged();
        }
    }

    public final PointF2 getScale() {
        return scale;
    }

    public final void setScale(PointF2 value) {
        if (PointF2.isNotEqual(scale, value)) {
            value.copyTo(scale);
            notifyChanged();
        }
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        if (!CommonUtil.floatEquals(rotation, value)) {
            rotation = value;
            notifyChanged();
        }
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        if (!CommonUtil.floatEquals(flags, value)) {
            flags = value;
            notifyChanged();
        }
    }

    final void reset() {
        // Compares every field with its default, checking the matrix through copies against the
        // identity. It restores the defaults and notifies only if at least one field differs, so a
        // state already at its defaults causes no notification and no revision bump.
        if (BoundingBox.areDifferent(currentState, defaultState)
                || !CommonUtil.objectEquals(transform.getMatrix().copy(), TransformMatrix.IDENTITY.copy())
                || !CommonUtil.doubleEquals(translation.x, .0) || !CommonUtil.doubleEquals(translation.y, .0)
                || !CommonUtil.floatEquals(scale.x, 1.0F) || !CommonUtil.floatEquals(scale.y, 1.0F)
                || !CommonUtil.floatEquals(rotation, (float) 0) || !CommonUtil.floatEquals(flags, (float) 0)) {
            defaultState.assign(currentState);
            transform.resetMatrix();
            translation = new PointD();
            PointF2.One.copyTo(scale);
            rotation = 0;
            flags = 0;
            notifyChanged();
        }
    }

    public final void copyFrom(ViewState other) {
        // Follows the same pattern as reset, with other as the source. For example, if only
        // rotation differs, all fields are still copied and notifyChanged runs once. The transform
        // is compared with objectEquals on the TransformMatrix objects themselves.
        if (BoundingBox.areDifferent(currentState, other.currentState)
                || !CommonUtil.objectEquals(transform, other.transform)
                || !CommonUtil.doubleEquals(translation.x, other.translation.x)
                || !CommonUtil.doubleEquals(translation.y, other.translation.y)
                || !CommonUtil.floatEquals(scale.x, other.scale.x)
                || !CommonUtil.floatEquals(scale.y, other.scale.y)
                || !CommonUtil.floatEquals(rotation, other.rotation) || !CommonUtil.floatEquals(flags, other.flags)) {
            other.currentState.assign(currentState);
            // Copies the matrix so the two states never share one matrix object.
            transform.setMatrix(other.transform.getMatrix().copy());
            other.translation.copyTo(translation);
            other.scale.copyTo(scale);
            rotation = other.rotation;
            flags = other.flags;
            notifyChanged();
        }
    }

    private void notifyChanged() {
        revision += 1L;
        // The revision is bumped before any callback, so the host resolved here and the steps run
        // below already see the new count.
        if (TypeUtil.isInstance(host, LazyValueNode.class)) {
            ((LazyValueNode) host).resolve();
        }
        // Reads the field once into a local. The dispatcher runs only when at least one step is
        // registered.
        AbstractStep listener = this.listener;
        if (listener != null && !listenerHolder.isEmpty()) {
            listener.execute();
        }
    }

    // Sum of this state's revision and the transform's version, kept to 32 bits.
    final long getCombinedRevision() {
        // Each part is masked to its low 32 bits, and the sum wraps. For example, a revision of
        // 4294967295 plus a version of 1 gives 4294967296, which masks to 0.
        return ((revision & 4294967295L) + (transform.getVersion() & 4294967295L)) & 4294967295L;
    }
}
