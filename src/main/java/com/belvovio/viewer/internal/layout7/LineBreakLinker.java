package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.CharTypes;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.SchemaNode;
import com.belvovio.viewer.internal.crypto.internal.ShapedSpanInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextShaper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/*
 * Links the nodes of a line range into the sequence used for rendering.
 * Runs are grouped by direction, shaped and reordered; shapes and overlays
 * are placed before the runs, or after them for right-to-left lines.
 */
final class LineBreakLinker
{
	private Argument startNode;
	private Argument endNode;
	private boolean rightToLeft;
	/**
	 * Read once per linker, so a change to the comma setting affects only linkers created
	 * afterwards.
	 */
	private boolean trimCommas = NodeHelper.isCommaLocalizationEnabled();
	private int direction;

	public LineBreakLinker()
	{
	}

	/**
	 * Linking happens during construction; the start and end nodes then hold the ends of the
	 * reordered sequence, not the arguments.
	 */
	static LineBreakLinker create(Argument startNode, Argument endNode) throws Exception
	{
		LineBreakLinker newLinker = new LineBreakLinker();
		newLinker.linkRange(startNode, endNode);
		return newLinker;
	}

	/*
	 * Unlinks every child of the paragraph and clears the paragraph's first and last links.
	 */
	static void unlinkAll(ShapeNode2 paragraph)
	{
		for (Argument child = (Argument) paragraph.getFirstChild(); child != null; child = child.getNextSibling())
			child.unlink();

		paragraph.setFirst((Argument) null);
		paragraph.setLast((Argument) null);
	}

	final Argument getStartNode()
	{
		return startNode;
	}

	final Argument getEndNode()
	{
		return endNode;
	}

	/*
	 * Links the tree nodes in the start-end range of the tree sequentially and precomposes
	 * ligatured words.
	 */
	private void linkRange(Argument startNode, Argument endNode) throws Exception
	{
		ShapeNode2 paragraph = (ShapeNode2) startNode.getParentNode();

		direction = paragraph.getFormat().getDirection();
		rightToLeft = paragraph.isRightToLeft();

		ArrayList runs = new ArrayList();
		ArrayList overlays = new ArrayList();
		ArrayList shapes = new ArrayList();

		// The layout node comes from the start node if it is one, otherwise from the first one met
		// in the range, and is kept for the rest of the range.
		LineLayoutNode lineLayout = (LineLayoutNode) ArchiveUtil.castAs(startNode, LineLayoutNode.class);
		// Create initial unorganized arrays of runs, shapes and overlays
		for (Argument node = startNode; node != endNode; node = (Argument) node.getNext())
		{
			if (lineLayout == null)
				lineLayout = (LineLayoutNode) ArchiveUtil.castAs(node, LineLayoutNode.class);

			// Membership in the layout node takes precedence, so a shape inside it is treated as
			// an overlay.
			if (lineLayout != null && lineLayout.containsChild(node))
				ListUtil.add(overlays, node);
			else if (node.isShape())
				ListUtil.add(shapes, node);
			else
				ListUtil.add(runs, node);
		}

		// If the last element is not a separator - put it into run list
		if (!CharClasses.isSeparator(endNode.getNodeType()))
			ListUtil.add(runs, endNode);

		// False only when the range holds nothing but a separator end node.
		boolean linkingNeeded = runs.size() > 0 || overlays.size() > 0 || shapes.size() > 0;
		if (linkingNeeded)
		{
			ArrayList runShapes = reorderRuns(runs, overlays, shapes);

			// A separator end node is appended after reordering, so it always stays last and is
			// never moved by direction.
			if (CharClasses.isSeparator(endNode.getNodeType()))
				ListUtil.add(runShapes, endNode);

			relinkRuns(runShapes, paragraph, endNode);
			this.startNode = (Argument) runShapes.get(0);
			this.endNode = (Argument) runShapes.get(runShapes.size() - 1);
		}
		else
		{
			// With nothing to link, both ends point at the end node.
			Argument startPlaceholder = endNode;
			CharClasses.isSeparator(endNode.getNodeType());
			this.startNode = startPlaceholder;
			this.endNode = startPlaceholder;
		}
	}

