/*
 * Moves the device context's current position to the record's point, with its length as x and its
 * type as y.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.CurrentPositionData;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetCurrentPositionRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final CurrentPositionData wmfSetCurrentPos = (CurrentPositionData) record;
        // Nothing is drawn here; the new IntPoint only matters to later records that read the
        // context's current position.
        ctx.setCurrentPosition(new IntPoint(wmfSetCurrentPos.getLength(), wmfSetCurrentPos.getType()));
    }
}
