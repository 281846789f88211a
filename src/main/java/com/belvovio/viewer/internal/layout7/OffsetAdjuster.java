/*
 * Merges runs of adjacent FieldBegin nodes whose first paragraphs match, and realigns their grids
 * onto one shared set of positions. Callers feed nodes in order to adjustWithSpacing or
 * adjustWithoutSpacing. A node that can join its preceding sibling is parked in the group on top
 * of the stack, and null is returned. The next node of the same parent that cannot join closes the
 * group. With spacing, closing gathers every grid edge of the group, rewrites spans, widths and
 * trailing space against that union, and stores the merged deltas on the first node; in both modes
 * the members are then folded together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.document.layout.internal.IntArrayList;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;
import java.util.Arrays;

final class OffsetAdjuster
{
	/**
	 * Pending groups. The first entry of each list is the first node found mergeable, and it is
	 * the node that adjust finally returns.
	 */
	private NodeStack<ArrayList<FieldBegin>> stack = new NodeStack<ArrayList<FieldBegin>>();

	/**
	 * Property ids that canMerge ignores when comparing first-paragraph properties. They are
	 * sorted once when the class loads, so equalsExcept always receives them in ascending order.
	 */
	private static int[] propertyIds = { 4020, 4040, 4050, 4060, 4070, 4080, 4090, 4100, 4120, 4230, 4240, 4260, 4320,
			4360, 4400, 5105, 5106, 5107 };

	static
	{
		Arrays.sort(propertyIds);
	}

	final FieldBegin adjustWithSpacing(FieldBegin start)
	{
		return adjust(start, true);
	}

	final FieldBegin adjustWithoutSpacing(FieldBegin start)
	{
		return adjust(start, false);
	}

	/**
	 * Returns null when start was absorbed into a pending group. Returns start itself when no
	 * group of the same parent is open. Otherwise it closes the group with start as its last
	 * member and returns the group's first node.
	 */
	private FieldBegin adjust(FieldBegin start, boolean requiresCheckup)
	{
		if (canMergeWithParent(start))
		{
			addToGroup(start);
			return null;
		}
		else if (!isInGroup(start))
		{
			return start;
		}

		// Popping here closes the group even when the spacing pass is skipped.
		ArrayList<FieldBegin> list = stack.pop();
		list.size();
		FieldBegin parent = (FieldBegin) list.get(0);
		ListUtil.add(list, start);
		if (requiresCheckup)
		{
			// The union of margins and stored-delta edges is used twice. computeOffsets widens it
			// with paragraph and cell edges for reindexing, while the new 5107 deltas come from
			// the narrower union only.
			IntegerList<Object> offsets = collectPositions(list);
			applyOffsets(list, computeOffsets(list, offsets));

			IntListValue wrapper = new IntListValue(computeDeltas(offsets));
			parent.getAttributes().setProperty(5107, wrapper);
		}

		flattenGroup(list);
		return parent;
	}

	private void addToGroup(FieldBegin start)
	{
		// A new list is started only when the stack is empty or the top group belongs to another
		// parent, so siblings of one parent share a list.
		if (!isInGroup(start))
		{
			stack.push(new ArrayList<FieldBegin>());
		}

		ArrayList<FieldBegin> list = null;
		list = stack.peek();
		ListUtil.add(list, start);
	}

	private boolean isInGroup(FieldBegin start)
	{
		if (this.stack.size() == 0)
		{
			return false;
		}

		ArrayList<FieldBegin> list = null;
		list = stack.peek();
		list.size();
		FieldBegin parent = (FieldBegin) list.get(0);
		// Membership is decided by reference equality of parent nodes, compared against the
		// group's first member.
		return parent.getParentNode() == start.getParentNode();
	}

	private static boolean canMerge(FieldBegin existing, FieldBegin parent)
	{
		if (!existing.hasParagraphs() || !parent.hasParagraphs())
		{
			return false;
		}

		// Both nodes are normalized in place before the comparison, so a call that returns false
		// still leaves property 4005 rewritten.
		OffsetAdjuster.normalizeProperty(existing);
		OffsetAdjuster.normalizeProperty(parent);
		Paragraph4 argument = existing.getFirstParagraph();
		Paragraph4 md = parent.getFirstParagraph();

		if (!argument.getProperties().equalsExcept(md.getProperties(),
				propertyIds))
		{
			return false;
		}
		if (!argument.hasSameFormatting(md))
		{
			return false;
		}
		return true;
	}

	private static void normalizeProperty(FieldBegin existing)
	{
		CellStyle p1 = existing.getFirstParagraph().getProperties();
		// The value is overwritten with 11 only when 4005 is present and the style at the
		// paragraph's style index exists with a type other than 3. A missing style leaves it
		// alone.
		if (p1.hasProperty(4005))
		{
			GroupChild style = existing.getDocument().getStyles().getByIndex(p1.getStyleIndex(), false);
			if (style != null && style.getType() != 3)
			{
				p1.setProperty(4005, 11);
			}
		}
	}

	private static boolean canMergeWithParent(FieldBegin start)
	{
		Node2 n = start.getPreviousNonComposite();
		// The preceding node must have node type 5 before it is cast to FieldBegin and compared.
		boolean canMerge = n != null && n.getNodeType() == 5;
		return canMerge && canMerge(start, (FieldBegin) n);
	}

	private static void flattenGroup(ArrayList<FieldBegin> list)
	{
		FieldBegin parent = list.get(0);

		// Starts at 1 because the first entry is the node returned to the caller. Members already
		// detached from the tree are skipped.
		for (int index = 1; index < list.size(); index++)
		{
			FieldBegin cell = list.get(index);
			if (cell.getParentNode() == null)
			{
				continue;
			}

			// The merge target is the node following this member, not the group's first entry.
			// When asType yields null, the member stays where it is.
			parent = ArchiveUtil.<FieldBegin> asType(cell.getNextNonComposite(), FieldBegin.class);
			if (parent == null)
			{
				continue;
			}

			parent.insertRangeAt(parent.getPreviousSibling(), cell, parent.getLastChild());
			// The loop ends only once addLast has taken every child out of the member.
			while (cell.getFirstChild() != null)
			{
				parent.addLast(cell.getFirstChild());
			}
			cell.remove();
			ScaledIntList sprm = parent.getAttributes().getScaledIntList();
			if (sprm != null)
			{
				sprm.setMode(1);
			}
		}

	}

	private static IntArrayList computeDeltas(IntegerList<Object> offsets)
	{
		IntArrayList values = null;
		// Capacity is one less than the key count, floored at zero for an empty union.
		values = new IntArrayList(Math.max(offsets.getCount() - 1, 0));

		for (int index = 1; index < offsets.getCount(); index++)
		{
			// Each value is the gap between neighbouring keys: keys 100, 300 and 600 give deltas
			// 200 and 300.
			values.add(offsets.getKey(index) - offsets.getKey(index - 1));
		}

		return values;
	}

	/**
	 * Builds the key set from each member's margin plus the running sum of its stored deltas. A
	 * member at margin 100 with deltas 200 and 300 contributes 100, 300 and 600, and keys already
	 * present are not added twice.
	 */
	private static IntegerList<Object> collectPositions(ArrayList<FieldBegin> list)
	{
		IntegerList<Object> offsets = new IntegerList<Object>();

		for (FieldBegin cell : list)
		{
			IntArrayList values;
			values = OffsetAdjuster.readDeltas(cell);
			int position = OffsetAdjuster.computeMargin(cell, false);
			if (!offsets.containsKey(position))
			{
				offsets.set(position, null);
			}

			int prev = position;

			for (int index = 0; index < values.getCount(); index++)
			{
				int increment = values.get(index);
				prev += increment;

				if (!offsets.containsKey(prev))
				{
					offsets.set(prev, null);
				}
			}
		}

		return offsets;
	}

	private static IntArrayList readDeltas(FieldBegin cell)
	{
		IntListValue values = null;
		values = (IntListValue) cell.getAttributes().getProperty(5107);
		IntArrayList result = null;
		// A member without property 5107 is treated as having no deltas, so sumDeltas later falls
		// back to 360 per column.
		result = values == null ? new IntArrayList() : values.list;
		IntListHelper.normalize(result);
		return result;
	}

	private static IntegerList<Object> computeOffsets(ArrayList<FieldBegin> list,
			IntegerList<Object> offsets)
	{
		IntegerList<Object> offsets2 = new IntegerList<Object>(offsets.getCount());

		for (int index = 0; index < offsets.getCount(); index++)
		{
			// Starts from a copy, so the set passed in stays unchanged for computeDeltas.
			offsets2.add(offsets.getKey(index), null);
		}
		for (FieldBegin cell : list)
		{
			IntArrayList deltas;
			deltas = OffsetAdjuster.readDeltas(cell);
			int position = OffsetAdjuster.computeMargin(cell, false);

			for (Paragraph4 paragraph : cell.getParagraphs())
			{
				int increment = paragraph.getProperties().getGridBefore();
				// The paragraph's first cell begins after gridBefore columns counted from delta
				// index 0.
				int accumulator = OffsetAdjuster.sumDeltas(deltas, 0, 0, increment);
				int pos = accumulator + position;
				if (!offsets2.containsKey(pos))
				{
					offsets2.set(pos, null);
				}

				int tabIndex = increment;

				for (CellNode tab : paragraph.getTabs())
				{
					increment = tab.getCellFormat().getGridSpan();
					// Each cell edge extends the running total by the cell's grid span, reading
					// deltas from the column after the previous cell.
					int sided = OffsetAdjuster.sumDeltas(deltas, tabIndex, accumulator, increment);
					accumulator = sided;
					pos = sided + position;
					if (!offsets2.containsKey(pos))
					{
						offsets2.set(pos, null);
					}

					tabIndex += increment;
				}
			}
		}
		return offsets2;
	}

	// Missing deltas count as 360 each.
	private static int sumDeltas(IntArrayList deltas, int fromIndex, int startValue, int count)
	{
		// With deltas 100 and 200, fromIndex 1, startValue 50 and count 3, the result is 50 + 200
		// + 360 + 360 = 970.
		int result = startValue;

		for (int index = 0; index < count; index++)
		{
			int tab = fromIndex + index;
			int increment = tab < deltas.getCount() ? deltas.get(tab) : 360;
			result += increment;
		}

		return result;
	}

	private static void applyOffsets(ArrayList<FieldBegin> list, IntegerList<Object> offsets)
	{
		// The last key and its index are the reference for the trailing width set at the end of
		// each paragraph.
		int lastIndex = offsets.getCount() - 1;
		int lastPos = offsets.getKey(lastIndex);
		list.get(0).getFirstParagraph().getProperties().getLeftIndent();

		for (FieldBegin cell : list)
		{
			IntArrayList deltas = null;
			deltas = OffsetAdjuster.readDeltas(cell);
			int position = OffsetAdjuster.computeMargin(cell, false);
			cell.getFirstParagraph().getProperties().getLeftIndent();
			// Index of the member's own margin in the shared keys, used as the starting column
			// when a paragraph has no gridBefore.
			int startIndex = offsets.indexOfKey(position);

			for (Paragraph4 paragraph : cell.getParagraphs())
			{
				int relative = 0;
				int index = startIndex;

				int increment;
				if ((increment = paragraph.getProperties().getGridBefore()) > 0)
				{
					relative = OffsetAdjuster.sumDeltas(deltas, 0, 0, increment);
					index = offsets.indexOfKey(relative + position);
				}

				// Property 5104 records the key index where the paragraph's first cell starts.
				paragraph.getProperties().setProperty(5104, index);

				int tabIndex = increment;
				int trailAccumulator = relative;
				int trailIndex = index;

				for (CellNode tab : paragraph.getTabs())
				{
					increment = tab.getCellFormat().getGridSpan();
					relative = OffsetAdjuster.sumDeltas(deltas, tabIndex, trailAccumulator, increment);
					index = offsets.indexOfKey(relative + position);
					// Spans are rewritten as the number of shared keys the cell covers: with keys
					// 0, 100, 300 and 600, a cell from 0 to 600 gets span 3.
					tab.getCellFormat().setGridSpan(index - trailIndex);

					if (!cell.hasAutoFit() && tab.getCellFormat().getPreferredWidth().isAbsolute())
					{
						// Absolute preferred widths are replaced by the twips distance between the
						// cell's two edges, unless the member autofits.
						tab.getCellFormat().setPreferredWidth(PreferredWidth.fromTwips(relative - trailAccumulator));
					}

					tabIndex += increment;
					trailAccumulator = relative;
					trailIndex = index;
				}

				int remaining;
				// Uses the trimmed margin, so a negative left indent counts as zero here. With
				// lastPos 600, relative 400 and margin 100, a width-after of 100 and the remaining
				// key count go into the properties.
				if ((remaining = lastPos - (relative + computeMargin(cell, true))) > 0)
				{
					paragraph.getProperties().setWidthAfter(remaining);
					paragraph.getProperties().setProperty(5105, lastIndex - index);
				}
			}
		}

	}

	private static int computeMargin(FieldBegin start, boolean trim)
	{
		int margin = start.getFirstParagraph().getProperties().getLeftIndent();

		// Only the trailing-width calculation asks for trimming.
		if (trim && margin < 0)
		{
			margin = 0;
		}

		int addition = 0;
		CellNode cell = start.getFirstParagraph().getFirstCell();

		if (cell != null)
		{
			// Legacy mode adds half the first cell's width; otherwise computeSideOffset decides.
			addition = start.getDocument().getSettings().layoutOptions.isLegacyMode() ? OffsetAdjuster.computeHalfWidth(cell)
				: OffsetAdjuster.computeSideOffset(cell);
		}

		return margin + addition;
	}

	private static int computeSideOffset(CellNode cell)
	{
		CellNode cell2 = cell;
		// Bidi tables add half the width. Others subtract the larger of the cell indent and half
		// the width, so width 200 and indent 60 give -100.
		return cell.getParentRow().getParentTable().isBidi() ? OffsetAdjuster.computeHalfWidth(cell2) : -Math.max(NodeHelper.getIndent(cell2),
				OffsetAdjuster.computeHalfWidth(cell2));
	}

	private static int computeHalfWidth(CellNode cell)
	{
		int width = NodeHelper.getWidth(cell);
		return DoubleComparer.divide(width, 2);
	}
}
