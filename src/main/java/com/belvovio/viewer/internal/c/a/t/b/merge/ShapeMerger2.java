/*
 * Regroups the children of SplitGroupElement containers by merging neighbouring elements according
 * to their geometry. processAll and processRecursive walk the tree depth-first: flat nested
 * SplitGroupElement children are handled before their parent, and then mergeContents runs on the
 * parent. mergeContents repeats a round of boolean passes until no pass reports a change, calls
 * pruneEmpty after every round that changed something, and then runs attachSiblings and
 * joinContainers once. A merge moves an element into its new owner and turns its old LineCursor
 * into a spacer with setSpacer, so an emptied slot stays in place until pruneEmpty runs. simplify
 * runs SegmentGrouper passes to a fixed point, handing the current group from pass to pass through
 * a one-element array.
 */
package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.page.RenderContext2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeMerger2 {
	/**
	 * Entry point that starts the merge with an empty skip list.
	 */
	public static void processAll(SplitGroupElement group) {
		ShapeMerger2.processRecursive(group, new ItemList());
	}

	/**
	 * Each nested child goes through processAll, so it gets a fresh empty skip list instead of
	 * this one. Children that are not flat are not descended into, and cursors in skipped are
	 * passed over.
	 */
	public static void processRecursive(SplitGroupElement group, ItemList skipped) {
		if (group == null)
			return;
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()
					&& (cursor.getElement() instanceof SplitGroupElement))
				ShapeMerger2.processAll((SplitGroupElement) cursor.getElement());
		}
		// A group that is not flat still has its children processed, but its own contents are not
		// merged.
		if (group.isFlat())
			ShapeMerger2.mergeContents(group, skipped);
	}

	/**
	 * A lighter variant of processRecursive that uses only mergeIntoElement with the height-ratio
	 * check. The skip list is created empty here and none of the calls below add to it.
	 */
	public static void mergeFragments(SplitGroupElement group) {
		if (group == null)
			return;
		ItemList skipped = new ItemList();
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()
					&& (cursor.getElement() instanceof SplitGroupElement))
				ShapeMerger2.mergeFragments((SplitGroupElement) cursor.getElement());
		}
		if (group.isFlat()) {
			boolean changed;
			// Repeats until mergeIntoElement moves nothing, pruning spacers after each round that
			// merged something.
			do {
				changed = false;
				changed |= ShapeMerger2.mergeIntoElement(group, skipped, true);
				if (changed)
					group.pruneEmpty();
			} while (changed);
			ShapeMerger2.attachSiblings(group, skipped);
			ShapeMerger2.joinContainers(group, skipped);
		}
	}

	/**
	 * Walks up the parent chain, starting with item itself, to the first SplitGroupElement and
	 * reports in found[0] whether one was reached. For example, a TextLine inside a TextLineGroup
	 * inside a SplitGroupElement returns that SplitGroupElement with found[0] true. If the chain
	 * ends first, it returns null with found[0] false.
	 */
	public static SweepItem findContainer(SweepItem item, boolean[] found) {
		if (item == null) {
			found[0] = false;
			return null;
		}
		if (item instanceof SplitGroupElement) {
			found[0] = true;
			return item;
		} else
			return ShapeMerger2.findContainer(item.getParent(), found);
	}

	/**
	 * Rebuilds the nesting as a tree of TextLineGroup nodes. Only SplitGroupElement nodes are
	 * recreated; every other element is added as the same instance. A null group gives null.
	 */
	public static TextLineGroup copyTree(SplitGroupElement group) {
		if (group == null)
			return null;
		TextLineGroup copy = new TextLineGroup();
		for (LineCursor cursor : group) {
			if (cursor.getElement() instanceof SplitGroupElement)
				copy.addChild(ShapeMerger2.copyTree((SplitGroupElement) cursor.getElement()));
			else
				copy.addChild(cursor.getElement());
		}
		return copy;
	}

	private static void mergeContents(SplitGroupElement group, ItemList skipped) {
		// Run every pass until none of them changes the tree any more.
		boolean changed;
		// Each pass is joined with |=, so every pass runs in every round and sees the tree as the
		// passes before it in that round left it. attachSiblings and joinContainers return
		// nothing, so they cannot keep the loop going.
		do {
			changed = false;
			changed |= ShapeMerger2.flattenNested(group, skipped);
			changed |= ShapeMerger2.mergeIntoElement(group, skipped, false);
			changed |= ShapeMerger2.unwrapSingle(group, skipped);
			changed |= ShapeMerger2.groupAligned(group, skipped);
			changed |= ShapeMerger2.mergeCandidates(group, skipped);
			changed |= ShapeMerger2.absorbLabels(group, skipped);
			if (changed)
				group.pruneEmpty();
		} while (changed);
		ShapeMerger2.attachSiblings(group, skipped);
		ShapeMerger2.joinContainers(group, skipped);
	}

	/**
	 * For each flat GroupElement that is not a SplitGroupElement, looks for exactly one element
	 * above it within the configured search distance and moves that element into it if every
	 * geometric test passes. Returns true if at least one move happened.
	 */
	private static boolean mergeIntoElement(SplitGroupElement group, ItemList skipped, boolean checkHeightRatio) {
		GroupElement target;
		boolean merged = false;
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && !(cursor.getElement() instanceof SplitGroupElement)
					&& cursor.getElement().isFlat()) {
				target = (cursor.getElement() instanceof GroupElement) ? ((GroupElement) cursor.getElement()) : null;
				if (target != null) {
					ItemList above = group.findAbove(cursor, RenderContext2.getInstance().getOptions().getSearchDistance(), 0);
					// The element above must not be a SplitGroupElement or a TextLine, must be
					// flat, and its joined x may lie at most 10 right of the target's x.
					if (above.size() == 1 && !(above.get(0).getElement() instanceof SplitGroupElement)
							&& !(above.get(0).getElement() instanceof TextLine) && above.get(0).getElement().isFlat()
							&& above.joinAll().getX() - target.getBounds().getX() <= 10) {
						// Only the elements that cover the union of both boxes are counted; more
						// than two means something else lies between them.
						ItemList covering = group.findCovering(FloatRectangle
								.union(target.getBounds().copy(), above.get(0).getElement().getBounds().copy()).copy());
						if (covering.size() <= 2) {
							float maxHeight = MathHelper.max(covering.get(0).getElement().getBounds().getHeight(),
									covering.get(1).getElement().getBounds().getHeight());
							float minHeight = MathHelper.min(covering.get(0).getElement().getBounds().getHeight(),
									covering.get(1).getElement().getBounds().getHeight());
							// The ratio check is optional. With heights 30 and 10 the ratio is
							// 3.0, which is not below 2.5, so the merge is refused when
							// checkHeightRatio is true.
							if (!checkHeightRatio || maxHeight / minHeight < 2.5) {
								ItemList aligned = group.findAboveAligned(cursor,
										RenderContext2.getInstance().getOptions().getSearchDistance(), 0);
								// The merge may go ahead if nothing aligned lies above, or if the
								// nearest aligned element's left edge differs from this element's
								// by at least 1, or if this element starts less than 10 right of
								// the element above.
								if (aligned.size() <= 0
										|| Math.abs(aligned.get(0).getElement().getBounds().getLeft()
												- cursor.getElement().getBounds().getLeft()) >= 1
										|| cursor.getElement().getBounds().getLeft()
												- above.get(0).getElement().getBounds().getLeft() < 10)
									if (above.get(0).getElement().getBounds().getWidth()
											/ cursor.getElement().getBounds().getWidth() <= 4)
										if (!(cursor.getElement() instanceof TextLineGroup)
												|| ((TextLineGroup) cursor.getElement()).getRowCount() <= 2
												|| ((TextLineGroup) cursor.getElement()).getBounds().getLeft()
														- above.get(0).getElement().getBounds().getLeft() <= 10) {
											// A TextLine target is first wrapped in a new
											// TextLineGroup, which takes its place in the cursor
											// and receives the child.
											if (target instanceof TextLine)
												target = ShapeMerger2.wrapInGroup(target, cursor, group);
											merged = true;
											target.addChild(above.get(0).getElement());
											// The element now belongs to target, so its old slot
											// is emptied.
											above.get(0).setSpacer();
										}
							}
						}
					}
				}
			}
		}
		return merged;
	}

	/**
	 * Puts element inside a new TextLineGroup parented to parent, stores the wrapper in the cursor
	 * and returns it.
	 */
	private static GroupElement wrapInGroup(GroupElement element, LineCursor cursor, SplitGroupElement parent) {
		TextLineGroup wrapper = new TextLineGroup();
		wrapper.setParent(parent);
		wrapper.addChild((SweepItem) element);
		cursor.setElement(wrapper);
		return (GroupElement) cursor.getElement();
	}

	/**
	 * Tries to move a neighbouring element into a SplitGroupElement that sits in a cursor.
	 * computeCenter decides both how sections are taken (3 or 1) and where neighbours are
	 * searched: along the row on both sides across the full group width, or above, both aligned
	 * and not.
	 */
	private static boolean groupAligned(SplitGroupElement group, ItemList skipped) {
		group.pruneEmpty();
		boolean merged = false;
		for (LineCursor cursor : group.getSections(group.computeCenter() ? 3 : 1, false)) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()) {
				ItemList neighbours;
				if (group.computeCenter()) {
					neighbours = group.findPreviousInRow(cursor, group.getBounds().getWidth(), 0);
					neighbours.addMissing(group.findNextInRow(cursor, group.getBounds().getWidth(), 0));
				} else {
					neighbours = group.findAboveAligned(cursor, 0, group.getBounds().getHeight());
					neighbours.addMissing(group.findAbove(cursor, 0, group.getBounds().getHeight()));
				}
				// Cursors in the skip list are never used as the receiving cursor, but they are
				// still offered as neighbours.
				neighbours.addAll(skipped);
				for (LineCursor neighbour : neighbours) {
					// Stops at the first neighbour that merges, so each cursor takes in at most
					// one element per pass.
					if (neighbour.getElement().isFlat() && ShapeMerger2.mergeNested(neighbour, cursor, group.computeCenter())) {
						merged = true;
						break;
					}
				}
			}
		}
		return merged;
	}

	/**
	 * Moves child into container only if container is a SplitGroupElement and the two are
	 * left-aligned (byLeftEdge) or container lies mostly above child.
	 */
	private static boolean mergeNested(LineCursor child, LineCursor container, boolean byLeftEdge) {
		boolean merged = false;
		if ((container.getElement() instanceof SplitGroupElement)
				&& (byLeftEdge ? LayoutGeometry.isLeftAligned(container.getElement(), child.getElement())
						: LayoutGeometry.isMostlyAboveBox(container.getElement(), child.getElement()))) {
			((SplitGroupElement) container.getElement()).addChild(child.getElement());
			child.setSpacer();
			merged = true;
		}
		return merged;
	}

	/**
	 * Pulls every flat TextLineGroup found earlier in the row into a section that is a
	 * SplitGroupElement for which computeCenter is true.
	 */
	private static void attachSiblings(SplitGroupElement group, ItemList skipped) {
		for (LineCursor cursor : group.getSections(1, false)) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()) {
				ItemList neighbours = group.findPreviousInRow(cursor, 0, group.getBounds().getWidth());
				neighbours.addAll(skipped);
				for (LineCursor neighbour : neighbours) {
					if (neighbour.getElement().isFlat() && (cursor.getElement() instanceof SplitGroupElement)
							&& (neighbour.getElement() instanceof TextLineGroup)
							&& ((SplitGroupElement) cursor.getElement()).computeCenter()) {
						((SplitGroupElement) cursor.getElement()).addChild(neighbour.getElement());
						neighbour.setSpacer();
					}
				}
			}
		}
	}

	/**
	 * When two SplitGroupElement sections next to each other in a row both have computeCenter
	 * true, the second one's children are moved into the first. The second's inner cursors and its
	 * own slot then become spacers.
	 */
	private static void joinContainers(SplitGroupElement group, ItemList skipped) {
		for (LineCursor cursor : group.getSections(3, false)) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()) {
				ItemList neighbours = group.findNextInRow(cursor, 0, group.getBounds().getWidth());
				neighbours.addAll(skipped);
				for (LineCursor neighbour : neighbours) {
					if (neighbour.getElement().isFlat() && (cursor.getElement() instanceof SplitGroupElement)
							&& (neighbour.getElement() instanceof SplitGroupElement)
							&& ((SplitGroupElement) cursor.getElement()).computeCenter()
							&& ((SplitGroupElement) neighbour.getElement()).computeCenter()) {
						for (LineCursor child : ((SplitGroupElement) neighbour.getElement())) {
							((SplitGroupElement) cursor.getElement()).addChild(child.getElement());
							child.setSpacer();
						}
						neighbour.setSpacer();
					}
				}
			}
		}
	}

	/**
	 * Only same-kind pairs are considered. Two SplitGroupElements go to mergeSameShape. Two other
	 * elements go to mergeNodes if they overlap vertically or isCompatible accepts them, and only
	 * when the group's computeCenter is false. Mixed pairs are never merged here.
	 */
	private static boolean mergeCandidates(SplitGroupElement group, ItemList skipped) {
		boolean merged = false;
		for (LineCursor cursor : group.getSections(group.computeCenter() ? 3 : 1, false)) {
			if (!skipped.containsItem(cursor) && cursor.getElement().isFlat()) {
				ItemList neighbours;
				if (group.computeCenter())
					neighbours = group.findNextInRow(cursor, 0, group.getBounds().getWidth());
				else
					neighbours = group.findAbove(cursor, group.getBounds().getHeight(), 0);
				neighbours.addAll(skipped);
				for (LineCursor neighbour : neighbours) {
					if (neighbour.getElement().isFlat()) {
						boolean mergeable = false;
						if ((cursor.getElement() instanceof SplitGroupElement) && (neighbour.getElement() instanceof SplitGroupElement)) {
							merged |= ShapeMerger2.mergeSameShape(cursor, neighbour, group);
						} else {
							if (!(cursor.getElement() instanceof SplitGroupElement)
									&& !(neighbour.getElement() instanceof SplitGroupElement) && !group.computeCenter())
								mergeable = LayoutGeometry.hasVerticalOverlap(cursor.getElement(), neighbour.getElement())
										|| ShapeMerger2.isCompatible(cursor.getElement(), neighbour.getElement());
						}
						if (mergeable)
							merged |= ShapeMerger2.mergeNodes(cursor, neighbour);
					}
				}
			}
		}
		return merged;
	}

	/**
	 * For each nested SplitGroupElement with exactly one TextLineGroup directly above it, within
	 * 0.5, takes the first child that is left-aligned with that group. Each line of the group that
	 * fully overlaps the child is moved into it.
	 */
	private static boolean absorbLabels(SplitGroupElement group, ItemList skipped) {
		boolean merged = false;
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && (cursor.getElement() instanceof SplitGroupElement)) {
				GroupElement candidate = null;
				ItemList above = group.findAbove(cursor, 0.5f, 0);
				if (above.size() == 1 && above.get(0).getElement() instanceof TextLineGroup) {
					for (LineCursor child : (SplitGroupElement) cursor.getElement()) {
						if (LayoutGeometry.isLeftAligned(child.getElement(), above.get(0).getElement())) {
							// The first left-aligned child wins even if it is not a GroupElement;
							// in that case candidate stays null and nothing is absorbed.
							candidate = ((child.getElement() instanceof GroupElement) ? ((GroupElement) child.getElement()) : null);
							break;
						}
					}
				}
				if (candidate != null) {
					for (LineCursor label : (TextLineGroup) above.get(0).getElement()) {
						if (LayoutGeometry.fullyOverlaps(label.getElement(), candidate)) {
							candidate.addChild(label.getElement());
							label.setSpacer();
							merged = true;
						}
					}
				}
			}
		}
		return merged;
	}

	/**
	 * Pairs the sections of both groups by index and requires every pair to lie mutually above
	 * each other.
	 */
	private static boolean haveSameShape(SplitGroupElement first, SplitGroupElement second) {
		boolean same = true;
		int index = 0;
		ItemList secondSections = second.getSections(3, false);
		for (LineCursor cursor : first.getSections(3, false)) {
			if (!LayoutGeometry.isMutuallyAbove(cursor.getElement(), secondSections.get(index++).getElement())) {
				same = false;
				break;
			}
		}
		return same;
	}

	/**
	 * Two centred groups with the same item count and the same shape are rebuilt as one group of
	 * columns, where column i holds section i of each. For example, two groups of 3 sections give
	 * 3 columns of 2 elements. The result is kept only if neighbouring columns do not overlap
	 * horizontally and nothing else in the parent covers the combined bounds.
	 */
	private static boolean mergeSameShape(LineCursor first, LineCursor second, SplitGroupElement parent) {
		boolean merged = false;
		SplitGroupElement firstGroup = (SplitGroupElement) first.getElement();
		SplitGroupElement secondGroup = (SplitGroupElement) second.getElement();
		if (firstGroup.computeCenter() && secondGroup.computeCenter() && firstGroup.countItems() == secondGroup.countItems()
				&& ShapeMerger2.haveSameShape(firstGroup, secondGroup)) {
			SplitGroupElement combined = new SplitGroupElement(true);
			List<SplitGroupElement> columns = new LinkedList<SplitGroupElement>();
			for (int i = 0; i < firstGroup.countItems(); i++)
				columns.add(new SplitGroupElement(false));
			ShapeMerger2.splitIntoLists(firstGroup, columns);
			ShapeMerger2.splitIntoLists(secondGroup, columns);
			for (SplitGroupElement column : columns)
				combined.addChild(column);
			boolean blocked = ShapeMerger2.hasOverlap(combined);
			// canMerge returns true when something blocks the merge, so its result is stored as
			// blocked.
			if (!blocked)
				blocked = ShapeMerger2.canMerge(combined, parent, first, second);
			if (!blocked) {
				// The first cursor takes the combined group and the second slot is emptied.
				second.setSpacer();
				first.setElement(combined);
				merged = true;
			}
		}
		return merged;
	}

	/**
	 * Appends section i of group to columns.get(i), so columns needs at least as many entries as
	 * the group has sections.
	 */
	private static void splitIntoLists(SplitGroupElement group, List<SplitGroupElement> columns) {
		int index = -1;
		Iterator iterator = group.getSections(3, false).itemIterator();
		while (iterator.hasNext()) {
			LineCursor cursor = (LineCursor) iterator.next();
			index++;
			columns.get(index).addChild(cursor.getElement());
		}
	}

	/**
	 * Each section is tested against the section before it.
	 */
	private static boolean hasOverlap(SplitGroupElement group) {
		boolean overlaps = false;
		LineCursor first = null;
		for (LineCursor cursor : group.getSections(3, false)) {
			if (first == null)
				first = cursor;
			else if (LayoutGeometry.hasHorizontalOverlap(first.getElement(), cursor.getElement())) {
				overlaps = true;
				break;
			}
			// first always becomes the current cursor, so only neighbouring sections are compared.
			first = cursor;
		}
		return overlaps;
	}

	private static boolean canMerge(SplitGroupElement combined, SplitGroupElement parent, LineCursor first, LineCursor second) {
		// Anything else inside the combined bounds blocks the merge.
		ItemList covering = parent.findCovering(combined.getBounds().copy());
		// The two source cursors lie inside their own union and must not count as blockers.
		covering.removeItem(first);
		covering.removeItem(second);
		return !covering.isEmpty();
	}

	/**
	 * Makes first hold a TextLineGroup, reusing it or wrapping first's element in a new one that
	 * takes over the old parent, and then adds second's element. Returns true if either addChild
	 * call accepted its element.
	 */
	private static boolean mergeNodes(LineCursor first, LineCursor second) {
		boolean merged = false;
		TextLineGroup lineGroup = null;
		if (first.getElement() instanceof TextLineGroup)
			lineGroup = (TextLineGroup) first.getElement();
		else {
			lineGroup = new TextLineGroup();
			SweepItem parent = first.getElement().getParent();
			if (lineGroup.addChild(first.getElement())) {
				merged = true;
				first.setElement(lineGroup);
				lineGroup.setParent(parent);
			}
		}
		if (lineGroup.addChild(second.getElement())) {
			merged = true;
			second.setSpacer();
		}
		return merged;
	}

	/**
	 * second must be a TextLineGroup whose refreshed spacing is at least the horizontal gap
	 * between the boxes. If first is also a group, the spacing must be nonzero, x may differ by at
	 * most 10, and second must be less than four times as wide (for example 180 over 50 gives 3.6,
	 * which passes). If first is a TextLine, the two must be mutually left instead.
	 */
	private static boolean isCompatible(SweepItem first, SweepItem second) {
		boolean compatible = false;
		TextLineGroup secondGroup = second instanceof TextLineGroup ? ((TextLineGroup) second) : null;
		if (secondGroup != null) {
			if (first instanceof TextLineGroup) {
				float spacing = secondGroup.refresh();
				compatible = spacing != 0 && spacing >= LayoutGeometry.boxHorizontalGap(first, second)
						&& second.getBounds().getX() - first.getBounds().getX() <= 10
						&& second.getBounds().getWidth() / first.getBounds().getWidth() < 4;
			} else if ((first instanceof TextLine) && secondGroup != null)
				compatible = secondGroup.refresh() >= LayoutGeometry.boxHorizontalGap(first, second)
						&& LayoutGeometry.isMutuallyLeft(first, second);
		}
		// Both items must also sit at the same depth, whichever case applied.
		compatible &= second.getDepth() == first.getDepth();
		return compatible;
	}

	/**
	 * A nested SplitGroupElement holding exactly one item is replaced by the first line of its
	 * first row, reparented to group.
	 */
	private static boolean unwrapSingle(SplitGroupElement group, ItemList skipped) {
		boolean changed = false;
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && (cursor.getElement() instanceof SplitGroupElement)) {
				SplitGroupElement nested = (SplitGroupElement) cursor.getElement();
				if (nested.countItems() == 1) {
					changed = true;
					cursor.setElement(nested.getRow(0).getLine(0));
					cursor.getElement().setParent(group);
				}
			}
		}
		return changed;
	}

	/**
	 * Sorts the items into single lines, meaning TextLines or one-item TextLineGroups whose item
	 * is a TextLine, and all other items. Lines whose origin y roughly matches are grouped into
	 * rows, and each row of two or more becomes TextLineGroups. This does not report a change to
	 * the merge loop.
	 */
	private static void regroupRows(SplitGroupElement group) {
		List<LineCursor> lines = new LinkedList<LineCursor>();
		List<LineCursor> others = new LinkedList<LineCursor>();
		Iterator iterator = group.itemIterator();
		while (iterator.hasNext()) {
			LineCursor cursor = (LineCursor) iterator.next();
			boolean found = false;
			if (cursor.getElement() instanceof TextLine)
				lines.add(cursor);
			else {
				TextLineGroup lineGroup = cursor.getElement() instanceof TextLineGroup ? ((TextLineGroup) cursor.getElement()) : null;
				if (lineGroup != null && lineGroup.countItems() == 1) {
					found = false;
					Iterator childIterator = lineGroup.itemIterator();
					while (childIterator.hasNext()) {
						if (((LineCursor) childIterator.next()).getElement() instanceof TextLine) {
							found = true;
							lines.add(cursor);
							break;
						}
					}
					if (found)
						continue;
				}
				others.add(cursor);
			}
		}
		// Bucket the single lines by their origin coordinate.
		List<List<LineCursor>> rows = new LinkedList<List<LineCursor>>();
		for (int i = 0; i < lines.size(); i++) {
			LineCursor line = lines.get(i);
			if (i == 0) {
				List<LineCursor> row = new LinkedList<LineCursor>();
				row.add(line);
				rows.add(row);
			} else {
				boolean added = false;
				for (List<LineCursor> row : rows) {
					SweepItem firstItem = row.get(0).getElement();
					SweepItem currentItem = line.getElement();
					// Each line is compared only with the first line of each row and joins the
					// first row that matches.
					if (LayoutGeometry.approxEquals(firstItem.getOrigin().getY(), currentItem.getOrigin().getY())) {
						added = true;
						row.add(line);
						break;
					}
				}
				if (!added) {
					List<LineCursor> row = new LinkedList<LineCursor>();
					row.add(line);
					rows.add(row);
				}
			}
		}
		List<TextLineGroup> groups = new LinkedList<TextLineGroup>();
		for (List<LineCursor> row : rows) {
			// A line that is alone in its row stays where it is.
			if (row.size() < 2)
				continue;
			TextLineGroup lineGroup = new TextLineGroup();
			for (int i = 0; i < row.size(); i++) {
				LineCursor cursor = row.get(i);
				if (i == 0) {
					lineGroup.addChild(cursor.getElement());
					cursor.setSpacer();
				} else {
					// If adding this line would make the group's box overlap any non-line element,
					// the current group is closed and a new one is started with this line.
					FloatRectangle joined = FloatRectangle
							.union(lineGroup.getBounds().copy(), cursor.getElement().getBounds().copy()).copy();
					boolean blocked = false;
					for (LineCursor other : others) {
						if (joined.overlaps(other.getElement().getBounds().copy())) {
							blocked = true;
							break;
						}
					}
					// Another element lies in between: close the current group and start a new one.
					if (blocked) {
						// A closed group is added at once; the last group of each row is added
						// only after all rows are processed.
						group.addChild(lineGroup);
						lineGroup = new TextLineGroup();
					}
					lineGroup.addChild(cursor.getElement());
					cursor.setSpacer();
				}
			}
			if (lineGroup.countItems() > 0)
				groups.add(lineGroup);
		}
		for (TextLineGroup lineGroup : groups)
			group.addChild(lineGroup);
	}

	/**
	 * A flat nested SplitGroupElement that isSingleBlock accepts is replaced by a TextLineGroup
	 * holding all its children, and only that counts as a change. Any other such group is
	 * regrouped in place by regroupRows.
	 */
	private static boolean flattenNested(SplitGroupElement group, ItemList skipped) {
		boolean changed = false;
		for (LineCursor cursor : group) {
			if (!skipped.containsItem(cursor) && (cursor.getElement() instanceof SplitGroupElement)
					&& cursor.getElement().isFlat()) {
				SplitGroupElement nested = (SplitGroupElement) cursor.getElement();
				if (ShapeMerger2.isSingleBlock(nested)) {
					TextLineGroup flattened = new TextLineGroup();
					flattened.setParent(nested.getParent());
					for (LineCursor child : nested) {
						flattened.addChild(child.getElement());
						child.setSpacer();
					}
					cursor.setElement(flattened);
					changed = true;
				} else
					ShapeMerger2.regroupRows(nested);
			}
		}
		return changed;
	}

	/**
	 * True when each item is a PageElement2 or a non-empty TextLineGroup whose children are all
	 * PageElement2. An empty TextLineGroup or any other item makes it false, and a group with no
	 * items gives true.
	 */
	private static boolean isPlainOnly(SplitGroupElement group) {
		boolean plain = true;
		for (LineCursor cursor : group) {
			TextLineGroup lineGroup = null;
			if (cursor.getElement() instanceof PageElement2)
				continue;
			lineGroup = (cursor.getElement() instanceof TextLineGroup) ? ((TextLineGroup) cursor.getElement()) : null;
			if (lineGroup != null && lineGroup.countItems() > 0) {
				for (LineCursor child : lineGroup) {
					if ((child.getElement() instanceof PageElement2))
						continue;
					plain = false;
					break;
				}
			} else {
				plain = false;
				break;
			}
		}
		return plain;
	}

	/**
	 * The group starts as a single block if it is centred, its first line is elongated and
	 * computeAverageSize holds. A child that is a TextLineGroup or SplitGroupElement, or has an
	 * aspect ratio of at least 3.5, cancels this. Otherwise a group of two or more items for which
	 * computeOrigin holds counts as a single block unless isPlainOnly accepts it.
	 */
	private static boolean isSingleBlock(SplitGroupElement group) {
		boolean single = false;
		single = group.computeCenter() && LayoutGeometry.isElongated(group.getRow(0).getLine(0)) && group.computeAverageSize();
		for (LineCursor cursor : group) {
			if (cursor.getElement() instanceof TextLineGroup || cursor.getElement() instanceof SplitGroupElement
					|| LayoutGeometry.aspectRatio(cursor.getElement()) >= 3.5) {
				single = false;
				break;
			}
		}
		if (!single) {
			if (group.countItems() >= 2 && group.computeOrigin())
				single = !ShapeMerger2.isPlainOnly(group);
		}
		return single;
	}

	/**
	 * Runs collectPaths once, then repeats collectChains and collectBackward, each with a new
	 * SegmentGrouper on the latest result, until neither reports a change. The one-element holder
	 * carries each pass's result to the next.
	 */
	public static SplitGroupElement simplify(SplitGroupElement group) {
		SplitGroupElement[] holder = new SplitGroupElement[1];
		SegmentGrouper grouper = new SegmentGrouper(group);
		holder[0] = null;
		grouper.collectPaths(false, holder);
		SplitGroupElement current = holder[0];
		boolean changed;
		do {
			changed = false;
			SegmentGrouper chainGrouper = new SegmentGrouper(current);
			holder[0] = current;
			changed |= chainGrouper.collectChains(holder);
			current = holder[0];
			SegmentGrouper backwardGrouper = new SegmentGrouper(current);
			holder[0] = current;
			changed |= backwardGrouper.collectBackward(holder);
			current = holder[0];
		} while (changed);
		return current;
	}
}
