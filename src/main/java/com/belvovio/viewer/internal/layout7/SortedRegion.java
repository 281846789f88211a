/*
 * For each graphic that has a laid-out line, records a bounds rectangle and a sort key taken from
 * the line's position in the page layout. collect drives collectInto over the elements, and the
 * returned array keeps the input order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class SortedRegion
{
	private BoundsRect region;
	final BoundsRect getRegion()
	{
		return region;
	}
	private long sortKey;
	final long getSortKey()
	{
		return sortKey;
	}
	private Graphic element;
	final Graphic getElement()
	{
		return element;
	}

	/**
	 * Graphics for which the layout finds no line are left out, so the array can be shorter than
	 * the input.
	 */
	static SortedRegion[] collect(Document2 document, Iterable<Graphic> elements)
		throws Exception
	{
		ArrayList<SortedRegion> elementsWithBounds = new ArrayList<SortedRegion>();

		collectInto(elementsWithBounds, document.getPageLayout(), elements);
		return elementsWithBounds.toArray(new SortedRegion[0]);
	}

	private static void collectInto(ArrayList<SortedRegion> output,
			PageLayout layout, Iterable<Graphic> elements)
		throws Exception
	{
		for (Graphic element : elements)
		{
			TextElement5 viewLine;
			if ((viewLine = layout.findLine(element)) != null)
			{
				viewLine.validate();
				ShapeNode2 viewRow = (ShapeNode2)viewLine.getParentView();

				// Locations are packed longs: rowLocation >> 32 takes the upper half, while the
				// (int) casts keep the lower half. The line position is shifted back by the summed
				// ancestor offsets and by that upper half.
				long rowLocation = viewRow.getLocation();
				long rowSize = viewLine.getLocation();
				rowSize = ArchiveUtil.offsetPoint(rowSize,
						-computeOffset(viewLine.getParentView()),
						-(int)(rowLocation >> 32));

				// The indent is also removed unless the line's grandparent is a LayoutNode5.
				if (!(viewLine.getParentView().getParentView() instanceof LayoutNode5))
				{
					rowSize = ArchiveUtil.offsetPoint(rowSize, -viewLine.getLineFormat().getIndent(), 0);
				}

				BoundsRect bounds = ArchiveUtil.toRect(
						new ClipBox(rowSize, viewLine.getSize()));

				ShapeMetrics metrics =
					PictureRenderer.create(viewLine);
				// The box is inflated by the gap between the inner and outer bounds that
				// PictureRenderer reports.
				bounds.inflate(
					metrics.getInnerBounds().getX() -
					metrics.getOuterBounds().getX(),
					metrics.getInnerBounds().getY() -
					metrics.getOuterBounds().getY());

				long key = ArchiveUtil.toSortKey(viewLine.getParentView().getOrigin());

				ListUtil.add(output, new SortedRegion(
					element, bounds, key, ArchiveUtil.toRect(
						new ClipBox(rowLocation, viewRow.getSize()))));
			}
		}
	}

	/**
	 * Sums the low 32 bits of each location from the given view upward, including the view whose
	 * parent is null or a LayoutNode5; for example, views at 30 and 20 under a LayoutNode5 give
	 * 50.
	 */
	private static int computeOffset(DocumentPart2 location)
		throws Exception
	{
		if (location.getParentView() == null || location.getParentView() instanceof LayoutNode5)
		{
			return (int)location.getLocation();
		}

		return (int)location.getLocation() + computeOffset(location.getParentView());
	}

	private SortedRegion(Graphic element, BoundsRect region,
			long sortKey, BoundsRect clip)
	{
		this.element = element;
		this.region = region;
		this.sortKey = sortKey;
	}
}
