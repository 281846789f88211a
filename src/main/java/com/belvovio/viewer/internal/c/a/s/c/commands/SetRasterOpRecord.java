/*
 * Stores the record's ordinal as the device context's state depth.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.RasterOpData;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetRasterOpRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        // If the ordinal is wider than a short, the cast keeps only its low 16 bits, so 65537
        // becomes 1 and 40000 becomes -25536.
        ctx.setStateDepth((short) ((RasterOpData) record).getOrdinal());
    }
}
