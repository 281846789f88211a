/*
 * Fills and outlines an ellipse record with the current brush and pen, skipping whichever is null.
 * Count and offset give the top-left corner, and length and type, each minus one, are the far
 * edges.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.engine.platform.core.records.EllipseRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class ResamplerFactory extends BlendSpec {
    @Override
    public void apply(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        EllipseRecord circle = (EllipseRecord) record;
        if (wmf.getCurrentBrush() != null) {
            // Example: count 10 and length 50 give X 10 and width 39.
            gfx.fillEllipse(wmf.getCurrentBrush(), new RectangleF2(circle.getCount(), circle.getOffset(), (circle.getLength() - 1) - circle.getCount(), (circle.getType() - 1) - circle.getOffset()));
        }
        if (wmf.getCurrentPen() != null) {
            gfx.drawEllipse(wmf.getCurrentPen(), new RectangleF2(circle.getCount(), circle.getOffset(), (circle.getLength() - 1) - circle.getCount(), (circle.getType() - 1) - circle.getOffset()));
        }
    }
}
