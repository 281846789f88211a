package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Bookmark;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.errors.ValidationException;
import com.belvovio.viewer.internal.imaging.engine.shared.core.paint.PaintState;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.text.support.AbstractHandler;

/**
 * A class to handle document Objects processing.
 */
public class PageHandler extends ElementVisitor {
    /**
     * All output goes through this writer; its current page must exist for the per-page visits.
     */
    private final PdfWriter owner;
    private final PaintState state = new PaintState();
    /**
     * Becomes false once a path is found to have nothing to draw. Brushes, polylines, polygons and
     * finishPath for that path are then skipped until visitCurveEnd sets it back to true.
     */
    private boolean active = true;
    /**
     * Number of curves nested inside a skipped path whose visitCurveEnd has not yet been seen.
     */
    private int skippedDepth = 0;

    /**
     * Constructs {@link PageHandler} with a target stream and its options
     *
     * @param output  Stream for writing
     * @param options Options for working with a target file;
     */

    public PageHandler(AsyncStream output, ExportOptions options) {
        this(new PdfWriter(output, options));
    }

    /**
     * Constructs {@link PageHandler}.
     *
     * @param owner Parent writer for this handler;
     */
    public PageHandler(PdfWriter owner) {
        this.owner = owner;
    }

    /**
     * Renders a root Element and its children.
     *
     * @param node Root Element to render;
     * @param h    Handler passed to the visit;
     */
    public final void renderElement(Element2 node, AbstractHandler h) {
        // A ValidationException ends the traversal without reaching the caller; other exceptions
        // propagate.
        try {
            visitElement(node, h);
        } catch (ValidationException ex) {
        }
    }

    /**
     * Closes the file handler.
     */
    public final void finish() {
        owner.finish();
    }

    /**
     * Begin writing Container to document file.
     *
     * @param node A container with the information how to write it to file.
     */
    @Override
    public void visitContainer(Anchor node) {
        // Each page started here must be closed by visitContainerEnd, because shape, bookmark and
        // text writes go to the current page.
        owner.startPageSized(node.getPosition().duplicate());
    }

    /**
     * Finish writing current Container to document file.
     *
     * @param node A container with the information how to write it to file.
     */
    @Override
    public void visitContainerEnd(Anchor node) {
        owner.endPage();
    }

    /**
     * Begin writing Shape.
     *
     * @param element A translation Element data to output.
     */
    @Override
    public void visitShape(Shape3 element) {
        owner.getCurrentPage().beginShape(element);
    }

    /**
     * Finish writing current Shape.
     *
     * @param element A translation Element data to output.
     */
    @Override
    public void visitShapeEnd(Shape3 element) {
        owner.getCurrentPage().endShape(element);
    }

    /**
     * This event should be raised before writing children Elements.
     *
     * @param element Target Bookmark Element.
     */

    @Override
    public boolean shouldVisitBookmark(Bookmark element) {
        owner.getCurrentPage().beginBookmark(element);
        // Returning true lets the visitor descend into the bookmark's children before
        // visitBookmarkEnd.
        return true;
    }

    /**
     * This event should be raised after writing children Elements.
     *
     * @param element Bookmark Element.
     */
    @Override
    public void visitBookmarkEnd(Bookmark element) {
        owner.getCurrentPage().endBookmark(element);
    }

    /**
     * Write the element to document file; with a visible fill or pen it is drawn as a path.
     *
     * @param element Element to write into the file.
     */
    @Override
    public void visitImage(TextElement2 element) {
        // && binds tighter than ||. The path branch is taken for a fill with a non-zero value, or
        // for a pen whose brush has a non-zero value.
        if (element.getFill() != null && element.getFill().getValue() != 0 || element.getPen() != null &&
                element.getPen().getBrush() != null && element.getPen().getBrush().getValue() != 0) {

            owner.getPageLabels().flush();
            Path2 fallback = Path2.fromRun(element);

            fallback.setParent(element.getParent11());
            fallback.setTransform(new Matrix2());
            // The fallback is translated by the layout size first. The element's own transform, if
            // any, is concatenated after it.
            fallback.getTransform().translate(element.getLayoutSize().getWidth(), element.getLayoutSize().getHeight(), 1);

            if (element.getTransform() != null)
                fallback.getTransform().concatenate(element.getTransform(), 1);

            fallback.setClip(element.getClipPath());
            fallback.setName(element.getName());

            // The fallback goes through the normal visit, so visitCurve's PDF/A and active rules
            // apply to it.
            visit(fallback);
        } else {
            owner.getCurrentPage().writeText(element);
        }
    }


