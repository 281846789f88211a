/*
 * Sets the device context's window size from a record, keeping the window's position, and then
 * rebuilds the mapping transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeSizeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ResizeHandler extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        TypeSizeRecord resize = (TypeSizeRecord) record;
        // A copy is edited so that the context's window changes only through the copyWindowTo call
        // below.
        IntRect win = deviceContext.getWindow().copy();
        // The width comes from the size field and the height from the type field, while the
        // window's x and y stay as they were.
        win.setWidth(resize.getSize22());
        win.setHeight(resize.getType());
        deviceContext.copyWindowTo(win.copy());
        // Later records would be mapped with the stale window if the transform were not rebuilt
        // after the resize.
        deviceContext.updateMappingTransform();
    }
}
