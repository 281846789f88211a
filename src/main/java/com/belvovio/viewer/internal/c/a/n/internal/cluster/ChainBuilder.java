/*
 * Groups neighbouring layout items into chains and merges each chain into one series. All
 * non-group items of a DirectionalGroup tree are first indexed twice in nested sorted lists: by
 * top edge then left edge, and by left edge then top edge. Each of the three extraction passes
 * takes every non-empty item as a seed in index order and grows a group around it step by step,
 * using the index search helpers to find neighbours. flushGroup then moves the children of the
 * grouped series into the seed and adds the seed to a new DirectionalGroup, which is returned
 * through a one-element array. During growth, groupStack and boundsStack record the group's
 * members and extent after each step, and both stacks are cleared after every seed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.EmptyShape;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.LayoutItem;
import com.belvovio.viewer.internal.shared.engine.rendering.system.collections.Generic.SortedList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * The indexes are filled once in the constructor and afterwards only read, apart from the brief
 * insert-and-remove in the index search helpers.
 */
class ChainBuilder {

	// Items keyed by left edge, then by top edge
	private SortedList<Float, SortedList<Float, ItemWrapper>> verticalBands;
	// Items keyed by top edge, then by left edge
	private SortedList<Float, SortedList<Float, ItemWrapper>> horizontalBands;

	/**
	 * Each level is a list of item lists that make up the group as of one growth step. A step
	 * pushes a copy of the top level, and a failed step is popped or discarded, so flushGroup sees
	 * the last accepted level.
	 */
	private Stack<List<List<ItemWrapper>>> groupStack;
	/**
	 * Extent of the group after each accepted step: the top is the current bounds, and the entry
	 * below it is the bounds before the last step.
	 */
	private Stack<Rectangle2> boundsStack;

	/**
	 * The whole tree is indexed here, because every extraction method reads only the two indexes.
	 */
	ChainBuilder(DirectionalGroup topGroup) {
		verticalBands = new SortedList<Float, SortedList<Float, ItemWrapper>>();
		horizontalBands = new SortedList<Float, SortedList<Float, ItemWrapper>>();
		groupStack = new Stack<List<List<ItemWrapper>>>();
		boundsStack = new Stack<Rectangle2>();
		indexTree(topGroup);
	}

	private void indexTree(DirectionalGroup group) {
		LayoutItem layoutItem = group.restart();
		while (layoutItem.isReady()) {
			while (layoutItem.isDone()) {
				ItemWrapper currentItem = layoutItem.getCurrentItem();
				// Nested groups are descended into and never indexed themselves, so only non-group
				// items reach the indexes.
				if (((currentItem.getElement()) instanceof DirectionalGroup)) {
					indexTree((DirectionalGroup) currentItem.getElement());
					continue;
				}

				// tryGetValue reports the found band through a one-element array. When no band
				// exists yet for this top edge, a new one is created and registered before the
				// item is added under its left edge.
				SortedList[] out_band = new SortedList[] { null };
				boolean contains = (horizontalBands.tryGetValue((currentItem.getElement().getBounds().getTop()), out_band));
				SortedList band = out_band[0];
				if (!contains) {
					band = new SortedList();
					horizontalBands
							.addItem(((currentItem.getElement().getBounds().getTop())), (SortedList<Float, ItemWrapper>) band);
				}
				band.addItem(((currentItem.getElement().getBounds().getLeft())), currentItem);

				// The same item is indexed a second time, by left edge then top edge, so that both
				// row scans and column scans can find it.
				SortedList[] out_band2 = new SortedList[] { null };
				contains = (verticalBands.tryGetValue((currentItem.getElement().getBounds().getLeft()), out_band2));
				band = out_band2[0];
				if (!contains) {
					band = new SortedList();
					verticalBands.addItem(((currentItem.getElement().getBounds().getLeft())), (SortedList<Float, ItemWrapper>) band);
				}
				band.addItem(((currentItem.getElement().getBounds().getTop())), currentItem);
			}
		}
	}

