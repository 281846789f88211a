/*
 * Merges neighbouring element series into single series, using two sorted indexes of the elements'
 * bounds. The constructor walks a LineGroup tree once to fill both indexes. groupHorizontal,
 * groupVertical and groupColumns then take each indexed element as a start, grow a chain of
 * neighbours from it, and move the chained series' content into the start series. Each of them
 * adds the start series to a fresh LineGroup returned through a one-slot array, and returns
 * whether anything moved. A chain grows in layers: each attempt pushes a copy of the chain parts
 * onto chainStack and its enlarged bounds onto boxStack, so a failed attempt can be popped or
 * ignored. Both stacks are cleared after every start, while the indexes are shared by all three
 * passes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.DeletedTextGrouping;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class ElementGrouper {
	// Elements keyed by left edge, then by bottom edge.
	private SortedMap<Float, SortedMap<Float, ItemReference>> leftIndex =
			new SortedMap<Float, SortedMap<Float, ItemReference>>();
	// Elements keyed by bottom edge, then by left edge.
	private SortedMap<Float, SortedMap<Float, ItemReference>> topIndex =
			new SortedMap<Float, SortedMap<Float, ItemReference>>();
	// Each level holds a copy of the chain parts collected so far, so a failed extension can be popped.
	private Stack<List<List<ItemReference>>> chainStack =
			new Stack<List<List<ItemReference>>>();
	/**
	 * Bounds of the chain after each accepted step; the bottom entry is the start's bounds and the
	 * top is the range the next attempt grows from.
	 */
	private Stack<Rectangle2> boxStack = new Stack<Rectangle2>();

	/**
	 * Nested LineGroups are flattened into the same indexes, so every group call sees leaf
	 * elements only.
	 */
	ElementGrouper(LineGroup root) {
		buildIndex(root);
	}

	private void buildIndex(LineGroup root) {
		for (ElementCursor cursor = root.getCursor(); cursor.canAdvance(); ) {
			for (; cursor.hasCurrent(); ) {
				ItemReference item = cursor.getCurrent();
				if (item.getElement() instanceof LineGroup) {
					buildIndex((LineGroup) item.getElement());
					continue;
				}
				SortedMap<Float, ItemReference>[] rowHolder = new SortedMap[]{null};
				// The bottom-edge row is created on first use; the lookup returns its value
				// through the one-slot array.
				boolean rowExists = topIndex.tryGetValue(item.getElement().getBounds().getBottom(), rowHolder);
				SortedMap<Float, ItemReference> row = rowHolder[0];
				if (!rowExists) {
					row = new SortedMap<Float, ItemReference>();
					topIndex.addItem(item.getElement().getBounds().getBottom(), row);
				}

				ItemReference[] existingHolder = new ItemReference[]{null};
				boolean cellExists = row.tryGetValue(item.getElement().getBounds().getLeft(), existingHolder);
				ItemReference existing = existingHolder[0];
				// A second element with the same bottom and left edges is not indexed on its own.
				// It is added into the existing item if that is an ElementSeries, and dropped
				// otherwise. So each (bottom, left) pair holds one item, and leftIndex only gets
				// items that topIndex accepted.
				if (cellExists) {
					ElementSeries series = TypeHelper.cast(existing.getElement(), ElementSeries.class);
					if (series != null) {
						series.add(item.getElement());
					}
					continue;
				}

				row.addItem(item.getElement().getBounds().getLeft(), item);


				// leftIndex holds the same item keyed the other way round, so a pass can scan
				// columns instead of rows.
				SortedMap<Float, ItemReference>[] columnHolder = new SortedMap[]{null};
				boolean columnExists = leftIndex.tryGetValue(item.getElement().getBounds().getLeft(), columnHolder);
				SortedMap<Float, ItemReference> column = columnHolder[0];
				if (!columnExists) {
					column = new SortedMap<Float, ItemReference>();
					leftIndex.addItem(item.getElement().getBounds().getLeft(), column);
				}
				column.addItem(item.getElement().getBounds().getBottom(), item);
			}
		}
	}

	boolean groupHorizontal(boolean removeWhiteSpaces, LineGroup[] resultRef) {
		boolean ok = false;
		LineGroup result = new LineGroup(false);
		resultRef[0] = result;
		for (int i = 0; i < topIndex.size(); i++) {
			SortedMap<Float, ItemReference> row = topIndex.values().get_Item(i);
			for (int j = 0; j < row.size(); j++) {
				ItemReference start = row.values().get_Item(j);
				if (start.getElement() instanceof DeletedTextGrouping) {
					continue;
				}

				List<ItemReference> chain = new LinkedList<ItemReference>();
				chain.add(start);
				List<List<ItemReference>> layer = new LinkedList<List<ItemReference>>();
				layer.add(chain);
				chainStack.push(layer);
				boxStack.push(start.getElement().getBounds());

				// Every non-deleted indexed element must be an ElementSeries; the unchecked cast
				// throws ClassCastException otherwise.
				boolean paddedSeries = isPadded((ElementSeries) start.getElement());
				// This reads as (removeWhiteSpaces with a single-row start) or a padded start.
				// extendChain returns false after one successful padded step, so a padded chain
				// grows by at most one part.
				if (removeWhiteSpaces && ((ElementSeries) start.getElement()).getRowCount() == 1 || paddedSeries) {
					while (extendChain(start, paddedSeries))
						;
				}


				// After a failed attempt the top layer is an unchanged copy of the one below, so
				// flushChain merges the chain as of the last success.
				ok |= flushChain(start, result);
				chainStack.clear();
				boxStack.clear();
			}
		}
		result.layoutChildren();
		return ok;
	}


	private boolean extendChain(ItemReference start, boolean paddedMax) {

		List<List<ItemReference>> layerToExtend = chainStack.peek();
		chainStack.push(new LinkedList<List<ItemReference>>());
		for (List<ItemReference> sc : layerToExtend) {
			chainStack.peek().add(new LinkedList<ItemReference>(sc));
		}

		List<ItemReference> newChainPart = new LinkedList<ItemReference>();

		Rectangle2 newRange = boxStack.peek().copy();

		// Columns are visited from the first left key at or beyond the box's right edge, and the
		// first column yielding any element ends the search. Within a column, x starts at the last
		// element whose bottom is at most the box top minus 0.1 and walks down while the element's
		// top exceeds the box bottom, so only vertically overlapping elements are taken.
		for (int y = indexOfRow(leftIndex, newRange.getRight()); y >= 0 && y < leftIndex.size(); y++) {
			int x = ceilingInRow(leftIndex, y, newRange.getTop() - 0.1F);
			while (x >= 0) {
				ItemReference item = leftIndex.values().get_Item(y).values().get_Item(x);
				// Since x was a valid index, --x < size is always true; the test only steps past a
				// deleted element before continuing.
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < leftIndex.values().get_Item(y).size())
					continue;
				if (item.getElement().getBounds().getTop() <= newRange.getBottom())
					break;
				newChainPart.add(item);
				x--;
			}
			if (newChainPart.size() > 0)
				break;
		}

		if (newChainPart.size() == 0) {
			return false;
		}


		// Example: a three-row start accepts a part made of a one-row and a two-row series (sum
		// 3), but rejects a lone two-row series unless paddedMax skips the check.
		int rowCount = 0;
		for (ItemReference item : newChainPart) {
			newRange = Rectangle2.union(newRange, item.getElement().getBounds());
			rowCount += ((ElementSeries) item.getElement()).getRowCount();
		}

		int rowCountShouldBe = ((ElementSeries) start.getElement()).getRowCount();

		if (!paddedMax && rowCountShouldBe != rowCount) {
			return false;
		}


		// Any foreign element overlapping the extended range blocks the extension.
		for (int y = ceilingRow(topIndex, newRange.getTop() - 0.1F); y >= 0; y--) {
			// Within each row, elements are taken right to left from the range's right edge minus
			// 0.1. An element whose right edge does not pass the range's left edge ends the row,
			// and one whose top does not pass the range's bottom is stepped over.
			int x = ceilingInRow(topIndex, y, newRange.getRight() - 0.1F);
			while (x >= 0) {
				ItemReference item = topIndex.values().get_Item(y).values().get_Item(x);
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < topIndex.values().get_Item(y).size())
					continue;
				if (item.getElement().getBounds().getRight() <= newRange.getLeft())
					break;
				if (item.getElement().getBounds().getTop() <= newRange.getBottom() && --x < topIndex.values().get_Item(y).size())
					continue;
				// Overlap is allowed for the start itself, the new part and anything already
				// chained.
				if (item != start && !newChainPart.contains(item) && !isInChain(item) &&
						!Rectangle2.intersect(newRange, item.getElement().getBounds()).isEmpty()) {
					return false;
				}
				x--;
			}
		}

		for (ItemReference item : newChainPart) {
			if (!canMerge((ElementSeries) start.getElement(), (ElementSeries) item.getElement())) {
				return false;
			}
		}

		boxStack.push(newRange);
		// The new part is appended to the last list of the copied layer, so this chain stays one
		// list that grows with each step.
		chainStack.peek().get(chainStack.peek().size() - 1).addAll(newChainPart);

		return !paddedMax;
	}

	private boolean canMerge(ElementSeries series1, ElementSeries series2) {
		// The series with more rows decides compatibility; on equal row counts series2 is checked
		// against series1.
		ElementSeries seriesMin = (series1.getRowCount() <= series2.getRowCount()) ? series1 : series2;
		ElementSeries seriesMax = (series1.getRowCount() > series2.getRowCount()) ? series1 : series2;
		return seriesMax.isCompatibleWith(seriesMin);
	}

	private boolean isPadded(ElementSeries series) {
		// Only labels whose row count equals the length of the label, with every "\n\n" removed,
		// qualify; the suffix to match is built from the first character and that length. An empty
		// label after removal makes charAt(0) throw StringIndexOutOfBoundsException.
		String fullText = series.getLabel().replace("\n\n", "");
		char spaceChar = fullText.charAt(0);
		String shouldBe = StringHelper.repeat("", fullText.length(), spaceChar);
		if (series.getRowCount() == fullText.length() && fullText.endsWith(shouldBe)) {
			return true;
		}
		return false;
	}


	boolean groupVertical(LineGroup[] resultRef) {

		boolean ok = false;
		LineGroup result = new LineGroup(false);
		resultRef[0] = result;

		for (int x = 0; x < topIndex.size(); x++) {
			int y = 0;
			while (y < topIndex.values().get_Item(x).size()) {
				ItemReference start = topIndex.values().get_Item(x).values().get_Item(y);
				// ++y >= 0 is always true, so this advances past a deleted start and continues.
				if ((start.getElement() instanceof DeletedTextGrouping) && ++y >= 0)
					continue;
				boxStack.push(start.getElement().getBounds());
				List<ItemReference> chain = new LinkedList<ItemReference>();
				chain.add(start);
				List<List<ItemReference>> layer = new LinkedList<List<ItemReference>>();
				layer.add(chain);
				chainStack.push(layer);

				// A forward step alternates with finishChain until a step fails or finishChain
				// reports that the chain is done.
				while (extendForward(true) && !finishChain())
					;
				// Both loop exits leave on top the layer of the last forward attempt, either
				// failed or not confirmed by finishChain. Popping it lets flushChain merge only
				// the confirmed layers.
				chainStack.pop();

				ok |= flushChain(start, result);
				chainStack.clear();
				boxStack.clear();
				y++;
			}
		}
		result.layoutChildren();
		return ok;
	}

	private boolean tryExtend() {
		return extendForward(false);
	}


	/**
	 * The new part list joins the copied layer before it is filled, so a failed attempt leaves its
	 * partial finds in that layer; groupVertical removes it by popping. Success pushes the
	 * enlarged range onto boxStack.
	 */
	private boolean extendForward(boolean paddedMax) {


		List<List<ItemReference>> layerToExtend = chainStack.peek();
		chainStack.push(new LinkedList<List<ItemReference>>());
		for (List<ItemReference> sc : layerToExtend)
			chainStack.peek().add(new LinkedList<ItemReference>(sc));


		List<ItemReference> newChainPart = new LinkedList<ItemReference>();
		chainStack.peek().add(newChainPart);

		Rectangle2 newRange = boxStack.peek().copy();

		// Rows start at the first bottom key at or above the box top minus 0.05. In each row,
		// elements are collected right to left until one's right edge does not pass the box's left
		// edge.
		for (int y = indexOfRow(topIndex, boxStack.peek().getTop() - 0.05F); y >= 0 && y < topIndex.size(); y++) {
			int x = ceilingInRow(topIndex, y, boxStack.peek().getRight() - 0.1F);
			while (x >= 0) {
				ItemReference item = topIndex.values().get_Item(y).values().get_Item(x);
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < topIndex.values().get_Item(y).size())
					continue;

				if (item.getElement().getBounds().getRight() <= boxStack.peek().getLeft())
					break;
				newRange = Rectangle2.union(newRange, item.getElement().getBounds());
				newChainPart.add(item);
				x--;
			}
			// Parts collected in earlier rows stay in newChainPart, so a later row only succeeds
			// if the total is still one element.
			if (Rectangle2.contains(newRange, boxStack.peek())) {

				if (newChainPart.size() == 1) {
					boxStack.push(newRange);
					return true;
				}


				return false;
			}
		}

		return false;
	}

	/**
	 * The column search follows extendChain's, but every found element must pass isCompatible, and
	 * at most one element may be found. Every failure pops this method's own layer, leaving
	 * chainStack as it was; boxStack is pushed only on success.
	 */
	private boolean extendBackward() {
		List<List<ItemReference>> layerToExtend = chainStack.peek();
		chainStack.push(new LinkedList<List<ItemReference>>());
		for (List<ItemReference> sc : layerToExtend) {
			chainStack.peek().add(new LinkedList<ItemReference>(sc));
		}


		List<ItemReference> newChainPart = new LinkedList<ItemReference>();

		chainStack.peek().add(newChainPart);

		Rectangle2 newRange = boxStack.peek();

		for (int y = indexOfRow(leftIndex, boxStack.peek().getRight()); y >= 0 && y < leftIndex.size(); y++) {
			int x = ceilingInRow(leftIndex, y, boxStack.peek().getTop() - 0.1F);
			while (x >= 0) {
				ItemReference item = leftIndex.values().get_Item(y).values().get_Item(x);
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < leftIndex.values().get_Item(y).size())
					continue;
				if (item.getElement().getBounds().getTop() <= boxStack.peek().getBottom()) {
					break;
				}
				newRange = Rectangle2.union(newRange, item.getElement().getBounds());
				if (!isCompatible(item)) {
					chainStack.pop();
					return false;
				}
				newChainPart.add(item);
				x--;
			}
			if (Rectangle2.contains(newRange, boxStack.peek())) {

				if (newChainPart.size() > 1) {
					chainStack.pop();
					return false;
				}

				boxStack.push(newRange);
				return true;
			}
		}
		chainStack.pop();
		return false;
	}

	boolean isCompatible(ItemReference start) {
		// The top layer must hold at least two lists; with one, j starts at -1 and get throws
		// IndexOutOfBoundsException. Both callers run after appending a part list, so the check
		// covers the previous list and the part being built.
		for (int j = chainStack.peek().size() - 2; j < chainStack.peek().size(); j++) {
			for (ItemReference item : chainStack.peek().get(j)) {
				if (!canMerge((ElementSeries) item.getElement(), (ElementSeries) start.getElement()))
					return false;
			}
		}
		return true;
	}


	/**
	 * Runs after extendForward accepted one element, and looks for elements in the zone between
	 * the previous box and the new range. Those whose top or bottom lies within the new part's
	 * vertical span widen the range and the zone sideways. Returns true to end the chain, or false
	 * to continue with the range pushed back on boxStack.
	 */
	boolean finishChain() {
		Rectangle2 prevExtentionRange = Rectangle2.EMPTY;
		// The union of the newest part's bounds; EMPTY means no bounds have been added yet.
		for (ItemReference item : chainStack.peek().get(chainStack.peek().size() - 1)) {
			prevExtentionRange = Rectangle2.isSame(prevExtentionRange, Rectangle2.EMPTY)
					? item.getElement().getBounds()
					: Rectangle2.union(prevExtentionRange, item.getElement().getBounds());
		}

		List<ItemReference> newChainPart = new LinkedList<ItemReference>();
		// This pops the range from extendForward; each false return pushes a range back, so the
		// next step grows from it.
		Rectangle2 newRange = boxStack.pop().copy();
		Rectangle2 newRange2 = boxStack.peek().copy();
		// Area between the previous box and the top of the newest one.
		Rectangle2 zone = Rectangle2.create(newRange2.getLeft(), newRange2.getBottom(), newRange2.getRight(),
				newRange.getTop());
		boolean finish = false;
		for (int y = ceilingRow(topIndex, newRange.getTop() - 0.1F); y >= 0 && !finish; y--) {
			int x = ceilingInRow(topIndex, y, newRange.getRight() - 0.1F);
			while (x >= 0 && !finish) {
				ItemReference item = topIndex.values().get_Item(y).values().get_Item(x);
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < topIndex.values().get_Item(y).size())
					continue;

				if (item.getElement().getBounds().getRight() <= newRange.getLeft()) {
					break;
				}
				// As elsewhere, --x < size is always true, so it steps x before the continue.
				if (item.getElement().getBounds().getTop() <= newRange.getBottom() && --x < topIndex.values().get_Item(y).size())
					continue;

				if (!Rectangle2.intersect(zone, item.getElement().getBounds()).isEmpty() &&
						--x < topIndex.values().get_Item(y).size()) {
					// The zone test above has already stepped x, so chained items and added items
					// both move on.
					if (isInChain(item))
						continue;

					if (isBetween(item.getElement().getBounds().getBottom(), prevExtentionRange.getBottom(),
							prevExtentionRange.getTop()) || isBetween(item.getElement().getBounds().getTop(),
							prevExtentionRange.getBottom(), prevExtentionRange.getTop())) {
						newRange = Rectangle2.union(newRange, item.getElement().getBounds());
						zone = Rectangle2.create(Math.min(zone.getLeft(), item.getElement().getBounds().getLeft()),
								zone.getBottom(),
								Math.max(zone.getRight(), item.getElement().getBounds().getRight()),
								zone.getTop());
					} else if (Rectangle2.contains(Rectangle2.union(newRange, item.getElement().getBounds()), newRange))
						return true;

					newChainPart.add(item);
					continue;
				}
				// The first element outside the zone stops both loops and ends the chain.
				finish = true;
			}
		}

		if (finish) {
			return true;
		}
		if (newChainPart.size() == 0) {
			boxStack.push(newRange);
			return false;
		}

		for (ItemReference item : newChainPart) {
			// A single incompatible find ends the chain without adding any of the finds.
			if (!isCompatible(item)) {
				return true;
			}
		}

		chainStack.peek().get(chainStack.peek().size() - 1).addAll(newChainPart);
		boxStack.push(newRange);
		return false;
	}

	/**
	 * Both bounds are inclusive: isBetween(5, 5, 9) is true.
	 */
	private static boolean isBetween(float val, float left, float right) {
		return left <= val && val <= right;
	}

	// Moves the content of every chained series into the start series and adds it to the result.
	private boolean flushChain(ItemReference start, LineGroup result) {

		boolean ok = false;
		ElementSeries resultEl = (ElementSeries) start.getElement();
		// This pops the top layer, so each call needs the layer its start pushed.
		for (List<ItemReference> chain : chainStack.pop()) {
			// A list that holds only the start has nothing to move.
			if (chain.size() == 1 && chain.get(0) == start) {
				continue;
			}

			for (ItemReference item : chain) {
				if ((item.getElement() instanceof DeletedTextGrouping) || item == start) {
					continue;
				}
				ElementSeries els = (ElementSeries) item.getElement();
				Iterator iterator = els.iterator();
				while (iterator.hasNext()) {
					resultEl.add(((ItemReference) iterator.next()).getElement());
					ok = true;
				}
				els.trimRows();
				els.layoutChildren();
				item.clearElement();
			}
		}
		// The start series is added even when nothing was moved into it, so each start that is not
		// a DeletedTextGrouping appears in the result.
		result.add((LayoutElement) resultEl);
		return ok;
	}

	boolean groupColumns(LineGroup[] resultRef) {
		boolean ok = false;
		LineGroup result = new LineGroup(false);
		resultRef[0] = result;
		chainStack.clear();
		boxStack.clear();
		// Starts are taken column by column, by left key then bottom key, and each chain grows to
		// the right through growChain.
		for (int x = 0; x < leftIndex.size(); x++) {
			int y = 0;
			while (y < leftIndex.values().get_Item(x).size()) {
				ItemReference start = leftIndex.values().get_Item(x).values().get_Item(y);
				if ((start.getElement() instanceof DeletedTextGrouping) && ++y >= 0)
					continue;
				boxStack.push(start.getElement().getBounds());
				List<ItemReference> chain = new LinkedList<ItemReference>();
				chain.add(start);
				List<List<ItemReference>> layer = new LinkedList<List<ItemReference>>();
				layer.add(chain);
				chainStack.push(layer);
				growChain();
				ok |= flushChain(start, result);
				chainStack.clear();
				boxStack.clear();
				y++;
			}
		}
		result.layoutChildren();
		return ok;
	}

	/**
	 * Each accepted step adds one level of recursion, so a long chain deepens the call stack by
	 * its length.
	 */
	private void growChain() {
		if (!extendBackward()) {
			return;
		}
		if (!mergeTail()) {
			return;
		}
		growChain();
	}

	/**
	 * Runs after extendBackward accepted one element and pulls in unchained elements that
	 * intersect the current box, appending them to the tail list. Returns true to keep growing, or
	 * false after popping the latest layer, so flushChain sees the chain as it stood before the
	 * step.
	 */
	private boolean mergeTail() {
		List<ItemReference> newChainPart = new LinkedList<ItemReference>();
		boolean finish = false;
		for (int y = ceilingRow(topIndex, boxStack.peek().getTop() - 0.1F); y >= 0 && !finish; y--) {
			int x = ceilingInRow(topIndex, y, boxStack.peek().getRight() - 0.1F);
			while (x >= 0 && !finish) {
				ItemReference item = topIndex.values().get_Item(y).values().get_Item(x);
				if ((item.getElement() instanceof DeletedTextGrouping) && --x < topIndex.values().get_Item(y).size())
					continue;

				if (item.getElement().getBounds().getRight() <= boxStack.peek().getLeft()) {
					break;
				}
				if (item.getElement().getBounds().getTop() <= boxStack.peek().getBottom() && --x < topIndex.values().get_Item(y).size())
					continue;

				if (isInChain(item) && --x < topIndex.values().get_Item(y).size())
					continue;

				// The --x runs only when the intersection is non-empty, because && short-circuits;
				// the else branch steps x for every other element.
				if (!Rectangle2.intersect(boxStack.peek(), item.getElement().getBounds()).isEmpty() &&
						--x < topIndex.values().get_Item(y).size()) {
					newChainPart.add(item);
				} else {
					x--;
				}
			}
		}

		if (newChainPart.size() == 0) {
			return true;
		}
		Rectangle2 newRange = boxStack.peek();
		for (ItemReference item : newChainPart) {
			newRange = Rectangle2.union(newRange, item.getElement().getBounds());
		}
		// If the current box already covers every new element, the step is undone.
		if (Rectangle2.contains(boxStack.peek(), newRange)) {
			chainStack.pop();
			return false;
		}
		// Every list except the tail is checked against each new element, then the tail's first
		// element is checked on its own.
		for (int i = 0; i < chainStack.peek().size() - 1; i++) {
			for (ItemReference item : chainStack.peek().get(i)) {
				for (ItemReference item2 : newChainPart) {
					if (!canMerge((ElementSeries) item.getElement(), (ElementSeries) item2.getElement())) {
						chainStack.pop();
						return false;
					}
				}
			}
		}
		List<ItemReference> tail = chainStack.peek().get(chainStack.peek().size() - 1);
		ItemReference first = tail.get(0);
		for (ItemReference item : newChainPart) {
			if (!canMerge((ElementSeries) first.getElement(), (ElementSeries) item.getElement())) {
				chainStack.pop();
				return false;
			}
		}
		tail.addAll(newChainPart);
		return true;
	}


	private boolean isInChain(ItemReference itemRef) {
		// Only the top layer is searched; it copies every list from the layer below, so it holds
		// every chained item.
		for (List<ItemReference> layer : chainStack.peek()) {
			if (layer.contains(itemRef)) {
				return true;
			}
		}
		return false;
	}

	// Index of the first key not below y, or -1 when y is above the last key.
	private int indexOfRow(SortedMap<Float, SortedMap<Float, ItemReference>> where, float y) {
		if (where.containsKey(y)) {
			return where.indexOfKey(y);
		}
		// Example: with keys 10, 20 and 30, y = 25 is inserted at index 2 and removed again, so 2
		// (key 30) is returned; y = 20 gives 1 and y = 35 gives -1.
		if (y > where.keys().get_Item(where.size() - 1)) {
			return -1;
		}
		where.addItem(y, null);
		int place = where.indexOfKey(y);
		where.removeAt(place);
		return place;
	}

	/**
	 * Same search as indexOfRow, on the keys of a single row.
	 */
	private int indexInRow(SortedMap<Float, SortedMap<Float, ItemReference>> where, int topKeyIndex, float x) {
		SortedMap<Float, ItemReference> row = where.values().get_Item(topKeyIndex);
		if (row.containsKey(x)) {
			return row.indexOfKey(x);
		}
		if (x > row.keys().get_Item(row.size() - 1)) {
			return -1;
		}
		row.addItem(x, null);
		int place = row.indexOfKey(x);
		row.removeAt(place);
		return place;
	}

	// Index of the last key not above y, or -1 when y is below the first key.
	private int ceilingRow(SortedMap<Float, SortedMap<Float, ItemReference>> where, float y) {
		if (where.containsKey(y)) {
			return where.indexOfKey(y);
		}
		if (y < where.keys().get_Item(0)) {
			return -1;
		}
		where.addItem(y, null);
		// Example: with keys 10, 20 and 30, y = 25 is inserted at index 2, so 1 (key 20) is
		// returned; y = 35 gives 2 and y = 5 gives -1. The probe key is removed at once, so the
		// map keeps its original keys.
		int place = where.indexOfKey(y) - 1;
		where.removeAt(place + 1);
		return place;
	}

	/**
	 * Same as ceilingRow within one row. Callers pass an edge minus 0.1, so an element whose left
	 * edge exactly equals the range's right edge is excluded.
	 */
	private int ceilingInRow(SortedMap<Float, SortedMap<Float, ItemReference>> where, int topKeyIndex, float x) {
		SortedMap<Float, ItemReference> row = where.values().get_Item(topKeyIndex);
		if (row.containsKey(x)) {
			return row.indexOfKey(x);
		}
		if (x < row.keys().get_Item(0)) {
			return -1;
		}
		row.addItem(x, null);
		int place = row.indexOfKey(x) - 1;
		row.removeAt(place + 1);
		return place;
	}
}
