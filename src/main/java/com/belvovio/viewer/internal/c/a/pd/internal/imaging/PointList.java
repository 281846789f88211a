/*
 * Collects every point left in the current command, reading until the reader reports its end in
 * the same way as PointArray but under its own command codes. An empty command yields an empty
 * array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointList extends Command {
    private PointF2[] points;

    /**
     * 
     * @description Ctor
     * @param points
     */
    public PointList(PointF2[] points) {
        super(4, 1);
        // The array is kept by reference, so later changes to the caller's array show through
        // getPoints.
        this.points = points;
    }

    /**
     * 
     * @description Points
     */
    public PointF2[] getPoints() {
        return this.points;
    }

    /**
     * 
     * @description Loads PointList class instance from binary file
     * @param reader IO reader
     * @return PointList instance
     */
    public static PointList read(CommandReader reader) {
        GenericList<PointF2> points = new GenericList<PointF2>();
        while (!reader.isAtEnd()) {
            points.addItem(reader.readPoint().getValue().copy());
        }
        return new PointList(points.toArray(new PointF2[] {}));
    }
}
