package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.engine.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;

import java.util.ArrayList;

/** 
 Moves point label layouts to remove overlapping determined by intersections.
*/
final class PointLabelPlacer
{
	/**
	 * Keys are the normalized mid angles in 1/60000 of a degree, so each key maps back to degrees
	 * by dividing by 60000 (angleAt).
	 */
	private IntegerList<DataLabelLayout> itemAngles;

	private PointLabelPlacer(ArrayList<DataLabelLayout> layouts)
	{
		itemAngles = toAngleMap(layouts);
	}

	/** 
	 Makes adjustments to chart point label layouts to remove overpaints and overlaps.
	 
	 @param layouts chart point label layouts, which need to be adjusted.
	*/
	static void arrange(ArrayList<DataLabelLayout> layouts)
	{
		// A null or empty list leaves nothing to arrange, and the map below is never built.
		if (layouts == null || layouts.size() == 0)
		{
			return;
		}
		PointLabelPlacer placer = null;
		
		placer = new PointLabelPlacer(layouts);

		placer.layout();
	}

	private void layout()
	{
		ArrayList<PointRun> runs = null;
		// Null means no overlapping run was found, so no label is moved.
		if ((runs = findRuns()) == null)
		{
			return;
		}

		placeRuns(runs);
	}

	private ArrayList<PointRun> findRuns()
	{
		if (itemAngles.getCount() == 0)
		{
			return null;
		}

		// looking for point runs
		int b = findBreakIndex();

		// build run collection from breaks
		return buildRuns(b);
	}

	/**
	 * Walks every label once, wrapping past the end, and collects maximal chains where each label
	 * overlaps the previous one and both fall on the same side. A run's count is overlaps + 1, so
	 * three chained labels give count 3. Returns null when there are no runs.
	 */
	private ArrayList<PointRun> buildRuns(int breakIndex)
	{
		ArrayList<PointRun> runs = new ArrayList<PointRun>();

		// set up boundary for starting index
		int startIndex = breakIndex == 0 ? findAngleChangeIndex() : breakIndex;

		int side = sideOf(angleAt(startIndex), true);
		int outstandingRuns = 0;

		// The label at breakIndex only seeds the comparison; the loop below starts one past it.
		DataLabelLayout previous = itemAt(breakIndex);

		double a = 0;

		for (int i = 1; i < itemAngles.getCount(); i++)
		{
			int index = wrapIndex(breakIndex + i);

			a = angleAt(index);

			int nextSide = sideOf(a, true);

			DataLabelLayout e = itemAt(index);

			boolean result = overlaps(previous, e);

			if (result && nextSide == side)
			{
				outstandingRuns++;
			}
			else
			{
				if (outstandingRuns > 0)
				{
					ListUtil.add(runs, new PointRun(startIndex, outstandingRuns + 1));
				}

				// set new start index
				startIndex = index;
				outstandingRuns = 0;
			}

			previous = e;
			side = nextSide;
		}

		// collect finishing
		if (outstandingRuns > 0)
		{
			ListUtil.add(runs, new PointRun(startIndex, outstandingRuns + 1));
		}

		return !(runs.size() > 0) ? null : runs;
	}

	/**
	 * Returns the first index whose label does not overlap its predecessor, or 0 when every
	 * adjacent pair overlaps or there is a single label. The last-to-first pair is not checked
	 * here.
	 */
	private int findBreakIndex()
	{
		// look for the break item			
		for (int i = 1; i < itemAngles.getCount(); i++)
		{
			if (!overlaps(itemAt(i - 1), itemAt(i)))
			{
				return i;
			}
		}

		return 0;
	}

