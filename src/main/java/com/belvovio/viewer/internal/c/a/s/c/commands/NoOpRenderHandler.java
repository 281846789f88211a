/*
 * Accepts any record and leaves both the graphics and the device context untouched, so records
 * routed here are consumed without effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class NoOpRenderHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        // No actions taken
    }
}
