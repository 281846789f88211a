/*
 * Walks a NodeCursor2 from a range's start cursor toward its end cursor, one step per canAdvance
 * call that returns true; getState gives the current position after such a call, and reset makes
 * the next call start over from the start.
 */
package com.belvovio.viewer.internal.layout7;

final class StateCursor {
    private NodeCursor2 state;
    private ContentRange2 source;

    StateCursor(ContentRange2 range) {
        source = range;
    }

    final boolean canAdvance(boolean skipOpen) {
        // A deleted or locked range yields no steps, whether or not walking has already begun.
        if (source.isDeleted() || source.isLocked()) {
            return false;
        }

        if (state == null) {
            // On the first call the walk begins on a copy of the start cursor; if the range
            // reports isAtStart, that start position is returned as the first step without moving.
            state = source.getStartCursor().copy();
            if (source.isAtStart()) {
                return true;
            }
        }

        if (matchesState()) {
            return false;
        }

        boolean moved = state.moveTo(null, true, true, true, !skipOpen, true);
        // A move that lands on a leaf end short of the end cursor is followed by one more move, so
        // such leaf-end positions are skipped.
        if (moved && !matchesState() && state.isAtLeafEnd()) {
            moved = state.moveTo(null, true, true, true, !skipOpen, true);
        }

        if (!moved) {
            return false;
        }

        if (!matchesState()) {
            return true;
        }

        // Reaching the end cursor counts as a step only when the state is at its end and its root
        // is composite; otherwise the walk is over.
        if (state.isAtEnd() && state.getRoot().isComposite()) {
            return true;
        }

        return false;
    }

    final void reset() {
        state = null;
    }

    private boolean matchesState() {
        return source.getEndCursor().isSamePosition(state);
    }

    final NodeCursor2 getState() {
        return state;
    }
}
