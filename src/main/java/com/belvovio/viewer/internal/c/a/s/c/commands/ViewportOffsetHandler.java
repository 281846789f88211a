/*
 * Moves the context's viewport by the record's length and type values, then calls
 * updateMappingTransform. The order matters: the update runs only after the viewport has been
 * moved, so it sees the shifted offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeCodeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

/**
 * Handler for records that handle the viewport offset
 */
public class ViewportOffsetHandler extends RenderHandler {

    @Override
    public void render(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        TypeCodeRecord r = (TypeCodeRecord) data;
        context.getViewport().offset(r.getLength(), r.getType());
        context.updateMappingTransform();
    }
}