    /**
     * Write curve to document file.
     *
     * @param element The element to write into the file.
     */
    @Override
    public void visitCurve(Path2 element) {
        // While inactive, a nested curve is skipped without re-checking isRenderable.
        if (!active) {
            skippedDepth++;
            return;
        }
        active = isRenderable(element);
        if (active) {
            if (owner.getContext().isPdfA()) {

                StyledPen pen = element.getMatrix();
                if (pen != null) {
                    // Under PDF/A, a pen whose brush has value 0 and alpha 0 is removed. The cast
                    // relies on value 0 meaning a BrushHolder.
                    switch (pen.getBrush().getValue()) {
                        case 0:
                            if (((BrushHolder) pen.getBrush()).getBrush().getAlpha() == 0x00)
                                element.setMatrix(null);
                            break;
                    }
                }

                StrokeBase brush = element.getFill();
                // pen still holds the original pen even after it was removed above. So a
                // transparent fill is dropped only when the path had no pen at all.
                if (pen == null && brush != null) {
                    switch (brush.getValue()) {
                        case 0:
                            if (((BrushHolder) brush).getBrush().getAlpha() == 0x00)
                                element.setFill(null);
                            break;
                    }
                }

                // Runs after the invisible pen or fill has been removed.
                new RenderStopper(owner.getContext()).processElement(element);

                // If neither fill nor pen is left, nothing is drawn. Any clip is closed here and
                // active is cleared, so visitCurveEnd skips finishPath.
                if (element.getFill() != null || element.getMatrix() != null)
                    owner.getCurrentPage().drawPath(element);
                else {
                    if (element.getClip() != null)
                        owner.getCurrentPage().endClip(element.getClip());
                    active = false;
                }

            } else {
                owner.getCurrentPage().drawPath(element);
            }
        }
    }

    /**
     * Inform that processing is finished
     *
     * @param obj Post-processed obj
     */
    @Override
    public void visitCurveEnd(Path2 obj) {
        if (skippedDepth > 0) {
            skippedDepth--;
            return;
        }
        // The flag is reset here so the next curve is evaluated afresh.
        if (active) owner.getCurrentPage().finishPath(obj);
        active = true;
    }

    /**
     * Begin writing path geometry to document file.
     *
     * @param obj Geometry to write into the file.
     */
    @Override
    public void visitBrush(PathGeometry2 obj) {
        if (active) owner.getCurrentPage().beginBrush(obj);
    }

    /**
     * Inform that processing is finished
     *
     * @param obj Post-processed geometry
     */
    @Override
    public void visitBrushEnd(PathGeometry2 obj) {
        if (active) owner.getCurrentPage().endBrush(obj);
    }

    /**
     * Write PolyLine to document file.
     *
     * @param obj Polyline to write into the file.
     */
    @Override
    public void visitPolyline(Polyline2 obj) {
        if (active) owner.getCurrentPage().writePolyline(obj);
    }

    /**
     * Write Polygon to document file.
     *
     * @param obj Polygon to write into the file.
     */
    @Override
    public void visitPolygon(Polygon2 obj) {
        if (active) owner.getCurrentPage().beginPolygon(obj);
    }

    /**
     * Write Line to document file.
     *
     * @param obj Line element to write.
     */
    @Override
    public void visitLine(Line2 obj) {
        // Under PDF/A, the image is transformed only when needsConversion holds, and either its
        // type is neither 1 nor 2 or caching is on.
        if (owner.getContext().isPdfA()
                && (obj.getType() != 1 && obj.getType() != 2 || owner.getContext().getOptions().isUseCache())
                && PageHandler.needsConversion(obj))
            obj = new RenderStopper(owner.getContext()).transformPage(obj);

        // accept may return null, and then no line is written.
        obj = obj.accept(this, state, false, owner.getContext().getOptions().isUseCache());
        if (obj != null) owner.getCurrentPage().writeLine(obj);
    }

    /**
     * Returns false for unsupported pixel formats. The raster image is disposed on every path.
     */
    private static boolean needsConversion(Line2 obj) {
        RasterImage2 image = new RasterImage2(obj.getImageData());
        try {
            if (!PixelFormats.isSupported(image.getBitmap().getPixelFormat()))
                return false;
            return RasterImage2.exportData(image.getBitmap(), false, false).isValid();
        } finally {
            if (image != null) image.dispose();
        }
    }

    /**
     * Begin processing Header
     *
     * @param header Header to process
     */
    @Override
    public void visitHeader(Header header) {
        owner.getCurrentPage().beginHeader(header);
    }

    /**
     * Begin processing Caption
     *
     * @param caption Caption to process
     */
    @Override
    public void visitCaption(Caption caption) {
        owner.getCurrentPage().beginCaption(caption);
    }

    /**
     * Adds a text field for the element.
     *
     * @param obj Element to process
     */
    @Override
    public void visitTextStyle(TextStyle obj) {
        owner.getOutlineTree().addTextField(obj, owner.getCurrentPage());
    }

    /**
     * Adds a choice widget for the element.
     *
     * @param obj Element to process
     */
    @Override
    public void visitTextBlock(TextBlock obj) {
        owner.getOutlineTree().addChoiceWidget(obj, owner.getCurrentPage());
    }

    /**
     * Adds a check box for the element.
     *
     * @param obj Element to process
     */
    @Override
    public void visitArc(Arc obj) {
        owner.getOutlineTree().addCheckBox(obj, owner.getCurrentPage());
    }


    /**
     * Paths can only be rejected for PDF/A with security value 1. In that case a stroke-only path
     * is rejected when its pen width is 0, or when its value-0 brush has alpha 0.
     */
    private boolean isRenderable(Path2 element) {
        if (!owner.getContext().isPdfA()) return true;
        if (owner.getContext().getOptions().getSecurity().getValue() != 1) return true;

        if (element.getMatrix() != null && element.getFill() == null) {
            StyledPen pen = element.getMatrix();
            if (pen.getWidth() == 0)
                return false;
            switch (pen.getBrush().getValue()) {
                case 0:
                    if (((BrushHolder) pen.getBrush()).getBrush().getAlpha() == 0x00)
                        return false;
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the PdfWriter owner, not a PageContext.
     */
    public final PdfWriter getContext() {
        return owner;
    }
}
