package com.belvovio.viewer.internal.layout7;

/**
 * Represents pair of field start and end handles.
 */
final class DualHandle {
    FieldStart primary;
    FieldEnd secondary;
    int handleId;

    /**
     * Updates field handles with the handle ID.
     */
    final void updateHandles() {
        // Null handles are skipped, so a pair with only one side set can still take the ID.
        if (primary != null) {
            primary.setCode(handleId);
        }
        if (secondary != null) {
            secondary.setCode(handleId);
        }
    }

    /**
     * Releases field handles.
     */
    final void releaseHandles() {
        if (primary != null) {
            // A handle is detached only while it still has a parent. Both references are cleared
            // either way, so a repeated call does nothing.
            if (primary.getParentNode() != null) {
                primary.remove();
            }
            primary = null;
        }
        if (secondary != null) {
            if (secondary.getParentNode() != null) {
                secondary.remove();
            }
            secondary = null;
        }
    }

    /**
     * Gets value indicating whether primary handle is set or not.
     *
     * @return <see langword="true"/> if primary handle is not null.
     */
    final boolean hasPrimary() {
        if (primary != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets value indicating whether secondary handle is set or not.
     *
     * @return <see langword="true"/> if secondary handle is not null.
     */
    final boolean hasSecondary() {
        if (secondary != null) {
            return true;
        } else {
            return false;
        }
    }
}
