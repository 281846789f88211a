/*
 * Stores the record's ordinal as the context's text alignment. Nothing is drawn here; later text
 * records read the stored value from the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordW;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

/**
 * Handler for records that handle with text alignment.
 */
public class TextAlignHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordW r = (RecordW) data;
        context.setTextAlignment(r.getOrdinal());
    }
}
