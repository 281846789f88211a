/*
 * Abstract base for elliptical and arc elements: subclasses fill the origin, axes, rotation and
 * angles through protected setters while parsing. The bounds are the origin offset by half of each
 * axis, and scaleAndShift moves the origin and scales both axis lengths.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgntransform.DgnQuaternion;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.geometry.PointTransforms;

public abstract class DgnArcBasedElement extends DgnDrawingElementBaseQuaternion {
    private DgnPoint origin;
    private double primaryAxis;
    private double secondaryAxis;
    private double rotation;
    private double startAngle;
    private double sweepAngle;

    public DgnPoint getOrigin() {
        return this.origin;
    }

    protected void setOrigin(DgnPoint value) {
        this.origin = value;
    }

    public double getPrimaryAxis() {
        return this.primaryAxis;
    }

    protected void setPrimaryAxis(double value) {
        this.primaryAxis = value;
    }

    public double getSecondaryAxis() {
        return this.secondaryAxis;
    }

    protected void setSecondaryAxis(double value) {
        this.secondaryAxis = value;
    }

    public double getRotation() {
        return this.rotation;
    }

    protected void setRotation(double value) {
        this.rotation = value;
    }

    public double getStartAngle() {
        return this.startAngle;
    }

    protected void setStartAngle(double value) {
        this.startAngle = value;
    }

    public double getSweepAngle() {
        return this.sweepAngle;
    }

    protected void setSweepAngle(double value) {
        this.sweepAngle = value;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // The box is the origin plus or minus half of each axis in X and Y, with Z fixed at 0 and
        // rotation ignored; for origin (10,20), primary 4 and secondary 2 this gives (8,19,0),
        // narrowed to float.
        return new Cad3DPoint((float) (this.getOrigin().getX() - this.getPrimaryAxis() / 2), (float) (this.getOrigin().getY() - this.getSecondaryAxis() / 2), 0.0);
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        // Mirror of getMinPoint; the same example gives (12,21,0).
        return new Cad3DPoint((float) (this.getOrigin().getX() + this.getPrimaryAxis() / 2), (float) (this.getOrigin().getY() + this.getSecondaryAxis() / 2), 0.0);
    }

    protected DgnArcBasedElement() {
        // A default quaternion is set so subclasses that never call initQuaternion still have one.
        this.setQuaternion(new DgnQuaternion());
    }

    @Override
    public void scaleAndShift(double actualMultiplier, DgnPoint actualShift) {
        // The base transform runs first, then the arc's own values are updated.
        super.scaleAndShift(actualMultiplier, actualShift);
        // The origin is both scaled and offset, while the axes are lengths and are only
        // multiplied; the rotation and the start and sweep angles are left as they are.
        this.setOrigin(PointTransforms.scaleAndOffset(this.getOrigin(), actualMultiplier, actualShift, true));
        this.setPrimaryAxis(this.getPrimaryAxis() * actualMultiplier);
        this.setSecondaryAxis(this.getSecondaryAxis() * actualMultiplier);
    }
}
