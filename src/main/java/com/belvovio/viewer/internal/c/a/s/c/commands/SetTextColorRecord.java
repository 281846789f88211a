/*
 * Sets the device context's foreground color from the color reference held in the record's color
 * field.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ItemCollection3;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetTextColorRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        // g is not used; the color only matters to later records that read the context's
        // foreground color.
        ctx.setForegroundColor(((ItemCollection3) record).getColor().getColorRef().toColor());
    }
}