	/*
	 * Links runs in list.
	 */
	private static void relinkRuns(ArrayList runs, ShapeNode2 paragraph, Argument endNode)
	{
		// The list must not be empty.
		paragraph.setFirst((Argument) runs.get(0));
		paragraph.setLast((Argument) runs.get(runs.size() - 1));

		Argument afterEnd = endNode != null ? (Argument) endNode.getNext() : null;

		// Re-link all runs with their neighbours
		for (int i = 0; i < runs.size(); i++)
		{
			Argument node = (Argument) runs.get(i);
			Argument nodeNext = i < runs.size() - 1 ? (Argument) runs.get(i + 1) : null;
			Argument nodePrev = i > 0 ? (Argument) runs.get(i - 1) : null;
			node.setNext(nodeNext);
			node.setPrevious(nodePrev);
		}

		// Link range with other node after end node if any
		if (afterEnd != null)
		{
			paragraph.getLast().setNext(afterEnd);
		}

		// Join with the last run of the previous paragraph
		ShapeNode2 previous = (ShapeNode2) paragraph.getPrevious();
		// The previous paragraph must already have a last node.
		if (previous != null)
		{
			previous.getLast().setNext(paragraph.getFirst());
			paragraph.getFirst().setPrevious(previous.getLast());
		}
	}

	/*
	 * Takes initial sequence of runs as it is present in the tree and forms a reordered
	 * sequence of runs that can be used for rendering line content. Runs are grouped
	 * by direction; groups running against the direction of their segment are inserted
	 * in reverse order. Shapes and overlays are put before the runs, or after them
	 * when the line is right-to-left, in which case the whole result is reversed.
	 */
	private ArrayList reorderRuns(ArrayList runs, ArrayList overlays, ArrayList shapes) throws Exception
	{
		ArrayList result = new ArrayList(runs.size() + overlays.size() + shapes.size());

		// For left-to-right lines shapes go first, then overlays.
		if (!rightToLeft)
		{
			ListUtil.addAll(result, shapes);
			ListUtil.addAll(result, overlays);
		}

		// Split to segments in expected visual order
		IndexedList segments = groupRuns(runs);

		for (IndexedList segment : (IndexedList<IndexedList<FlaggedList>>) segments)
		{
			// Groups running against the segment direction are collected here
			ArrayList trailingSeparators = new ArrayList();

			// Starting from the segment direction makes leading neutral groups count as running
			// with the segment.
			boolean bidi = segment.isRightToLeft();
			for (FlaggedList item : (IndexedList<FlaggedList>) segment)
			{
				FlaggedList spanGroup = item;

				// Neutral groups keep the direction of the preceding group
				if (!spanGroup.isNeutral())
					bidi = spanGroup.isRightToLeft();

				// Groups against the segment direction are held back and flushed in reverse order.
				// For a left-to-right segment with groups A(L) B(R) C(R) D(L), the output is A C B
				// D.
				if (bidi != segment.isRightToLeft())
				{
					ListUtil.add(trailingSeparators, spanGroup);
				}
				else
				{
					// Insert the groups collected so far in reverse order,
					// then insert actual text
					for (int i = trailingSeparators.size() - 1; i >= 0; i--)
						ListUtil.addAll(result, (Iterable) trailingSeparators.get(i));

					trailingSeparators.clear();
					ListUtil.addAll(result, spanGroup);
				}
			}

			// Groups still held when the segment ends are flushed the same way.
			for (int i = trailingSeparators.size() - 1; i >= 0; i--)
				ListUtil.addAll(result, (Iterable) trailingSeparators.get(i));
		}

		// Shapes and overlays are appended before the whole list is reversed, so they end up ahead
		// of the runs.
		if (rightToLeft)
			appendReversed(result, overlays, shapes);

		if (rightToLeft)
			Collections.reverse(result);

		return result;
	}

	/*
	 * Appends the shapes and the reordered overlays so that they come out in the right
	 * order once the result is reversed.
	 */
	private void appendReversed(Collection result, ArrayList leadingOverlays, ArrayList leadingShapes) throws Exception
	{
		if (leadingShapes.size() > 0)
		{
			// Shapes [a, b, ":", c, d] are added as d, c, ":", a, b. Without a colon the loop
			// stops at index 0, so [a, b, c] gives c, b, a.
			int i;

			// Rewind to the colon
			for (i = leadingShapes.size() - 1; !":".equals(((Argument) leadingShapes.get(i)).getText()) && i > 0; i--)
				result.add(leadingShapes.get(i));

			result.add(leadingShapes.get(i));

			// Add the second part of shapes
			for (int k = 0; k < i; k++)
				result.add(leadingShapes.get(k));
		}

		if (leadingOverlays.size() > 0)
		{
			// The nested call runs with the same right-to-left setting, so its result is already
			// reversed once before being added backwards here.
			ArrayList reordered = reorderRuns(leadingOverlays, new ArrayList(), new ArrayList());
			for (int i = reordered.size() - 1; i >= 0; i--)
				result.add((Argument) reordered.get(i));
		}
	}

