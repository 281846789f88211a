/*
 * Sets two separate pieces of device context state from one record: its index becomes the
 * stretch-blt mode and its extent becomes the text extra spacing.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexExtentRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetWindowExtentRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final IndexExtentRecord updateWmfSetMapMode = (IndexExtentRecord) record;
        // Both setters run for every record of this type, so each record writes both values
        // together.
        ctx.setStretchBltMode(updateWmfSetMapMode.getIndex());
        ctx.setTextExtraSpacing(updateWmfSetMapMode.getExtent());
    }
}
