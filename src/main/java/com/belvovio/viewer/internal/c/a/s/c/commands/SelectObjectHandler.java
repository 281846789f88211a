/*
 * Passes the record's target to the context's addObject. Nothing is drawn and no other context
 * state is changed here.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordJ;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

/**
 * Handler for records that handle object selection.
 */
public class SelectObjectHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordJ r = (RecordJ) data;
        context.addObject(r.getTarget());
    }
}
