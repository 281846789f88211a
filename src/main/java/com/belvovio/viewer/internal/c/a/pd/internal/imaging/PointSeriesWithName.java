/*
 * Reads a record of a word-sized count, a word-sized point total, up to that many points and a
 * trailing name string, storing all but the point total as properties.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointSeriesWithName extends DefaultBlock {
    private int count;
    private PointF2[] points;
    private String name;

    public PointSeriesWithName() {
        super(4, 10);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PointF2[] getPoints() {
        return this.points;
    }

    public void setPoints(PointF2[] points) {
        this.points = points;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static PointSeriesWithName read(CgmDataReader reader) {
        PointSeriesWithName result = new PointSeriesWithName();
        result.setCount(reader.createWordReader().getValue());
        // This second word only bounds the loop below and is not stored; the first word is what
        // getCount returns.
        int pointCount = reader.createWordReader().getValue();
        GenericList list = new GenericList<>();

        // The loop stops at the declared total or the record end, whichever comes first; a total
        // of 3 with data for only two points leaves points with 2 entries.
        for(int i = 0; i < pointCount && !reader.isAtEnd(); ++i) {
            list.addItem(reader.createPairReader().getPointReader().readPoint());
        }

        result.setPoints((PointF2[]) list.toArray(new PointF2[0]));

        // The name is read only after the loop has consumed the points.
        result.setName(reader.readString());
        return result;
    }
}
