/*
 * Models a torus surface. read fills a position, two axis vectors and two floats from indexed
 * values, then derives a rotation from the vector in the field range. The accessors are paired
 * with fields of other names: getXAxis uses range, getMajorRadius uses xAxis, getMinorRadius uses
 * majorRadius and getRange uses minorRadius. Equality extends the base position check with both
 * axes and both floats.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.surfaces;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.algebra.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.algebra.Matrix3D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SweptSurface2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reading.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

/**
 * Represents doughnut-shaped surfaces in 3D.
 */
public class TorusSurface extends SurfaceBase {
    /**
     * Gets the range.
     */
    public final SweptSurface2 getRange() {
        // Returns the field minorRadius, which read never assigns.
        return this.minorRadius;
    }

    public final void setRange(SweptSurface2 value) {
        this.minorRadius = value;
    }

    private SweptSurface2 minorRadius;

    /**
     * Gets the x-axis.
     */
    public final Matrix2 getXAxis() {
        // Returns the field range, which read fills from values 3–5 and computeRotation uses.
        return this.range;
    }

    public final void setXAxis(Matrix2 value) {
        this.range = value;
    }

    private Matrix2 range;
    /**
     * Gets the y-axis.
     */
    public final Matrix2 getYAxis() {
        return this.yAxis;
    }

    public final void setYAxis(Matrix2 value) {
        this.yAxis = value;
    }

    private Matrix2 yAxis;
    /**
     * Gets the major radius.
     */
    public final float getMajorRadius() {
        // Returns the field xAxis, read from value 6.
        return this.xAxis;
    }

    public final void setMajorRadius(float value) {
        this.xAxis = value;
    }

    private float xAxis;
    /**
     * Gets the minor radius.
     */
    public final float getMinorRadius() {
        // Returns the field majorRadius, read from value 7.
        return this.majorRadius;
    }

    public final void setMinorRadius(float value) {
        this.majorRadius = value;
    }

    private float majorRadius;
    /**
     * Gets the rotation computed from the x-axis.
     */
    public final Matrix3D getRotation() {
        return this.rotation;
    }

    public final void setRotation(Matrix3D value) {
        this.rotation = value;
    }

    private Matrix3D rotation;
    /**
     * Gets the type name.
     */

    @Override
    public String getTypeName() {
        return "torus-surface";
    }

    /**
     * Reads the surface data.
     *
     */

    @Override
    public void read(String stream, DwgTypeNames names, FloatList stringReader, ItemList<String> types) {
        super.read(stream, names, stringReader, types);

        // Values are taken by index: 0–2 position, 3–5 range, 6 and 7 the two floats, 8–10 yAxis.
        // Each vector gets 1.0 as its fourth component.
        setPosition(new Matrix2(stringReader.get(0), stringReader.get(1), stringReader.get(2), 1.0));
        this.xAxis = stringReader.get(6);
        this.majorRadius = stringReader.get(7);
        this.range = new Matrix2(stringReader.get(3), stringReader.get(4), stringReader.get(5), 1.0);
        this.yAxis = new Matrix2(stringReader.get(8), stringReader.get(9), stringReader.get(10), 1.0);

        // Must come after range is assigned, because the rotation is derived from it.
        computeRotation();
    }

    /**
     * dx, dy and dz are fixed at 0, 0 and 1, so r is 1 and alpha, s and mu are 0. The angles
     * reduce to beta = asin(vy) and eta = asin(vx / cos beta). When |vy| > 1 the freshly
     * constructed Matrix3D is kept.
     */
    private void computeRotation() {
        Matrix3D rotation = new Matrix3D();

        float dx = 0;
        float dy = 0;
        float dz = 1;

        double vx = this.range.getX();
        double vy = this.range.getY();

        // TORUS INSTANCE ROTATION
        float r = (float) MathUtils.sqrt(dy * dy + dz * dz);
        // Example: range (0, 0.5, 0.866) gives beta = 30°, t = 0.866 and eta = 0, so yaw is 30 and
        // roll is 0. Range (0.5, 0, 0.866) gives beta = 0, t = 1 and eta = 30°, so yaw is 0 and
        // roll is -30.
        if (MathUtils.abs(vy) <= r && MathUtils.abs(r) > 0.0001F) {
            float alpha = (float) (MathUtils.sign(dz) * MathUtils.asin(dy / r));
            float beta = (float) (MathUtils.asin(vy / r) - alpha);
            float s = dx;
            float t = (float) (dy * MathUtils.sin(beta) + dz * MathUtils.cos(beta));
            float mu = (float) MathUtils.asin(s / MathUtils.sqrt(s * s + t * t));
            float eta = (float) MathUtils.asin(vx / MathUtils.sqrt(s * s + t * t)) - mu;
            // Mirror the angles for a negative z component
            if (this.range.getZ() < 0) {
                beta *= -1;
                eta *= -1;
            }
            float yaw = GeometryMath.toDegrees(beta);
            float roll = -GeometryMath.toDegrees(eta);
            rotation = Matrix3D.multiply(Matrix3D.rotationX(roll), Matrix3D.rotationZ(yaw));
        }
        this.rotation = rotation;
    }


    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        TorusSurface other = TypeHelper.cast(obj, TorusSurface.class);
        if (other == null)
            return false;

        // After the base check of position, compares range, yAxis and both floats exactly; the
        // SweptSurface2 field and rotation are not compared.
        return Matrix2.areEqual(this.range, other.range) &&
                Matrix2.areEqual(this.yAxis, other.yAxis) &&
                this.xAxis == other.xAxis &&
                this.majorRadius == other.majorRadius;
    }


    @Override
    public int hashCode() {
        // Uses the SurfaceBase hash; objects equal here also pass SurfaceBase.equals.
        return super.hashCode();
    }
}
