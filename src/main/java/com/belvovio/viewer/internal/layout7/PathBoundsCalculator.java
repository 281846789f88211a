package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/** 
 Calculates the combined bounds of sequential planes.
*/
final class PathBoundsCalculator extends ItemVisitor 
{
	private BoundsCalculator calculator;
	private BoundsRect bounds;

	/** 
	 Initializes a new instance of the class.
	*/
	PathBoundsCalculator()
	{
		calculator = new BoundsCalculator();
	}

	/** 
	 Measures the combined bounds of all planes of a segment.
	 
	 @param segment The segment.
	 
	 @return A rectangle enclosing the segment.
	*/
	static BoundsRect computeBounds(DecorationRenderer[] segment) throws Exception
	{
		DrawingShape workingCopy;

		workingCopy = new DrawingShape();

		// The array is wrapped in a new drawing shape so the visitor can walk it.
		workingCopy.addAll(segment);

		return computeBoundsOf(workingCopy);
	}

	/** 
	 Measures the combined bounds of all planes of the specified drawing shape.
	 
	 @param segment The segment.
	 
	 @return A rectangle enclosing the drawing shape.
	*/
	static BoundsRect computeBoundsOf(DrawingShape segment) throws Exception
	{
		PathBoundsCalculator calculator;

		// A fresh instance per call keeps the bounds field from being shared between measurements.
		calculator = new PathBoundsCalculator();

		return calculator.measure(segment);
	}

	private BoundsRect measure(DrawingShape segment) throws Exception
	{
		bounds = BoundsRect.EMPTY;

		segment.accept(this);

		// A segment with no planes yields EMPTY.
		return bounds;
	}

	/** 
	 Measures an individual plane.
	*/
	@Override
	public final void visit(DecorationRenderer segment) throws Exception
	{
		DecorationRenderer segmentCopy;

		segmentCopy = segment.getPlane();

		// Content is cleared before measuring, so only the plane's geometry is measured.
		segmentCopy.setContent((Content2)null);

		BoundsRect d = calculator.calculate((RenderContext2)segmentCopy);

		// The first plane replaces EMPTY rather than being unioned with it, so the result encloses
		// only planes that were visited.
		bounds = BoundsRect.isEqual(bounds, BoundsRect.EMPTY) ? d : BoundsRect.union(bounds, d);

		super.visit(segment);
	}
}
