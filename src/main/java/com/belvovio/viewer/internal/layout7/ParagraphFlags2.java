/*
 * A plain holder of paragraph flags, an index and a parent TextFont, all set by the constructor
 * and open to package code.
 */
package com.belvovio.viewer.internal.layout7;

final class ParagraphFlags2 {

    boolean enabled;
    boolean visible;
    boolean locked;
    boolean active;
    boolean hidden;
    int index;
    boolean selected;
    boolean expanded;
    TextFont parent;
    boolean dirty;

    /**
     * The parameter order differs from the field order: expanded comes before index and hidden, so
     * arguments must follow this list.
     */
    ParagraphFlags2(boolean enabled, boolean visible, boolean locked,
                    boolean active, boolean expanded, int index, boolean hidden,
                    boolean selected, TextFont parent, boolean dirty) {
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
        this.expanded = expanded;
        this.active = active;
        this.index = index;
        this.hidden = hidden;
        this.selected = selected;
        this.parent = parent;
        this.dirty = dirty;
    }
}
