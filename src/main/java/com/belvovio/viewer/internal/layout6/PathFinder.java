/*
 * Answers which TextShape governs a date: lookup rejects dates outside the searched range, then
 * consults a per-date cache, and only on a miss scans every node containing the date, keeping the
 * one NodeComparator ranks first. Results, including the absence of a node, are cached by date
 * until reset replaces the cache. NodeComparator orders nodes by a fixed rank of each getZOrder
 * kind and, within one kind, by earlier start point.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.runtime.core.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.runtime.interop.Operators;

import java.util.Comparator;
import java.util.Iterator;

final class PathFinder extends SearchBase {
    /**
     * Maps a date to its chosen node; a stored null records that nothing matched, so repeated
     * misses also skip the scan.
     */
    private KeyValueStore<DateValue, TextShape> cache = new NullSafeCache<DateValue, TextShape>(TextShape.class);

    public PathFinder(LayoutNode2 layout) {
        super(layout);
    }

    public final void reset() {
        this.cache = new NullSafeCache<DateValue, TextShape>(TextShape.class);
    }

    private TextShape findBestNode(DateValue position) {
        TextShape result = null;
        // Only the getDate() part is tested, and each node receives its own clone of it.
        DateValue absPos = position.getDate().cloneValue();
        int count = size();
        for (int i = 0; i < count; i++) {
            TextShape node = getItem(i);
            if (node.containsPoint(absPos.cloneValue())) {
                if (result == null) {
                    result = node;
                } else if (NodeComparator.getInstance().compareNodes(node, result) < 0) {
                    result = node;
                }
            }
        }
        return result;
    }

    public final boolean lookup(DateValue position, TextShape[] classificationNode) {
        // Cleared first so every false return leaves the slot null.
        classificationNode[0] = null;

        if (size() <= 0 || DateValue.isBefore(position, getRangeStart()) || DateValue.isAfter(position, getRangeEnd())) {
            return false;
        }

        // A true result is treated as a cache hit with the slot already filled, possibly with a
        // cached null.
        if (cache.putAll(position.cloneValue(), classificationNode)) {
            return classificationNode[0] != null;
        }

        classificationNode[0] = findBestNode(position.cloneValue());
        cache.put(position.cloneValue(), classificationNode[0]);

        return classificationNode[0] != null;
    }

    private static final class NodeComparator implements Comparator {
        private static final int[] costs;
        private static final NodeComparator INSTANCE = new NodeComparator();

        static {
            // rank of each kind, used when two nodes differ in kind
            Dictionary2<Integer, Integer> table = new Dictionary2<Integer, Integer>();
            table.addItem(0, 0);
            table.addItem(6, 1);
            table.addItem(1, 2);
            table.addItem(2, 3);
            table.addItem(3, 4);
            table.addItem(4, 5);
            table.addItem(5, 6);
            table.addItem(7, 7);
            table.addItem(8, 8);
            costs = buildCostTable(table);
        }

        /**
         * Nulls sort first. Nodes of different kinds never compare equal: the lower rank wins, so
         * kind 6 sorts right after kind 0 and before kind 1. Same-kind nodes compare by start
         * point.
         */
        public final int compareNodes(TextShape first, TextShape last) {
            if (first == null) {
                return last == null ? 0 : -1;
            }
            if (last == null) {
                return 1;
            }
            if (first.getZOrder() == last.getZOrder()) {
                return first.getStartPoint().compareTo(last.getStartPoint().cloneValue());
            }
            return costs[first.getZOrder()] < costs[last.getZOrder()] ? -1 : 1;
        }

        /**
         * Two passes: the first finds the largest key, the second writes each value at its key's
         * index, so keys 0 to 8 give nine slots, absent keys rank 0, and an empty map gives an
         * empty array.
         */
        private static int[] buildCostTable(Dictionary2<Integer, Integer> table) {
            int maxKey = -1;

            Iterator iterator = table.getEntryIterator();
            try {
                while (iterator.hasNext()) {
                    maxKey = MathHelper.max(maxKey,
                            ((Integer) ((KeyValuePair2) iterator.next()).getKey()).intValue());
                }
            } finally {
                if (Operators.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            int[] result = new int[maxKey + 1];

            Iterator entries = table.getEntryIterator();
            try {
                while (entries.hasNext()) {
                    KeyValuePair2 pair = (KeyValuePair2) entries.next();
                    result[((Integer) pair.getKey()).intValue()] = (Integer) pair.getValue();
                }
            } finally {
                if (Operators.isInstance(entries, Disposable.class)) {
                    ((Disposable) entries).dispose();
                }
            }

            return result;
        }

        public static NodeComparator getInstance() {
            return INSTANCE;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareNodes((TextShape) first, (TextShape) second);
        }
    }
}
