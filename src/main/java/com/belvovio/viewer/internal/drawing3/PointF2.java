/*
 * Holds a mutable pair of float coordinates with value equality, a hash packed from truncated
 * coordinates, formatted text and copying, where Clone and CloneTo delegate to copy and copyTo.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NonSerializedAttribute;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class PointF2 extends DeepCloneable {
    @NonSerializedAttribute
    private static final PointF2 EMPTY = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // Returns a fresh copy so callers cannot modify the shared empty instance.
    public static PointF2 getEmpty() {
        return EMPTY.copy();
    }

    public boolean isEmpty() {
        // -0.0F counts as empty because == treats it as equal to 0.0F.
        return x == 0.0F && y == 0.0F;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public static boolean areEqual(PointF2 a, PointF2 b) {
        // Both arguments are dereferenced, so a null argument throws NullPointerException.
        return a.x == b.x && a.y == b.y;
    }

    public static boolean areNotEqual(PointF2 a, PointF2 b) {
        return !areEqual(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        PointF2 pointf2 = obj instanceof PointF2 ? (PointF2) obj : null;
        if (pointf2 == null) return false;

        // Float == means a NaN coordinate never matches, so only the reference check above makes
        // such a point equal to itself.
        return pointf2.x == x && pointf2.y == y;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated to int; x fills the high bits and y keeps its low 16 bits,
        // so (1.7, 2.9) gives 1<<16 | 2 = 65538.
        return ((int) x) << 16 | ((int) y) & 0b1111111111111111;
    }

    @Override
    public String toString() {
        return StringHelper.format(InvokeContext.getCurrent(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    public void copyTo(PointF2 pointf2) {
        pointf2.x = x;
        pointf2.y = y;
    }

    public PointF2 copy() {
        PointF2 pointf2 = new PointF2();
        copyTo(pointf2);
        return pointf2;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a PointF2 throws ClassCastException.
        copyTo((PointF2) o);
    }
}
