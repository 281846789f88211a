/*
 * Fills a rectangle with the current brush and combines it with existing pixels according to the
 * record's raster operation. Three operation codes are handled directly: two return without
 * drawing, and one fills the rectangle with the brush. For any other code, a brush bitmap and a
 * destination bitmap are built at the record's size. These are combined by the raster-operation
 * helper, and the result is drawn into the rectangle.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.shared.platform.engine.binaryrecords.ImageRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.page.state.RasterOps;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ImageFillRenderer extends PathRenderer {
    @Override
    public void draw(FormatRecord record, Graphics2 outerGraphics, WmfDeviceContext deviceContext) {
        ImageRecord rasterOpCode = (ImageRecord) record;
        long rasterOp = rasterOpCode.getRasterOp();
        RectangleF2 rect = new RectangleF2(rasterOpCode.getX(), rasterOpCode.getY(), rasterOpCode.getWidth(), rasterOpCode.getHeight());

        // This check comes before the code test, so without a brush nothing is drawn, even for the
        // operations that return early anyway.
        if (deviceContext.getCurrentBrush() == null) {
            return;
        }

        if (rasterOp == 0x000000AA) {
            // NOP
            return;
        }

        if (rasterOp == 0x000000F0) {
            // Brush pattern fill
            GraphicsStateSnapshot state = outerGraphics.save();
            outerGraphics.setSmoothingMode(1);
            outerGraphics.setInterpolationMode(7);
            outerGraphics.fillRectangle(deviceContext.getCurrentBrush(), rect.copy());
            outerGraphics.restore(state);
            return;
        }

        // This operation returns without drawing anything.
        if (rasterOp == 0x000000CC) {
            // S copy
            return;
        }

        // Create a small bitmap to hold the brush area.
        RasterBitmap brushBM = new RasterBitmap(rasterOpCode.getWidth(), rasterOpCode.getHeight());
        Graphics2 g = Graphics2.create(brushBM);
        try {
            g.fillRect(deviceContext.getCurrentBrush(), 0, 0, rasterOpCode.getWidth(), rasterOpCode.getHeight());
        } finally {
            if (g != null) {
                g.dispose();
            }
        }

        // Create a bitmap to hold the destination area
        RasterBitmap destBM = new RasterBitmap(rasterOpCode.getWidth(), rasterOpCode.getHeight());
        g = Graphics2.create(destBM);
        try {
            g.setSmoothingMode(1);
            g.setInterpolationMode(7);
            // The destination bitmap takes the clip-start bitmap drawn into a rectangle at the
            // origin, sized to the record's width and height.
            g.drawBitmap(deviceContext.getClipStart(), new IntRect(0, 0, rasterOpCode.getWidth(), rasterOpCode.getHeight()));
        } finally {
            if (g != null) {
                g.dispose();
            }
        }

        // The brush bitmap serves as both the pattern and the source argument of the raster
        // operation.
        RasterBitmap sourceBM = brushBM;

        RasterBitmap outBM = RasterOps.applyRopToBitmaps(brushBM, sourceBM, destBM, rasterOp, deviceContext);

        // The combined bitmap is drawn into the record's rectangle inside a save and restore, so
        // the rendering-mode changes do not persist.
        GraphicsStateSnapshot state = outerGraphics.save();
        outerGraphics.setSmoothingMode(1);
        outerGraphics.setInterpolationMode(7);
        outerGraphics.drawBitmap(outBM, rect.copy());
        outerGraphics.restore(state);
    }
}
