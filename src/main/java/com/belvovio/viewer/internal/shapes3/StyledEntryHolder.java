package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

/**
 * Holds owner, style and label, all null until set. No setter checks its value, so any of them can
 * be reset to null later.
 */
class StyledEntryHolder extends LayoutBase {
    private EntryOwner owner = null;
    private DrawingContainer style;
    private String label;

    /// <summary>
    /// Gets or sets the element owner.
    /// </summary>
    public final EntryOwner getOwner() {
        return owner;
    }

    public final void setOwner(EntryOwner value) {
        owner = value;
    }

    /// <summary>
    /// Gets or sets style.
    /// </summary>
    public final DrawingContainer getStyle() {
        return style;
    }

    public final void setStyle(DrawingContainer value) {
        style = value;
    }

    /// <summary>
    /// Gets or sets the label.
    /// </summary>
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }
}
