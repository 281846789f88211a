/*
 * Implements the RenderContext2 callbacks directly against the Graphics2 surface, casting
 * state.getSurface() in every method. renderCommand saves the surface matrix and executeCommand
 * puts it back, so the two run as a pair with renderCommand first. executeWithHandler prepares the
 * canvas before an ImageRenderer draws: it resets it, installs the device matrix's ColorMatrix2,
 * and reapplies the earlier matrix and then the combined matrix. The remaining methods wrap
 * snapshot, restore, paint, raster drawing and bounds computation on that same canvas.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RasterImage;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.units.Countable;

public class GraphicsStateHandler extends RenderContext2 {
    protected GraphicsStateSnapshot clipRegion = null;
    /**
     * Written by renderCommand and read by executeCommand. It stays null until renderCommand has
     * run.
     */
    protected TransformMatrix savedTransform = null;

    @Override
    public void renderCommand(DocumentObject command, GraphicsState state) {
        this.savedTransform = ((Graphics2) state.getSurface()).getMatrix();
    }

    @Override
    public void executeCommand(DocumentObject command, GraphicsState state) {
        ((Graphics2) state.getSurface()).restoreMatrix(this.savedTransform);
    }

    @Override
    public void executeWithHandler(DocumentObject command, ImageRenderer renderer, GraphicsState state) {
        this.renderWithState(command, renderer, (Graphics2) state.getSurface(), state);
    }

    private void renderWithState(DocumentObject command, ImageRenderer renderer, Graphics2 canvas, GraphicsState state) {
        // The matrix is captured before reset and restored after setColorMatrix, so whatever reset
        // does to it is undone before setMatrix applies the combined matrix.
        TransformMatrix savedMatrix = canvas.getMatrix();
        canvas.reset();
        canvas.setColorMatrix(state.getDeviceMatrix().toColorMatrix());
        canvas.restoreMatrix(savedMatrix);
        canvas.setMatrix(state.getCombinedMatrix());

        ColorMatrix2 matrixTemp = state.getDeviceClip().toColorMatrix();
        // The device clip is mapped through the inverse of the combined matrix, because the canvas
        // now draws through the combined matrix. Countable.applyTo then hands the result to the
        // canvas before the renderer draws.
        TransformMatrix saved = state.getCombinedMatrix();
        saved.invert();

        matrixTemp.loadMatrix(saved);
        Countable.applyTo(canvas, matrixTemp);
        renderer.renderContent(command, state);
    }

    @Override
    public IntRect computeBounds(ColorMatrix2 matrixTemp, GraphicsState state) {
        // Returns the integer rounding of the bounds that transformBounds produces for this matrix
        // on the current surface.
        return IntRect.roundOf(matrixTemp.transformBounds((Graphics2) state.getSurface()).copy());
    }

    @Override
    public void paintRegion(TransformablePaint brush, IntRect brct, GraphicsState state) {
        ((Graphics2) state.getSurface()).applyPaint(brush, brct.copy());
    }

    @Override
    public GraphicsStateSnapshot createState(GraphicsState state) {
        return ((Graphics2) state.getSurface()).getSnapshot();
    }

    @Override
    public void composeBitmap(RasterBitmap mask, IntRect maskBounds, IntRect objBoundsI, ImageSettings encoderSettings, GraphicsState state) {
        Graphics2 renderCanvas = (Graphics2) state.getSurface();
        renderCanvas.setRenderMode(2);
        renderCanvas.setQuality(7);
        renderCanvas.drawRaster((RasterImage) mask, maskBounds.copy(), (float) objBoundsI.getX(), (float) objBoundsI.getY(),
                (float) objBoundsI.getWidth(), (float) objBoundsI.getHeight(), 2, encoderSettings);
    }

    @Override
    public void restoreState(GraphicsStateSnapshot clipRegion, GraphicsState state) {
        ((Graphics2) state.getSurface()).restoreSnapshot(clipRegion);
    }

    @Override
    public ColorMatrix2 getInfo(GraphicsState state) {

        Graphics2 canvas = (Graphics2) state.getSurface();
        // The returned colour matrix has the canvas's current transform loaded into it, so callers
        // receive both in one object.
        ColorMatrix2 matTemp = canvas.getColorMatrix();
        matTemp.loadMatrix(canvas.getMatrix());
        return matTemp;
    }

    @Override
    public RectangleF2 createSurface(IntRect objBoundsI, GraphicsState state) {
        return computeBounds(objBoundsI.copy(), state, (Graphics2) state.getSurface());
    }

    /**
     * Static helper also used by createSurface. It wraps the integer rectangle in a ColorMatrix2,
     * loads the canvas transform, and returns the float bounds that transformBounds computes.
     */
    public static RectangleF2 computeBounds(IntRect objBoundsI, GraphicsState state, Graphics2 canvas) {
        ColorMatrix2 matTemp = new ColorMatrix2(objBoundsI.copy());
        matTemp.loadMatrix(canvas.getMatrix());
        return matTemp.transformBounds(canvas);
    }
}
