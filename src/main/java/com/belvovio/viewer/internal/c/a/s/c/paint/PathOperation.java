/*
 * Builds a GraphicsPath from a record's points and its per-point flag bytes. The flag loop turns
 * each flag byte into a path point type byte. The path is then added to the active clip path, or,
 * with no clip path and a pen set, passed to the subclass's applyPath. canRender is true only
 * without a clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.metafile.records8.DataRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class PathOperation extends DelegatingRenderer {
    protected PathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        DataRecord dataRecord = (DataRecord) documentObject;

        // The array is sized by getCount and the loop reads that many entries from getPoints.
        // copyTo writes into points[i], so each slot must already hold a point.
        IntPoint[] points = ((IntPoint[]) SystemArray.createView(
                SystemArray.createArray(TypeUtil.getArrayType(IntPoint.class),
                                        (int) dataRecord.getCount())));

        for (int i = 0; i < points.length; i++) {
            dataRecord.getPoints()[i].toPoint().copyTo(points[i]);
        }

        // Convert the record's point flags into path point types
        byte[] types = new byte[dataRecord.getTypes().length];

        // The types array follows the length of getTypes, independently of getCount.
        for (int i = 0; i < dataRecord.getTypes().length; i++) {
            byte type = 0;
            byte value = dataRecord.getTypes()[i];

            // Flags 2 and 4 together give 0. Otherwise flag 2 gives 1, flag 4 without 2 gives 3,
            // and flag 1 adds the 128 bit. For example value 3 gives 129, value 5 gives 131, value
            // 1 gives 128, and value 7 gives 0.
            if ((value & 6) == 6) {
                // type & 0 is always 0, so this case also ignores flag 1.
                type = (byte) (type & 0);
            } else {
                if ((value & 2) == 2) {
                    type = (byte) (type & 0xFF | 1);
                } else if ((value & 4) == 4) {
                    type = (byte) (type & 0xFF | 3);
                }
                if ((value & 1) == 1) {
                    type = (byte) (type & 0xFF | 128);
                }
            }
            types[i] = type;
        }

        GraphicsPath graphicsPath = new GraphicsPath(points, types);
        // With a clip path the pen is not checked. Without a clip path and with no pen, the record
        // has no effect.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().addPath(graphicsPath, false);
        } else if (graphicsState.getPen() != null) {
            applyPath(graphicsPath, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    /**
     * Called only when there is no clip path and a pen is set.
     */
    protected abstract void applyPath(GraphicsPath graphicsPath, GraphicsState graphicsState);
}
