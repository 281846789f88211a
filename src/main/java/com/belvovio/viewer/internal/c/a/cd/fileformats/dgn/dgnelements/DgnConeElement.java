/*
 * Decodes a cone from the R1000 layout as a quaternion plus two circles that share its rotations,
 * and rejects any other layout. The bounds are an axis-aligned box around both circles, padded by
 * each radius on every axis. Scaling and metadata are applied to both circles as well as to the
 * element itself.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnElementMetadata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class DgnConeElement extends DgnDrawingElementBaseQuaternion {
    private DgnCircle firstCircle;
    private DgnCircle secondCircle;

    public DgnConeElement(byte[] data, boolean supportsR1000) {
        if (!supportsR1000) {
            // Older layouts are rejected before any byte is read.
            throw new ArgumentException2();
        }
        // The quaternion must be read first, because both circles are built with
        // getQuaternionRotations.
        this.initQuaternion(data, 34);
        // The first circle's center is at bytes 50, 58 and 66 with its radius at 74; the second
        // circle uses bytes 82 to 106 in the same pattern.
        this.setFirstCircle(new DgnCircle(new DgnPoint(DgnBinaryReader.readDouble(data, 50), DgnBinaryReader.readDouble(data, 58), DgnBinaryReader.readDouble(data, 66)),
                DgnBinaryReader.readDouble(data, 74), this.getQuaternionRotations()));
        this.setSecondCircle(new DgnCircle(new DgnPoint(DgnBinaryReader.readDouble(data, 82), DgnBinaryReader.readDouble(data, 90), DgnBinaryReader.readDouble(data, 98)),
                DgnBinaryReader.readDouble(data, 106), this.getQuaternionRotations()));
    }

    public DgnCircle getFirstCircle() {
        return this.firstCircle;
    }

    private void setFirstCircle(DgnCircle value) {
        this.firstCircle = value;
    }

    public DgnCircle getSecondCircle() {
        return this.secondCircle;
    }

    private void setSecondCircle(DgnCircle value) {
        this.secondCircle = value;
    }

    @Override
    public void scaleAndShift(double actualMultiplier, DgnPoint actualShift) {
        super.scaleAndShift(actualMultiplier, actualShift);
        // The circles keep their own centers and radii, so they are scaled and shifted apart from
        // the base data.
        this.getFirstCircle().scaleAndShift(actualMultiplier, actualShift);
        this.getSecondCircle().scaleAndShift(actualMultiplier, actualShift);
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // Each axis takes the smaller value of center minus radius over both circles, which bounds
        // each circle whatever its orientation; centers at z 0 and 10 with radii 2 and 1 give min
        // z -2 and max z 11.
        return new Cad3DPoint(MathOps.min(this.getFirstCircle().getCenter().getX() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getX() - this.getSecondCircle().getRadius()),
                MathOps.min(this.getFirstCircle().getCenter().getY() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getY() - this.getSecondCircle().getRadius()),
                MathOps.min(this.getFirstCircle().getCenter().getZ() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getZ() - this.getSecondCircle().getRadius()));
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        return new Cad3DPoint(MathOps.max(this.getFirstCircle().getCenter().getX() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getX() + this.getSecondCircle().getRadius()),
                MathOps.max(this.getFirstCircle().getCenter().getY() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getY() + this.getSecondCircle().getRadius()),
                MathOps.max(this.getFirstCircle().getCenter().getZ() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getZ() + this.getSecondCircle().getRadius()));
    }

    @Override
    public DgnElement applyMetadata(DgnElementMetadata elementMetadata) {
        // Both circles take the metadata first, and the method returns whatever the base
        // applyMetadata returns.
        this.getFirstCircle().applyMetadata(elementMetadata);
        this.getSecondCircle().applyMetadata(elementMetadata);
        return super.applyMetadata(elementMetadata);
    }
}
