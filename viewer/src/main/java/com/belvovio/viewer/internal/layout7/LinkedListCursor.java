/*
 * Moves a cursor over a doubly linked list of LinkedNode objects and keeps each node's
 * index/offset pair ascending from the first node to the last, so compareOrder can rank two nodes
 * without walking the list. Forward traversal from the first node follows getPrevious, and the
 * previous field caches current's getNext neighbour, which movePrevious and the inserts rely on. A
 * node whose isLinked() is true counts as outside the list: the inserts require it, tryMoveTo
 * rejects it, and getCurrent and moveNext step past it. Copies share one NodeTracker but move
 * independently.
 */
package com.belvovio.viewer.internal.layout7;

final class LinkedListCursor {
    private NodeTracker list;
    private LinkedNode current;
    private LinkedNode previous;

    LinkedListCursor() {
        this.list = new NodeTracker();
    }

    private LinkedListCursor(final LinkedListCursor obj) {
        this.list = obj.list;
        this.current = obj.current;
        this.previous = obj.previous;
    }

    final void reset() {
        this.previous = null;
        this.current = null;
    }

    final LinkedNode getCurrent() {
        if (this.current == null) {
            return null;
        }
        // If current has been detached since the last move, walk on through getPrevious to the
        // first node still in the list and resync previous; null means the walk ran past the end.
        if (this.current.isLinked()) {
            while (this.current != null && this.current.isLinked()) {
                this.current = this.current.getPrevious();
            }
            this.previous = (this.current == null) ? null : this.current.getNext();
        }
        return this.current;
    }

    final LinkedNode peekNext() {
        if (this.current == null) {
            return null;
        }
        // Returns the raw next node without skipping detached ones and without moving the cursor.
        return this.current.getPrevious();
    }

    final boolean moveNext() {
        if (this.isListEmpty()) {
            return false;
        }
        if (this.current == null) {
            // With both fields null the cursor is before the start and goes to the first node;
            // with only previous set it is past the end and stays there.
            if (this.previous == null) {
                return this.moveFirst();
            }
            return false;
        }
        else {
            this.previous = this.current;
            this.current = this.current.getPrevious();
            while (this.current != null && this.current.isLinked()) {
                this.current = this.current.getPrevious();
            }
            if (this.current != null) {
                this.previous = this.current.getNext();
            }
            return this.current != null;
        }
    }

    final boolean movePrevious() {
        if (this.isListEmpty()) {
            return false;
        }
        if (this.current != null && this.current.getNext() != this.previous) {
            this.previous = this.current.getNext();
        }
        // With no neighbour, current is the first node, so stepping back leaves the list and
        // resets the cursor to before the start.
        if (this.previous == null) {
            if (this.current == null) {
                return false;
            }
            this.reset();
            return false;
        }
        else {
            this.current = this.previous;
            this.previous = this.previous.getNext();
            return true;
        }
    }

    final boolean moveFirst() {
        if (this.isListEmpty()) {
            return false;
        }
        this.current = this.list.getFirst();
        this.previous = null;
        return true;
    }

    final boolean moveLast() {
        if (this.isListEmpty()) {
            return false;
        }
        this.current = this.list.getLast();
        this.previous = this.current.getNext();
        return true;
    }

    final void seek(final LinkedNode linkedNode) {
        if (!this.tryMoveTo(linkedNode)) {
            throw new IllegalStateException("Object is not in the list.");
        }
    }

    final boolean tryMoveTo(final LinkedNode current) {
        // Only checks that the node is not detached; it does not search the list.
        if (current.isLinked()) {
            return false;
        }
        this.current = current;
        this.previous = this.current.getNext();
        return true;
    }

    final boolean isAtFirst() {
        if (this.current == null) {
            throw new IllegalStateException("There is no current object.");
        }
        return this.current == this.list.getFirst();
    }

    final boolean isAtLast() {
        if (this.current == null) {
            throw new IllegalStateException("There is no current object.");
        }
        return this.current == this.list.getLast();
    }

    final boolean isOffList() {
        return this.current == null;
    }

    final boolean isListEmpty() {
        return this.list.getFirst() == null;
    }

    final boolean isAfterEnd() {
        return this.current == null && this.previous != null;
    }

    final boolean hasMultiple() {
        return !this.isListEmpty() && this.list.getFirst().getPrevious() != null;
    }

    static boolean compareOrder(final LinkedNode linkedNode, final LinkedNode linkedNode2) {
        if (linkedNode == linkedNode2) {
            return false;
        }
        // A lower index ranks first and ties fall to the offset, so (4, 0) ranks before (4,
        // 1000000000). Two distinct nodes with equal pairs break the ordering and throw.
        if (linkedNode.getIndex() != linkedNode2.getIndex()) {
            if (linkedNode.getIndex() < linkedNode2.getIndex()) {
                return true;
            }
            return false;
        }
        else {
            if (linkedNode.getOffset() != linkedNode2.getOffset()) {
                if (linkedNode.getOffset() < linkedNode2.getOffset()) {
                    return true;
                }
                return false;
            }
            else {
                throw new IllegalStateException("Linked list is in invalid state.");
            }
        }
    }

