/*
 * Keeps FontRange entries in a RangeTree ordered by index. A moving cursor and a map from
 * 256-position pages to nodes speed up walks. add merges a new range into the tree: it splits
 * nodes at the range's edges, copies the range's contexts into the overlapping parts and turns
 * uncovered gaps into new nodes. lookup returns the range that holds a position, or null. Indices
 * are compared as unsigned 32-bit values through the 0xFFFFFFFF mask, and add and lookup share the
 * cursor, so each starts walking where the last call left off.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.connector.collections.RangeNode;
import com.belvovio.viewer.internal.c.a.connector.collections.RangeTree;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

class RangeCache {
	private boolean ready;
	private ItemCache cache = null;
	private RangeTree<FontRange> tree = null;
	private RangeNode<FontRange> current = null;
	/**
	 * Maps a page number (position >> 8) to a node. A cached node counts only when its sequence
	 * equals this cache's sequence.
	 */
	private SortedDictionary2<Long, RangeNode<FontRange>> cacheMap = null;
	private long sequence = 0L;
	private final int PAGE_SHIFT = 8;
	private final int MAX_STEPS = 4;

	RangeCache(ItemCache itemCache) {
		cache = itemCache;
		setReady(true);
		cacheMap = new SortedDictionary2<>();
		tree = new RangeTree<>();
	}

	public final int getSize() {
		return tree.size();
	}

	/**
	 * Returns null on an empty tree. When the position's page is the start or end page of the
	 * cursor's range, the cursor is recorded for that page; otherwise a node cached for the page,
	 * if any, becomes the cursor. The cursor then walks back while the previous range ends at or
	 * after the position, and forward while the next one starts at or before it. For example,
	 * position 600 is page 2; with ranges 0–299 and 300–799 the walk ends on 300–799, which is
	 * returned.
	 */
	public final PositionBase lookup(long position) {
		if (getSize() == 0) return null;

		// Nodes are cached per page of 256 positions
		long pageKey = (0xFFFFFFFFL & position) >> PAGE_SHIFT;
		pageKey &= 0xFFFFFFFFL;

		RangeNode<FontRange> node = null;
		if (cacheMap.containsKey(pageKey)) {
			node = cacheMap.get_Item(pageKey);
		}

		long startPage = (0xFFFFFFFFL & current.getValue().getStartIndex()) >> PAGE_SHIFT;
		startPage &= 0xFFFFFFFFL;

		long endPage = (0xFFFFFFFFL & current.getValue().getEndIndex()) >> PAGE_SHIFT;
		endPage &= 0xFFFFFFFFL;

		boolean dirty = !((node != null) && ((0xFFFFFFFFL & node.getValue().getSequence()) == (0xFFFFFFFFL & sequence)));
		if ((startPage == pageKey) || (endPage == pageKey)) {
			if (dirty) {
				current.getValue().setSequence(sequence);
				if (node == null) {
					cacheMap.addItem(pageKey, current);
				} else {
					cacheMap.set_Item(pageKey, current);
				}
				dirty = false;
			}
			if ((0xFFFFFFFFL & current.getValue().getStartIndex()) <= (0xFFFFFFFFL & position) &&

					((0xFFFFFFFFL & position) <= (0xFFFFFFFFL & current.getValue().getEndIndex()))) {
				return current.getValue();
			}
		} else {
			int step = 0;
			while ((node == null) && (step < MAX_STEPS)) {
				step++;
				int delta = (step >> 1) * -(step & 1);
				if ((delta >= 0) && (cacheMap.containsKey(pageKey + delta & 0xFFFFFFFFL))) {
					node = cacheMap.get_Item((pageKey + delta & 0xFFFFFFFFL));
				}
			}
			if (node != null) {
				current = node;
			}
		}
		while ((current.prev() != null) && ((0xFFFFFFFFL & current.prev().getValue().getEndIndex()) >= (0xFFFFFFFFL & position))) {
			current = current.prev();
		}

		while ((current.next() != null) && ((0xFFFFFFFFL & current.next().getValue().getStartIndex()) <= (0xFFFFFFFFL & position))) {
			current = current.next();
		}

		if (((0xFFFFFFFFL & current.getValue().getStartIndex()) <= (0xFFFFFFFFL & position)) && ((0xFFFFFFFFL & position) <= (0xFFFFFFFFL & current.getValue().getEndIndex()))) {
			if (dirty) {
				current.getValue().setSequence(sequence);
				if (node == null) {
					cacheMap.addItem(pageKey, current);
				} else {
					cacheMap.set_Item(pageKey, current);
				}

			}

			return current.getValue();
		}
		return null;
	}

	/**
	 * Throws on null and updates the item cache before touching the tree. A range wholly before
	 * the first node or after the last is inserted at that end. Otherwise the cursor moves to the
	 * first node ending at or after start, and the loop walks forward. For example, with 10–19
	 * stored, adding 15–25 splits it into 10–14 and 15–19, copies contexts into 15–19, then
	 * appends 20–25.
	 */
	final void add(FontRange range) {
		if (range == null) {
			throw new ArgumentNullException3("sourceFallBackRule", "The source rule for adding doesn't specified!");
		}
		cache.updateFromSource(range);

		if (getSize() == 0) {
			current = tree.insertFirst(range);
			return;
		}
		long start = range.getStartIndex();
		long end = range.getEndIndex();
		if ((0xFFFFFFFFL & end) < (0xFFFFFFFFL & tree.first().getValue().getStartIndex())) {
			current = tree.insertFirst(range);
			return;
		}
		if ((0xFFFFFFFFL & start) > (0xFFFFFFFFL & tree.last().getValue().getEndIndex())) {
			current = tree.insertLast(range);
			return;
		}
		while ((current.prev() != null) && ((0xFFFFFFFFL & current.prev().getValue().getEndIndex()) >= (0xFFFFFFFFL & start))) {
			current = current.prev();
		}
		while ((current.next() != null) && ((0xFFFFFFFFL & current.next().getValue().getEndIndex()) < (0xFFFFFFFFL & start))) {
			current = current.next();
		}
		do {
			if ((0xFFFFFFFFL & end) < (0xFFFFFFFFL & current.getValue().getStartIndex())) {
				current = tree.insertBefore(current, new FontRange(
						start, end, range));

				return;
			}
			// The part of the new range before this node becomes its own node, ending one before
			// the node's start, and start moves up to the node's start.
			if ((0xFFFFFFFFL & start) < (0xFFFFFFFFL & current.getValue().getStartIndex())) {
				tree.insertBefore(current, new FontRange(
						start, 0xFFFFFFFFL & ((0xFFFFFFFFL & current.getValue().getStartIndex()) - 1L), range));
				start = current.getValue().getStartIndex();
			}
			if (splitAt(current, start)) {
				current = current.next();
			}
			if ((0xFFFFFFFFL & start) > (0xFFFFFFFFL & end)) {
				return;
			}
			// When end+1 falls inside the node, the split leaves this node ending at end, so it
			// takes the contexts and the insert is done.
			if (splitAt(current, 0xFFFFFFFFL & ((0xFFFFFFFFL & end) + 1L))) {
				current.getValue().copyContexts(range, isReady());
				return;
			}
			if ((0xFFFFFFFFL & end) >= (0xFFFFFFFFL & current.getValue().getEndIndex())) {
				if ((0xFFFFFFFFL & start) <= (0xFFFFFFFFL & current.getValue().getEndIndex())) {
					current.getValue().copyContexts(range, isReady());
					start = 0xFFFFFFFFL & ((0xFFFFFFFFL & current.getValue().getEndIndex()) + 1L);
				}
				if (current.next() == null) {
					if ((0xFFFFFFFFL & start) <= (0xFFFFFFFFL & end)) {
						current = tree.insertAfter(current,
								new FontRange(start, end, range));
						return;
					}
				} else {
					current = current.next();
				}
			}
		} while ((0xFFFFFFFFL & start) <= (0xFFFFFFFFL & end));
	}

	// Splits the node so that a new node begins at the given position
	private boolean splitAt(RangeNode<FontRange> node, long start) {
		// Splits only when start lies after the node's start and at or before its end. The right
		// part is built from the node's value, and true tells the caller a new node now follows.
		if (((0xFFFFFFFFL & start) > (0xFFFFFFFFL & node.getValue().getStartIndex())) && ((0xFFFFFFFFL & start) <= (0xFFFFFFFFL & node.getValue().getEndIndex()))) {
			FontRange right = new FontRange(start, node.getValue()
					.getEndIndex(), node.getValue());
			node.getValue().setEndIndex((0xFFFFFFFFL & start) - 1L);
			tree.insertAfter(node, right);
			return true;
		}
		return false;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(boolean value) {
		ready = value;
	}
}
