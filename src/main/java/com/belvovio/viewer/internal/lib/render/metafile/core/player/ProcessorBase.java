/*
 * Base class for record handlers. process hands each record header and the shared CopyContext to
 * the subclass's handle, and two static helpers turn arrays of point records and rectangle records
 * into FloatPoint and RectangleF2 arrays.
 */
package com.belvovio.viewer.internal.lib.render.metafile.core.player;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class ProcessorBase
{
    /**
     * Final, so subclasses change behaviour only by overriding handle.
     */
    public final void process(RecordHeader header, CopyContext context) {
        handle(header, context);
    }

    protected abstract void handle(RecordHeader header, CopyContext context);

    /**
     * Null input returns null, and an empty array gives an empty result.
     */
    public static FloatPoint[] toFloatPoints(DataRecordBase[] points) {
        if (points == null) {
            return null;
        }

        FloatPoint[] result = (FloatPoint[]) SystemArray.castArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), points.length));
        for (int i = 0; i < points.length; i++) {
            // A null element throws NullPointerException; each converted point is copied into the
            // element of the new array at the same index.
            points[i].toPointF().copyTo(result[i]);
        }
        return result;
    }

    protected static RectangleF2[] toRectangles(RectangleRecord[] records) {
        if (records == null) {
            return null;
        }

        RectangleF2[] result = (RectangleF2[]) SystemArray.castArray(SystemArray.createArray(TypeUtil.typeOf(RectangleF2.class), records.length));
        for (int i = 0; i < records.length; i++) {
            // Follows the same rules as toFloatPoints: null in gives null out, and a null element
            // throws.
            records[i].toRectangle().copyTo(result[i]);
        }
        return result;
    }
}