	/**
	 * Returns the first index whose side differs from item 0's, or 0 when all labels share one
	 * side.
	 */
	private int findAngleChangeIndex()
	{
		double a = 0;
		int index = 0;

		int side = sideOf(angleAt(index), true);
		for (int i = 0; i < itemAngles.getCount(); i++)
		{
			a = angleAt(i);
			int nextSide = sideOf(a, true);

			if (nextSide != side)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Indices can run past the item count; itemAt wraps them. For boundary 4 and count 4 the
	 * middle is 6, the pair is 5 and 6, and the loop runs (4 - 1) / 2 = 1 time, placing 7 and 4.
	 * For count 3 the middle is 5 and the loop places 6 and 4.
	 */
	private void placeRuns(ArrayList<PointRun> runs)
	{
		for (PointRun pointRun : runs)
		{
			int middle = pointRun.middleIndex();

			// Calculate run middle indexes
			int i = pointRun.isEven() ? middle - 1 : middle;
			int j = middle;

			// arrange the two middle points
			BoundsRect union = centerRunPair(j, i, pointRun.isEven());

			// Arrange the points on both sides of the middle
			for (int k = 1; k <= (pointRun.count - 1) / 2; k++)
			{
				j++;

				BoundsRect d = placeItem(j, union, true);
				i--;
				union = BoundsRect.union(d, placeItem(i, union, false));
			}

			// spread out the runs in both directions
			spreadFrom(j, union, true);
			spreadFrom(i, union, false);
		}
	}

	/**
	 * For an odd run the middle label stays where it is, and its bounds seed the union. For an
	 * even run, each label whose best fit failed is pushed off the other one, or off their shared
	 * center when both failed.
	 */
	private BoundsRect centerRunPair(int i, int j, boolean isEven)
	{
		BoundsRect union = null;
		if (!isEven)
		{
			DataLabelLayout f = itemAt(i);
			return f.getBounds();
		}

		DataLabelLayout prev;
		DataLabelLayout next;

		prev = itemAt(i);
		next = itemAt(j);

		if (prev.isBestFitFailed() && next.isBestFitFailed())
		{
			BoundsRect rect = BoundsRect.intersection(prev.getBounds(), next.getBounds());
			float midX = rect.getLeft() + rect.getWidth() / 2;
			float midY = rect.getTop() + rect.getHeight() / 2;

			// The zero-size rectangle makes placeItem use a quarter padding instead of half.
			BoundsRect middle = new BoundsRect(midX, midY, 0, 0);

			placeItem(i, middle, true);				
			placeItem(j, middle, false);
		}
		else if (prev.isBestFitFailed())
		{
			placeItem(i, next.getBounds(), true);
		}
		else if (next.isBestFitFailed())
		{
			placeItem(j, prev.getBounds(), false);
		}

		union = BoundsRect.union(prev.getBounds(), next.getBounds());

		return union;
	}

	/**
	 * Keeps moving labels past the run's end while the next one still overlaps. Capping at count -
	 * 1 steps makes the walk stop even when every label overlaps in a full circle.
	 */
	private void spreadFrom(int index, BoundsRect union, boolean forward)
	{
		DataLabelLayout current;
		DataLabelLayout next;

		// walk left/right from half-run index
		for (int i = 1; i < itemAngles.getCount(); i++)
		{
			current = itemAt(index);
			next = itemAt(forward ? index + 1 : index - 1);

			if (!overlaps(current, next))
			{
				break;
			}

			index = forward ? (index + 1) : (index - 1);
			union = placeItem(index, union, forward);
		}
	}

	/**
	 * Only labels whose best fit failed are moved. They go just past the union's edge on the side
	 * derived from their angle. The grown union is returned either way.
	 */
	private BoundsRect placeItem(int index, BoundsRect union, boolean forward)
	{
		DataLabelLayout item = itemAt(index);

		// set layout position and update union point
		if (item.isBestFitFailed())
		{
			int side = sideOf(angleAt(index), forward);

			float dx = 0;
			float dy = 0;

			float px = (float) ArchiveUtil.convertUnits(3);
			float py = (float) ArchiveUtil.convertUnits(3);

			// A zero width or height means the union is the point-sized center, so the padding is
			// halved again.
			px /= DoubleComparer.isZero(union.getWidth()) ? 4 : 2;
			py /= DoubleComparer.isZero(union.getHeight()) ? 4 : 2;

			switch (side)
			{
				case 0: //left
					dx = union.getLeft() - item.getBounds().getRight() - px;
					break;
				case 1: //right
					dx = union.getRight() - item.getBounds().getLeft() + px;
					break;
				case 2: // top
					dy = union.getTop() - item.getBounds().getBottom() - py;
					break;
				case 3: // bottom
					dy = union.getBottom() - item.getBounds().getTop() + py;
					break;
			}

			item.moveBy(dx, dy);
			// A label that has been moved is flagged for relayout.
			item.requestRelayout(true);
		}

		return BoundsRect.union(union, item.getBounds());
	}

	/**
	 * Maps any index into [0, count). With count 5: 7 gives 2, -1 gives 4, and -6 gives -1 then 4.
	 * Callers only get here with a non-empty map.
	 */
	private int wrapIndex(int index)
	{
		if (Math.abs(index) >= itemAngles.getCount())
		{
			index = index % itemAngles.getCount();
		}

		if (index < 0)
		{
			index += itemAngles.getCount();
		}

		return index;
	}

	private DataLabelLayout itemAt(int index)
	{
		return itemAngles.getValueAt(wrapIndex(index));
	}

	private double angleAt(int index)
	{
		int key = wrapIndex(index);

		double a = itemAngles.getKeyAt(key);
		a = a / 60000;

		return DoubleComparer.normalizeAngle(a);
	}

	/**
	 * The codes match the switch in placeItem: 0 left, 1 right, 2 top, 3 bottom. isForward picks
	 * one of the two opposite sides.
	 */
	private static int sideOf(double angle, boolean isForward)
	{
		if (DoubleComparer.isEqual(angle, 315.0) || angle < 45.0)
		{
			return isForward ? 3 : 2; // bottom : top;
		}
		else if (DoubleComparer.isEqual(angle, 45.0) && angle < 135.0)
		{
			return isForward ? 0 : 1; //left: right
		}
		else if (DoubleComparer.isEqual(angle, 135.0) && angle < 225.0)
		{
			return isForward ? 2 : 3; // top : bottom;
		}
		else
		{
			return isForward ? 1 : 0;  // right : left;
		}
	}

	private static IntegerList<DataLabelLayout> toAngleMap(ArrayList<DataLabelLayout> layouts)
	{
		IntegerList<DataLabelLayout> labels = new IntegerList<DataLabelLayout>();

		for (DataLabelLayout c : layouts)
		{
			// The value is truncated to int. For example, 30.5 degrees becomes 1830000, and 360
			// degrees (21600000) still fits in an int.
			labels.set((int)(DoubleComparer.normalizeAngle(c.getMidAngle()) * 60000), c);
		}

		return labels;
	}

	private static boolean overlaps(DataLabelLayout current, DataLabelLayout next)
	{
		BoundsRect intersected = BoundsRect.intersection(current.getBounds(), next.getBounds());

		if (!intersected.isEmpty())
		{
			return true;
		}

		return false;
	}
	/** 
	 Represents a set of points to center on the point element indexes.
	*/
	final static class PointRun
	{
		/**
		 * This is the index of the run's first label and may exceed the item count.
		 */
		private int boundary;

		public int count;

		/** 
		 Creates an instance of PointRun.
		 
		 @param boundary the index of the first point of the run
		 @param count the number of points in the run
		*/
		public PointRun(int boundary, int count)
		{
			this.boundary = boundary;
			this.count = count;
		}

		/** 
		 Determines whether the count is even.
		 
		 @return true if the count is even
		*/
		public final boolean isEven()
		{
			return count % 2 == 0;
		}

		/** 
		 Calculates the middle index of a collection of points elements.
		 
		 @return the middle index
		*/
		public final int middleIndex()
		{
			// Both branches give boundary + count / 2. Boundary 2 with count 5 gives 4, and with
			// count 4 it also gives 4.
			if (isEven())
			{
				return boundary + (count / 2);
			}
			else
			{
				return boundary + (int)Math.floor(count / 2.0);
			}
		}
	}	
}
