package com.belvovio.viewer.internal.c.a.pd.internal.render.text;

import com.belvovio.viewer.internal.html.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LinePath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;

/// <summary>
/// This visitor replays the visited elements into the given rendering context.
/// </summary>
public class ContentRenderer extends ElementVisitor {
    /**
     Rendering context object.
     */
    private RenderContext output;
    /**
     Whether the next point starts a new figure.
     */
    private boolean atStart = true;
    /**
     Selects how a visited text element is finished.
     */
    private boolean preserveState;

    /**
     Initializes a new instance of the {@link ContentRenderer} class.
     @param output    Rendering context object.
     */
    public ContentRenderer(RenderContext output) {
        // The one-argument form always passes true, so text elements visited through it are
        // finished with endPage instead of having their line width reset to 0.
        this(output, true);
        this.output = output;
    }

    /**
     Initializes a new instance of the {@link ContentRenderer} class.
     @param output    Rendering context object.
     @param preserveState    Selects how a visited text element is finished.
     */
    public ContentRenderer(RenderContext output, boolean preserveState) {
        this.output = output;
        this.preserveState = preserveState;
    }

    /**
     Starts rendering of a text element.
     @param element    The text element to render.
     */
    @Override
    public void visit(TextElement element) {
        // This test must stay identical to the one in leave: saveState here is paired with
        // restoreState there. Content alone, or a non-empty transform alone, is enough to open a
        // saved state.
        if (element.getContent() != null || element.getTransform() != null && !element.getTransform().isEmpty()) {
            output.saveState();
        }
        if (element.getTransform() != null && !element.getTransform().isEmpty()) {
            // The transform is applied after saveState, so the restoreState in leave undoes it.
            output.getGraphicContext().transform(MatrixConverter.toInternalMatrix(element.getTransform()));
        }
        // Content with style 0 is neither visited nor allowed to set the opacity.
        if (element.getContent() != null && element.getContent().getStyle() != 0) {
            element.getContent().accept(this);
            output.setOpacity(element.getContent().getLevel());
        }
    }

    /**
     Finishes rendering of a text element.
     @param element    The text element to render.
     */
    @Override
    public void leave(TextElement element) {
        if (preserveState) {
            output.endPage();
        }
        else {
            output.setLineWidth(0);
        }

        if (element.getContent() != null || element.getTransform() != null && !element.getTransform().isEmpty()) {
            output.restoreState();
        }
    }

    /**
     Starts a new figure.
     @param path    The Bézier Path.
     */
    @Override
    public void visit(BezierPath path) {
        // Each Bézier path starts a new figure, so the next point visited opens it through
        // drawImage.
        atStart = true;
    }

    /**
     Closes the figure when the path is closed.
     @param path    The Bézier Path.
     */
    @Override
    public void leave(BezierPath path) {
        if (path.isClosed()) {
            output.beginPage();
        }
    }

    /**
     Adds the points of a line path.
     @param path    The line path.
     */
    @Override
    public void visit(LinePath path) {
        // An empty line path adds nothing and leaves atStart as it was.
        if (path.getPoints().size() <= 0) {
            return;
        }
        // When this path opens the figure, point 0 has already gone through drawImage and the loop
        // skips it. Otherwise every point, including point 0, goes to fillPath.
        boolean begin = true;
        if (atStart) {
            output.drawImage(path.getPoints().get_Item(0).copy());
            atStart = false;
            begin = false;
        }
        for (int i = 0; i < path.getPoints().size(); i++) {
            if (begin || i != 0)
                output.fillPath(path.getPoints().get_Item(i).copy());
        }
    }

    /**
     Adds a curve segment.
     @param shape    The Curve Shape.
     */
    @Override
    public void visit(CurveShape shape) {
        // The start point opens the figure only when one is pending and is appended otherwise. The
        // two control points and the end point then follow in a single call.
        if (atStart) {
            output.drawImage(shape.getCurve().getStartPoint().copy());
            atStart = false;
        }
        else {
            output.fillPath(shape.getCurve().getStartPoint().copy());
        }
        output.drawTriangle(shape.getCurve().getControlPoint1().copy(), shape.getCurve().getControlPoint2().copy(), shape.getCurve().getEndPoint().copy());
    }
}
