/*
 * Holds up to three optional rotation angles, about the X, Y and Z axes, and turns them into one
 * Matrix3D. Each setter stores its angle and clears the cached matrix, and getMatrix rebuilds that
 * matrix on demand from the current angles, treating any unset angle as zero. The getters also
 * report an unset angle as zero, so only getMatrix can tell an unset angle from an explicit zero:
 * when all three are unset it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.Matrix3D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;

public class Rotation3D
{
    /**
     * An empty OptionalValue marks an axis that was never set; no method here clears an axis once
     * it is set.
     */
    private OptionalValue<Float> rotationX;
    private OptionalValue<Float> rotationY;
    private OptionalValue<Float> rotationZ;
    /**
     * Cached product; null means it must be rebuilt on the next getMatrix call.
     */
    private Matrix3D matrix;
    
    public final float getRotationX() {
        OptionalValue<Float> optional = this.rotationX.copy();
        if (!optional.hasValue()) {
            optional = new OptionalValue<Float>(0.0f);
        }
        return optional.getValue();
    }
    
    public final void setRotationX(final float value) {
        this.rotationX = new OptionalValue<Float>(value);
        // Dropping the cache here is what keeps getMatrix from returning a matrix built from the
        // old angle.
        this.matrix = null;
    }
    
    public final float getRotationY() {
        OptionalValue<Float> optional = this.rotationY.copy();
        if (!optional.hasValue()) {
            optional = new OptionalValue<Float>(0.0f);
        }
        return optional.getValue();
    }
    
    public final void setRotationY(final float value) {
        this.rotationY = new OptionalValue<Float>(value);
        this.matrix = null;
    }
    
    public final float getRotationZ() {
        OptionalValue<Float> optional = this.rotationZ.copy();
        if (!optional.hasValue()) {
            optional = new OptionalValue<Float>(0.0f);
        }
        return optional.getValue();
    }
    
    public final void setRotationZ(final float value) {
        this.rotationZ = new OptionalValue<Float>(value);
        this.matrix = null;
    }
    
    // Combines the Z, Y and X rotations; the result is cached until an angle changes.
    public final Matrix3D getMatrix() {
        final boolean xAxisEmpty = !this.rotationX.hasValue();
        final boolean yAxisEmpty = !this.rotationY.hasValue();
        final boolean zAxisEmpty = !this.rotationZ.hasValue();
        if (xAxisEmpty && yAxisEmpty && zAxisEmpty) {
            return null;
        }
        if (this.matrix == null) {
            OptionalValue<Float> optional = this.rotationZ.copy();
            if (!optional.hasValue()) {
                optional = new OptionalValue<Float>(0.0f);
            }
            OptionalValue<Float> optional2 = this.rotationY.copy();
            if (!optional2.hasValue()) {
                optional2 = new OptionalValue<Float>(0.0f);
            }
            OptionalValue<Float> optional3 = this.rotationX.copy();
            if (!optional3.hasValue()) {
                optional3 = new OptionalValue<Float>(0.0f);
            }
            // Multiplied as Rz times Ry times Rx; for example, with only Y set to some angle the
            // result is Rz(0)·Ry(angle)·Rx(0).
            this.matrix = Matrix3D.multiply(Matrix3D.multiply(Matrix3D.createRotationZ(optional.getValue()), Matrix3D.createRotationY(optional2.getValue())), Matrix3D.createRotationX(optional3.getValue()));
        }
        return this.matrix;
    }
    
    /**
     * Starts with all three axes unset, so getMatrix returns null until a setter is called.
     */
    public Rotation3D() {
        this.rotationX = new OptionalValue<Float>();
        this.rotationY = new OptionalValue<Float>();
        this.rotationZ = new OptionalValue<Float>();
    }
    
    public Rotation3D(final float xAngle, final float yAngle, final float zAngle) {
        this.rotationX = new OptionalValue<Float>();
        this.rotationY = new OptionalValue<Float>();
        this.rotationZ = new OptionalValue<Float>();
        this.setRotationX(xAngle);
        this.setRotationY(yAngle);
        this.setRotationZ(zAngle);
    }
}
