/*
 * Renders one Page2 into canvas drawing script by walking the page as a GraphicsVisitor and
 * turning each visit and leave callback into calls on a CanvasPainter. The painter writes into a
 * JavaScriptBody created here, and render returns that body's script once the walk is done. Groups
 * are opened in visit callbacks and closed in the matching leave callback, so the nesting of
 * shapes and paths on the page follows the painter's matrix stack. Each instance is tied to one
 * page and one canvas id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvasrender;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.SizeUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.script.JavaScriptBody;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;

public class PageRenderer extends GraphicsVisitor {

    private final Page2 page;
    private final JavaScriptBody canvas;
    private final CanvasPainter handler;

    public PageRenderer(Page2 apsPage, String canvasId) {
        if (apsPage == null) {
            throw new ArgumentNullException("apsPage");
        }
        if (StringUtils.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }
        page = apsPage;
        // This renderer owns the script body and shares it with the painter, and render reads back
        // what the painter wrote into it.
        canvas = new JavaScriptBody();
        handler = new CanvasPainter(canvas, canvasId);
    }

    /**
     * The page walk finishes before the evaluation check, so any flush happens after all elements
     * are written and before getScript reads the body.
     */
    public final String render() {
        // Draw all layers
        page.accept(this);
        // Evaluation mode
        applyEvaluationWatermark();
        // Results
        return canvas.getScript();
    }

    @Override
    public void leave(Page2 apsPage) {
        // The page's location value is copied and handed to applyTransform, which sets the canvas
        // size and pushes the base matrix.
        FloatSize size = apsPage.getLocation().copy();
        // Apply global transformation
        handler.applyTransform(size);
    }

    @Override
    public void visit(CanvasShape apsCanvasShape) {
        // The group opens before the children are visited through fillPathWith, which passes this
        // visitor on. The matching leave closes the group and then ends the batch.
        handler.beginGroup((Styleable) apsCanvasShape);
        handler.fillPathWith(apsCanvasShape, this);
    }

    @Override
    public void leave(CanvasShape apsCanvasShape) {
        handler.endGroup((Styleable) apsCanvasShape);
        handler.fillPath(apsCanvasShape);
    }

    @Override
    public void visit(TextElement2 apsTextElement) {
        // A text element opens and closes its group within this one callback, around drawing the
        // element itself.
        handler.beginGroup((Styleable) apsTextElement);
        handler.strokePath(apsTextElement);
        handler.endGroup((Styleable) apsTextElement);
    }

    @Override
    public void visit(GraphicsPath2 apsGraphicsPath) {
        handler.beginGroup((Styleable) apsGraphicsPath);
        // Restoring the canvas state here also resets the painter's state to 0 before this path's
        // later callbacks run.
        handler.endClip();
    }

    @Override
    public void leave(GraphicsPath2 apsGraphicsPath) {
        // When leaving the path, a closed path saves the canvas state, then the brush image and
        // the pen mask are drawn if present, and only then is the group closed.
        handler.beginImage((GraphicsPath2) apsGraphicsPath);
        handler.drawImage((GraphicsPath2) apsGraphicsPath);
        handler.drawImageMask((GraphicsPath2) apsGraphicsPath);
        handler.endGroup((Styleable) apsGraphicsPath);
    }

    @Override
    public void visit(PathFigure2 apsPathFigure) {
        // Each figure starts at state 0, so its first text or glyph call passes 0. Leaving a
        // closed figure saves the canvas state.
        handler.resetState();
    }

    @Override
    public void leave(PathFigure2 apsPathFigure) {
        handler.beginClip(apsPathFigure);
    }

    @Override
    public void visit(PolyLineSegment2 apsPolyLineSegment) {
        handler.drawText(apsPolyLineSegment.getPoints());
    }

    @Override
    public void visit(BezierSegment2 apsBezierSegment) {
        // The points are duplicated here and duplicated again inside the painter.
        handler.drawGlyphs(apsBezierSegment.getPoints().duplicate());
    }

    @Override
    public void visit(RasterImage2 apsRasterImage) {
        FloatSize size = SizeUtils.toFloatSize(apsRasterImage.getSize());
        // The size is converted from the image's own size type by SizeUtils, and the pixel bytes
        // are passed on as they are.
        handler.drawPattern(apsRasterImage.getColorModel(), size, apsRasterImage.getData());
    }

    @Override
    public void leaveFinal(Page2 apsPage) {
        // After the page is finished, the painter starts a layer with a new Matrix2.
        handler.clearCanvas();
    }

    private void applyEvaluationWatermark() {
        // flush runs only when LicenseContext reports Evaluation; otherwise the script is returned
        // without it.
        if (LicenseContext.getState() == LicenseState.Evaluation) {
            handler.flush();
        }
    }
}
