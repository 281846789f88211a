package com.belvovio.viewer.internal.c.a.i.internal.canvasrender;

import com.belvovio.viewer.internal.core.engine.graphics.OneArgOperation;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.core.engine.graphics.internal.helpers.StateConverter;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;

/**
 * Renders a single page to Canvas script.
 */
public class PageRenderer extends NodeVisitor {
    /**
     * APS page to render.
     */
    private final PageNode page;

    /**
     * Java script body of the page.
     */
    private final RenderContext2 canvas;

    /**
     * Canvas drawer.
     */
    private final CanvasDrawer drawer;

    /**
     * Initializes a new instance of the {@link PageRenderer} class.
     *
     * @param page     APS page to render.
     * @param canvasId Canvas object identifier.
     */
    public PageRenderer(PageNode page, String canvasId) {
        if (page == null) {
            throw new ArgumentNullException("apsPage");
        }
        if (StringHelper.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }
        this.page = page;
        this.canvas = new RenderContext2();
        this.drawer = new CanvasDrawer(canvas, canvasId);
    }

    /**
     * Renders the page.
     *
     * @return Javascript representation.
     */
    public final String render(OneArgOperation options) {
        // Traversal must finish first, because the visitor callbacks emit all drawing into the
        // canvas before restrictions and script building run.
        page.accept(this);

        // Runs after drawing, so any flush it triggers follows the complete page content.
        applyLicenseRestrictions(options);

        // Built last, so the script includes every call emitted during traversal and the optional
        // flush.
        return canvas.buildScript();
    }

    /**
     * Enters the page node.
     *
     * @param node the node.
     */
    @Override
    public void enterPage(PageNode node) {
        // Sets the canvas size and pushes the base transform that every later clip combines with.
        // Page entry must therefore come before any clip push.
        drawer.applyTransform(node.getSize());
    }

    /**
     * Enters the element node.
     *
     * @param node the node.
     */
    @Override
    public void enterElement(CanvasElement node) {
        // The clip is pushed before the group is drawn and popped in leaveElement, so child nodes
        // are drawn under the combined transform.
        drawer.pushClip(node);

        drawer.drawShape(node, this);
    }

    /**
     * Leaves the element node.
     *
     * @param node the node.
     */
    @Override
    public void leaveElement(CanvasElement node) {
        // The shape ends before the clip is popped, mirroring the push-then-draw order in
        // enterElement, so the restore does not undo the parent transform.
        drawer.endShape(node);
        drawer.updateClipVisibility(node);
    }

    /**
     * Visits the text node.
     */
    @Override
    public void visitText(TextItem node) {
        drawer.pushClip(node);

        drawer.fillRegion(node);

        drawer.updateClipVisibility(node);
    }

    /**
     * Enters the path node.
     *
     * @param node the node.
     */
    @Override
    public void enterPath(GraphicsPath node) {
        // A new path starts here and the segment state is reset to 0. Close, fill and pen are
        // applied in leavePath once all figures are emitted.
        drawer.pushClip(node);

        drawer.endDraw();
    }

    /**
     * Leaves the path node.
     *
     * @param node the node.
     */
    @Override
    public void leavePath(GraphicsPath node) {
        // The path is closed before fill and stroke so both use the closed outline. This is
        // skipped when the last figure already closed it.
        drawer.beginPattern(node);

        drawer.drawText(node);

        drawer.drawBorder(node);

        drawer.updateClipVisibility(node);
    }

    /**
     * Enters the figure node.
     *
     * @param node the node.
     */
    @Override
    public void enterFigure(Figure node) {
        // Each figure starts at state 0, so its first segment is drawn with that state.
        drawer.resetState();
    }

    /**
     * Leaves the figure node.
     *
     * @param node the node.
     */
    @Override
    public void leaveFigure(Figure node) {
        drawer.beginLayer(node);
    }

    /**
     * Visits the polyline segment.
     *
     * @param node The node.
     */
    @Override
    public void visitPolyline(PolyLineSegment2 node) {
        drawer.drawPattern(node.getPoints());
    }

    /**
     * Visits the bezier segment.
     *
     * @param node The node.
     */
    @Override
    public void visitBezier(BezierSegment node) {
        drawer.drawCurve(node.getCurve());
    }

    /**
     * Visits the canvas pattern.
     *
     * @param node The node.
     */
    @Override
    public void visitCanvas(RenderCanvas node) {
        RenderState state = StateConverter.convertState(node.getState());

        drawer.drawVector(node.getTarget(), state, node.getStream());
    }

    /**
     * Leaves the page node.
     *
     * @param node the node.
     */
    @Override
    public void leavePage(PageNode node) {
        drawer.beginState();
    }

    private void applyLicenseRestrictions(OneArgOperation options) {
        int payload = PayloadReader.readRootInt(options);
        int value = options.getValue();
        // Flush runs if any one of these holds: payload and value are both 0 and the runtime does
        // not report Licensed, payload is 1, or value is 2.
        boolean unlicensed = payload == 0 && value == 0 && RuntimeProvider.getDefaultFactory() != LicenseType.Licensed;
        boolean payloadFlagged = payload == 1;
        boolean valueFlagged = value == 2;
        if (unlicensed || payloadFlagged || valueFlagged) {
            drawer.flush();
        }
    }
}
