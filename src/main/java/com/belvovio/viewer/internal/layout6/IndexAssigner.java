/*
 * Renumbers the TYPE_1_INT index of layout nodes in the order they reach assign, while keeping
 * runs of flagged nodes together. The constructor scans every descendant of the context's layout
 * and records each node whose TYPE_4_OBJ flag is true, keyed by its current TYPE_1_INT value. Each
 * onInserted call goes to assign. It gives the node the next counter value, stores the parent
 * index in TYPE_10_INT, and then gives consecutive values to the flagged nodes whose old indexes
 * directly follow the node's old index. The TYPE_0_INT values of those followers are remembered,
 * so a later assign call on such a flagged node returns without renumbering it again.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

final class IndexAssigner
        extends NoOpListener {

    /**
     * Counter for the next index handed out; it starts at 0 and each renumbered node, follower or
     * not, advances it by one.
     */
    private int nextIndex;
    /**
     * Keys are the TYPE_1_INT values as read at construction and are never updated, so follower
     * lookups always use the old numbering even after assign has overwritten the nodes.
     */
    private final KeyedCollection<Integer, LayoutNode> itemsByIndex;
    /**
     * TYPE_0_INT values of nodes that were renumbered as followers of another node.
     */
    private final ObjectSet<Integer> seenKeys;

    public IndexAssigner(Context context) {
        this.itemsByIndex = new KeyedCollection<>();
        this.seenKeys = new ObjectSet<>();

        // The finally block disposes a closeable iterator even when the scan throws, for example
        // on a failed cast.
        Iterator iterator = context.getLayout().iterateDescendants().getIterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode treeNode = (LayoutNode) iterator.next();

                // Unflagged nodes are left out of the map, so they can never be picked up as
                // followers.
                if (!FlagPair.isTrue(treeNode.getValue(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey())))
                    continue;

                this.itemsByIndex.addItem(treeNode.getValue(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey()), treeNode);
            }


        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        this.setNextIndex(0);
    }

    public void assign(LayoutNode mpd, int parentIndex) {

        // Only a flagged node that was already numbered as a follower is skipped, so it keeps its
        // run number and the counter is not advanced twice for it; unflagged nodes are always
        // renumbered.
        if (((FlagPair) mpd.getValue(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey())).getValue() && this.seenKeys.contains(mpd.getValue(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey())))
            return;

        // The old index is read before it is overwritten because it is the start point of the
        // follower search.
        int key = mpd.getValue(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey());
        int num1 = this.peekNextIndex();
        mpd.setValue(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey(), num1);
        this.setNextIndex(this.peekNextIndex() + 1);
        mpd.setValue(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey(), parentIndex);
        // A one-element array serves as the out parameter that tryGetValue fills with the matched
        // node.
        LayoutNode[] change = new LayoutNode[]{
                null
        };

        // Renumber the run of flagged nodes that directly follow the original index.
        for (int num2 = key; this.itemsByIndex.tryGetValue(num2 + 1, change); ++num2) {
            // Example: flagged nodes have old indexes 5, 6 and 7 but not 8, the node has old index
            // 4 and the counter is 10; the node gets 10, then 5, 6 and 7 get 11, 12 and 13, the
            // loop stops at 8, and the counter ends at 14.
            int num3 = this.peekNextIndex();
            this.setNextIndex(num3 + 1);
            change[0].setValue(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey(), num3);
            this.seenKeys.add(change[0].getValue(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey()));
        }
    }

    /**
     * If numbering started at 0, this equals the number of indexes handed out so far.
     */
    public final int peekNextIndex() {
        return this.nextIndex;
    }

    private void setNextIndex(int value) {
        this.nextIndex = value;
    }

    /**
     * The listener's key becomes the parent index that assign writes to TYPE_10_INT.
     */
    @Override
    public void onInserted(Object change, int key) {
        this.assign((LayoutNode) change, key);
    }
}
