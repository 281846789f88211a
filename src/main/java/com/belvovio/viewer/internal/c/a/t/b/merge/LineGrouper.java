/*
 * Splits TextLineGroups into smaller groups of rows. splitRangeRecursive seeds a cluster at the
 * break BreakFinder picks, widens it while neighbouring gaps match, and recurses on the rows left
 * above and below; rows it leaves untouched become one-item groups. replaceWithSplits then checks
 * two-row results with shouldSplit and larger ones with splitByClusters, and mergeCloseSegments
 * can optionally regroup rows by vertical spacing. Rows move between groups through
 * ShapeMerger.transferBranch, draining the source group, and pruneEmpty clears what remains.
 */
package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.render.text.common.ArgumentException2;
import com.belvovio.viewer.internal.core.render.text.engine.arrays.EqualityHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.render.text.engine.measure.BreakFinder;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.Statistics;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;

import java.util.LinkedList;
import java.util.List;

public class LineGrouper
{
	/**
	 * Each non-excepted TextLineGroup is replaced by its splits, with the original left as a
	 * spacer and the splits added after the loop; returns true if any group produced more than one
	 * split.
	 */
	public static boolean mergeGroups(GroupElement elementSet, ItemList exceptGroups)
	{
		if (elementSet == null)
			return false;

		boolean isSplit = false;

		GroupElement mergedSet = new GroupElement();
		for (LineCursor groupHandle : elementSet)
		{
			if (groupHandle.getElement() instanceof TextLineGroup && 
				!exceptGroups.containsItem(groupHandle))
			{
				TextLineGroup group = (TextLineGroup)groupHandle.getElement();

				group.pruneEmpty();
				List<TextLineGroup> textLineGroups = splitSegments(group);
				for (SweepItem mergedGroup : textLineGroups)
					mergedSet.addChild(mergedGroup);

				groupHandle.setSpacer();

				if (textLineGroups.size() > 1)
					isSplit = true;
			}
		}
		elementSet.addAllFrom(mergedSet);

		return isSplit;
	}

	public static List<TextLineGroup> splitSegments(TextLineGroup group)
	{
		return splitSegmentsScaled(group, false);
	}
	public static List<TextLineGroup> splitSegmentsScaled(TextLineGroup group, boolean inTargetScale)
	{
		return splitSegmentsRecursive(group, inTargetScale, true);
	}
	
	public static List<TextLineGroup> splitSegmentsRecursive(TextLineGroup group, boolean inTargetScale, boolean isRecursive)
	{
		if (group == null)
			return null;

		List<TextLineGroup> mergedSegments = new LinkedList<TextLineGroup>();

		// Nothing to split in an empty segment
		if (group.countItems() == 0)
			return mergedSegments;

		// The whole row range 0 to rowCount-1, both ends included, is split first.
		List<TextLineGroup> splittedSegments = splitRangeRecursive(group, 0, group.getRowCount() - 1, isRecursive);
		group.pruneEmpty();
		// Items not taken by a split become one group each.
		if (!group.isAllEmpty())
		{
			for (LineCursor pageSegmentLine : group)
			{
				TextLineGroup pageSegment = new TextLineGroup();
				pageSegment.addChild(pageSegmentLine.getElement());
				pageSegmentLine.setSpacer();
				splittedSegments.add(pageSegment);
			}
		}

		mergedSegments.addAll(splittedSegments);

		// isRecursive is passed as replaceWithSplits' inTargetScale argument.
		replaceWithSplits(mergedSegments, isRecursive);

		return inTargetScale ? mergeCloseSegments(mergedSegments, 1.3f) : mergedSegments;
	}
	public static List<TextLineGroup> mergeCloseSegments(List<TextLineGroup> segments, float gapFactor)
	{
		if (segments == null)
			return null;

		List<TextLineGroup> result = new LinkedList<TextLineGroup>();
		for (TextLineGroup seg : segments)
		{
			// Consecutive rows are grouped while their origin y step is below gapFactor times the
			// segment depth; with depth 10 and factor 1.3 the limit is 13, so rows at y 0, 12 and
			// 30 give [0, 12] and [30].
			if (seg.getRowCount() > 1)
			{
				for (int r = 1; r < seg.getRowCount(); r++)
				{
					TextLineGroup tlg = new TextLineGroup();
					tlg.addChild(seg.getRow(r-1).getLine(0));
					
					boolean grouped;
					do
					{
						grouped = seg.getRow(r).getOrigin().getY() - seg.getRow(r-1).getOrigin().getY() < gapFactor * seg.getDepth();
						if (grouped)
							tlg.addChild(seg.getRow(r++).getLine(0));

					} while (r != seg.getRowCount() && grouped);

					result.add(tlg);
					if (!grouped)
					{
						if (r == seg.getRowCount() - 1)
						{
							tlg = new TextLineGroup();
							tlg.addChild(seg.getRow(r).getLine(0));
							result.add(tlg);
						}
					}
				}
			}
			else
				result.add(seg);
		}

		return result;
	}

