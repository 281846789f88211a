/*
 * Caches Row objects in a singly linked list whose head is the most recently returned row.
 * createNode looks rows up by row index and builds missing ones itself, while findOrCreateNode
 * matches by cursor position, gets missing rows from fetchNode and checks hits with resolveNode.
 * Both move a hit to the front and, on a miss that reaches the capacity-th node, cut the list
 * there and recycle that node.
 */
package com.belvovio.viewer.internal.shapes;

// Keeps the most recently used rows in a linked list of at most capacity nodes.
class LruStreamCache extends LayoutCursor {
    private final int capacity;
    private Node2 head;
    /**
     * Last position given to createNode, reported by getCount; -1 before any call.
     */
    private int index;

    LruStreamCache(int capacity, CellGrid owner, RowFilter filter) {
        super(owner, filter);
        this.capacity = capacity;
        this.index = -1;
    }

    @Override
    void applyStyle(RecordCollection4 owner) {
        if (this.head != null) {
            Node2 node = this.head;

            do {
                node.value.cursor.applyStyle(owner);
                node = node.next;
            } while(node != null);

        }
    }

    @Override
    public int getCount() {
        return this.index;
    }

    @Override
    public void setCount(int value) {
        this.index = value;
    }

    /**
     * Resets each row's layout while unlinking it, leaving the cache empty.
     */
    @Override
    public void reset() {
        while(this.head != null) {
            this.head.value.layout.reset();
            this.head = this.head.next;
        }

    }

    @Override
    public Row createNode(int pos, boolean isHeader) {
        this.index = pos;
        if (this.head == null) {
            this.head = new Node2();
            this.head.value = new Row(super.surface, super.document, this.document.rows.getRowAt(pos), isHeader);
            return this.head.value;
        } else {
            int rowIndex = this.document.rows.indexOf(pos);
            // Hits compare row indexes, not positions, so another position in a cached row reuses
            // it after seeking its cursor.
            if (this.head.value.getIndex() == rowIndex) {
                this.head.value.cursor.seek(pos);
                return this.head.value;
            } else {
                Node2 previous = this.head;
                Node2 node = this.head.next;

                for(int size = 2; node != null; node = node.next) {
                    if (node.value.getIndex() == rowIndex) {
                        node.value.cursor.seek(pos);
                        previous.next = node.next;
                        node.next = this.head;
                        this.head = node;
                        return this.head.value;
                    }

                    // The capacity-th node is checked for a hit first; on a miss everything after
                    // it is dropped and it is reused for the new row at the front. With capacity 3
                    // and list A, B, C, a miss reuses C.
                    if (size >= this.capacity) {
                        previous.next = null;
                        node.value = new Row(super.surface, super.document,
                                this.document.rows.getRowAt(pos), isHeader);
                        node.next = this.head;
                        this.head = node;
                        return this.head.value;
                    }

                    previous = node;
                    ++size;
                }

                // The walk ended before reaching capacity, so the list grows by one node at the
                // front.
                Node2 newNode = new Node2();
                newNode.value = new Row(super.surface, super.document, this.document.rows.getRowAt(pos), isHeader);
                newNode.next = this.head;
                this.head = newNode;
                return this.head.value;
            }
        }
    }

    @Override
    public Row findOrCreateNode(int pos, boolean isHeader, boolean write, boolean parent) {
        if (this.head == null) {
            Row newRow = this.fetchNode(pos, isHeader, write, parent);
            // A null from fetchNode returns null and leaves the list unchanged.
            if (newRow == null) {
                return null;
            } else {
                this.head = new Node2();
                this.head.value = newRow;
                return newRow;
            }
        } else if (this.head.value.cursor.getPosition() == pos) {
            // Here and in the walk below, a cached row failing resolveNode is unlinked and null
            // returned, so a later call for this position will not find it cached.
            if (this.resolveNode(this.head.value, isHeader, write)) {
                return this.head.value;
            }

            this.head = this.head.next;
            return null;
        } else {
            Node2 previous = this.head;
            Node2 n = this.head.next;

            for(int size = 2; n != null; n = n.next) {
                if (n.value.cursor.getPosition() == pos) {
                    if (!this.resolveNode(n.value, isHeader, write)) {
                        previous.next = n.next;
                        return null;
                    }

                    previous.next = n.next;
                    n.next = this.head;
                    this.head = n;
                    return this.head.value;
                }

                // The new row is fetched before the list is cut, so a null result leaves the cache
                // intact.
                if (size >= this.capacity) {
                    Row newRow = this.fetchNode(pos, isHeader, write, parent);
                    if (newRow == null) {
                        return null;
                    }

                    previous.next = null;
                    n.value = newRow;
                    n.next = this.head;
                    this.head = n;
                    return newRow;
                }

                previous = n;
                ++size;
            }

            Row newRow = this.fetchNode(pos, isHeader, write, parent);
            if (newRow == null) {
                return null;
            } else {
                Node2 temp = new Node2();
                temp.next = this.head;
                temp.value = newRow;
                this.head = temp;
                return newRow;
            }
        }
    }

    private class Node2 {
        Node2 next;
        Row value;

        private Node2() {
        }
    }
}
