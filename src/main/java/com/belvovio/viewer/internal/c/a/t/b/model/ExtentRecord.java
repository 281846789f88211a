/*
 * Brush record holding an integer origin triple, a float offset point, an index array with its
 * length, and links to a parent EmptyRecord and an owning PathRecord2. The offset point is a
 * PointF2 instance held by the record, which setOffsetPoint fills through copyTo instead of
 * swapping the reference. setIndices keeps count equal to the array length, but setCount can
 * change count afterwards.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;

public class ExtentRecord extends AbstractBrush {

    private int originX;
    private int originY;
    private int originZ;
    /**
     * Created here so that getOffsetPoint, and the copy target in setOffsetPoint, are non-null
     * from construction.
     */
    private PointF2 offsetPoint = new PointF2();
    private int count;
    private int[] indices;
    private EmptyRecord parent;
    private PathRecord2 owner;

    public final int getOriginX() {
        return this.originX;
    }

    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final int getOriginY() {
        return this.originY;
    }

    public final void setOriginY(int value) {
        this.originY = value;
    }

    public final int getOriginZ() {
        return this.originZ;
    }

    public final void setOriginZ(int value) {
        this.originZ = value;
    }

    public final PointF2 getOffsetPoint() {
        return this.offsetPoint;
    }

    /**
     * The field is never reassigned, so a reference returned earlier by getOffsetPoint still
     * points at the held object; a null argument throws NullPointerException.
     */
    public final void setOffsetPoint(PointF2 value) {
        value.copyTo(this.offsetPoint);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int[] getIndices() {
        return this.indices;
    }

    /**
     * For example, setIndices(new int[5]) sets count to 5. A null argument is stored first and
     * then throws NullPointerException, so count keeps its old value.
     */
    public final void setIndices(int[] value) {
        this.indices = value;
        this.count = this.indices.length;
    }

    public final EmptyRecord getParent() {
        return this.parent;
    }

    public final void setParent(EmptyRecord value) {
        this.parent = value;
    }

    public final PathRecord2 getOwner() {
        return this.owner;
    }

    public final void setOwner(PathRecord2 value) {
        this.owner = value;
    }
}
