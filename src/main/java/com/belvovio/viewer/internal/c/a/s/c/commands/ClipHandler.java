/*
 * Sets the device context's line spacing from a record value and draws nothing.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.shared.platform.engine.binaryrecords.LeadingRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ClipHandler extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        LeadingRecord additionalLeading = (LeadingRecord) record;
        // The ordinal is stored as it is read, with no range check, and text drawn afterwards
        // through this context picks it up.
        deviceContext.setLineSpacing(additionalLeading.getOrdinal());
    }
}