	public static void regroupSegments(List<TextLineGroup> mergedSegments)
	{
		replaceWithSplits(mergedSegments, true);
	}
	public static void replaceWithSplits(List<TextLineGroup> mergedSegments, boolean inTargetScale)
	{
		if (mergedSegments == null)
			return;

		List<TextLineGroup> splits = new LinkedList<TextLineGroup>();
		List<Integer> markedForDeletionSegs = new LinkedList<Integer>();
		// Single-row segments stay in place; every other index is recorded and its replacement is
		// queued.
		for (int s = 0; s < mergedSegments.size(); s++)
		{
			TextLineGroup seg = mergedSegments.get(s);
			List<TextLineGroup> segBreaks = null;
			if (seg.getRowCount() == 1)
				continue;
			else if (seg.getRowCount() == 2)
			{
				segBreaks = new LinkedList<TextLineGroup>();
				if (shouldSplit(seg))
				{
					TextLineGroup tlg = new TextLineGroup();
					ShapeMerger.transferBranch(seg, 0, tlg, inTargetScale);
					segBreaks.add(tlg);
					tlg = new TextLineGroup();
					ShapeMerger.transferBranch(seg, 1, tlg, inTargetScale);
					segBreaks.add(tlg);
				}
				else segBreaks.add(seg);
			}
			else
				segBreaks = splitByClusters(seg);

			markedForDeletionSegs.add(s);
			splits.addAll(segBreaks);
		}

		//delete the replaced segments and add all new splits
		for (int d = markedForDeletionSegs.size() - 1; d >= 0; d--)
			mergedSegments.remove(markedForDeletionSegs.get(d).intValue());;

		mergedSegments.addAll(splits);
	}

	public static boolean shouldSplit(TextLineGroup seg)
	{
		if (seg == null)
			throw new ArgumentException2();

		// Widths of 100 and 115 give 1.15, which is above 1.1, so the rows split; otherwise a
		// depth difference of at least 1.5 or unequal getKey4 values also split them.
		boolean split = seg.getRow(1).getBounds().getWidth() / seg.getRow(0).getBounds().getWidth() > 1.1f;
		if (!split)
		{
			split |= MathHelper.abs(seg.getRow(0).getDepth() - seg.getRow(1).getDepth()) >= 1.5f ||
					!EqualityHelper.areEqual(seg.getRow(0).getKey4(), seg.getRow(1).getKey4());
		}

		return split;
	}