	/**
	 * Horizontal pass: every non-empty item, taken in top-then-left order, seeds a group that
	 * extendGroup may lengthen to the right. Returns true if any child was moved into a seed.
	 */
	boolean extractChains(boolean limitToSingleLine, DirectionalGroup[] chainGroup) {
		boolean rootGroupChanged = false;
		chainGroup[0] = new DirectionalGroup(false);
		for (int i = 0; i < horizontalBands.size(); i++) {
			for (int j = 0; j < ((SortedList) horizontalBands.getValues().get_Item(i)).size(); j++) {
				ItemWrapper seed = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				// Empty shapes stay in the indexes but never seed a group.
				if (((seed.getElement()) instanceof EmptyShape)) {
					continue;
				}

				List<ItemWrapper> seedGroup = new LinkedList<ItemWrapper>();
				seedGroup.add(seed);
				List<List<ItemWrapper>> tm0 = new LinkedList<List<ItemWrapper>>();
				tm0.add(seedGroup);
				groupStack.push(tm0);
				boundsStack.push(seed.getElement().getBounds());
				boolean repeated = isRepeatedSymbol((ItemSeries) seed.getElement());
				// Growth is tried only for single-row seeds when limitToSingleLine is set, or for
				// repeated-symbol seeds. Other seeds are flushed as they stand, which still adds
				// them to the result. extendGroup always returns false for a repeated seed, so in
				// that case it is called exactly once.
				if ((limitToSingleLine && ((ItemSeries) seed.getElement()).getRowCount() == 1) || (repeated)) {
					while (extendGroup(seed, repeated))
					    // Try to elongate the group
					{
					}
				}

				// flushGroup pops the top level. That level holds every item accepted so far,
				// because each extendGroup call pushes a copy of the level even when it then
				// fails.
				rootGroupChanged |= flushGroup(seed, chainGroup[0]);
				groupStack.clear();
				boundsStack.clear();
			}
		}

		chainGroup[0].layoutChildren();

		return rootGroupChanged;
	}

