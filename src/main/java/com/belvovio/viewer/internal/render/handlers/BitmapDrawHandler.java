/*
 * Draws a masked bitmap record onto the Graphics2 surface held in the GraphicsState. drawShape
 * first tests the record's element rectangle against the device matrix and returns early when it
 * is clipped out. Otherwise it merges the start and end bitmaps into one mask through
 * MaskNodeHandler.applyClipMask, maps the destination box through the record's path transform, and
 * draws the mask while the canvas carries the combined and device matrices. The canvas is
 * snapshotted before those two transforms are applied and restored after drawing, so later
 * handlers find the surface as it was.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.MaskNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.c.a.s.c.render2.ShapeNodeHandler;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.metafile.records8.DrawingStyleRecord;
import com.belvovio.viewer.internal.page.state.RasterOps;

public class BitmapDrawHandler extends ShapeNodeHandler {
    public BitmapDrawHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawShape(DrawingStyleRecord paint, GraphicsState state) {
        Graphics2 renderCanvas = (Graphics2) state.getSurface();
        IntRect clipBounds = paint.getElementRef().toIntRect().copy();
        ColorMatrix2 colorMatrix = state.getDeviceMatrix().toColorMatrix();
        colorMatrix.setClipRect(clipBounds.copy());
        // The snapshot is taken only after this test, so the early return needs no restore.
        if (colorMatrix.isClippedOut(renderCanvas)) {
            return;
        }

        // objBoundsI is the destination box and ellipseBrect the source area within the mask. Both
        // take their last two values from the same line-style and fill-style fields, so they share
        // width and height.
        IntRect objBoundsI = new IntRect(paint.getOutlineIndex(), paint.getShadowIndex(), paint.getLineStyle(), paint.getFillStyle());
        IntRect ellipseBrect = new IntRect(paint.getColorIndex(), paint.getPatternIndex(), paint.getLineStyle(), paint.getFillStyle());
        RasterBitmap mask = MaskNodeHandler.applyClipMask
                (
                        paint.getStartRef().toBitmap(state.getPalette()),
                        paint.getEndRef().toBitmap(state.getPalette()),
                        new IntPoint(paint.getAlignment(), paint.getRotationAngle())
                );
        paint.getBrushRef();

        TransformMatrix transform = paint.getPathRef().toTransformMatrix();
        paint.getEffectRef().toArgbColor().duplicate();

        ColorMatrix2 matBBox = new ColorMatrix2(objBoundsI.copy());
        matBBox.loadMatrix(transform);
        // objBoundsI is overwritten with the rounded result of transforming it by the path
        // transform.
        IntRect.roundOf(matBBox.transformBounds(renderCanvas).copy()).copyTo(objBoundsI);


        // This snapshot predates both applyTransform calls, so the restoreSnapshot at the end
        // undoes them together.
        GraphicsStateSnapshot pattern = renderCanvas.getSnapshot();
        renderCanvas.applyTransform(state.getCombinedMatrix(), 0);
        renderCanvas.applyTransform(state.getDeviceMatrix(), 0);

        // The destination is replaced by its combination with a rectangle at the origin sized like
        // the mask, tying the draw area to the mask's pixel size.
        RasterOps.combineRectangles(objBoundsI.copy(), new IntRect(0, 0, mask.getWidth(), mask.getHeight())).copyTo(objBoundsI);

        ImageSettings encoderSettings = new ImageSettings();
        // The settings object is disposed in finally, so it is released whether or not drawRaster
        // throws.
        try {
            encoderSettings.init(3);
            renderCanvas.setRenderMode(2);
            renderCanvas.setQuality(7);

            renderCanvas.drawRaster(mask, ellipseBrect.copy(), objBoundsI.getX(), objBoundsI.getY(), objBoundsI.getWidth(), objBoundsI.getHeight(), 2, encoderSettings);
        } finally {
            if (encoderSettings != null) {
                encoderSettings.dispose();
            }
        }

        renderCanvas.restoreSnapshot(pattern);
    }
}
