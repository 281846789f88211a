/*
 * Draws one open polyline through the record's points with the current pen. There is no fill, and
 * nothing is drawn when the pen is null.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ElementListRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolyPolylineRecord extends PathRenderer
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final ElementListRecord wmfPolyLine = (ElementListRecord) record;
        // The count is a signed short and is not masked, so a negative value clamps to 0 and gives
        // an empty array. Otherwise it is capped by the elements present, so 8 declared with 5
        // elements gives 5.
        final short numberOfPoints = wmfPolyLine.getType();
        final int pointCount = Math.max(0, Math.min(numberOfPoints, wmfPolyLine.getElements().length));
        final FloatPoint[] pnts = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeHandle(FloatPoint.class), pointCount));
        for (int i = 0; i < pointCount; ++i)
        {
            wmfPolyLine.getElements()[i].getPoint().copyTo(pnts[i]);
        }
        if (ctx.getCurrentPen() != null)
        {
            g.drawPolyline(ctx.getCurrentPen(), pnts);
        }
    }
}