	/**
	 * Tries to add the nearest items to the right of the current bounds. Unless the seed is a
	 * repeated symbol, these neighbours must carry as many rows in total as the seed. No other
	 * ungrouped item may overlap the enlarged area, and every neighbour must pass canMerge against
	 * the seed. The return value tells the caller whether to keep extending.
	 */
	private boolean extendGroup(ItemWrapper seed, boolean isRepeatedSymbol) {
		// Each list is copied, so appending to the new level leaves the level below unchanged.
		List<List<ItemWrapper>> top0 = groupStack.peek();
		groupStack.push(new LinkedList<List<ItemWrapper>>());
		for (List<ItemWrapper> list : top0) {
			groupStack.peek().add(new LinkedList<ItemWrapper>(list));
		}

		List<ItemWrapper> tmp = new LinkedList<ItemWrapper>();
		Rectangle2 newBounds = boundsStack.peek().copy();
		// Columns are scanned starting from the first one whose left edge is not less than the
		// current right edge. The scan stops at the first column that yields any item. Example:
		// with right edge 10 and column keys 5, 12 and 30, the scan starts at 12.
		for (int i = findStartIndex(verticalBands, newBounds.getRight()); i >= 0
				&& i < verticalBands.size(); ++i) {
			// Within a column, items are walked by decreasing top edge, starting at the last top
			// edge not greater than bottom minus 0.1. This leaves out an item that only touches
			// the bottom edge. The walk ends at the first item lying wholly above the bounds.
			for (int j = findIndexInBand(verticalBands, i, newBounds.getBottom() - 0.1f); j >= 0; --j) {
				ItemWrapper stamp = (ItemWrapper) ((SortedList) verticalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				// empty shapes are skipped
				if (((stamp.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (stamp.getElement().getBounds().getBottom() <= newBounds.getTop()) {
					break;
				}
				tmp.add(stamp);
			}
			if (tmp.size() > 0) {
				break;
			}
		}
		if (tmp.size() == 0) {
			return false;
		}
		int rowsToMergeCount = 0;
		for (ItemWrapper prev : tmp) {
			newBounds = Rectangle2.union(newBounds, prev.getElement().getBounds());
			rowsToMergeCount += ((ItemSeries) prev.getElement()).getRowCount();
		}
		ItemSeries seedSeries = (ItemSeries) seed.getElement();
		// Example: a 3-row seed accepts neighbours with 1 and 2 rows, but not a single neighbour
		// with 2 rows.
		if (!isRepeatedSymbol && seedSeries.getRowCount() != rowsToMergeCount) {
			return false;
		}
		// Checks the enlarged area: rows are walked by decreasing top from bottom minus 0.1, and
		// items within each row by decreasing left from right minus 0.1. Any overlapping item that
		// is not the seed, a new neighbour or already grouped makes the step fail.
		for (int i = findEndIndex(horizontalBands, newBounds.getBottom() - 0.1f); i >= 0; --i) {
			for (int j = findIndexInBand(horizontalBands, i, newBounds.getRight() - 0.1f); j >= 0; j--) {
				ItemWrapper stamp = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((stamp.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (stamp.getElement().getBounds().getRight() <= newBounds.getLeft()) {
					break;
				}
				if (stamp.getElement().getBounds().getBottom() <= newBounds.getTop()) {
					continue;
				}
				if (stamp == seed) {
					continue;
				}
				if (tmp.contains(stamp)) {
					continue;
				}
				if (isInGroup(stamp)) {
					continue;
				}
				if (Rectangle2.intersect(newBounds, stamp.getElement().getBounds())
						.isEmpty()) {
					continue;
				}
				return false;
			}
		}

		for (ItemWrapper prev : tmp) {
			if (!canMerge(seedSeries, (ItemSeries) prev.getElement())) {
				return false;
			}
		}

		boundsStack.push(newBounds);
		// In this pass the top level only ever holds the seed's list, so the neighbours join the
		// seed's list.
		groupStack.peek().get(groupStack.peek().size() - 1).addAll(tmp);

		return !isRepeatedSymbol;
	}

	/**
	 * Returns false if merging given row series is prohibited
	 */
	private boolean canMerge(ItemSeries potentialParent, ItemSeries other) {
		// The series with fewer rows is the one tested against; on a tie, the second argument is
		// tested against the first. Example: a parent with 2 rows and other with 5 rows gives
		// other.fitsWithin(parent).
		ItemSeries evenProportionRow = potentialParent.getRowCount() <= other.getRowCount() ? potentialParent
				: other;
		ItemSeries evenProportionRow2 = potentialParent.getRowCount() > other.getRowCount() ? potentialParent
				: other;

		return evenProportionRow2.fitsWithin(evenProportionRow);
	}

	/**
	 * True only when the label, with "\n\n" removed, has as many characters as the seed has rows
	 * and ends with the filler that StringUtils.pad builds from that length and the first
	 * character. An empty stripped label makes charAt throw StringIndexOutOfBoundsException.
	 */
	private boolean isRepeatedSymbol(ItemSeries seed) {
		String label = seed.getLabel().replace("\n\n", "");
		char example = label.charAt(0);
		String filler = StringUtils.pad("", label.length(), example);
		if (!(seed.getRowCount() != label.length() || !(label.endsWith(filler)))) {
			return true;
		}
		return false;
	}

	/**
	 * Downward pass over seeds in top-then-left order. growForward adds one item past the bottom
	 * edge, and closeGroup then checks the items alongside it; growth stops as soon as either call
	 * says so.
	 */
	boolean extractFromIndex(DirectionalGroup[] decodedChainGroup) {
		boolean rootGroupChanged = false;
		decodedChainGroup[0] = new DirectionalGroup(false);
		for (int i = 0; i < horizontalBands.size(); ++i) {
			for (int j = 0; j < ((SortedList) horizontalBands.getValues().get_Item(i)).size(); ++j) {
				ItemWrapper seed = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((seed.getElement()) instanceof EmptyShape)) {
					continue;
				}

				boundsStack.push(seed.getElement().getBounds());
				List<ItemWrapper> tm1 = new LinkedList<ItemWrapper>();
				tm1.add(seed);
				List<List<ItemWrapper>> tm0 = new LinkedList<List<ItemWrapper>>();
				tm0.add(tm1);
				groupStack.push(tm0);

				while (growForward(true) && !closeGroup())
				    // Try to elongate the group
				{
				}

				// Each growForward call pushes a level, so after the loop the top level is the
				// attempt that was not accepted. Popping it leaves flushGroup with the last level
				// that closeGroup kept, or the initial level holding only the seed.
				groupStack.pop();
				rootGroupChanged |= flushGroup(seed, decodedChainGroup[0]);
				groupStack.clear();
				boundsStack.clear();
			}
		}

		decodedChainGroup[0].layoutChildren();

		return rootGroupChanged;
	}

	/**
	 * Rows are scanned in increasing top order, starting at the first row whose top is at least
	 * bottom minus 0.05. Within each row, items are walked leftward from right minus 0.1 until one
	 * lies wholly left of the bounds. At the first row that enlarges the bounds, the step succeeds
	 * only if exactly one candidate has been gathered. The pushed level is left for the caller to
	 * pop.
	 */
	private boolean growForward(boolean lookForSymbolsAbove) {
		List<List<ItemWrapper>> top0 = groupStack.peek();
		groupStack.push(new LinkedList<List<ItemWrapper>>());
		for (List<ItemWrapper> list : top0) {
			groupStack.peek().add(new LinkedList<ItemWrapper>(list));
		}

		List<ItemWrapper> mergeCandidates = new LinkedList<ItemWrapper>();
		groupStack.peek().add(mergeCandidates);

		Rectangle2 newBounds = boundsStack.peek().copy();
		for (int i = findStartIndex(horizontalBands, boundsStack.peek().getBottom() - 0.05f); i >= 0
				&& i < horizontalBands.size(); ++i) {

			for (int j = findIndexInBand(horizontalBands, i, boundsStack.peek().getRight() - 0.1f); j >= 0; --j) {
				ItemWrapper iw = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((iw.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (iw.getElement().getBounds().getRight() <= boundsStack.peek().getLeft()) {
					break;
				}

				newBounds = Rectangle2.union(newBounds, iw.getElement().getBounds());
				mergeCandidates.add(iw);
			}

			if (Rectangle2.areNotEqual(newBounds, boundsStack.peek())) {
				if (mergeCandidates.size() == 1) {
					boundsStack.push(newBounds);

					return true;
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * Uses the same column scan as extendGroup, but every candidate must pass
	 * isCompatibleWithGroup. At the first column that enlarges the bounds, the step succeeds only
	 * with a single candidate. Unlike growForward, this method pops its own level on every
	 * failure.
	 */
	private boolean growBackward() {
		// Backward
		List<List<ItemWrapper>> top0 = groupStack.peek();
		groupStack.push(new LinkedList<List<ItemWrapper>>());
		for (List<ItemWrapper> list : top0) {
			groupStack.peek().add(new LinkedList<ItemWrapper>(list));
		}
		List<ItemWrapper> mergeCandidates = new LinkedList<ItemWrapper>();
		groupStack.peek().add(mergeCandidates);
		Rectangle2 newBounds = boundsStack.peek();
		for (int i = findStartIndex(verticalBands, boundsStack.peek().getRight()); i >= 0
				&& i < verticalBands.size(); ++i) {
			for (int j = findIndexInBand(verticalBands, i, boundsStack.peek().getBottom() - 0.1f); j >= 0; --j) {
				ItemWrapper iw = (ItemWrapper) ((SortedList) verticalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((iw.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (iw.getElement().getBounds().getBottom() <= boundsStack.peek().getTop()) {
					break;
				}
				newBounds = Rectangle2.union(newBounds, iw.getElement().getBounds());
				if (!isCompatibleWithGroup(iw)) {
					groupStack.pop();
					return false;
				}
				mergeCandidates.add(iw);
			}
			if (Rectangle2.areNotEqual(newBounds, boundsStack.peek())) {
				if (mergeCandidates.size() > 1) {
					groupStack.pop();
					return false;
				}
				boundsStack.push(newBounds);
				return true;
			}
		}

		groupStack.pop();
		return false;
	}

	/**
	 * The candidate is checked with canMerge against every item in the last two lists of the top
	 * level. Because k starts at size minus 2, the level must hold at least two lists; both of its
	 * callers guarantee this.
	 */
	boolean isCompatibleWithGroup(ItemWrapper candidate) {
		for (int k = groupStack.peek().size() - 2; k < groupStack.peek().size(); ++k) {
			for (ItemWrapper candidateExisting : groupStack.peek().get(k)) {
				if (!canMerge((ItemSeries) candidateExisting.getElement(),
						(ItemSeries) candidate.getElement())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true to end growth and false to keep it. The grown bounds are popped here and pushed
	 * back only when growth is kept.
	 */
	boolean closeGroup() {
		// EMPTY marks the value as not yet set. The first item's bounds are taken as they are and
		// later ones are unioned, so the result spans the items added by the last step.
		Rectangle2 symbolBoundsAdj = Rectangle2.EMPTY;
		for (ItemWrapper prev : groupStack.peek().get(groupStack.peek().size() - 1)) {
			symbolBoundsAdj = (Rectangle2.areEqual(symbolBoundsAdj,
					Rectangle2.EMPTY) ? prev.getElement().getBounds()
							: Rectangle2.union(symbolBoundsAdj, prev.getElement().getBounds()));
		}
		List<ItemWrapper> mergeCandidates = new LinkedList<ItemWrapper>();

		Rectangle2 newBounds = boundsStack.pop().copy();
		Rectangle2 prevBounds = boundsStack.peek().copy();

		// The group's width before the step, stretched down to the new bottom edge; an item
		// outside this field means the group's column has been left.
		Rectangle2 prevField = Rectangle2.fromEdges(prevBounds.getLeft(), prevBounds.getTop(),
				prevBounds.getRight(), newBounds.getBottom());

		boolean reachedEnd = false;
		for (int i = findEndIndex(horizontalBands, newBounds.getBottom() - 0.1f); i >= 0 && !reachedEnd; --i) {
			for (int j = findIndexInBand(horizontalBands, i, newBounds.getRight() - 0.1f); j >= 0
					&& !reachedEnd; --j) {
				ItemWrapper iw = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((iw.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (iw.getElement().getBounds().getRight() <= newBounds.getLeft()) {
					break;
				}
				if (iw.getElement().getBounds().getBottom() <= newBounds.getTop()) {
					continue;
				}

				// This check runs before isInGroup, so any item that misses the field stops both
				// loops, and the group closes below.
				if (Rectangle2.intersect(prevField, iw.getElement().getBounds())
						.isEmpty()) {
					reachedEnd = true;
					continue;
				}
				if (isInGroup(iw)) {
					continue;
				}
				// An item whose top or bottom edge falls within the span of the new items joins
				// the step, and both newBounds and prevField widen to cover it. Any other item is
				// tolerated only if it already lies inside newBounds.
				if (isBetween(iw.getElement().getBounds().getTop(), symbolBoundsAdj.getTop(), symbolBoundsAdj.getBottom())
						|| isBetween(iw.getElement().getBounds().getBottom(), symbolBoundsAdj.getTop(), symbolBoundsAdj.getBottom())) {
					newBounds = Rectangle2.union(newBounds, iw.getElement().getBounds());
					prevField = Rectangle2.fromEdges(Math.min(prevField.getLeft(), iw.getElement().getBounds().getLeft()),
							prevField.getTop(), Math.max(prevField.getRight(), iw.getElement().getBounds().getRight()),
							prevField.getBottom());
				} else {
					if (Rectangle2.areNotEqual(Rectangle2.union(newBounds, iw
							.getElement().getBounds()), newBounds)) {
						return true;
					}
				}
				mergeCandidates.add(iw);
			}
		}

		if (reachedEnd) {
			return true;
		}

		// No items alongside: the step is kept as growForward made it.
		if (mergeCandidates.size() == 0) {
			boundsStack.push(newBounds);
			return false;
		}
		// A single incompatible item closes the group; in that case the bounds were already popped
		// and are not restored.
		for (ItemWrapper prev : mergeCandidates) {
			if (!isCompatibleWithGroup(prev)) {
				return true;
			}
		}

		groupStack.peek().get(groupStack.peek().size() - 1).addAll(mergeCandidates);
		boundsStack.push(newBounds);

		return false;
	}

	private static boolean isBetween(float key, float min, float max) {
		return min <= key && key <= max;
	}

	/**
	 * Pops the top level and moves every child of each grouped series into the seed's series. Each
	 * source series is then compacted and laid out, and its wrapper is invalidated. The seed is
	 * added to chainGroup whether or not anything was merged. Returns true only if at least one
	 * child moved.
	 */
	private boolean flushGroup(ItemWrapper seed, DirectionalGroup chainGroup) {
		boolean rootGroupChanged = false;
		ItemSeries group = (ItemSeries) seed.getElement();

		for (List<ItemWrapper> band : groupStack.pop()) {
			// A list that holds only the seed has nothing to merge.
			if (band.size() == 1 && band.get(0) == seed) {
				continue;
			}

			for (ItemWrapper candidate : band) {
				if (((candidate.getElement()) instanceof EmptyShape) || candidate == seed) {
					continue;
				}
				ItemSeries toMerge = ((ItemSeries) candidate.getElement());

				Iterator iterator = toMerge.iterator();
				while (iterator.hasNext()) {
					group.addShape(((ItemWrapper) iterator.next()).getElement());
					rootGroupChanged = true;
				}
				toMerge.compact();
				toMerge.layoutChildren();
				candidate.invalidate();
			}
		}

		chainGroup.addShape((Element2) group);

		return rootGroupChanged;
	}

	/**
	 * Column pass: seeds come in left-then-top order. growRecursively adds the nearest compatible
	 * item to the right together with any items that lie inside the enlarged bounds.
	 */
	boolean extractFromVertical(DirectionalGroup[] decodedChainGroup) {
		boolean rootGroupChanged = false;
		decodedChainGroup[0] = new DirectionalGroup(false);
		groupStack.clear();
		boundsStack.clear();
		for (int i = 0; i < verticalBands.size(); ++i) {
			for (int j = 0; j < ((SortedList) verticalBands.getValues().get_Item(i)).size(); ++j) {
				ItemWrapper seed = (ItemWrapper) ((SortedList) verticalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((seed.getElement()) instanceof EmptyShape)) {
					continue;
				}

				boundsStack.push(seed.getElement().getBounds());
				List<ItemWrapper> tm1 = new LinkedList<ItemWrapper>();
				tm1.add(seed);
				List<List<ItemWrapper>> tm0 = new LinkedList<List<ItemWrapper>>();
				tm0.add(tm1);
				groupStack.push(tm0);

				growRecursively();

				rootGroupChanged |= flushGroup(seed, decodedChainGroup[0]);
				groupStack.clear();
				boundsStack.clear();
			}
		}

		decodedChainGroup[0].layoutChildren();

		return rootGroupChanged;
	}

	/**
	 * Each recursion level adds one growBackward step and the items found by extendCandidates.
	 * Both helpers pop their own level on failure, so the top level is always the last accepted
	 * step.
	 */
	private void growRecursively() {
		if (!growBackward()) {
			return;
		}

		if (!extendCandidates()) {
			return;
		}

		growRecursively();
	}

	/**
	 * Collects ungrouped items that overlap the bounds growBackward just enlarged. Finding none
	 * counts as success.
	 */
	private boolean extendCandidates() {
		List<ItemWrapper> mergeCandidates = new LinkedList<ItemWrapper>();
		// loop through extension field
		boolean reachedEnd;
		reachedEnd = false;
		for (int i = findEndIndex(horizontalBands, boundsStack.peek().getBottom() - 0.1f); i >= 0
				&& !reachedEnd; --i) {
			for (int j = findIndexInBand(horizontalBands, i, boundsStack.peek().getRight() - 0.1f); j >= 0
					&& !reachedEnd; --j) {
				ItemWrapper iw = (ItemWrapper) ((SortedList) horizontalBands.getValues().get_Item(i)).getValues()
						.get_Item(j);
				if (((iw.getElement()) instanceof EmptyShape)) {
					continue;
				}
				if (iw.getElement().getBounds().getRight() <= boundsStack.peek().getLeft()) {
					break;
				}
				if (iw.getElement().getBounds().getBottom() <= boundsStack.peek().getTop()) {
					continue;
				}
				if (isInGroup(iw)) {
					continue;
				}

				// The first item that does not overlap the bounds stops the scan, so items after
				// it in the walk are not considered.
				if (Rectangle2.intersect(boundsStack.peek(), iw.getElement().getBounds())
						.isEmpty()) {
					reachedEnd = true;
					continue;
				}

				mergeCandidates.add(iw);
			}
		}

		if (mergeCandidates.size() == 0) {
			return true;
		}

		Rectangle2 newBounds = boundsStack.peek();
		for (ItemWrapper newCandidate : mergeCandidates) {
			newBounds = Rectangle2.union(newBounds, newCandidate
					.getElement().getBounds());
		}

		// Every candidate must lie within the current bounds. Example: with bounds right edge 20,
		// a candidate with right edge 25 rejects the step.
		if (Rectangle2.areNotEqual(boundsStack.peek(), newBounds)) {
			groupStack.pop();
			return false;
		}

		// Candidates are checked against every item in the earlier lists, and then against the
		// first item of the last list, which is the single item growBackward added.
		for (int groupLevelIndex = 0; groupLevelIndex < groupStack.peek().size() - 1; groupLevelIndex++) {
			for (ItemWrapper current : groupStack.peek().get(groupLevelIndex)) {
				for (ItemWrapper newCandidate : mergeCandidates) {
					if (!canMerge((ItemSeries) current.getElement(),
							(ItemSeries) newCandidate.getElement())) {
						groupStack.pop();
						return false;
					}
				}
			}
		}

		List<ItemWrapper> selectedRow = groupStack.peek().get(groupStack.peek().size() - 1);
		ItemWrapper selectedItem = selectedRow.get(0);
		for (ItemWrapper newCandidate : mergeCandidates) {
			if (!canMerge((ItemSeries) selectedItem.getElement(),
					(ItemSeries) newCandidate.getElement())) {
				groupStack.pop();
				return false;
			}
		}
		selectedRow.addAll(mergeCandidates);

		return true;
	}

	/**
	 * Searches only the top level, which includes the current step's candidates.
	 */
	private boolean isInGroup(ItemWrapper iw) {
		for (List<ItemWrapper> list : groupStack.peek()) {
			if (list.contains(iw)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first key not less than key, or -1 when every key is smaller.
	 * Example: with keys 0, 10 and 20, key 15 gives 2 and key 25 gives -1. The last key is read,
	 * so the list must not be empty.
	 */
	private int findStartIndex(SortedList<Float, SortedList<Float, ItemWrapper>> list, float key) {
		if (list.containsKey(key)) {
			return (list.indexOfKey(key));
		}
		if (key > ((Float) list.getKeys().get_Item((list.size()
				- 1)))) {
			return -1;
		}
		// The insertion position is found by briefly adding a null entry under the key and
		// removing it at once.
		list.addItem((key), null);
		int n = (list.indexOfKey(key));
		list.removeAt(n);
		return n;
	}

	/**
	 * Returns the index of the last key not greater than key, or -1 when every key is larger.
	 * Example: with keys 0, 10 and 20, key 15 gives 1 and key -5 gives -1. The first key is read,
	 * so the list must not be empty.
	 */
	private int findEndIndex(SortedList<Float, SortedList<Float, ItemWrapper>> list, float key) {
		if (list.containsKey(key)) {
			return (list.indexOfKey(key));
		}
		if (key < ((Float) list.getKeys().get_Item(0))) {
			return -1;
		}
		list.addItem((key), null);
		// The temporary entry lands just after the last smaller key, so its index minus one is the
		// result, and the entry is removed at n plus 1.
		int n = (list.indexOfKey(key)) - 1;
		list.removeAt((n + 1));
		return n;
	}

	/**
	 * Applies the findEndIndex rule to the band at index i: returns the last position whose key is
	 * not greater than key, or -1.
	 */
	private int findIndexInBand(SortedList<Float, SortedList<Float, ItemWrapper>> list, int i, float key) {
		SortedList<Float, ItemWrapper> band = (SortedList<Float, ItemWrapper>) list.getValues().get_Item(i);
		if (band.containsKey(key)) {
			return (band.indexOfKey(key));
		}
		if (key < ((Float) band.getKeys().get_Item(0))) {
			return -1;
		}
		band.addItem((key), null);
		int n = (band.indexOfKey(key)) - 1;
		band.removeAt((n + 1));
		return n;
	}
}
