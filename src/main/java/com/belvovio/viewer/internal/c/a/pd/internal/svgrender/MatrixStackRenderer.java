/*
 * Wraps another render context and applies a transformation matrix to drawing coordinates before
 * forwarding them. The matrix lives in the top entry of a stack of graphic contexts: saveState
 * pushes a deep clone of the top and restoreState pops it, never below the base entry the
 * constructor creates. Image, fill and triangle calls transform their points and pass copies on;
 * beginPage and rendering options are forwarded, and most other calls do nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.html.rendering.RenderContext;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.Matrix;

public class MatrixStackRenderer implements RenderContext {
    private RenderContext wrapped;
    /**
     * Never empty between construction and dispose, because the base entry cannot be popped.
     */
    private ObjectList<GraphicContext> contextStack;
    private int depth;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public MatrixStackRenderer(RenderContext result) {
        wrapped = result;
        contextStack = new ObjectList<GraphicContext>();
        // The base entry is seeded before any call can peek, and gets its own Matrix so the
        // drawing calls have one to read.
        contextStack.push(new GraphicContext());
        getGraphicContext().setTransformationMatrix(new Matrix());
        setDepth(1);
    }

    @Override
    public GraphicContext getGraphicContext() {
        return contextStack.peek();
    }

    @Override
    public RenderingOptions getRenderingOptions() {
        return wrapped.getRenderingOptions();
    }

    @Override
    public void drawImage(PointF point) {
        Matrix matrix = getGraphicContext().getTransformationMatrix();
        // transformPoints takes an array, so the single point is wrapped, and the transformed
        // entry at index 0 is read back and forwarded as a copy.
        PointF[] pointArray = {point};
        matrix.transformPoints(pointArray);
        wrapped.drawImage(pointArray[0].copy());
    }

    @Override
    public void fillPath(PointF point) {
        Matrix matrix = getGraphicContext().getTransformationMatrix();
        PointF[] pointArray = {point};
        matrix.transformPoints(pointArray);
        wrapped.fillPath(pointArray[0].copy());
    }

    @Override
    public void drawTriangle(PointF start, PointF middle, PointF end) {
        Matrix matrix = getGraphicContext().getTransformationMatrix();
        // All three vertices go through the same matrix in one call and keep their order when
        // forwarded.
        PointF[] pointArray = new PointF[]{start, middle, end};
        matrix.transformPoints(pointArray);
        wrapped.drawTriangle(pointArray[0].copy(), pointArray[1].copy(), pointArray[2].copy());
    }

    @Override
    public void beginPage() {
        wrapped.beginPage();
    }

    @Override
    public void beginDocument() {
    }

    @Override
    public void saveState() {
        // A deep clone keeps changes made to the new top, such as its matrix, out of the state
        // that restoreState returns to.
        contextStack.push(contextStack.peek().deepClone());
    }

    @Override
    public void restoreState() {
        // An unmatched restoreState is ignored, so getGraphicContext still finds the base entry.
        if (contextStack.size() > 1)
            contextStack.pop();
    }

    @Override
    public void clipRect(Rectangle clippingRegion) {
    }

    @Override
    public void setOpacity(int value) {
        setDepth(value);
    }

    @Override
    public void drawTextAt(String text, PointF origin) {
    }

    @Override
    public void drawString(String stringToDraw, PointF location) {
    }

    @Override
    public void setFontStyle(int fontStyle) {
    }

    @Override
    public void setLineWidth(int lineWidth) {
    }

    @Override
    public void renderBox(SizeF size) {
    }

    @Override
    public boolean tryBeginElement(Element element, Rectangle bounds) {
        // Every element is accepted; no bounds test is made.
        return true;
    }

    @Override
    public void renderElement(Element el) {
    }

    @Override
    public void renderDocument(DomDocument document) {
    }

    @Override
    public void drawImageBytes(byte[] bytes, int imageType, Rectangle bounds) {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void endPage() {
    }

    /**
     * Both fields are cleared; afterwards getGraphicContext and the forwarding calls would
     * dereference null, so no other method may be used after this.
     */
    @Override
    public void dispose() {
        if (wrapped != null) {
            wrapped = null;
        }
        if (contextStack != null) {
            contextStack.clear();
            contextStack = null;
        }
    }
}
