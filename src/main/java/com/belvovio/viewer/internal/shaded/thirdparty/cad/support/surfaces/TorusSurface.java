/*
 * Torus surface read from indexed parameter values. It keeps origin, center, axis, major and minor
 * radii, and an orientation matrix derived from the center vector. init must run before the
 * getters or equality are meaningful, since it fills every field and computes the orientation
 * last. Equality compares center, axis and both radii on top of the base class check.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.core.data.DataElement;
import com.belvovio.viewer.internal.c.a.cd.core.data.ParameterValues;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class TorusSurface extends ParametricSurface {
    private Vector4 center;
    private Vector4 axis;
    private float majorRadius;
    private float minorRadius;
    private CadSweptSurface sweptSurface;
    private Matrix4x4 orientation;

    public final void setSweptSurface(CadSweptSurface value) {
        sweptSurface = value;
    }

    public final float getMajorRadius() {
        return this.majorRadius;
    }

    public final float getMinorRadius() {
        return this.minorRadius;
    }

    public final Matrix4x4 getOrientation() {
        return this.orientation;
    }

    @Override
    public String getTypeName() {
        return "torus-surface";
    }

    @Override
    public void init(String sGuid, DataElement data, ParameterValues values,
            ItemList<String> dataOver) {
        super.init(sGuid, data, values, dataOver);
        // Parameter layout: 0-2 origin, 3-5 center, 6 major radius, 7 minor radius, 8-10 axis;
        // every point gets w = 1.
        setOrigin(new Vector4(values.getValue(0), values.getValue(1), values.getValue(2), 1.0));
        majorRadius = values.getValue(6);
        minorRadius = values.getValue(7);
        center = new Vector4(values.getValue(3), values.getValue(4), values.getValue(5), 1.0);
        axis = new Vector4(values.getValue(8), values.getValue(9), values.getValue(10), 1.0);
        // Must come after the center assignment, which computeOrientation reads.
        computeOrientation();
    }

    // Builds the orientation matrix from the direction stored in center; identity when no rotation applies.
    private void computeOrientation() {
        Matrix4x4 mat = new Matrix4x4();
        // The reference direction is fixed at (0, 0, 1), so d is always 1 and theta is pi/2; only
        // the components of center vary the result.
        float x = 0.0f;
        float y = 0.0f;
        float z = 1.0f;
        double centerX = this.center.getX();
        double centerY = this.center.getY();

        float d = (float) MathOps.sqrt(y * y + z * z);
        // A rotation is built only when |centerY| <= 1; otherwise the identity stays. For center
        // (0, 0, 1): alpha = acos(0) - pi/2 = 0, yy = 1, beta1 = pi/2 and beta2 = acos(0) - pi/2 =
        // 0, giving the identity.
        if (MathOps.abs(centerY) <= d && MathOps.abs(d) > 0.0001f) {
            float theta = (float) (MathOps.sign(z) * MathOps.acos(y / d));
            float alpha = (float) (MathOps.acos(centerY / d) - theta);
            float xx = x;
            float yy = (float) (y * MathOps.sin(alpha) + z * MathOps.cos(alpha));
            float beta1 = (float) MathOps.acos(xx / MathOps.sqrt(xx * xx + yy * yy));
            float beta2 = (float) MathOps.acos(centerX / MathOps.sqrt(xx * xx + yy * yy)) - beta1;
            // A negative z mirrors both angles, so the rotation turns the other way.
            if (this.center.getZ() < 0.0) {
                alpha *= -1.0f;
                beta2 *= -1.0f;
            }

            alpha = GeometryUtils.normalizeAngle(alpha);
            beta2 = -GeometryUtils.normalizeAngle(beta2);

            Matrix4x4 rotX = Matrix4x4.rotationX(alpha);
            Matrix4x4 rotY = Matrix4x4.rotationY(beta2);

            mat = Matrix4x4.multiply(rotY, rotX);
        }

        this.orientation = mat;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        TorusSurface other = TypeHelper.asType(obj, TorusSurface.class);
        if (other == null) {
            return false;
        }

        return Vector4.areEqual(center, other.center) && Vector4.areEqual(axis, other.axis) && majorRadius == other.majorRadius
                && minorRadius == other.minorRadius;
    }

    @Override
    public int hashCode() {
        // Uses only base state, which still agrees with equals because equal objects must already
        // pass super.equals.
        return super.hashCode();
    }
}
