/*
 * Restores a saved device-context state, chosen by the record's type value, and draws nothing.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class OpacityHandler extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        TypeRecord restoreDC = (TypeRecord) record;
        // The type value is passed straight to the context, with no range check, so how it picks
        // the saved state is decided there.
        deviceContext.restoreState(restoreDC.getType());
    }
}
