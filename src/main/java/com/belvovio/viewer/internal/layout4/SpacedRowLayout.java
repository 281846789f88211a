/*
 * Row layout that splits each component into a header strip and a content area below it. The
 * constructors copy the given size and spacing before passing them to FrameLayout. getSectionItems
 * places every output item and then returns the sections, and createFrame does the split for each
 * element placed.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

class SpacedRowLayout extends FrameLayout
{
	public SpacedRowLayout(SizeF2 spaceSize, RectangleF2 spacing, float marginBetween)
	{
		super(spaceSize.copy(), spacing.copy(), marginBetween);
	}

	public SpacedRowLayout(List<LayoutGroup> layoutClusters,
			SizeF2 spaceSize, RectangleF2 spacing)
	{
		super(layoutClusters, spaceSize.copy(), spacing.copy());
	}

	@Override
	public Iterable<LayoutGroup> getSectionItems()
	{
		// Placing runs as part of the call, so each call places the output items again before the
		// sections are returned.
		for (ShapeTransform3 children : getOutput().getSectionItems())
			placeElement(children);

		return getSections();
	}

	@Override
	protected ShapeTransform3 createFrame(float spacing, LayoutGroup section,
			ShapeTransform3 component)
	{
		// The header strip starts at the component's x and depth, takes its full width, and is as
		// tall as the spacing.
		Rectangle2 headerArea = new Rectangle2(component.getLocation().getX(), component.getDepth(), component.getSize().getWidth(), spacing);

		// The header is positioned in the section as a shifted copy. The content frame below is
		// what the caller receives.
		positionElement(section, new ShiftedElement(component.copy(), headerArea.toBounds()));

		// Worked example: x 10, depth 50, width 200, height 100 and spacing 20 give a header of
		// (10, 50, 200, 20) and content of (10, 70, 200, 80).
		Rectangle2 contentArea = new Rectangle2(component.getLocation().getX(), component.getDepth() + spacing, headerArea.getWidth(), component.getSize().getHeight() - spacing);

		return new ShiftedElement(component.copy(), contentArea.toBounds());
	}
}
