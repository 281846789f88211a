package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.binaryrecords.RecordL;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

/**
 * Handler that sets the custom clip flag when the record's flags value is zero.
 */
public class CustomClipHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        // The mask reads the flags as unsigned 32-bit. The flag is set only when every bit is zero
        // and is cleared otherwise.
        context.setHasCustomClip((((RecordL) data).getFlags() & 0xFFFFFFFFL) == 0L);
    }
}
