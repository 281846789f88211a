/*
 * An exact intersection curve whose load can extract control points as Point2 entities; equality
 * also compares those points.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.core.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.cad.core.imaging.internal.records.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class IntCurve
        extends Entity2 {
    private ObjectList<Point2> points;

    public final ObjectList<Point2> getPoints() {
        return this.points;
    }

    @Override
    public String typeName() {
        return "intcurve-curve";
    }

    @Override
    public String getSubtype() {
        return "exact_int_cur";
    }

    @Override
    public void load(String name, ArrayRecord attributes, FloatList values, ObjectList<String> strings) {
        super.load(name, attributes, values, strings);
        this.points = new ObjectList<Point2>();
        // Points are read only when there are exactly 32 values and the name begins or ends with
        // exact_int_cur; otherwise the list stays empty rather than null. The loop uses offsets 9,
        // 12, 15, 18 and 21, so values 9 through 23 become five points.
        if (values.size() == 32 && (StringHelper.startsWith(name, "exact_int_cur") || StringHelper.endsWith(name, "exact_int_cur"))) {
            // five control points stored as consecutive x, y, z triples
            for (int i = 9; i < 24; i += 3) {
                Point2 point = new Point2();
                FloatList pointValues = new FloatList();
                pointValues.add(values.get(i));
                pointValues.add(values.get(i + 1));
                pointValues.add(values.get(i + 2));
                // Each point is loaded with a null name and null record, so only its coordinates
                // carry data.
                point.load(null, null, pointValues, null);
                this.points.addItem(point);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        IntCurve other = TypeHelper.cast(obj, IntCurve.class);
        if (other == null) {
            return false;
        }
        return Entity2.equalLists(this.points, other.points);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
