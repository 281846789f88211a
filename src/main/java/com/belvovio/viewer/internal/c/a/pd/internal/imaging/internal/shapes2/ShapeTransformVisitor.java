/*
 * Computes one bounding rectangle for a tree of content nodes by walking it as a visitor. Two
 * stacks track nested state: transforms holds each level's matrix already combined with its
 * parent's, and strokeWidths holds half the pen width of the enclosing path. Leaf elements turn
 * their bounds or points into rectangles, which accumulate inflates, transforms and merges into
 * the shared bounds field. Each container visit must be paired with a leave so pushes and pops
 * stay balanced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ShapeTransformVisitor extends GraphicsVisitor
{
    /**
     * This field is reused across computeBounds calls and returned directly, so a caller that
     * keeps a result must copy it before the next call.
     */
    private final RectangleF2 bounds;
    private final StateStack strokeWidths;
    /**
     * Stays false until the first rectangle arrives, so the EMPTY starting value is replaced
     * rather than merged with.
     */
    private boolean hasBounds;
    private BezierBoundsCalculator calculator;
    private final StateStack transforms;
    
    public ShapeTransformVisitor() {
        this.bounds = new RectangleF2();
        this.strokeWidths = new StateStack();
        this.transforms = new StateStack();
    }
    
    @Override
    public void leave(final Page2 page2) {
    }
    
    @Override
    public void leaveFinal(final Page2 page2) {
    }
    
    @Override
    public void visit(final CanvasShape canvasShape) {
        this.enter(canvasShape);
    }
    
    // Pushes the element's transform combined with the current one.
    private void enter(final Styleable styleable) {
        Matrix2 matrix2;
        // A node without its own transform still pushes a matrix, which keeps the stack in step
        // with exit.
        if ((matrix2 = styleable.getTransform()) == null) {
            matrix2 = new Matrix2();
        }
        if (this.transforms.size() > 0) {
            // The product goes into a copy so the element's own matrix is not changed; the top of
            // the stack then holds this level's matrix combined with its parent's.
            final Matrix2 matrix3 = matrix2.copy();
            final Matrix2 matrix4 = (Matrix2)this.transforms.peek();
            matrix3.multiply(matrix4, 1);
            this.transforms.push(matrix3);
        }
        else {
            // At the outermost level the element's matrix object itself is pushed, not a copy.
            this.transforms.push(matrix2);
        }
    }
    
    @Override
    public void leave(final CanvasShape canvasShape) {
        this.exit();
    }
    
    private void exit() {
        this.transforms.pop();
    }
    
    @Override
    public void visit(final PathElement pathElement) {
        // A PathElement gets no leave call, so enter and exit are done here around its own bounds.
        this.enter(pathElement);
        this.accumulate(pathElement.getBounds());
        this.exit();
    }
    
    @Override
    public void visit(final GraphicsPath2 graphicsPath2) {
        this.enter(graphicsPath2);
        if (graphicsPath2.getPen() != null) {
            // Half the pen width is pushed because a stroke extends that far on each side of the
            // path, so a width 4 pen inflates the bounds by 2; with no pen, 0 is pushed so that
            // leave can always pop.
            this.strokeWidths.push(graphicsPath2.getPen().getWidth() / 2.0f);
        }
        else {
            this.strokeWidths.push(0.0f);
        }
    }
    
    @Override
    public void leave(final GraphicsPath2 graphicsPath2) {
        this.strokeWidths.pop();
        this.exit();
    }
    
    @Override
    public void visit(final PathFigure2 pathFigure2) {
    }
    
    @Override
    public void leave(final PathFigure2 pathFigure2) {
    }
    
    @Override
    public void visit(final PolyLineSegment2 polyLineSegment2) {
        final Iterator iterator = polyLineSegment2.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                this.accumulatePoint((FloatPoint)iterator.next());
            }
        }
        finally {
            // Iterators that are Disposable are released even when accumulation throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    @Override
    public void visit(final BezierSegment2 bezierSegment2) {
        this.accumulate(this.calculator().calculateBounds(bezierSegment2));
    }
    
    @Override
    public void visit(final ImageElement2 imageElement2) {
        this.accumulate(imageElement2.createRectangle());
    }
    
    @Override
    public void visit(final LabelShape labelShape) {
        this.accumulatePoint(labelShape.getLocation());
    }
    
    @Override
    public void visit(final IdentifiedShape identifiedShape) {
        this.accumulatePoint(identifiedShape.getLocation());
    }
    
    @Override
    public void visit(final EllipseShape ellipseShape) {
        this.accumulate(ellipseShape.getBounds());
    }
    
    @Override
    public void visit(final RadialShape radialShape) {
        this.accumulate(radialShape.getBounds());
    }
    
    @Override
    public void visit(final RectangleShape rectangleShape) {
        this.accumulate(rectangleShape.getBounds());
    }
    
    @Override
    public void visit(final MultilineText multilineText) {
        this.accumulate(multilineText.getBounds());
    }
    
    @Override
    public void visit(final TextShape textShape) {
        this.accumulate(textShape.getBounds());
    }
    
    @Override
    public boolean shouldVisit(final ValueElement valueElement) {
        return true;
    }
    
    public RectangleF2 computeBounds(final ContentNode contentNode) {
        // Resets state so each call starts from EMPTY; a null node returns RectangleF2.EMPTY
        // without walking anything.
        RectangleF2.EMPTY.copyTo(this.bounds);
        this.hasBounds = false;
        if (contentNode == null) {
            return RectangleF2.EMPTY;
        }
        contentNode.accept(this);
        return this.bounds;
    }
    
    // Inflates by the current half stroke width, applies the current transform and unions into the bounds.
    private void accumulate(RectangleF2 rectangleF2) {
        // Order matters: the rectangle is inflated in local coordinates first and then
        // transformed, so the stroke padding is scaled along with the shape.
        if (this.strokeWidths.size() > 0) {
            final float floatValue = TypeHelper.convert(this.strokeWidths.peek(), Float.TYPE);
            rectangleF2 = RectangleF2.inflate(rectangleF2, floatValue, floatValue);
        }
        if (this.transforms.size() > 0) {
            rectangleF2 = ((Matrix2)this.transforms.peek()).transformRect(rectangleF2);
        }
        if (this.hasBounds) {
            RectangleF2.union(this.bounds, rectangleF2).copyTo(this.bounds);
        }
        else {
            rectangleF2.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }
    
    private void accumulatePoint(final FloatPoint floatPoint) {
        // A point becomes a zero-size rectangle, so the current stroke can still widen it and the
        // current transform can still move it.
        this.accumulate(new RectangleF2(floatPoint, FloatSize.EMPTY));
    }
    
    private BezierBoundsCalculator calculator() {
        // Created on the first Bezier visit and reused for the rest of this visitor's life.
        if (this.calculator == null) {
            this.calculator = new BezierBoundsCalculator();
        }
        return this.calculator;
    }
}
