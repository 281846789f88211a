/*
 * Builds one path from several polygons packed end to end in the record's item array, closing each
 * as its own figure. The path is then filled with the current brush and outlined with the current
 * pen.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.PolyPolygonData;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolyPolygonRecord extends com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final PolyPolygonData wmfPolyPolygon = (PolyPolygonData) record;
        int startIndex = 0;
        final GraphicsPath path = new GraphicsPath(ctx.getBkMode());
        // The polygon count and each per-polygon count are masked to unsigned 16-bit values, so -1
        // reads as 65535. Each is then capped by the arrays actually present.
        final int polygonCount = Math.min(wmfPolyPolygon.getOrdinal() & '\uffff', wmfPolyPolygon.getValues().length);
        for (int polygonIndex = 0; polygonIndex < polygonCount; ++polygonIndex)
        {
            // startIndex is where this polygon's points begin. Capping by the items left means
            // counts [3, 4] over 5 items yield polygons of 3 and 2 points instead of reading past
            // the end.
            final int polygonPointCount = Math.min(wmfPolyPolygon.getValues()[polygonIndex] & '\uffff', wmfPolyPolygon.getItems().length - startIndex);
            final FloatPoint[] pnts = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeHandle(FloatPoint.class), polygonPointCount));
            for (int index = 0; index < polygonPointCount; ++index)
            {
                wmfPolyPolygon.getItems()[startIndex + index].getPoint().copyTo(pnts[index]);
            }
            path.addPolyline(pnts);
            path.closeFigureIfAny();
            startIndex += polygonPointCount;
        }
        if (ctx.getCurrentBrush() != null)
        {
            g.paint(ctx.getCurrentBrush(), path);
        }
        if (ctx.getCurrentPen() != null)
        {
            g.paint(ctx.getCurrentPen(), path);
        }
    }
}
