/*
 * Forwards a record to whichever handler the registry holds for the record's own ordinal, so that
 * one class can route many record kinds.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.shared.platform.engine.binaryrecords.OrdinalRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.handlers.HandlerRegistry;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class DispatchHandler extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 outputGraphics, WmfDeviceContext deviceContext) {
        OrdinalRecord dispatched = (OrdinalRecord) record;
        // The looked-up handler gets the same record object, graphics and device context, so
        // whatever it draws or changes goes straight into this call's output and state.
        HandlerRegistry.getHandler(dispatched.getOrdinal()).render(dispatched, outputGraphics, deviceContext);
    }
}