	public static List<TextLineGroup> splitByClusters(TextLineGroup tlg)
	{
		if (tlg == null)
			return null;

		List<TextLineGroup> splittedSegs = new LinkedList<TextLineGroup>();

		List<Double> segmentRatios = new LinkedList<Double>();
		for (int r = 0; r < tlg.getRowCount(); r++)
			segmentRatios.add((double)tlg.getRow(r).getBounds().getWidth() / tlg.getBounds().getWidth());
		float delta = tlg.getRow(0).getBounds().getTop() - tlg.getBounds().getTop();
		segmentRatios.set(0, segmentRatios.get(0) + delta / tlg.getBounds().getWidth());
		double Q1 = 0.0d, Q3 = 0.0d;
		double[] meanOut = new double[]{0.0d}, stddevOut = new double[]{0.0d};
		double coef = Statistics.coefficientOfVariation(segmentRatios, meanOut, stddevOut);
		double mean = meanOut[0], stddev = stddevOut[0];
		// A coefficient of variation above 0.65 splits off the first row, and the remaining rows
		// go through regroupSegments, which calls replaceWithSplits again.
		if (coef > 0.65)
		{
			// high variation: split off the first row and regroup the rest
			TextLineGroup mainSegment = new TextLineGroup();
			ShapeMerger.transferBranch(tlg, 0, mainSegment);
			splittedSegs.add(mainSegment);
			tlg.pruneEmpty();
			List<TextLineGroup> splits = new LinkedList<TextLineGroup>();
			splits.add(tlg);
			regroupSegments(splits);
			splittedSegs.addAll(splits);
		}
		else
		{
			// Ratios 1, 1, 0.4, 1, 1 give a mean of 0.88 and a threshold of 0.8, so row 2 closes a
			// split of rows 0 to 2 and rows 3 and 4 stay in tlg, which is added last.
			double conditionalMean = mean / 1.1f;
			int lastSplitRow = 0;
			for (int r = 0; r < tlg.getRowCount(); r++)
			{
				// start new paragraph split
				if (segmentRatios.get(r) < conditionalMean)
				{
					TextLineGroup tlgSplit = new TextLineGroup();

					for (int i = lastSplitRow; i < r + 1; i++)
						ShapeMerger.transferBranch(tlg, i, tlgSplit);
					lastSplitRow = r + 1;
					splittedSegs.add(tlgSplit);
				}
			}
			tlg.pruneEmpty();
			if (tlg.countItems() != 0)
				splittedSegs.add(tlg);
		}

		return splittedSegs;
	}
	
	
	public static List<TextLineGroup> splitRange(TextLineGroup tlg, int startIndex, int endIndex)
	{
		return splitRangeRecursive(tlg, startIndex, endIndex, true);
	}
	public static List<TextLineGroup> splitRangeRecursive(TextLineGroup tlg, int startIndex, int endIndex, boolean isRecursive)
	{
		if (tlg == null)
			return null;

		tlg.computeCenter();

		List<TextLineGroup> mergedSplits = new LinkedList<TextLineGroup>();

		// A range of one or two rows becomes a single split holding those rows.
		if ((endIndex - startIndex) <= 1)
		{
			TextLineGroup tlgSplit = new TextLineGroup(tlg);
			ShapeMerger.transferBranch(tlg, startIndex, tlgSplit, isRecursive);

			if ((endIndex - startIndex) == 1)
				ShapeMerger.transferBranch(tlg, endIndex, tlgSplit, isRecursive);

			mergedSplits.add(tlgSplit);
		}
		else
		{
			List<Double> distances = tlg.getGapsBetween(startIndex, endIndex + 1);
			int maxDistanceRowIndex = 0;
			int[] maxDistanceRowIndexOut = new int[]{0};
			// BreakFinder returns the reference gap and writes the break row's index; the two rows
			// around it seed the cluster.
			double s2Index = BreakFinder.findBreak(distances, maxDistanceRowIndexOut);
			maxDistanceRowIndex = maxDistanceRowIndexOut[0];
			
			TextLineGroup tlgSplit = new TextLineGroup(tlg);
			ShapeMerger.transferBranch(tlg, startIndex + maxDistanceRowIndex, tlgSplit, isRecursive);
			ShapeMerger.transferBranch(tlg, startIndex + maxDistanceRowIndex + 1, tlgSplit, isRecursive);

			mergedSplits.add(tlgSplit);

			double avgRowDepth = tlgSplit.getDepth();
			int upCount = 0, downCount = 0;
			// The cluster grows upward, then downward, one row at a time while the gap matches the
			// reference within 15% of the seed depth (1.5 for depth 10) or a PageElement2 borders
			// it; it stops at the first mismatch or the range edge.
			for (int s2Side = 0; s2Side < 2; s2Side++)
			{
				int tuple = 0;
				boolean withinRange = false;
				do
				{
					int distCheckingRow = 0;
					if (s2Side == 0)
						distCheckingRow = startIndex + maxDistanceRowIndex - ++tuple;
					else
						distCheckingRow = startIndex + maxDistanceRowIndex + ++tuple;
					withinRange = distCheckingRow >= startIndex & distCheckingRow < endIndex;

					if (withinRange)
					{
						if (s2Side == 0)
							upCount = tuple;
						else
							downCount = tuple;

						if (LayoutGeometry.approxEquals(distances.get(distCheckingRow - startIndex), s2Index, 0.15f * avgRowDepth) ||
							tlg.getRow(distCheckingRow).getLine(0) instanceof PageElement2 ||
							tlg.getRow(distCheckingRow + 1).getLine(0) instanceof PageElement2)
							ShapeMerger.transferBranch(tlg, distCheckingRow + s2Side, tlgSplit, isRecursive);
						else
							break;
					}

				} while (withinRange);
			}

			// apply splits recursively if possible
			int startClusterS = startIndex + maxDistanceRowIndex - upCount;
			// Rows above and below the cluster are split recursively through splitRange, which
			// always passes true for isRecursive.
			if (startClusterS > startIndex)
			{
				List<TextLineGroup> splitSegs = splitRange(tlg, startIndex, startClusterS);
				mergedSplits.addAll(splitSegs);
			}

			int endClusterS = startIndex + maxDistanceRowIndex + downCount + 1;
			if (endClusterS < endIndex)
			{
				List<TextLineGroup> splitSegs = splitRange(tlg, endClusterS, endIndex);
				mergedSplits.addAll(splitSegs);
			}
		}
		return mergedSplits;
	}
}
