/*
 * Sets the device context's viewport origin from the record, taking its length as x and its code
 * as y.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CodeLengthRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class MoveToRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final CodeLengthRecord wmfMoveTo = (CodeLengthRecord) record;
        // Only the context is updated here; g is never touched, so the record affects only later
        // drawing that reads the context.
        ctx.setViewportOrigin(new IntPoint(wmfMoveTo.getLength(), wmfMoveTo.getCode()));
    }
}
