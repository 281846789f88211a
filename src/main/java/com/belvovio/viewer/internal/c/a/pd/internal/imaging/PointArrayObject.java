/*
 * Parses a record made only of points, each decoded through a pair reader's point reader until the
 * record is exhausted, and keeps them as an array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointArrayObject extends DefaultBlock {
    private PointF2[] points;

    public PointArrayObject(PointF2[] points) {
        super(4, 2);
        this.points = points;
    }

    public PointF2[] getPoints() {
        return this.points;
    }

    public static PointArrayObject read(CgmDataReader reader) {
        GenericList list = new GenericList<>();

        // No count precedes the points, so their number is set by the record length; an empty
        // record gives a zero-length array.
        while(!reader.isAtEnd()) {
            list.addItem(reader.createPairReader().getPointReader().readPoint());
        }

        return new PointArrayObject((PointF2[]) list.toArray(new PointF2[0]));
    }
}
