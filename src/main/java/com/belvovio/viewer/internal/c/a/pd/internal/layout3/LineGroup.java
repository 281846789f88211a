/*
 * Turns a group of laid-out children into a tree of HighlightedTextLine containers, each backed by
 * a SideShape outline. recompute lays out the children, lets updateKind move hit items into
 * neighbouring groups, then walks the children in collectHits order. It inserts an empty closed
 * shape for each positive gap, attaches or wraps line children, and passes others to addElement.
 * addElement merges a child into the group it built last when their horizontal overlap exceeds 1,
 * and otherwise flattens series or nested LineGroups into a new container.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.FragmentSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.LooseElementFitter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.RegionMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.drawing.internal.rotatedshapes.RotatedBox;
import com.belvovio.viewer.internal.drawing.internal.rotatedshapes.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.rotatedshapes.SideShape;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.List;

public class LineGroup extends ElementGroup
{
	private boolean horizontal;
	/**
	 * Aspect-ratio limit used by anyBelowThreshold and noneAboveThreshold.
	 */
	private static final float threshold = 1.3F;
	/**
	 * Most recent container built by addElement; a later child overlapping it horizontally by more
	 * than 1 is merged into it instead of getting its own container.
	 */
	private HighlightedTextLine lastGroup = null;
	/**
	 * Only set through setLines; recompute does not read it.
	 */
	private TextBlockLayout lines = null;

	public LineGroup(boolean javaHorizontal)
	{
		this.horizontal = javaHorizontal;
	}

	public HighlightedTextLine recompute()
	{

		layoutChildren();

		// The outer shape takes the opposite orientation flag from this group, while the gap and
		// child shapes use this group's own flag.
		SideShape shape1 = createContainer(getBounds().copy(), !isHorizontal());

		HighlightedTextLine groupedLines = new HighlightedTextLine(shape1);

		updateKind();

		// Stays empty until the first child is placed, so no gap is measured before the first
		// child.
		Rectangle2 lastBounds = Rectangle2.EMPTY.copy();

		for (ItemReference entity : isHorizontal() ? collectHits(3, false) : collectHits(1, false))
		{
			if (Rectangle2.notEqual(lastBounds, Rectangle2.EMPTY.copy()))
			{
				// Fill the gap between the previous element and this one with an empty closed shape
				float space = isHorizontal()
					? entity.getElement().getBounds().getLeft() - lastBounds.getRight()
						: entity.getElement().getBounds().getTop() - lastBounds.getBottom();
				// Touching or overlapping children, with a space of zero or less, get no gap
				// shape.
				if(space > 0)
				{
					// For a horizontal group, a previous right edge of 50 and a next left edge of
					// 62 give a gap rectangle at x 50, 12 wide, spanning the group's full height.
					Rectangle2 bounds1 = isHorizontal()
						? new Rectangle2(lastBounds.getRight()
							, getBounds().getTop()
							, space
							, getBounds().getHeight())
							: new Rectangle2(
								getBounds().getLeft()
								, lastBounds.getBottom()
								, getBounds().getWidth()
								, space
								);
					SideShape gshape = createContainer(bounds1.copy(), isHorizontal());
					// Gap shapes are closed and unfilled, while child containers are only set
					// unfilled.
					gshape.setClosed(true);
					gshape.setFilled(false);
					HighlightedTextLine glines = new HighlightedTextLine(gshape);
					shape1.addChild(gshape);
					groupedLines.add((LayoutElement) glines);
				}
			}

			// Copies this child's bounds into lastBounds, which the next iteration uses as the
			// starting edge of its gap.
			entity.getElement().getBounds().setBounds(lastBounds);

			if (entity.getElement() instanceof HighlightedTextLine)
			{
				HighlightedTextLine l = (HighlightedTextLine) entity.getElement();
				// A line whose shape has a different owner than the outer shape is attached as is;
				// one sharing that owner is first wrapped in its own container.
				if (shape1.getOwner() != l.getShape().getOwner())
				{
					groupedLines.add((LayoutElement) l);
					shape1.addChild(l.getShape());
				}
				else
					groupedLines.add((LayoutElement) wrapElement(l, shape1));
			}
			else
			{
				addElement(entity, groupedLines, shape1);
			}
		}

		// The result is attached to this group's parent, not to this group.
		groupedLines.setParent(getParent());

		return groupedLines;
	}

	private HighlightedTextLine wrapElement(HighlightedTextLine l, SideShape shape1)
	{
		SideShape shape2 = createContainer(l.getBounds().copy(), isHorizontal());
		shape2.setFilled(false);

		HighlightedTextLine glines = new HighlightedTextLine(shape2);
		shape1.addChild(shape2);
		glines.add((LayoutElement) l);
		shape2.addChild(l.getShape());

		return glines;
	}

	private void updateKind()
	{
		for (ItemReference entity : this)
		{
			// Lines already built are left alone.
			if (entity.getElement() instanceof HighlightedTextLine)
				continue;

			SortedItemCollection hits = isHorizontal() ? findAboveAll(entity, 0.5F, 0) : findBelowNearest(entity, 0, 0.5F);
			// Hits that overlap the child across the axis are dropped, so only hits clear of it
			// are moved.
			hits.removeAll(selectOverlapping(entity, isHorizontal(), hits));

			if (!hits.isEmpty())
			{
				ElementGroup group = TypeHelper.as(entity.getElement(), ElementGroup.class);
				if (group != null)
				{
					for (ItemReference en : hits)
					{
						group.add(en.getElement());
						// Cleared after moving, so the hit's reference no longer points at the
						// moved element.
						en.clearElement();
					}
				}
			}
		}
	}

	private static SortedItemCollection selectOverlapping(ItemReference target, boolean javaHorizontal, SortedItemCollection source)
	{
		SortedItemCollection lookup = new SortedItemCollection();
		for (ItemReference e : source)
		{
			// A horizontal group tests vertical overlap, and a vertical group tests horizontal
			// overlap.
			boolean condition = javaHorizontal ? GeometryUtil.overlapsVertically(e.getElement(), target.getElement())
				: GeometryUtil.overlapsHorizontally(e.getElement(), target.getElement());

			if (condition)
			{
				lookup.add(e);
			}
		}
		return lookup;
	}

	private Rectangle2 adjustBounds(Rectangle2 bounds1)
	{
		// Mutates and returns the argument: a horizontal group gives it the group's height and top
		// while keeping its x and width, and a vertical group gives it the group's width and left
		// edge.
		if (isHorizontal())
		{
			bounds1.setHeight(getBounds().getHeight());
			bounds1.setLocation(new PointF2(bounds1.getLocation().getX(), getBounds().getLocation().getY()));
		}
		else
		{
			bounds1.setWidth(getBounds().getWidth());
			bounds1.setLocation(new PointF2(getBounds().getLocation().getX(), bounds1.getLocation().getY()));
		}

		return bounds1;
	}

	private static void flattenInto(ElementSeries e, ElementGroup groupedLines)
	{
		// Splits the series into line pieces and collects them in a TextBlockLayout. It then
		// appends the region merged by RegionMerger, fits loose elements, and copies every
		// resulting element into groupedLines.
		List pieces = FragmentSplitter.splitLines(e, false, false);

		final TextBlockLayout lays = new TextBlockLayout();

		for (ElementSeries par : (List<ElementSeries>) pieces)
		{
			lays.add((LayoutElement) par);
		}

		RegionMerger b = new RegionMerger(lays);
		lays.add(b.getMerged());
		LooseElementFitter.fitLooseElements(lays);

		for (Object lay : lays)
		{
			groupedLines.add(((ItemReference) lay).getElement());
		}
	}

	private static float computeOverlap(Rectangle2 bounds1, Rectangle2 bounds2)
	{
		Rectangle2 large = bounds1.copy();
		// Places bounds2's horizontal span inside bounds1's vertical band, so only x overlap
		// counts: x 0 to 100 against x 90 to 150 gives 10, whatever the group's orientation.
		Rectangle2 small = new Rectangle2(bounds2.getX(), bounds1.getY(), bounds2.getWidth(), bounds1.getHeight());

		return Rectangle2.intersect(large, small).copy().getWidth();
	}

	private void addElement(ItemReference entity, HighlightedTextLine groupedLines, SideShape shape1)
	{
		if (lastGroup != null)
		{
			float overlap = computeOverlap(lastGroup.getBounds().copy(), entity.getElement().getBounds().copy());
			if (overlap > 1)
			{
				// The child's element is iterated as ItemReference items, so this merge path
				// requires an iterable element.
				for (ItemReference e : (Iterable<ItemReference>) (Iterable) entity.getElement())
				{
					lastGroup.add(e.getElement());
				}
				return;
			}
		}

		// The new container spans the whole group across the axis through adjustBounds.
		SideShape gshape = createContainer(adjustBounds(entity.getElement().getBounds().copy()).copy().copy(), isHorizontal());
		gshape.setFilled(false);
		HighlightedTextLine glines = new HighlightedTextLine(gshape);
		shape1.addChild(gshape);

		if (entity.getElement() instanceof ElementSeries)
		{
			flattenInto((ElementSeries) entity.getElement(), glines);
		}
		else if (entity.getElement() instanceof LineGroup)
		{
			// Nested LineGroup children are unpacked one level: series are flattened and anything
			// else is added as is.
			for (ItemReference e : (LineGroup) entity.getElement())
			{
				ElementSeries others = TypeHelper.as(e.getElement(), ElementSeries.class);

				if (others != null)
				{
					flattenInto(others, glines);
				}
				else
					glines.add(e.getElement());
			}
		}
		else
		{
			glines.add(entity.getElement());
		}

		groupedLines.add((LayoutElement) glines);
		// Becomes the merge target for the next child passed to addElement.
		lastGroup = glines;
	}

	private static SideShape createContainer(Rectangle2 bounds, boolean javaHorizontal)
	{
		Segment[] segments = new RotatedBox(bounds.copy()).getSides();
		// The sides are passed starting from the fourth and wrapping round to the third.
		return new SideShape(
			segments[3],
			segments[0],
			segments[1],
			segments[2],
			javaHorizontal);
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	@Override
	public void render(Page2 gr)
	{
		super.render(gr);
		// After the children render, the group's bounds are drawn with the default pen's brush.
		SystemArray.draw(gr, getBounds().copy(), SystemArray.DEFAULT_PEN.getDefaultBrush());
	}

	public boolean anyBelowThreshold()
	{
		boolean result = false;

		// Vertical groups always answer false. For a horizontal group, ratios 1.0 and 2.0 give
		// true because 1.0 is below 1.3.
		if (isHorizontal())
		{
			for (ItemReference e : this)
			{
				if (GeometryUtil.aspectRatio(e.getElement()) < threshold)
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public boolean noneAboveThreshold()
	{
		boolean result = true;

		// Vertical groups answer false, and a horizontal group with no children answers true.
		// Ratios 1.0 and 1.3 give true, since 1.3 is not above the threshold.
		if (isHorizontal())
		{
			for (ItemReference e : this)
			{
				if (GeometryUtil.aspectRatio(e.getElement()) > threshold)
				{
					result = false;
					break;
				}
			}
		}
		else
			result = false;

		return result;
	}

	public TextBlockLayout getLines()
	{
		return lines;
	}

	public void setLines(TextBlockLayout value)
	{
		lines = value;
	}
}
