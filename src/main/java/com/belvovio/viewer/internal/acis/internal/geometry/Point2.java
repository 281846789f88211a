/*
 * A point whose float coordinates come from the first three loaded values and can be shifted by a
 * block reference position.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.cad.core.imaging.internal.records.FloatList;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Point2 extends Entity2 {
    private float x;
    private float y;
    private float z;

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }

    public final float getZ() {
        return this.z;
    }

    public final void setZ(float value) {
        this.z = value;
    }

    @Override
    public String typeName() {
        return "point";
    }

    @Override
    public void load(String name, ArrayRecord attributes, FloatList values, ObjectList<String> strings) {
        super.load(name, attributes, values, strings);
        // values must hold at least three entries, and any further entries are ignored; IntCurve
        // relies on this when it builds points from three-value lists.
        this.x = values.get(0);
        this.y = values.get(1);
        this.z = values.get(2);
    }

    @Override
    public void transform(BlockReference blockReference) {
        super.transform(blockReference);
        // Each position component is cast to float before it is added, so a point at (1, 2, 3)
        // under a position of (10, 0, -1) becomes (11, 2, 2).
        this.setX(this.getX() + (float)blockReference.getPosition().getX());
        this.setY(this.getY() + (float)blockReference.getPosition().getY());
        this.setZ(this.getZ() + (float)blockReference.getPosition().getZ());
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        Point2 other = TypeHelper.cast(obj, Point2.class);
        if (other == null) {
            return false;
        }
        // Coordinates compare with ==, so a NaN coordinate never matches and 0.0 equals -0.0. The
        // hash ignores coordinates, so equal points still hash alike.
        return this.x == other.x && this.y == other.y && this.z == other.z;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
