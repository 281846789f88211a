/*
 * Fills the canvas when CanvasPainter flushes. render tries PatternRenderer's patterns in the
 * order they are returned and draws the first one that fits the canvas as a BMP image through the
 * painter. If no pattern fits, or there are none, it strokes both canvas diagonals instead, using
 * a one-unit white pen in the "difference" composite mode.
 */
package com.belvovio.viewer.internal.render2;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Context2D;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.PatternRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RasterSource;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.pen.PenStyler;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.ImageBytes;

public class DifferenceRenderer {
    private final Canvas2 canvas;

    private final Context2D canvasContext;
    private final CanvasPainter painter;

    private final PenStyler penChanger;
    /**
     * Supplies the candidate pattern sizes and also renders the chosen pattern into a bitmap.
     */
    private final PatternRenderer sizeCandidates;

    public DifferenceRenderer(Canvas2 canvas, Context2D canvasContext, CanvasPainter painter, PenStyler penChanger) {
        if (canvas == null) {
            throw new ArgumentNullException("canvas");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }
        if (painter == null) {
            throw new ArgumentNullException("canvasDrawer");
        }
        if (penChanger == null) {
            throw new ArgumentNullException("penChanger");
        }

        this.canvas = canvas;
        this.canvasContext = canvasContext;
        this.painter = painter;
        this.penChanger = penChanger;
        this.sizeCandidates = new PatternRenderer();
    }

    public final void render() {
        if (!this.tryRenderCandidates()) {
            this.drawDifference();
        }
    }

    private static Pen createWhitePen() {
        // This pen goes through PenStyler like any other pen, so its width of 1 is still adjusted
        // for the current transform.
        Pen pen = new Pen(new Color2(255, 255, 255), 1.0f);
        pen.setEndCap(2);
        return pen;
    }

    // Uses the first pattern that fits inside the canvas.
    private boolean tryRenderCandidates() {
        for (RasterSource candidate : this.sizeCandidates.getPatterns()) {
            // Both dimensions must fit. A pattern that is wider than the canvas is skipped even if
            // its height fits.
            if ((this.canvas.getWidth() >= candidate.getWidth()) && (this.canvas.getHeight() >= candidate.getHeight())) {
                this.renderAtSize(candidate);
                return true;
            }
        }
        return false;
    }

    private void renderAtSize(RasterSource candidate) {
        Bitmap2 bitmap = this.createBitmap(candidate);
        // The bitmap is encoded as BMP bytes because the painter's drawImage takes bytes, which it
        // decodes again to read the source size.
        byte[] imageData = ImageBytes.toBmpBytes(bitmap);
        // Drawn at the origin with the target size set to the bitmap's own size, so there is no
        // scaling beyond the current transform.
        painter.drawImage(new FloatPoint(0.0f, 0.0f), DrawContext.normalize(bitmap.getSizeF()), imageData);
    }

    private Bitmap2 createBitmap(RasterSource candidate) {
        Bitmap2 bitmap = new Bitmap2(candidate.getWidth(), candidate.getHeight());
        this.sizeCandidates.renderPattern(bitmap, null, null);
        return bitmap;
    }

    // Strokes both diagonals of the canvas using the "difference" composite mode.
    private void drawDifference() {
        this.canvasContext.beginPath();
        // Two moveTo calls start two separate subpaths. For example, a 100x50 canvas gets the
        // lines (0,0) to (100,50) and (0,50) to (100,0).
        this.canvasContext.moveTo(0, 0);
        this.canvasContext.lineTo(this.canvas.getWidth(), this.canvas.getHeight());
        this.canvasContext.moveTo(0, this.canvas.getHeight());
        this.canvasContext.lineTo(this.canvas.getWidth(), 0);
        this.canvasContext.closePath();
        // The pen is styled after the path is built and before the stroke, because styling does
        // not touch the path.
        this.penChanger.apply(DifferenceRenderer.createWhitePen());
        // The composite operation stays set on the context after the stroke, and nothing in this
        // method changes it back.
        this.canvasContext.setGlobalCompositeOperation("difference");
        this.canvasContext.stroke();
    }
}
