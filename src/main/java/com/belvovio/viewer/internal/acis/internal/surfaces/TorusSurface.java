/*
 * Models a torus surface read from a record's float list, holding a center, an axis, major and
 * minor radii and a pivot, plus a rotation derived after loading. load fills the fields from fixed
 * positions and then calls updateRotation, which depends on center already being set. equals adds
 * the torus geometry to the pivot comparison in ParametricSurface.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.c.a.i.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.formats.acis.internal.linear.Rotation;
import com.belvovio.viewer.internal.core.formats.acis.internal.linear.Vector3;
import com.belvovio.viewer.internal.core.formats.acis.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.core.formats.acis.internal.records.FloatList;
import com.belvovio.viewer.internal.core.formats.acis.internal.text.TextField;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TorusSurface extends ParametricSurface {
    private Vector3 center;
    private Vector3 axis;
    private float majorRadius;
    private float minorRadius;
    /**
     * Not assigned by load; only the setter sets it.
     */
    private TextField frame;
    private Rotation rotation;

    public final TextField getFrame() {
        return this.frame;
    }

    public final void setFrame(TextField value) {
        this.frame = value;
    }

    public final Vector3 getCenter() {
        return this.center;
    }

    public final void setCenter(Vector3 value) {
        this.center = value;
    }

    public final Vector3 getAxis() {
        return this.axis;
    }

    public final void setAxis(Vector3 value) {
        this.axis = value;
    }

    public final float getMajorRadius() {
        return this.majorRadius;
    }

    public final void setMajorRadius(float value) {
        this.majorRadius = value;
    }

    public final float getMinorRadius() {
        return this.minorRadius;
    }

    public final void setMinorRadius(float value) {
        this.minorRadius = value;
    }

    public final Rotation getRotation() {
        return this.rotation;
    }

    public final void setRotation(Rotation value) {
        this.rotation = value;
    }

    @Override
    public String typeName() {
        return "torus-surface";
    }

    @Override
    public void load(String uniqueId, ArrayRecord headRecord, FloatList valueTail, ObjectList<String> entityTail) {
        super.load(uniqueId, headRecord, valueTail, entityTail);
        // valueTail layout: 0-2 pivot, 3-5 center, 6 major radius, 7 minor radius, 8-10 axis; each
        // vector gets a fourth component of 1.0.
        this.setPivot(new Vector3(valueTail.getFloat(0), valueTail.getFloat(1), valueTail.getFloat(2), 1.0));
        this.majorRadius = valueTail.getFloat(6);
        this.minorRadius = valueTail.getFloat(7);
        this.center = new Vector3(valueTail.getFloat(3), valueTail.getFloat(4), valueTail.getFloat(5), 1.0);
        this.axis = new Vector3(valueTail.getFloat(8), valueTail.getFloat(9), valueTail.getFloat(10), 1.0);
        // Must stay after center is assigned, because the rotation is computed from center.
        this.updateRotation();
    }

    // Angles are measured against a fixed unit Z reference axis.
    private void updateRotation() {
        Rotation localRotation = new Rotation();
        float axisX = 0.0F;
        float axisY = 0.0F;
        float axisZ = 1.0F;
        double centerX = this.center.getX();
        double centerY = this.center.getY();

        // With the fixed reference (0,0,1) this hypotenuse is always 1, so the branch runs
        // whenever |center.y| <= 1; otherwise the default Rotation is kept.
        float projectionHypotenuse = (float) MathHelper.Sqrt(axisY * axisY + axisZ * axisZ);
        if (MathHelper.Abs(centerY) <= projectionHypotenuse && MathHelper.Abs(projectionHypotenuse) > 0.0001F) {
            // axisAngle is acos(0) = π/2, so angleX = acos(center.y) - π/2. Example: center.y =
            // 0.5 gives π/3 - π/2 = -π/6, i.e. -30 degrees.
            float axisAngle = (float) (MathHelper.Sign(axisZ) * MathHelper.Acos(axisY / projectionHypotenuse));
            float angleX = (float) (MathHelper.Acos(centerY / projectionHypotenuse) - axisAngle);
            float rotatedX = axisX;
            float rotatedZ = (float) (axisY * MathHelper.Sin(angleX) + axisZ * MathHelper.Cos(angleX));
            // rotatedX is 0, so currentAngle is π/2 and angleY reduces to acos(center.x /
            // cos(angleX)) - π/2, which is 0 when center.x = 0.
            float currentAngle = (float) MathHelper.Acos(rotatedX / MathHelper.Sqrt(rotatedX * rotatedX + rotatedZ * rotatedZ));
            float angleY = (float) MathHelper.Acos(centerX / MathHelper.Sqrt(rotatedX * rotatedX + rotatedZ * rotatedZ)) - currentAngle;

            // A negative center Z mirrors both angles, so the -30 degree example becomes +30.
            if (this.center.getZ() < 0.0) {
                angleX *= -1.0F;
                angleY *= -1.0F;
            }

            float angleXDeg = GeometryUtil.toDegrees(angleX);

            // Angles are converted to degrees for Rotation; the Y angle is negated, and the Y
            // rotation is multiplied with the X rotation in this order.
            localRotation = Rotation.multiply(
                    Rotation.aroundY(-GeometryUtil.toDegrees(angleY)), Rotation.aroundX(angleXDeg)
            );
        }

        this.rotation = localRotation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        TorusSurface surface = TypeHelper.as(obj, TorusSurface.class);
        if (surface == null)
            return false;

        // Radii are compared with exact float equality; frame and rotation are not compared.
        return Vector3.areEqual(this.center, surface.center)
                && Vector3.areEqual(this.axis, surface.axis)
                && this.majorRadius == surface.majorRadius
                && this.minorRadius == surface.minorRadius;
    }

    @Override
    public int hashCode() {
        // Only super's hash is used; the torus fields do not contribute.
        return super.hashCode();
    }

}
