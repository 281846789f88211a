/*
 * Sets the device context's window origin from the record, using its length as x and its type as
 * y.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.WindowOriginData;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetPositionRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final WindowOriginData wmfSetWindowOrg = (WindowOriginData) record;
        // Nothing is drawn and g is unused; the only effect is passing a new IntPoint to the
        // context's window origin.
        ctx.setWindowOrigin(new IntPoint(wmfSetWindowOrg.getLength(), wmfSetWindowOrg.getType()));
    }
}
