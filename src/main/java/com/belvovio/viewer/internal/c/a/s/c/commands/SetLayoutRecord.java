/*
 * Writes a warning to the diagnostics log and then stores the record's ordinal as the device
 * context's miter limit.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.LayoutData;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetLayoutRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        // The warning is logged for every such record, before the context is updated, so one
        // message appears per record processed.
        Diagnostics.writeLog("warning: WmfSetLayout currently not used");
        ctx.setMiterLimit(((LayoutData) record).getOrdinal());
    }
}
