/*
 * Sets the device context's clip region from a region stored in its object table. The region is
 * first mapped through the graphics transform combined with the context's transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CountRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class StyleHandler extends RenderHandler {
    @Override
    public void render(FormatRecord record, Graphics2 g, WmfDeviceContext deviceContext) {
        CountRecord selectclippath = (CountRecord) record;
        // Only the low 16 bits of the index are compared against the table length.
        if ((selectclippath.getIndex() & 0xFFFF) < deviceContext.getObjectTable().length) {
            ColorMatrix2 tempRegion = deviceContext.getRegionAt(selectclippath.getIndex());
            // An empty slot leaves the current clip region unchanged.
            if (tempRegion != null) {
                // The graphics transform is concatenated with the context's combined transform,
                // and the result is applied to the region before it becomes the clip.
                TransformMatrix tran = g.getTransform();
                tran.concatenateMatrix(deviceContext.getCombinedTransform());
                tempRegion.applyTo(tran);
                deviceContext.setClipRegion(tempRegion);
            }
        }
    }
}
