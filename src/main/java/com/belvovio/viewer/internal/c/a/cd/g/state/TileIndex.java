/*
 * Keeps a two-way mapping between integer indices and integer values. insertEntry stores each pair
 * in a Cursor at the index's position in a list, which getEntryValue reads for forward lookup. It
 * also records the index in one of 1024 hash buckets keyed on the value, which findEntryByValue
 * scans for reverse lookup. setEntryBounds finds an entry by value and writes numbers into a Table
 * created on first use.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.model.Cursor;
import com.belvovio.viewer.internal.model.Node2;
import com.belvovio.viewer.internal.model.Table;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TileIndex {
    private Node2[] buckets;
    private ItemList<Cursor> entries;

    TileIndex() {
        setEntries(new ItemList<Cursor>());
        setBuckets(new Node2[getBucketCount()]);
    }

    final int getBucketCount() {
        // Must stay in step with the 0x3ff mask in hashKey.
        return 1024;
    }

    final Node2[] getBuckets() {
        return this.buckets;
    }

    private void setBuckets(Node2[] value) {
        this.buckets = value;
    }

    public final ItemList<Cursor> getEntries() {
        return this.entries;
    }

    private void setEntries(ItemList<Cursor> value) {
        this.entries = value;
    }

    final boolean insertEntry(int index, int value) {
        try {
            // Pads the list with new Cursor objects until the index can be addressed.
            while (getEntries().size() <= index) {
                getEntries().addItem(new Cursor());
            }

            (getEntries().get_Item(index)).setStart(index);
            (getEntries().get_Item(index)).setEnd(value);

            int bucket = hashKey(value);

            Node2 node = getBuckets()[bucket];
            // a full or missing bucket node gets a new node chained in front of it
            if ((node == null) || (node.getDepth() == node.getDataLength())) {
                node = new Node2();
                node.setParent(getBuckets()[bucket]);
                getBuckets()[bucket] = node;
                node.setDepth(0);
            }

            int depth = node.getDepth();
            node.setDepth(depth + 1);
            // Reinserting an index leaves its old bucket record in place; reverse lookups skip
            // that record because the Cursor's end no longer equals the old value.
            node.getData()[depth] = index;

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    final boolean getEntryValue(int index, int[] result) {
        result[0] = -1;

        if (getEntries() == null) {
            return false;
        }

        if ((index < 0) || (index >= getEntries().size())) {
            return false;
        }

        // Accepts only a Cursor whose start insertEntry set to this same position.
        if ((getEntries().get_Item(index)).getStart() != index) {
            return false;
        }

        result[0] = (getEntries().get_Item(index)).getEnd();
        return true;
    }

    final boolean findEntryByValue(int value, int[] result) {
        result[0] = -1;

        Node2 node = getBuckets()[hashKey(value)];

        while (node != null) {
            int i = 0;

            // Blocks are scanned newest first, and each block from its oldest slot, so when
            // several indices share a value the first match in that order wins.
            for (; i < node.getDepth(); i++) {
                int j = node.getData()[i];

                if ((getEntries().get_Item(j)).getEnd() == value) {
                    if ((getEntries().get_Item(j)).getStart() == j) {
                        result[0] = j;
                        return true;
                    }
                }
            }

            node = node.getParent();
        }

        return false;
    }

    final boolean setEntryBounds(int value, int slot, int first, int second) {

        int i = 0;
        int j = 0;
        int[] refParam = new int[]{i};
        j = (findEntryByValue(value, refParam) == true) ? 0 : 1;
        i = refParam[0];

        if (j != 0) {
            return false;
        }

        if ((first >= 0) || (second >= 0)) {

            if ((getEntries().get_Item(i)).getTable() == null) {
                (getEntries().get_Item(i)).setTable(new Table());
            }

            // A negative slot becomes 0, and a negative first or second leaves its cell alone;
            // with both negative the call changes nothing but still returns true.
            slot = slot >= 0 ? slot : 0;

            if (first >= 0) {
                (getEntries().get_Item(i)).getTable().getCells()[slot][0] = first;
            }

            if (second >= 0) {
                (getEntries().get_Item(i)).getTable().getCells()[slot][1] = second;
            }

        }

        return true;
    }

    // folds the high half into the low bits and keeps the bucket range
    private int hashKey(int key) {
        // Because >> binds tighter than ^, key 0x10005 becomes 0x10005 ^ 0x1 = 0x10004, which
        // masks to bucket 4; negative keys also land in 0 to 1023.
        return (key ^ key >> 16) & 0x3ff;
    }

}