    private void insertFirst(final LinkedNode linkedNode) {
        linkedNode.setIndex(this.list.nextId());
        this.list.setFirst(linkedNode);
        this.list.setLast(linkedNode);
        // Current stays null with previous on the new node, so movePrevious lands on that node
        // while moveNext reports false.
        this.previous = linkedNode;
    }

    final void insertAfter(final LinkedNode linkedNode) {
        if (!linkedNode.isLinked()) {
            throw new IllegalStateException("An object already included into list.");
        }
        if (this.isListEmpty()) {
            this.insertFirst(linkedNode);
            return;
        }
        if (this.current == null) {
            throw new IllegalStateException("There is no current object.");
        }
        linkedNode.setNext(this.current.getNext());
        this.current.setNext(linkedNode);
        linkedNode.setPrevious(this.current);
        if (linkedNode.getNext() == null) {
            this.list.getFirst();
            // Current was the first node, so the new node becomes first with an index one below
            // current's.
            linkedNode.setIndex(linkedNode.getPrevious().getIndex() - 1);
            this.list.setFirst(linkedNode);
        }
        else {
            linkedNode.getNext().setPrevious(linkedNode);
            // A gap between the indices lets the new node take next's index plus one, so 4 and 7
            // give 5; with no gap it shares next's index and assignOrder picks its offset.
            if (linkedNode.getPrevious().getIndex() > linkedNode.getNext().getIndex() + 1) {
                linkedNode.setIndex(linkedNode.getNext().getIndex() + 1);
            }
            else {
                linkedNode.setIndex(linkedNode.getNext().getIndex());
                assignOrder(linkedNode);
            }
        }
        // The cursor stays on current, with the new node as its cached neighbour.
        this.previous = this.current.getNext();
    }

    final boolean insertBefore(final LinkedNode linkedNode) {
        if (!linkedNode.isLinked()) {
            throw new IllegalStateException("An object already included into list.");
        }
        if (this.current == null) {
            if (!this.isListEmpty()) {
                throw new IllegalStateException("There is no current object.");
            }
            this.insertFirst(linkedNode);
        }
        else {
            final LinkedNode previous = this.current.getPrevious();
            this.current.setPrevious(linkedNode);
            linkedNode.setNext(this.current);
            linkedNode.setPrevious(previous);
            // Current was the last node, so the new node becomes last with a fresh id from the
            // tracker.
            if (previous == null) {
                this.list.getLast();
                this.list.setLast(linkedNode);
                linkedNode.setIndex(this.list.nextId());
            }
            else {
                previous.setNext(linkedNode);
                // Mirrors insertAfter: a gap above current's index gives current's index plus one;
                // otherwise the node takes current's index and assignOrder picks its offset.
                if (previous.getIndex() > this.current.getIndex() + 1) {
                    linkedNode.setIndex(this.current.getIndex() + 1);
                }
                else {
                    linkedNode.setIndex(this.current.getIndex());
                    assignOrder(linkedNode);
                }
            }
        }
        return true;
    }

    final void removeCurrent() {
        if (this.current == null) {
            return;
        }
        final LinkedNode next = this.current.getNext();
        final LinkedNode previous2 = this.current.getPrevious();
        if (next == null) {
            this.list.setFirst(previous2);
        }
        else {
            next.setPrevious(previous2);
        }
        if (previous2 == null) {
            this.list.setLast(next);
        }
        else {
            previous2.setNext(next);
        }
        this.current.unlink();
        // The cursor moves on to the node after the removed one; removing the last of several
        // nodes leaves current null with previous set, so isAfterEnd is true.
        this.current = previous2;
        this.previous = next;
    }

    final LinkedListCursor copy() {
        return new LinkedListCursor(this);
    }

    private static void assignOrder(final LinkedNode linkedNode) {
        // When the later neighbour has a different index nothing can clash, so the offset is
        // next's plus 1000000000. Within a shared index, next's offset plus one is used if it
        // stays below the later node's offset. Otherwise the node gets next's offset plus 100000,
        // and each later same-index node whose offset is not above that is pushed up by another
        // 100000; next 0 and later 1 give 100000 and 200000.
        if (linkedNode.getPrevious().getIndex() != linkedNode.getIndex()) {
            linkedNode.setOffset(linkedNode.getNext().getOffset() + 1000000000L);
        }
        else {
            final long offset = linkedNode.getNext().getOffset() + 1L;
            if (offset < linkedNode.getPrevious().getOffset()) {
                linkedNode.setOffset(offset);
                return;
            }
            long offset2 = linkedNode.getNext().getOffset() + 100000L;
            linkedNode.setOffset(offset2);
            for (LinkedNode previous = linkedNode.getPrevious(); previous != null && previous.getIndex() == linkedNode.getIndex() && previous.getOffset() <= offset2; previous = previous.getPrevious()) {
                offset2 += 100000L;
                previous.setOffset(offset2);
            }
        }
    }
}
