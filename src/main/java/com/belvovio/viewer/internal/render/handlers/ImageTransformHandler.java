/*
 * Draws a mask command as a masked image placed by three corner points. drawMask culls the command
 * against the device matrix and builds an output box transformed by the command's transform. It
 * merges the mask and clip images with applyClipMask and draws the result through the corner
 * points while the canvas carries the combined and device matrices. Canvas state is snapshotted
 * after culling and restored after drawing.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.MaskNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.metafile.records8.MaskCommand;
import com.belvovio.viewer.internal.page.state.RasterOps;

public class ImageTransformHandler extends MaskNodeHandler {

    public ImageTransformHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawMask(MaskCommand action, GraphicsState state) {
        Graphics2 renderCanvas = (Graphics2) state.getSurface();
        IntRect objBoundsI = action.getBounds().toIntRect().copy();
        ColorMatrix2 matrixRoot = state.getDeviceMatrix().toColorMatrix();
        matrixRoot.setClipRect(objBoundsI.copy());
        // This early return comes before the snapshot, so there is nothing to restore.
        if (matrixRoot.isClippedOut(renderCanvas)) {
            return;
        }

        // Only the first three corners are read. They go to drawRaster together with the output
        // box.
        IntPoint[] corners = {action.getCorners()[0].toIntPoint(), action.getCorners()[1].toIntPoint(), action.getCorners()[2].toIntPoint()};
        IntRect outBox = new IntRect(action.getX(), action.getY(), action.getWidth(), action.getHeight());
        TransformMatrix transform = action.getTransform().toTransformMatrix();
        ColorMatrix2 bBox = new ColorMatrix2(outBox.copy());
        bBox.loadMatrix(transform);
        // outBox is overwritten with the rounded result of transforming it by the command's
        // transform.
        IntRect.roundOf(bBox.transformBounds(renderCanvas).copy()).copyTo(outBox);

        action.getFillColor().toArgbColor().duplicate();
        RasterBitmap mask = applyClipMask
                (
                        action.getMaskImage().toBitmap(state.getPalette()),
                        action.getClipImage().toBitmap(state.getPalette()),
                        new IntPoint(action.getOffsetX(), action.getOffsetY())
                );
        GraphicsStateSnapshot graphicsState = renderCanvas.getSnapshot();
        renderCanvas.applyTransform(state.getCombinedMatrix(), 0);
        renderCanvas.applyTransform(state.getDeviceMatrix(), 0);

        // outBox is then replaced by its combination with a rectangle at the origin sized like the
        // mask.
        RasterOps.combineRectangles(outBox.copy(), new IntRect(0, 0, mask.getWidth(), mask.getHeight())).copyTo(outBox);

        // The settings are disposed in finally whether drawRaster completes or throws.
        ImageSettings encoderSettings = new ImageSettings();
        try {
            encoderSettings.init(3);
            renderCanvas.setRenderMode(2);
            renderCanvas.setQuality(7);

            renderCanvas.drawRaster(mask, corners, outBox.copy(), 2, encoderSettings);
        } finally {
            if (encoderSettings != null) {
                encoderSettings.dispose();
            }
        }

        renderCanvas.restoreSnapshot(graphicsState);
    }
}
