/*
 * Draws a line with the current pen from the context's current position to the record's point,
 * then makes that point the new current position.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.binaryrecords.RecordS;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class MoveToRenderer extends PathRenderer {

    @Override
    public void draw(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordS r = (RecordS) data;
        IntPoint position = new IntPoint(r.getX(), r.getY());
        if (context.getCurrentPen() != null) {
            g.drawLine(context.getCurrentPen(), context.getCurrentPosition().copy(), position.copy());
        }
        // The position is updated even when there is no pen, so the next record starts from this
        // point either way.
        context.setCurrentPosition(position.copy());
    }
}
