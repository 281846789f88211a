/*
 * Caches Cell2 objects for one owning row in a singly linked list ordered by recent use. getOrAdd
 * and getOrCreateChecked walk at most maxProbes positions; on a miss at that depth they cut off
 * the tail and recycle the node at that position for the new cell. With maxProbes of at least 2,
 * these two methods keep the list at no more than maxProbes nodes. getOrAdd keys through
 * owner.columns.indexOf and refreshes a hit's value. find matches the raw column and never
 * creates. getOrCreateChecked leaves creation and validation to createCell and acceptCell.
 */
package com.belvovio.viewer.internal.shapes;

class ColumnCache extends CellCache {
    /**
     * Depth at which a miss recycles a node, counting the head as position 1.
     */
    private final int maxProbes;
    private Node2 head;
    /**
     * Starts at -1 and changes only through setIndex; clear leaves it alone.
     */
    private int index;

    ColumnCache(int maxProbes, Row row) {
        super(row);
        this.maxProbes = maxProbes;
        this.index = -1;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Drops every cached cell; the next getOrAdd rebuilds from an empty list.
     */
    @Override
    public void clear() {
        this.head = null;
    }

    // Most-recently-used list: a hit moves its node to the front; once maxProbes
    // nodes have been walked, the node at that position is reused for the new cell.
    @Override
    public Cell2 getOrAdd(int column) {
        if (this.head == null) {
            this.head = new Node2();
            this.head.entry = new Cell2(this.owner, column);
            return this.head.entry;
        }
        // Nodes are matched by comparing getColumn() with this translated key, while columnKey on
        // a hit is set to the raw column.
        int key = this.owner.columns.indexOf(column);
        if (this.head.entry.getColumn() == key) {
            this.head.entry.columnKey = column;
            this.head.entry.value = this.owner.columns.resolve(column, this.head.entry.value, 7);
            return this.head.entry;
        }
        Node2 prev = this.head;
        Node2 cur = this.head.next;
        // probes is the position of cur. Example: maxProbes 4, list A B C D E, miss: the walk
        // reaches D at probes 4, cuts C.next, fills D with the new cell and moves it to the front,
        // giving D A B C, with E dropped.
        int probes = 2;
        while (true) {
            if (cur == null) {
                Node2 fresh = new Node2();
                fresh.entry = new Cell2(this.owner, column);
                fresh.next = this.head;
                this.head = fresh;
                return this.head.entry;
            }
            if (cur.entry.getColumn() == key) {
                prev.next = cur.next;
                cur.next = this.head;
                this.head = cur;
                this.head.entry.columnKey = column;
                this.head.entry.value = this.owner.columns.resolve(column, this.head.entry.value, 7);
                return this.head.entry;
            } else if (probes >= this.maxProbes) {
                // Cutting prev.next detaches cur and everything after it; cur is then relinked as
                // the head.
                prev.next = null;
                cur.entry = new Cell2(this.owner, column);
                cur.next = this.head;
                this.head = cur;
                return this.head.entry;
            } else {
                prev = cur;
                cur = cur.next;
                probes++;
            }
        }
    }

    @Override
    public Cell2 find(int column) {
        // Unlike getOrAdd, nothing is created and no depth limit applies; a hit is moved to the
        // front.
        if (this.head == null) {
            return null;
        }
        if (this.head.entry.getColumn() == column) {
            return this.head.entry;
        }
        Node2 prev = this.head;
        for (Node2 cur = this.head.next; cur != null; cur = cur.next) {
            if (cur.entry.getColumn() == column) {
                prev.next = cur.next;
                cur.next = this.head;
                this.head = cur;
                return this.head.entry;
            }
            prev = cur;
        }
        return null;
    }

    @Override
    public Cell2 getOrCreateChecked(int column, boolean create, boolean strict) {
        if (this.head == null) {
            // A null from createCell leaves the list unchanged.
            Cell2 cell = createCell(column, -1, create, strict);
            if (cell == null) {
                return null;
            }
            this.head = new Node2();
            this.head.entry = cell;
            return this.head.entry;
        }
        if (this.head.entry.getColumn() == column) {
            if (acceptCell(this.head.entry, column, create, strict)) {
                return this.head.entry;
            }
            // A head that acceptCell rejects is removed and null returned.
            this.head = this.head.next;
            return null;
        }
        Node2 prev = this.head;
        Node2 cur = this.head.next;
        int probes = 2;
        while (true) {
            if (cur == null) {
                Cell2 cell2 = createCell(column, -1, create, strict);
                if (cell2 == null) {
                    return null;
                }
                Node2 fresh = new Node2();
                fresh.next = this.head;
                fresh.entry = cell2;
                this.head = fresh;
                return cell2;
            }
            if (cur.entry.getColumn() == column) {
                // The match is validated after the loop so that prev still points at its
                // predecessor for unlinking.
                break;
            } else if (probes >= this.maxProbes) {
                Cell2 cell3 = createCell(column, -1, create, strict);
                if (cell3 == null) {
                    return null;
                }
                // The tail is cut only after createCell has produced a cell, so a null result
                // evicts nothing.
                prev.next = null;
                cur.entry = cell3;
                cur.next = this.head;
                this.head = cur;
                return cell3;
            } else {
                prev = cur;
                cur = cur.next;
                probes++;
            }
        }
        if (acceptCell(cur.entry, column, create, strict)) {
            prev.next = cur.next;
            cur.next = this.head;
            this.head = cur;
            return this.head.entry;
        }
        // A rejected match is unlinked from the list rather than kept.
        prev.next = cur.next;
        return null;
    }

    private class Node2 {
        Node2 next;
        Cell2 entry;
    }
}
