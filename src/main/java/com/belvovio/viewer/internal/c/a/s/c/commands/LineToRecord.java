/*
 * Sets the device context's viewport extent from the record, using its length as the width and its
 * type as the height.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeLengthRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class LineToRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        // The extent is replaced with a new IntSize; nothing is drawn and g is not used.
        final TypeLengthRecord wmfLineTo = (TypeLengthRecord) record;
        ctx.setViewportExtent(new IntSize(wmfLineTo.getLength(), wmfLineTo.getType()));
    }
}
