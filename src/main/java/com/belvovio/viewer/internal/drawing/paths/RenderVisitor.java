/*
 * Walks a node tree and builds one bounding rectangle for everything it visits. computeMatrix
 * resets the result and starts the walk. Nodes that carry a matrix push it onto transformStack on
 * visit and pop it on visitEnd, and graphics paths do the same with half their pen width on
 * strokeWidths. Every leaf reaches emit, directly or through addPoint, where its rectangle is
 * widened, mapped by the top matrix and merged into resultMatrix.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.drawing.engine.internal.collections.AllocatorFactory;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.drawing.engine.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class RenderVisitor extends NodeVisitor
{
    /**
     * Holds half pen widths of the enclosing GraphicsPath nodes, innermost on top.
     */
    private final AllocatorFactory strokeWidths = new AllocatorFactory();
    private BasicAllocator currentTransform;
    /**
     * False until the first rectangle is emitted after a reset, so that rectangle replaces the
     * result instead of being unioned with it.
     */
    private boolean hasResult;
    private final RectF resultMatrix = new RectF();
    /**
     * Holds matrices whose top combines all enclosing ones.
     */
    private final AllocatorFactory transformStack = new AllocatorFactory();
    private final FloatPoint currentPoint = new FloatPoint();
    
	@Override
	public void visit(PageNode node)
	{
	}

	@Override
	public void visitEnd(PageNode node)
	{
	}
	
	@Override
	public void visit(CanvasElement node)
	{
		pushTransform(node);
	}

	private void pushTransform(Decorated node)
	{
		Matrix2 matrix = node.getMatrix();
		if (matrix == null)
			matrix = new Matrix2();
		// A nested matrix is combined with the one on top of the stack. The node's matrix is
		// copied first so multiply doesn't change the node, while the outermost matrix is pushed
		// as is.
		if (transformStack.size() > 0)
		{
			Matrix2 x = (Matrix2) transformStack.peek();
			Matrix2 y = matrix.copy();
			y.multiply(x, 1);
			transformStack.push(y);
		}
		else
		{
			transformStack.push(matrix);
		}
	}

	private void popTransform()
	{
		transformStack.pop();
	}

	@Override
	public void visitEnd(CanvasElement node)
	{
		popTransform();
	}
	
	@Override
	public void visit(TextItem node)
	{
		// Push, emit and pop all happen in this one call, so the text item's matrix applies only
		// to its own bounding box.
		pushTransform(node);
		RectF textAttrs = node.getBoundingBox();
		emit(textAttrs);
		popTransform();
	}
	
	@Override
	public void visit(GraphicsPath node)
	{
		pushTransform(node);
		if (node.getPen() != null)
		{
			// Half the width, because the stroke is split across the outline; pen width 4 inflates
			// by 2.
			strokeWidths.push(Float.valueOf(node.getPen().getWidth() / 2));
		}
		else
		{
			strokeWidths.push(Float.valueOf(0));
		}
	}

	@Override
	public void visitEnd(GraphicsPath node)
	{
		strokeWidths.pop();
		popTransform();
	}

	@Override
	public void visit(Figure node)
	{
	}

	@Override
	public void visitEnd(Figure node)
	{
	}
	
	@Override
	public void visit(PolyLineSegment2 node)
	{
        Iterator iterator = node.getPoints().iterator();
        try
        {
	        while(iterator.hasNext()) 
	        {
	        	FloatPoint p = (FloatPoint) iterator.next();
	        	addPoint(p);
	        	// After the loop currentPoint holds the polyline's last point; an empty polyline
	        	// leaves it unchanged.
	        	p.copyTo(currentPoint);
	        }
        }
        finally
        {
        	// The iterator is disposed when it supports that, even if adding a point throws.
        	if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
	}

	@Override
	public void visit(BezierSegment node)
	{
        // The curve's bounds come from a lazily created BasicAllocator and then pass through emit
        // like any other rectangle.
        emit(ensureState().boundsOf(node));
        node.getCurve().getEndPoint().copyTo(currentPoint);
	}

	@Override
	public void visit(RenderCanvas node)
	{
		addPoint(node.createContext());
	}

	@Override
	public void visit(NamedPoint node)
	{
		addPoint(node.getLocation());
	}

	@Override
	public void visit(SymbolSegment node)
	{
		addPoint(node.getTransform());
	}

	@Override
	public void visit(MarkerShape node)
	{
		emit(node.getBounds());
	}

	@Override
	public void visit(CircleElement2 node)
	{
		emit(node.getBounds());
	}

	@Override
	public void visit(TextListElement node)
	{
		emit(node.getBounds());
	}

	@Override
	public void visit(Caption node)
	{
		emit(node.getBounds());
	}

	@Override
	public void visit(TextElement2 node)
	{
		emit(node.getBounds());
	}

	@Override
	public boolean visit(Attribute2 node)
	{
		return true;
	}
	
	public RectF computeMatrix(Node2 text)
	{
		// Only the result and its flag are reset. The stacks rely on balanced visit and visitEnd
		// pairs, and currentPoint keeps its value from earlier calls.
		RectF.EMPTY.copyTo(resultMatrix);
		hasResult = false;
        // A null node returns RectF.EMPTY itself rather than resultMatrix.
        if(text == null)
            return RectF.EMPTY;

        text.accept(this);
        
        // Returns the visitor's own rectangle, which the next computeMatrix call overwrites, so a
        // caller that keeps it must copy it.
        return resultMatrix;
	}
	
	public FloatPoint getCurrentPoint()
	{
		return this.currentPoint;
	}
	
	// Inflates by half the current stroke width, applies the current transform and merges into the result
	private void emit(RectF textAttrs)
	{
		// Inflation comes before the transform, so the stroke width is in the node's local units
		// and is scaled along with the box. For example, a 10 by 10 box with half-width 2 becomes
		// 14 by 14 before mapping.
		if(strokeWidths.size() > 0)
        {
            float strokeWidth = TypeHelper.unbox(strokeWidths.peek(), float.class).floatValue();
            textAttrs = RectF.inflate(textAttrs, strokeWidth, strokeWidth);
        }
		if(transformStack.size() > 0)
		{
			textAttrs = ((Matrix2) transformStack.peek()).transform(textAttrs);
		}
        if(hasResult)
        {
        	RectF.union(resultMatrix, textAttrs).copyTo(resultMatrix);
        }
        else
        {
        	textAttrs.copyTo(resultMatrix);
            hasResult = true;
        }
	}
	
	private void addPoint(FloatPoint point)
	{
		// A point counts as a rectangle at that point with RenderState.DEFAULT as its size.
		emit(new RectF(point, RenderState.DEFAULT));
	}
	
    private BasicAllocator ensureState() {
        // Created on the first Bézier visit and reused for every later one.
        if(currentTransform == null)
            currentTransform = new BasicAllocator();
        return currentTransform;
    }
}