	/*
	 * Groups sequence of runs (in text order) into a structure reflecting levels of bidi runs
	 */
	private IndexedList groupRuns(ArrayList runs) throws Exception
	{
		IndexedList result = new IndexedList(rightToLeft);

		if (runs.size() == 0)
			return result;

		// Stays false (left-to-right) when the range has no word node or tab. A single group then
		// spans all runs.
		boolean dir = false;
		int groupBegin = 0;
		boolean groupValid = false;
		for (int index = 0; index < runs.size(); index++)
		{
			Argument current = (Argument) runs.get(index);
			boolean isTab = current.getNodeType() == 25604;
			// Other nodes do not affect direction. They still fall inside the index ranges of the
			// groups around them.
			if (!isWordNode(current) && !isTab)
				continue;
			// Such a node only counts before the first group is started
			if (isTab && groupValid)
				continue;
			// Tabs and script type 5121 take the line direction instead of their own.
			boolean thisDir = (current.getScriptType() == 5121 || isTab) ? rightToLeft :
					(current.isRightToLeft());
			if (!groupValid)
			{
				groupValid = true;
				dir = thisDir;
			}
			else if (thisDir != dir)
			{
				// Build a new group starting from the current span
				result.add(buildRun(runs, groupBegin, index - 1, dir));
				groupBegin = index;
				dir = thisDir;
			}
		}

		// Run the final group
		result.add(buildRun(runs, groupBegin, runs.size() - 1, dir));

		return result;
	}

	/*
	 * Creates group containing flagged lists of consecutive runs with similar properties
	 */
	private IndexedList<FlaggedList> buildRun(ArrayList runs, int startAt, int endAt, boolean direction) throws Exception
	{
		HashMap shaped = shapeRuns(runs, startAt, endAt, direction);
		// When nothing was shaped, the whole range forms one list in the given direction.
		if (shaped.size() == 0)
		{
			FlaggedList spans = new FlaggedList(direction);
			for (int i = startAt; i <= endAt; i++)
			{
				spans.add((Argument) runs.get(i));
			}
			return new IndexedList(spans);
		}
		else
		{
			IndexedList result = new IndexedList(direction);
			int lastSpanAt = -1;
			Argument lastSpan = null;
			boolean hasColor = false;
			boolean hasSpace = false;
			for (int i = startAt; i <= endAt; i++)
			{
				Argument span = (Argument) runs.get(i);
				if (shaped.containsKey(span))
				{
					boolean spanDirection = ((ShapedSpanInfo) shaped.get(span)).isRightToLeft();
					int categorySlice = ((ShapedSpanInfo) shaped.get(span)).getCategory();
					// Single-character text runs get comma and spacing adjustments
					TextRun2 textRun = ArchiveUtil.castAs(span, TextRun2.class);
					// Only one-character text runs are adjusted, and spacing needs a previous
					// shaped span to compare categories with.
					if (textRun != null && span.getText().length() == 1)
					{
						adjustComma(textRun, categorySlice);
						if (lastSpan != null)
							adjustSpacing(textRun, categorySlice, lastSpan, ((ShapedSpanInfo) shaped.get(lastSpan)).getCategory());
					}
					lastSpan = span;
					if (lastSpanAt == -1)
					{
						// The first list starts at the range start, so unshaped runs before the
						// first shaped one belong to it.
						lastSpanAt = startAt;
						hasColor = spanDirection;
						hasSpace = isSpaceType(categorySlice);
					}
					else if (needsNewRun(categorySlice, spanDirection, hasColor, hasSpace))
					{
						result.add(new FlaggedList(runs, lastSpanAt, i -
								lastSpanAt, hasColor, hasSpace));
						lastSpanAt = i;
						hasColor = spanDirection;
						hasSpace = isSpaceType(categorySlice);
					}

					// Each shaped span takes the direction decided by the shaper.
					span.setRightToLeft(spanDirection);
				}
			}

			// The last list always reaches the range end, taking trailing unshaped runs along.
			result.add(new FlaggedList(runs, lastSpanAt, endAt - lastSpanAt + 1, hasColor, hasSpace));
			return result;
		}
	}

	/*
	 * Localizes a single comma when comma trimming is enabled.
	 */
	private void adjustComma(TextRun2 origRun, int categorySlice) throws Exception
	{
		char sourceComma = origRun.getText().charAt(0);

		// Only a ',' whose category is neither space-like nor 0 is localized.
		if (trimCommas && sourceComma == ',' && !isSpaceType(categorySlice) &&
				categorySlice != 0)
		{
			origRun.localizeComma();
		}
	}

