/*
 * Takes the record's point list, trimmed to its declared count. It fills the points with the
 * current brush using the context's background mode, then draws them with the current pen.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ElementArrayRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolyBezierRecord extends com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final ElementArrayRecord bezierTo = (ElementArrayRecord) record;
        // Clamps the declared count to the elements actually present and to zero. For example, 10
        // declared with 6 elements gives 6, and a negative count gives an empty array.
        final int pointCount = Math.max(0, Math.min(bezierTo.getType(), bezierTo.getElements().length));
        final FloatPoint[] pnts = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeHandle(FloatPoint.class), pointCount));
        for (int i = 0; i < pnts.length; ++i)
        {
            bezierTo.getElements()[i].getPoint().copyTo(pnts[i]);
        }
        if (ctx.getCurrentBrush() != null)
        {
            g.paint(ctx.getCurrentBrush(), pnts, ctx.getBkMode());
        }
        if (ctx.getCurrentPen() != null)
        {
            g.drawPoints(ctx.getCurrentPen(), pnts);
        }
    }
}
