/*
 * Holds four independent boolean shape flags and an optional style container, with plain accessors
 * and a reset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ShapeFlags {
    private boolean selected;
    private boolean hidden;
    private boolean locked;
    private boolean enabled;
    private DrawingContainer style;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean value) { enabled = value; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean value) { hidden = value; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean value) { selected = value; }

    public boolean isLocked() { return locked; }

    public void setLocked(boolean value) { locked = value; }

    public DrawingContainer getStyle() { return style; }

    public void setStyle(DrawingContainer value) { style = value; }

    /**
     * Returns every field to its default, with all flags false and no style, so an instance can be
     * reused.
     */
    public void reset() {
        selected = false;
        hidden = false;
        locked = false;
        enabled = false;
        style = null;
    }
}