	/*
	 * Gives an opening character that follows a space-like run the font of that run.
	 */
	private void adjustSpacing(TextRun2 commaRun, int commaType, Argument lastRun, int categorySlice) throws Exception
	{
		char comma = commaRun.getText().charAt(0);
		int categoryBack = CharTypes.getType(comma);

		// Apply correction when required
		if (lastRun != null && isSpaceType(categorySlice) && isSpaceType(commaType) &&
				isOpeningType(categoryBack))
		{
			applyFont(commaRun, lastRun.getFont());
			// Compared against the paragraph format direction, not against the line's
			// right-to-left flag.
			if (direction == 1)
			{
				commaRun.localizePeriod();
			}
		}
	}

	/*
	 * Shapes the word nodes in the given range and maps each shaped node to its shaping result.
	 */
	private static HashMap shapeRuns(ArrayList runs, int start, int end, boolean hasColor) throws Exception
	{
		int runCount = end - start + 1;
		int[] indices = new int[runCount];
		SchemaNode[] shapedElements = new SchemaNode[runCount];
		int outputAt = 0;

		for (int i = start; i <= end; i++)
		{
			Argument run = (Argument) runs.get(i);
			if (isWordNode(run))
			{
				boolean ligature = NodeHelper.isLigature(run.getFlags());
				boolean emphasized = NodeHelper.isEmphasized(run.getFlags());
				// Node type 12803 is shaped as a tab character whatever its text.
				String text = run.getNodeType() == 12803 ? "\t" : run.getText();

				shapedElements[outputAt] = new SchemaNode(text, ligature, emphasized);
				indices[outputAt] = i;
				outputAt++;
			}
		}

		HashMap colors = new HashMap();

		if (outputAt > 0)
		{
			ValueHolder holder = new ValueHolder(shapedElements);
			// The arrays were sized for the whole range, so they are trimmed to the word nodes
			// actually collected before shaping.
			ArrayReverser.resize(holder, outputAt);
			SchemaNode[] nodes = (SchemaNode[]) holder.get();

			ShapedSpanInfo[] spanInfos = TextShaper.shape(nodes, hasColor, false, false);
			for (int i = 0; i < spanInfos.length; i++)
			{
				ShapedSpanInfo spanInfo = spanInfos[i];
				int originalIndex = indices[spanInfo.getIndex()];
				// Only the first result for a run is kept. A later result mapping to the same run
				// is ignored.
				if (!colors.containsKey(runs.get(originalIndex)))
					ArchiveUtil.addEntry(colors, runs.get(originalIndex), spanInfo);
			}
		}

		// Empty when the range has no word node.
		return colors;
	}

	/**
	 * Returns true to start a new list. The caller passes, in order, the span category, the span
	 * direction, the list direction and whether the list is space-like.
	 */
	private static boolean needsNewRun(int categorySlice, boolean hasColor,
			boolean hasSpace, boolean isSpace)
	{
		// Begin a new word if text direction changes or word direction changes
		if (isSpace)
		{
			if (!isSpaceType(categorySlice))
				return true;
		}
		else
		{
			if (isSpaceType(categorySlice) && !hasSpace)
				return false;
			else if (hasColor != hasSpace)
				return true;
		}
		return false;
	}

	private static boolean isWordNode(Argument run) throws Exception
	{
		// Nodes with empty text never count, whatever their type.
		return (CharClasses.isWordType(run.getNodeType()) ||
				run.getNodeType() == 10754 || run.getNodeType() == 12803) && StringUtils.hasContent(run.getText());
	}

	// Applies the given font to the run.
	private static void applyFont(Argument sl, FontInfo targetFont) throws Exception
	{
		if (sl.getNodeType() == 9217)
			StringUtils.hasContent(sl.getText());

		char sourceChar = sl.getText().charAt(0);

		boolean isSmallFont = ArchiveUtil.isSymbol(sourceChar);
		// The font changes only when styles match and either the names differ, ignoring case, for
		// an ordinary character, or a symbol character is not yet in "Times New Roman".
		if (targetFont.getStyle() == sl.getFont().getStyle() && (!isSmallFont &&
				!StringUtil.equalsIgnoreCase(targetFont.getName(), sl.getFont().getName()) ||
				isSmallFont && !"Times New Roman".equals(sl.getFont().getName())))
		{
			// The target font is copied before renaming, so the font of the previous run is left
			// unchanged.
			FontInfo font = FontInfo.copyOf(targetFont);
			if (isSmallFont)
				font.setName("Times New Roman");

			sl.setFont(FontInfo.intern(font));

			sl.setStyleIndex(Integer.MIN_VALUE);
		}
	}

	private static boolean isSpaceType(int categorySlice)
	{
		return categorySlice == 3 || categorySlice == 6;
	}

	private static boolean isOpeningType(int categorySlice)
	{
		return categorySlice == 7 || categorySlice == 4;
	}
}
