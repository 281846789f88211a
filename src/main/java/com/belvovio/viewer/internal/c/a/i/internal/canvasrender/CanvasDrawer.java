package com.belvovio.viewer.internal.c.a.i.internal.canvasrender;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.canvas.CanvasFactory;
import com.belvovio.viewer.internal.core.engine.graphics.internal.canvas.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Context2D;
import com.belvovio.viewer.internal.core.engine.graphics.internal.painting.FitResult;
import com.belvovio.viewer.internal.render2.ScaleCalculator;
import com.belvovio.viewer.internal.render2.CanvasPainter;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.graphics.internal.containers.Stack2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Draws the content on HTML5 canvas.
 */
public class CanvasDrawer {
    /**
     * HTML5 canvas context.
     */
    private final Canvas2 context;

    /**
     * Brush drawing context.
     */
    private final Context2D brushContext;

    /**
     * Canvas painter.
     */
    private final CanvasPainter painter;

    /**
     * The state stack.
     */
    private final Stack2<Matrix2> stateStack;

    /**
     * The current state.
     */
    private int state;

    /**
     * Initializes a new instance of the {@link CanvasDrawer} class.
     *
     * @param renderContext  Body of the js.
     * @param canvasId Identifier of the canvas markup.
     */
    public CanvasDrawer(RenderContext2 renderContext, String canvasId) {
        if (renderContext == null) {
            throw new ArgumentNullException("javaScriptBody");
        }
        if (StringHelper.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }
        this.context = new CanvasFactory(renderContext).createCanvas(Canvas2.class, canvasId);
        this.brushContext = this.context.getContext();
        this.painter = new CanvasPainter(renderContext, this.context, this.brushContext);
        this.stateStack = new Stack2<Matrix2>();
    }

    /**
     * Sets the canvas size and pushes the initial transform.
     *
     * @param size The size.
     */
    public final void applyTransform(RenderState size) {
        // The fit result gives both the canvas pixel size and the base matrix. The pushed matrix
        // is the stack bottom that every clip combines with.
        FitResult fit = ScaleCalculator.fit(size.getSize());
        context.setWidth(fit.getScale().getX());
        context.setHeight(fit.getScale().getY());
        stateStack.push(fit.getState());
    }

    /**
     * Applies the clip.
     *
     * @param node The model node.
     */
    public final void pushClip(Decorated node) {
        // Nodes without a clip push nothing. updateClipVisibility uses the same null test, so
        // pushes and pops stay balanced while getClip returns the same value on entry and exit.
        if (node.getClip() != null) {
            Matrix2 combined = combineWithTop(node.getClip());
            stateStack.push(combined);
            painter.applyTransform(combined);
        }
    }

    /**
     * Resets the clip.
     *
     * @param node The model node.
     */
    public final void updateClipVisibility(Decorated node) {
        if (node.getClip() != null) {
            // The parent transform is reapplied to the painter after the stack is popped.
            // This holds whether or not a next node follows.
            popStateStack(true);
        }
    }

    /**
     * Resets the painter transform.
     */
    public final void beginState() {
        // The identity matrix clears any transform left over from the page content.
        painter.applyTransform(new Matrix2());
    }

    /**
     * Draws the shape element.
     *
     * @param element The node.
     * @param visitor The visitor.
     */
    public final void drawShape(CanvasElement element, NodeVisitor visitor) {
        // Missing or empty groups are skipped. endShape applies the same test, so begin and end
        // calls pair up.
        if (element.getGroup() != null && element.getGroup().getCount() > 0) {
            element.getGroup().accept(visitor);
            painter.begin();
        }
    }

    /**
     * Leaves the shape element.
     *
     * @param element The node.
     */
    public final void endShape(CanvasElement element) {
        if (element.getGroup() != null && element.getGroup().getCount() > 0) {
            painter.end();
        }
    }

    /**
     * Fills the region with the brush.
     *
     * @param node The model.
     */
    public final void fillRegion(TextItem node) {
        painter.drawElement(node);
    }

    /**
     * Resets the state.
     */
    public final void resetState() {
        state = 0;
    }

    /**
     * Closes the path of a closed figure.
     *
     * @param figure The model.
     */
    public final void beginLayer(Figure figure) {
        // state is 0 after a new path or figure, 1 once a segment is drawn, and 2 once closed.
        // Testing for 2 prevents a second closePath when both the last figure and its path are
        // closed.
        if (figure.isClosed() && state != 2) {
            brushContext.closePath();
            state = 2;
        }
    }

    /**
     * Closes the path of a closed graphics path.
     *
     * @param path The model.
     */
    public final void beginPattern(GraphicsPath path) {
        if (path.isClosed() && state != 2) {
            brushContext.closePath();
            state = 2;
        }
    }

    /**
     * Fills the path.
     *
     * @param path The model.
     */
    public final void drawText(GraphicsPath path) {
        if (path.getBrush() != null) {
            painter.applyClip(path.getBrush(), path.getFillMode());
        }
    }

    /**
     * Applies the pen.
     *
     * @param path The model.
     */
    public final void drawBorder(GraphicsPath path) {
        if (path.getPen() != null) {
            painter.applyPen(path.getPen());
        }
    }

    /**
     * Begins a new path.
     */
    public final void endDraw() {
        brushContext.beginPath();
        state = 0;
    }

    /**
     * Flushes the drawing.
     */
    public final void flush() {
        painter.flush();
    }

    /**
     * Draws the points.
     */
    public final void drawPattern(ObjectList<FloatPoint> points) {
        // The painter receives the state before this segment, which is 0 for the first segment of
        // a path or figure. The state then becomes 1.
        painter.drawPoints(points, state);
        state = 1;
    }

    /**
     * Draws the curve.
     */
    public final void drawCurve(BezierCurve curve) {
        painter.drawCurve(curve, state);
        state = 1;
    }

    /**
     * Draws the bitmap operation.
     */
    public final void drawBitmap(FloatPoint point, RenderState renderState, byte[] data) {
        painter.drawImage(point, renderState, data);
    }

    /**
     * Draws the stream.
     */
    public final void drawVector(FloatPoint point, RenderState renderState, Stream2 stream) {
        painter.drawImage(point, renderState, stream);
    }

    /**
     * Combines the top transform with another.
     */
    private Matrix2 combineWithTop(Matrix2 clip) {
        // The top is copied so that combine does not alter the matrix still stored on the stack.
        Matrix2 combined = stateStack.peek().copy();
        combined.combine(clip, 0);
        return combined;
    }

    /**
     * Pops the state stack.
     */
    private void popStateStack(boolean applyToPainter) {
        // This removes the matrix pushed by pushClip. The base entry from applyTransform stays
        // beneath it.
        stateStack.pop();
        if (applyToPainter) {
            painter.applyTransform(stateStack.peek());
        }
    }
}
