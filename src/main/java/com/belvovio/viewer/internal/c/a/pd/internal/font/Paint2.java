/*
 * Abstract value type whose equality goes through getFillColor and getStrokeColor, both null here,
 * so an instance equals nothing unless a subclass supplies one of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class Paint2 {
    Paint2() {

    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise the first value's equals
     * decides.
     */
    public static boolean equalsNullSafe(Paint2 o1, Object o2) {
        if (o1 != null) {
            return o1.equals(o2);
        }
        if (o2 == null) {
            return true;
        }
        return false;
    }

    public static boolean notEqualsNullSafe(Paint2 o1, Object o2) {
        if (o1 != null) {
            return !o1.equals(o2);
        }
        if (o2 == null) {
            return false;
        }
        return true;
    }

    public LongObject getFillColor() {
        return null;
    }

    public GlyphName getStrokeColor() {
        return null;
    }

    /**
     * A LongObject target is matched by fill color value, e.g. a fill color of value 5 equals a
     * LongObject of value 5, and a GlyphName target by stroke color name; any other target, or a
     * missing color, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        LongObject fcolor = getFillColor();
        LongObject tarfcolor;
        if ((tarfcolor = TypeHelper.tryCast(obj, LongObject.class)) != null && fcolor != null) {
            return fcolor.getValue() == tarfcolor.getValue();
        } else {
            GlyphName sc = getStrokeColor();
            GlyphName tarsc;
            if ((tarsc = TypeHelper.tryCast(obj, GlyphName.class)) != null && sc != null) {
                return StringHelper.equals(sc.getName(), tarsc.getName());
            }
        }
        return false;
    }
}
