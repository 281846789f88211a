/*
 * Holds an ellipse edge read from a numeric record: its centre, plane normal, major-radius vector,
 * axis ratio and an optional angle range. init fills these from fixed indices in the values list,
 * then derives radius as the length of the major-radius vector. getMajorVector divides that vector
 * by the radius to get a direction of length one. equals compares the base state and then each
 * geometric field, and hashCode relies on the base class alone.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.core.formats.cad.brep.data.DataElement;
import com.belvovio.viewer.internal.core.formats.cad.brep.data.NumberList;

public class EllipseCurve extends EdgeUse {
    /**
     * Read from values index 9 in init.
     */
    private float ratio;
    private Vector4 point;
    private Vector4 normalUnitVector;
    private Vector4 majorRadiusVector;
    /**
     * Written only through setType, with no getter, yet it takes part in equals.
     */
    private String type;
    /**
     * Derived in init from majorRadiusVector rather than read from the record; setRadius can later
     * replace it with any value.
     */
    private float radius;
    private float startAngleRad;
    private float endAngleRad;
    /**
     * init never sets this flag; it changes only through setClosed, and equals ignores it.
     */
    private boolean closed;
    /**
     * Starts empty, and getRefinements returns this same list object. equals does not compare it.
     */
    private ItemList<Vector3> refinements = new ItemList<Vector3>();


    // <Summary>
    // Center point of the ellipse
    // </Summary>
    @Tag(text = "Point")
    public final Vector4 getPoint() {
        return this.point;
    }

    @Tag(text = "Point")
    public final void setPoint(Vector4 value) {
        this.point = value;
    }


    @Tag(text = "StartAngleRad")
    public final float getStartAngleRad() {
        return this.startAngleRad;
    }

    @Tag(text = "StartAngleRad")
    public final void setStartAngleRad(float value) {
        this.startAngleRad = value;
    }


    @Tag(text = "EndAngleRad")
    public final float getEndAngleRad() {
        return this.endAngleRad;
    }

    @Tag(text = "EndAngleRad")
    public final void setEndAngleRad(float value) {
        this.endAngleRad = value;
    }


    // <Summary>
    // Unit vector normal to ellipse plane
    // </Summary>
    @Tag(text = "NormalUnitVector")
    public final Vector4 getNormalUnitVector() {
        return this.normalUnitVector;
    }

    @Tag(text = "NormalUnitVector")
    public final void setNormalUnitVector(Vector4 value) {
        this.normalUnitVector = value;
    }


    // <Summary>
    // Major axis vector
    // </Summary>
    @Tag(text = "MajorRadiusVector")
    public final Vector4 getMajorRadiusVector() {
        return this.majorRadiusVector;
    }

    @Tag(text = "MajorRadiusVector")
    public final void setMajorRadiusVector(Vector4 value) {
        this.majorRadiusVector = value;
    }


    @Tag(text = "Type")
    public final void setType(String value) {
        this.type = value;
    }


    // <Summary>
    // Length of the major radius vector
    // </Summary>
    @Tag(text = "Radius")
    public final float getRadius() {
        return this.radius;
    }

    @Tag(text = "Radius")
    public final void setRadius(float value) {
        this.radius = value;
    }


    // <Summary>
    // Ratio of the axis lengths
    // </Summary>
    @Tag(text = "Ratio")
    public final float getRatio() {
        return this.ratio;
    }

    @Tag(text = "Ratio")
    public final void setRatio(float value) {
        this.ratio = value;
    }


    // <Summary>
    // Major radius vector divided by the radius
    // </Summary>
    @Tag(text = "MajorVector")
    public final Vector4 getMajorVector() {
        // Each axis of the major-radius vector is divided by the stored radius and w is fixed at
        // 1.0. For example, a vector (3, 4, 0) with radius 5 gives (0.6, 0.8, 0).
        return
                new Vector4(
                        getMajorRadiusVector().getX() / getRadius(),
                        getMajorRadiusVector().getY() / getRadius(),
                        getMajorRadiusVector().getZ() / getRadius(), 1.0);
    }

    @Override
    @Tag(text = "Name")
    public String getTypeName() {
        return "ellipse-curve";
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final void setClosed(boolean value) {
        this.closed = value;
    }

    public final ItemList<Vector3> getRefinements() {
        return this.refinements;
    }

    @Override
    public void init(String name, DataElement ids, NumberList values, ItemList<String> strings) {
        super.init(name, ids, values, strings);
        // Needs at least ten values: indices 0–2 are the centre, 3–5 the normal, 6–8 the
        // major-radius vector and 9 the ratio. Each vector gets w = 1.0.
        this.point = new Vector4(values.get(0), values.get(1), values.get(2), 1.0);
        this.normalUnitVector = new Vector4(values.get(3), values.get(4), values.get(5), 1.0);
        this.majorRadiusVector = new Vector4(values.get(6), values.get(7), values.get(8), 1.0);
        this.ratio = values.get(9);

        // The angles are read only when there are more than ten values, and this branch then reads
        // both index 10 and index 11.
        if (values.size() > 10) {
            this.startAngleRad = values.get(10);
            this.endAngleRad = values.get(11);
        } else {
            // With no angles in the record, the range is a full turn from 0 to 2π as a float.
            this.startAngleRad = 0f;
            this.endAngleRad = 6.2831855F;
        }


        // compute Radius
        this.radius = (float)
                Vector4.distance(
                        (new Vector4(0, 0, 0, 1)),
                        this.majorRadiusVector);
    }


    @Override
    protected String formatValue(Object value, Class<?> type) {
        // A Direction value must be an Integer: 1 is written as "I" and any other number as
        // "reverse_v". Values of any other type use the base formatting.
        if (type == Direction.class) {
            return ((Integer) value).intValue() == 1 ? "I" : "reverse_v";
        } else {
            return super.formatValue(value, type);
        }
    }


    @Override
    public boolean equals(Object other) {
        // Base equality is checked first; TypeHelper.as then gives null when other is not an
        // EllipseCurve.
        if (!super.equals(other)) {
            return false;
        }

        EllipseCurve that = TypeHelper.as(other, EllipseCurve.class);
        if (that == null) {
            return false;
        }

        // Compares the ratio, the three vectors, type, radius and both angles. It leaves out
        // closed and refinements.
        return this.ratio == that.ratio
                && Vector4.isEqual(this.point, that.point)
                && Vector4.isEqual(this.normalUnitVector, that.normalUnitVector)
                && Vector4.isEqual(this.majorRadiusVector, that.majorRadiusVector)
                && Strings.isEqual(this.type, that.type)
                && this.radius == that.radius
                && this.startAngleRad == that.startAngleRad
                && this.endAngleRad == that.endAngleRad;
    }

    @Override
    public int hashCode() {
        // Uses the base hash. Objects that are equal here have already passed super.equals.
        return super.hashCode();
    }
}
