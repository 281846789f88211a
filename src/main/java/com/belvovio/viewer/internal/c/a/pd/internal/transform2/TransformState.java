/*
 * Accumulates what one nesting level needs for drawing: source as read, target as a copy moved and
 * scaled into the parent's space, chained rotation matrices, a group's child-to-bounds delta,
 * multiplied extents, and the summed angle value and flip signs. deriveState builds a child from
 * its parent in a fixed order. Position uses the parent's delta and extents, then scale sets this
 * level's extents, alignment needs them to build delta, and only then is the positioned target's
 * rotation appended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class TransformState {
    private double x;
    private double scaleX = 1;
    private double scaleY = 1;
    private Matrix2 matrix = new Matrix2();
    private Matrix2 delta = new Matrix2();
    private Transform2 source;
    private Transform2 target;
    private double extentX = 1;
    private double extentY = 1;

    public TransformState() {
        this(new Transform2());
    }

    /**
     * Target is a copy, so it can be moved and reset while source stays as read. A ScaledTransform
     * source yields a ScaledTransform copy, which alignToParent relies on.
     */
    private TransformState(Transform2 transform2) {
        // other transform (copy)
        setSource(transform2);
        setTarget(transform2.copy());
    }

    public Matrix2 computeCenterDelta() {
        PointF2 oldCorner = getSource().getCenter().copy();
        PointF2 targetCorner = getTarget().getCenter().copy();
        // maps the target center through the accumulated matrix, in place
        getMatrix()
            .transformPoint(targetCorner.copy())
            .copyTo(targetCorner);

        Matrix2 result = new Matrix2();
        // The first shift is how far the matrix moved the target center away from the source
        // center.
        result.translate(targetCorner.getX() - oldCorner.getX(), targetCorner.getY() - oldCorner.getY());

        float vx = getSource().getHalfSize().getX();
        float vy = getSource().getHalfSize().getY();
        // Center minus half size is the source location. Example: x 10, y 20, width 100, height 40
        // give center (60, 40), half (50, 20) and a shift of (10, 20).
        result.translate(oldCorner.getX() - vx, oldCorner.getY() - vy);
        return result;
    }


    public Matrix2 buildMatrix() {
        Matrix2 result = new Matrix2();

        float width = getSource().getHalfSize().getX();
        float height = getSource().getHalfSize().getY();

        // Pivots about the half-size point, which is the center when the origin is the top-left
        // corner. Extents and flip signs multiply, so extent 0.5 with scaleX -1 gives -0.5.
        result.translate(-width, -height, 1);
        result.scale((float) getExtentX(), (float) getExtentY(), 1);
        result.scale((float) getScaleX(), (float) getScaleY(), 1);
        result.rotate((float) AngleUtil.toRadians(getX()), 1);
        result.translate(width, height, 1);
        return result;
    }

    public TransformState deriveState(Transform2 source) {
        TransformState targetState = new TransformState(source);
        targetState.applyPosition(this);
        targetState.applyScale(this);
        targetState.alignToParent();
        targetState.applyTransform(this);
        return targetState;
    }

    private void applyScale(TransformState sourceState) {
        // Example: parent extents 2 and 0.5, angle value 90 and scale factors 1 give extents 0.5
        // and 2, because a quarter-turned child sees the parent's axes swapped.
        if (isQuarterTurn(getSource().getAngle())) {
            setExtentX(sourceState.getExtentY() * getSource().getScaleFactorX());
            setExtentY(sourceState.getExtentX() * getSource().getScaleFactorY());
        } else {
            setExtentX(sourceState.getExtentX() * getSource().getScaleFactorX());
            setExtentY(sourceState.getExtentY() * getSource().getScaleFactorY());
        }
    }

    private void applyPosition(TransformState sourceState) {
        PointF2 oldCenter = getTarget().getCenter().copy();
        PointF2 newCenter = sourceState.getDelta().transformPoint(oldCenter.copy()).copy();
        // Shifts the whole rectangle by how far the parent's delta moves its center, then scales
        // it about the new center.
        getTarget().translate(newCenter.getX() - oldCenter.getX(), newCenter.getY() - oldCenter.getY());
        if (isQuarterTurn(getSource().getAngle()))
            getTarget().scale(sourceState.getExtentY(), sourceState.getExtentX());
        else getTarget().scale(sourceState.getExtentX(), sourceState.getExtentY());
    }

    // true when the rotation swaps width and height
    public static boolean isQuarterTurn(Angle angle) {
        double q = angle.getCosine();
        // Only values in [45, 135) or [225, 315) count: 90 and 270 qualify, while 0, 180 and 315
        // do not.
        boolean rightA = q >= 45 && q < 135;
        boolean leftA = q >= 225 && q < 315;
        return rightA || leftA;
    }

    private void applyTransform(TransformState sourceState) {
        Matrix2 angleMatrix = getTarget().getRotationMatrix();
        // Works on a copy so that appending leaves the parent's matrix unchanged.
        setMatrix(sourceState.getMatrix().copy());
        getMatrix().append(angleMatrix, 0);

        setX(sourceState.getX() + getSource().getAngle().getCosine());
        // Flip signs multiply down the levels, so two nested horizontal flips give 1 again.
        setScaleX(sourceState.getScaleX() * (getSource().isFlipH() ? -1 : 1));
        setScaleY(sourceState.getScaleY() * (getSource().isFlipV() ? -1 : 1));
    }

    private void alignToParent() {
        ScaledTransform target = TypeHelper.castTo(getTarget(), ScaledTransform.class);
        if (target == null) return;
        // The cast holds because the target was made by copying the source.
        ScaledTransform source = (ScaledTransform) getSource();
        float dx = target.getCenter2().getX() - source.getCenter2().getX();
        float dy = target.getCenter2().getY() - source.getCenter2().getY();
        setDelta(target.mapPoint(getExtentX(), getExtentY()));
        // Adds how far the child-extent center moved while applyPosition translated and scaled the
        // target.
        getDelta().translate(dx, dy, 0);
        // Delta now carries this mapping for the children, so resetting leaves the target with an
        // identity translation.
        target.resetToBounds();
    }

    public double getExtentX() {
        return extentX;
    }

    public void setExtentX(double extentX) {
        this.extentX = extentX;
    }

    public double getExtentY() {
        return extentY;
    }

    public void setExtentY(double extentY) {
        this.extentY = extentY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public Transform2 getSource() {
        // A missing source or target is replaced by an empty Transform2 on first read instead of
        // returning null.
        if (source == null) {
            source = new Transform2();
        }
        return source;
    }

    public void setSource(Transform2 source) {
        this.source = source;
    }

    public Transform2 getTarget() {
        if (target == null) {
            target = new Transform2();
        }
        return target;
    }

    public void setTarget(Transform2 target) {
        this.target = target;
    }

    public Matrix2 getDelta() {
        return delta;
    }

    public void setDelta(Matrix2 delta) {
        this.delta = delta;
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }
}
