/*
 * Holds an ellipse curve's center, major axis, normal, scale and start/end angles, read by
 * position from a row of plain parameters. These fields are exposed through mutable accessors that
 * other entities, such as edges during traversal, overwrite. load fills every geometric field and
 * derives offset as the normal's length. transform later shifts the center by a block reference's
 * position, and getUnitMajorAxis depends on offset having been set by load first. A separate point
 * list can be attached through traverse.
 */
package com.belvovio.viewer.internal.cad.core.impl.internal.geometry;

import com.belvovio.viewer.internal.cad.core.impl.internal.vectors.Vector3;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.core.impl.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.cad.core.impl.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.parsing.Direction;

public class EllipseCurveEntity extends Entity2 {

    private float scale;
    private Vector3 center;
    private Vector3 majorAxis;
    private Vector3 normal;
    /**
     * Not set by load; only setLabel assigns it, and equals compares it.
     */
    private String label;
    /**
     * Length of the normal, set by load; getUnitMajorAxis divides by it.
     */
    private float offset;
    private float startAngle;
    private float endAngle;
    /**
     * Not part of equals.
     */
    private boolean reversed;

    public final Vector3 getCenter() {
        return this.center;
    }

    public final void setCenter(Vector3 value) {
        this.center = value;
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(float value) {
        this.startAngle = value;
    }

    public final float getEndAngle() {
        return this.endAngle;
    }

    public final void setEndAngle(float value) {
        this.endAngle = value;
    }

    public final Vector3 getMajorAxis() {
        return this.majorAxis;
    }

    public final void setMajorAxis(Vector3 v) {
        this.majorAxis = v;
    }

    public final Vector3 getNormal() {
        return this.normal;
    }

    public final void setNormal(Vector3 v) {
        this.normal = v;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String v) {
        this.label = v;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setOffset(float v) {
        this.offset = v;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float v) {
        this.scale = v;
    }

    /**
     * Get unit major axis direction based on a normal vector
     */
    public final Vector3 getUnitMajorAxis() {
        // Divides each component of the normal by offset, which yields unit length. For example,
        // normal (0,0,2) gives offset 2 and result (0,0,1). A zero-length normal makes the float
        // divisions produce infinite or NaN components.
        return new Vector3(getNormal().getX() / getOffset(), getNormal().getY() / getOffset(), getNormal().getZ() / getOffset(), 1.0);
    }

    /**
     * Gets the short type name of the entity.
     *
     * @return The short type name of the entity.
     */
    @Override
    public String typeName() {
        return "ellipse-curve";
    }

    public final boolean isReversed() {
        return this.reversed;
    }

    public final void setReversed(boolean value) {
        this.reversed = value;
    }

    /**
     * Not compared by equals.
     */
    private ObjectList<Point3D2> elements = new ObjectList<Point3D2>();

    public final ObjectList<Point3D2> getElements() {
        return this.elements;
    }

    public final void traverse(ObjectList<Point3D2> elems) {
        // Replaces the list with the caller's instance rather than copying it.
        this.elements = elems;
    }

    /**
     * Load the entity information.
     *
     * @param name          The entity name.
     * @param blocks        The block references.
     * @param parameters1   The plain parameters.
     * @param parameters2   The string parameters.
     */
    @Override
    public void load(String name, ArrayRecord blocks, FloatList parameters1, ObjectList<String> parameters2) {
        super.load(name, blocks, parameters1, parameters2);

        // Parameters are read by fixed position: 0–2 center, 3–5 major axis, 6–8 normal and 9
        // scale, so at least ten values are required.
        this.setCenter(new Vector3(parameters1.get(0), parameters1.get(1), parameters1.get(2), 1.0));
        this.setMajorAxis(new Vector3(parameters1.get(3), parameters1.get(4), parameters1.get(5), 1.0));
        this.setNormal(new Vector3(parameters1.get(6), parameters1.get(7), parameters1.get(8), 1.0));
        this.setScale(parameters1.get(9));
        // With more than ten values, indices 10 and 11 carry the angles; otherwise the curve
        // covers a full turn from 0 to 2π.
        if (parameters1.size() > 10) {
            this.setStartAngle(parameters1.get(10));
            this.setEndAngle(parameters1.get(11));
        }
        else {
            this.setStartAngle(0.0f);
            this.setEndAngle(6.2831855F);
        }
        // Offset is the normal's Euclidean length, e.g. normal (3,4,0) gives sqrt(25) = 5.
        this.setOffset((float)Math.sqrt(Vector3.dot(this.getNormal(), this.getNormal())));
    }

    @Override
    public void transform(BlockReference blockReference) {
        // The base transform runs first. Then only the center is translated; the major axis and
        // the normal are left unchanged.
        super.transform(blockReference);

        Point3d o = blockReference.getPosition();
        // The center is changed in place, so any other holder of this Vector3 sees the shift. Each
        // position component is cast to float before it is added.
        this.getCenter().setX(this.getCenter().getX() + (float)o.getX());
        this.getCenter().setY(this.getCenter().getY() + (float)o.getY());
        this.getCenter().setZ(this.getCenter().getZ() + (float)o.getZ());
    }

    @Override
    protected String formatValue(Object value) {
        // A Direction value prints as "I" when it is Forward and as "reverse_v" for any other
        // direction; all other values fall back to the base formatting.
        if (TypeHelper.isInstance(value, Direction.class)) return (value == Direction.Forward) ? "I" : "reverse_v";
        return super.formatValue(value);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)){
            return false;
        }
        EllipseCurveEntity that = TypeHelper.cast(other, EllipseCurveEntity.class);
        if (that == null){
            return false;
        }

        // The reversed flag and the elements list are not compared. Floats use ==, so a NaN field
        // never matches.
        return this.scale == that.scale &&
                (Vector3.isEqual(this.center, that.center)) &&
                (Vector3.isEqual(this.majorAxis, that.majorAxis)) &&
                (Vector3.isEqual(this.normal, that.normal)) &&
                (StringHelper.isEqual(this.label, that.label)) &&
                this.offset == that.offset &&
                this.startAngle == that.startAngle &&
                this.endAngle == that.endAngle;
    }

    @Override
    public int hashCode() {
        // Base hash only; it stays consistent because equality requires super.equals.
        return super.hashCode();
    }

}
