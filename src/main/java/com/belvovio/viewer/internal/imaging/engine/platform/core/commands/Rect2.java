/*
 * Fills and outlines a rectangle record with the current brush and pen, skipping whichever is
 * null. The record's left, top, right and bottom become an origin and a size. When the map mode is
 * 8 and the world transform has a negative element 3 and a positive element 0, the graphics is
 * temporarily flipped in Y. The corners are flipped with it, and the saved state is restored after
 * drawing.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.engine.platform.core.records.RectangleRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public class Rect2 extends BlendSpec {

    @Override
    public void apply(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        RectangleRecord rectRecord = (RectangleRecord)record;
        IntRect rect = new IntRect(rectRecord.getLeft(), rectRecord.getTop(), rectRecord.getRight() - rectRecord.getLeft(), rectRecord.getBottom() - rectRecord.getTop());
        boolean mir = wmf.getMapMode() == 8 && wmf.getWorldTransform().toFloatArray()[3] < 0.0f && wmf.getWorldTransform().toFloatArray()[0] > 0.0f;
        GraphicsStateSnapshot g1 = null;
        if (mir) {
            g1 = gfx.saveState();
            TransformMatrix m = new TransformMatrix();
            m.scale(1.0f, -1.0f);
            gfx.concatenateTransform(m);
            IntPoint[] corners = new IntPoint[]{rect.getLocation(), new IntPoint(rectRecord.getRight(), rectRecord.getTop()), new IntPoint(rectRecord.getRight(), rectRecord.getBottom()), new IntPoint(rectRecord.getLeft(), rectRecord.getBottom())};
            m.transformIntPoints(corners);
            // Example: left 10, top 20, right 50, bottom 60 flip to corners (10,-20), (50,-20) and
            // (50,-60), giving origin (10,-20) and a size of 40 by -40.
            rect = new IntRect(corners[0].copy(), new IntSize(corners[1].getX() - corners[0].getX(), corners[2].getY() - corners[0].getY()));
        }
        if (wmf.getCurrentBrush() != null) {
            gfx.fillRect(wmf.getCurrentBrush(), rect.copy());
        }
        if (wmf.getCurrentPen() != null) {
            gfx.drawRect(wmf.getCurrentPen(), rect.copy());
        }
        if (g1 != null) {
            gfx.restoreState(g1);
        }
    }
}
