/*
 * Pairs start and end markers of ranges and of moved content per nesting level. enterLevel and
 * exitLevel push and pop a Level2 frame, and addRangeElement and addMoveMarker record markers on
 * the top frame, creating one if the stack is empty. findMovedElement pops the matching marker to
 * return its element, and writeMoveMarkers peeks the top frame to write the pending markers as
 * attributes. A move end with no recorded start is reported to the warning sink and yields null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class MoveRangeTracker {

    /**
     * One frame per level; only the top frame is read or changed.
     */
    private NodeStack<Level2> stack = new NodeStack<Level2>();
    private Serializer warningSink;
    /**
     * Set once in the constructor, so every warning carries the same position.
     */
    private int position;

    /**
     * Writes the top marker of each of the four stacks under codes 12, 14, 13 and 15; move markers
     * recorded with the inserted flag are written only when element4 has an ancestor of type 35.
     */
    final void writeMoveMarkers(ImageOptions options, Element4 element4) {
        Marker marker;
        if (this.stack.size() == 0)
            return;
        Level2 level = this.stack.peek();
        if ((marker = level.peekStartId()) != null)
            options.writeAttribute(12, (CloneableEntry) marker.getElement());
        if ((marker = level.peekRangeStart()) != null)
            options.writeAttribute(14, (CloneableEntry) marker.getElement());
        if ((marker = level.peekMoveEnd()) != null && (!marker.getInserted() || hasSectionMark(element4)))
            options.writeAttribute(13, (IndexedClone) marker.getElement());
        if ((marker = level.peekMoveStart()) != null && (!marker.getInserted() || hasSectionMark(element4)))
            options.writeAttribute(15, (IndexedClone) marker.getElement());
    }

    public MoveRangeTracker(Serializer warningSink, int position) {
        this.warningSink = warningSink;
        this.position = position;
    }

    private static boolean hasSectionMark(Element4 element4) {
        return (element4.getAncestorByType(35) != null) ? true : false;
    }

    final void enterLevel() {
        this.stack.push(new Level2());
    }

    final void exitLevel() {
        this.stack.pop();
    }

    final void addRangeElement(CloneableEntry entry) {
        if (this.stack.size() == 0)
            enterLevel();
        // Index 1 goes to the start-id stack and any other index to the range-start stack;
        // findMovedElement uses the same test to pop from the matching stack.
        if (entry.getIndex() == 1) {
            this.stack.peek().pushStartId(entry);
        } else {
            this.stack.peek().pushRangeStart(entry);
        }
    }

    final void addMoveMarker(IndexedClone indexedClone, boolean insmvJumpStack) {
        if (this.stack.size() == 0)
            enterLevel();
        // Node index 0 is recorded as a move end, any other as a move start.
        if (indexedClone.getNodeIndex() == 0) {
            this.stack.peek().pushMoveEnd(indexedClone, insmvJumpStack);
        } else {
            this.stack.peek().pushMoveStart(indexedClone, insmvJumpStack);
        }
    }

    final NamedTypedValue findMovedElement(NamedTypedValue value) {
        if (this.stack.size() == 0)
            return null;
        Level2 level2 = this.stack.peek();
        IndexedClone indexedClone = ArchiveUtil.cast(value, IndexedClone.class);
        // Both casts are tried; an IndexedClone takes precedence, and a value of neither type
        // yields null.
        CloneableEntry entry = ArchiveUtil.cast(value, CloneableEntry.class);
        if (indexedClone != null)
            return resolveMovedElement(indexedClone, level2);
        if (entry != null)
            return (entry.getIndex() == 1) ? level2.popStartId().getElement() : level2.popRangeStart().getElement();
        return null;
    }

    /**
     * Pops from the move-end stack for node index 0 and from the move-start stack otherwise; an
     * empty stack gives null, which raises the warning when a sink is set.
     */
    private NamedTypedValue resolveMovedElement(IndexedClone end, Level2 level) {
        Marker marker = (end.getNodeIndex() == 0) ? level.popMoveEnd() : level.popMoveStart();
        IndexedClone moved = (IndexedClone) (marker != null ? marker.getElement() : null);
        if (moved == null && this.warningSink != null) {
            TextFrame warning = new TextFrame(16777216, this.position, "The start element of moved content is missed. End element will be ignored.");
            this.warningSink.visit(warning);
        }
        return moved;
    }

    /**
     * An element plus the flag passed to addMoveMarker; range and start-id markers always carry
     * false.
     */
    static final class Marker {
        private NamedTypedValue element;
        private boolean inserted;

        Marker(NamedTypedValue element) {
            this(element, false);
        }

        Marker(NamedTypedValue element, boolean insmvJumpStack) {
            this.element = element;
            this.inserted = insmvJumpStack;
        }

        final NamedTypedValue getElement() {
            return this.element;
        }

        final boolean getInserted() {
            return this.inserted;
        }
    }

    /**
     * Four independent LIFO stacks per level; the move pops and all four peeks return null when
     * their stack is empty.
     */
    static final class Level2 {
        private NodeStack<Marker> startMarks = new NodeStack<Marker>();
        private NodeStack<Marker> startIds = new NodeStack<Marker>();
        private NodeStack<Marker> moveStarts = new NodeStack<Marker>();
        private NodeStack<Marker> moveEnds = new NodeStack<Marker>();

        private Level2() {
        }

        final void pushRangeStart(CloneableEntry entry) {
            this.startMarks.push(new Marker(entry));
        }

        final Marker popRangeStart() {
            return this.startMarks.pop();
        }

        final Marker peekRangeStart() {
            return (this.startMarks.size() == 0) ? null : this.startMarks.peek();
        }

        final void pushStartId(CloneableEntry entry) {
            this.startIds.push(new Marker(entry));
        }

        final Marker popStartId() {
            return this.startIds.pop();
        }

        final Marker peekStartId() {
            return (this.startIds.size() == 0) ? null : this.startIds.peek();
        }

        final void pushMoveStart(IndexedClone clone, boolean insmvJumpStack) {
            this.moveStarts.push(new Marker(clone, insmvJumpStack));
        }

        final Marker popMoveStart() {
            return (this.moveStarts.size() == 0) ? null : this.moveStarts.pop();
        }

        final Marker peekMoveStart() {
            return (this.moveStarts.size() == 0) ? null : this.moveStarts.peek();
        }

        final void pushMoveEnd(IndexedClone clone, boolean insmvJumpStack) {
            this.moveEnds.push(new Marker(clone, insmvJumpStack));
        }

        final Marker popMoveEnd() {
            return (this.moveEnds.size() == 0) ? null : this.moveEnds.pop();
        }

        final Marker peekMoveEnd() {
            return (this.moveEnds.size() == 0) ? null : this.moveEnds.peek();
        }
    }
}
