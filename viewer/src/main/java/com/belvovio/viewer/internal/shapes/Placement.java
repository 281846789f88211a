/*
 * Pairs a position with a visibility flag, with field-by-field copy and equality; two placements
 * are equal only when both fields match.
 */
package com.belvovio.viewer.internal.shapes;

class Placement {
    int position;
    boolean visible;

    void copyFrom(Placement source) {
        position = source.position;
        visible = source.visible;
    }

    boolean equalTo(Placement b) {
        if (position != b.position)
            return false;

        if (visible != b.visible)
            return false;

        return true;
    }
}
