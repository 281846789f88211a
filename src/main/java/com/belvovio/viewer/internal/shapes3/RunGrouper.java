/*
 * Splits a flagged point list into consecutive runs by flag value and adds each run to a
 * PathGeometry2 seeded from the first path. After masking with 7, kind 1 runs become lines and
 * kind 3 runs become Béziers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class RunGrouper {
    static void applyRunGroups(Path2[] paths, FloatPoint[] points, int[] flags, boolean closed) {
        PathGeometry2 geometry = new PathGeometry2();
        paths[0].addTo(geometry);
        if (closed) {
            geometry.setClosed(closed);
            FloatPoint[] closingPoints = (FloatPoint[]) (FloatPoint[]) SystemArray
                    .unwrap(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), flags.length + 1));
            int[] newFlags = new int[flags.length + 1];
            SystemArray.wrap(points).copyTo(SystemArray.wrap(closingPoints), 0);
            points[0].copyTo(closingPoints[flags.length]);
            SystemArray.wrap(flags).copyTo(SystemArray.wrap(newFlags), 0);
            newFlags[flags.length] = flags[flags.length - 1];
            flags[flags.length - 1] = flags[flags.length - 1] & 7;
        }
        ItemList<FloatPoint> run = null;
        int previous = 0;
        // A flag of 0 opens a run. When the flag changes, the finished run is emitted under the
        // previous flag, and the next run starts with a copy of the previous point so the segments
        // join. Example: flags [0,1,1,3,3] give lines p0–p2, then Béziers p2–p4.
        for (int index = 0; index < points.length; index++) {
            if (flags[index] == 0) {
                run = new ItemList<FloatPoint>();
            }
            if (previous != 0 && previous != flags[index]) {
                emitGroup(geometry, run, previous);
                run = new ItemList<FloatPoint>();
                if (index > 0) {
                    run.addItem(points[index - 1].copy());
                }
            }
            if (run != null) {
                run.addItem(points[index].copy());
            }
            previous = flags[index];
            if (index == points.length - 1 && run != null) {
                emitGroup(geometry, run, previous);
            }
        }
    }

    private static void emitGroup(PathGeometry2 geometry, ItemList<FloatPoint> run, int kind) {
        // Only the low three bits choose the call, and any other kind adds nothing.
        switch (kind & 7) {
            case 1:
                geometry.addLines(run.toArray(new FloatPoint[0]));
                break;
            case 3:
                geometry.addBeziers(run.toArray(new FloatPoint[0]));
                break;
        }
    }
}
