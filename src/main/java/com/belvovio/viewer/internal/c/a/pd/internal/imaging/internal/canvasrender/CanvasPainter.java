/*
 * Drives one page's canvas: it creates a CanvasHost for the canvas id and forwards drawing calls
 * to an ElementDrawer bound to that host, while tracking two pieces of state. A stack of Matrix2
 * values holds the current transform. applyTransform pushes the page matrix, and each group with
 * its own transform pushes the parent matrix combined with it, then pops it at endGroup. The int
 * state field tracks text and saved canvas state: 0 after resetState or endClip, 1 after text or
 * glyphs, and 2 after beginClip or beginImage saves the canvas state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvasrender;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.StyleUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.Canvas;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.CanvasHost;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.ObjectFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.elements.DrawingSettings;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.elements.DrawingState;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.elements.ElementDrawer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.script.JavaScriptBody;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.pdf.internal.lists.ItemList;

public class CanvasPainter {

    private final ElementDrawer drawer;
    private final CanvasHost loader;
    private final Canvas canvas;
    /**
     * The top of the stack is the transform of the layer being drawn. beginGroup and endGroup push
     * and pop only when a group has a transform, so each group's push is matched by its pop.
     */
    private final ArrayStack<Matrix2> stateStack;
    private int state;

    public CanvasPainter(JavaScriptBody javaScriptBody, String canvasId) {
        if (javaScriptBody == null) {
            throw new ArgumentNullException("javaScriptBody");
        }
        if (StringUtils.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }
        // The host is created through ObjectFactory for this canvas id. The canvas and the drawer
        // both come from that one host, so all output goes to the same canvas.
        loader = new ObjectFactory(javaScriptBody).create(CanvasHost.class, canvasId);
        canvas = loader.getCanvas();
        drawer = new ElementDrawer(javaScriptBody, loader, canvas);
        stateStack = new ArrayStack<Matrix2>();
    }

    public final void applyTransform(FloatSize size) {
        // The size is copied before DrawingSettings derives a state from it. The host dimensions
        // come from the derived size, and the derived matrix becomes the bottom of the stack that
        // createLayer reads.
        DrawingState state = DrawingSettings.fromSize(size.copy());
        loader.setWidth(state.getSize().getWidth());
        loader.setHeight(state.getSize().getHeight());
        stateStack.push(state.getMatrix());
    }

    public final void beginGroup(Styleable apsGroup) {
        // Apply transformation
        if (apsGroup.getTransform() != null) {
            Matrix2 layerMatrix = createLayer(apsGroup.getTransform());
            stateStack.push(layerMatrix);
            drawer.beginLayer(layerMatrix);
        }
    }

    public final void endGroup(Styleable apsGroup) {
        // Restore previous transformation
        if (apsGroup.getTransform() != null) {
            // The parent transform is re-applied only when StyleUtils reports the group as not
            // visible. A visible group just pops its matrix without starting a new layer.
            finishLayer(!StyleUtils.isVisible(apsGroup));
        }
    }

    public final void clearCanvas() {
        // Starts a layer with a new Matrix2 and leaves the matrix stack untouched.
        drawer.beginLayer(new Matrix2());
    }

    private void finishLayer(boolean restoreParent) {
        // Restore on this layer
        stateStack.pop();
        // Re-apply the parent transformation when requested
        if (restoreParent) {
            drawer.beginLayer(stateStack.peek());
        }
    }

    /**
     * Needs a matrix already on the stack, normally the one applyTransform pushed. The top is
     * duplicated before multiplying, so the parent entry stays unchanged for finishLayer to
     * re-apply.
     */
    private Matrix2 createLayer(Matrix2 groupMatrix) {
        // Copy current from the top of the stack
        Matrix2 layerMatrix = stateStack.peek().duplicate();
        // Apply transform to this layer
        layerMatrix.multiply(groupMatrix, 0);
        return layerMatrix;
    }

    public final void drawText(ItemList<FloatPoint> points) {
        // The drawer receives the state as it was before the call. After any text or glyph call
        // the state is 1, so the first call after a reset passes 0 and later ones pass 1.
        drawer.drawText(points, this.state);
        this.state = 1;
    }

    public final void drawGlyphs(BezierSegment bezierSegment) {
        // The segment is duplicated before it is passed on, so the drawer works on its own copy.
        drawer.drawGlyphs(bezierSegment.duplicate(), this.state);
        this.state = 1;
    }

    public final void drawPattern(FloatPoint point, FloatSize dsize, byte[] pixels){
        drawer.drawPattern(point, dsize, pixels);
    }

    public final void fillPathWith(CanvasShape canvas, GraphicsVisitor visitor) {
        // Elements are visited with the given visitor and the batch is flushed only when the
        // element list is non-null and non-empty; otherwise nothing is drawn.
        if (canvas.getElements() != null && canvas.getElements().getCount() > 0) {
            // Visit the path elements
            canvas.getElements().accept(visitor);
            // Fill batch
            drawer.flushBatch();
        }

    }
    public final void fillPath(CanvasShape canvas) {
        // Uses the same non-empty check as fillPathWith, so endBatch is skipped for shapes without
        // elements.
        if (canvas.getElements() != null && canvas.getElements().getCount() > 0) {
            // Fill batch
            drawer.endBatch();
        }

    }

    public final void strokePath(TextElement2 text2) {
        drawer.drawElement(text2);
    }

    /// <summary>
    /// Reset internal state
    /// </summary>
    public final void resetState() {
        this.state = 0;
    }

    /// <summary>
    /// Save the canvas state for a closed figure
    /// </summary>
    public final void beginClip(PathFigure2 shape) {
        // Only a closed figure saves. A state of 2 means a save is already outstanding, so
        // repeated calls do not save twice before endClip.
        if (shape.isClosed() && this.state != 2) {
            canvas.saveState();
            this.state = 2;
        }
    }

    /// <summary>
    /// Restore the canvas state and reset internal state
    /// </summary>
    public final void endClip() {
        // Resetting to 0 lets the next closed figure or image save the canvas state again.
        canvas.restoreState();
        this.state = 0;
    }

    public final void beginImage(GraphicsPath2 gshape) {
        // Uses the same guard and the same state field as beginClip, so clips and images share one
        // outstanding save.
        if (gshape.isClosed() && this.state != 2) {
            canvas.saveState();
            this.state = 2;
        }
    }

    public final void drawImage(GraphicsPath2 gshape) {
        // The brush image is drawn only when the path has a brush, using the path's fill mode.
        if (gshape.getBrush() != null) {
            drawer.drawImage(gshape.getBrush(), gshape.getFillMode());
        }
    }

    public final void drawImageMask(GraphicsPath2 canvasShape) {
        // The mask is drawn only when the path has a pen.
        if (canvasShape.getPen() != null) {
            drawer.drawImageMask(canvasShape.getPen());
        }
    }

    /// <summary>
    /// Flush the canvas content
    /// </summary>
    public final void flush() {
        drawer.flush();
    }
}
