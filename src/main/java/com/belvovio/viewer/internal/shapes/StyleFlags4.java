/*
 * Extends ContainerNode with eight boolean states and an int bit set; copying and equality both
 * cover all of them together with the base node. copyFrom expects a StyleFlags4 source, copies the
 * bits and booleans first and then passes the source to the base copy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.engine.shapes.system.lang.Casts;

public class StyleFlags4 extends ContainerNode {
    boolean visible = false;
    boolean locked = false;
    boolean hidden = false;
    boolean selected = false;
    boolean expanded = false;
    boolean collapsed = false;
    boolean dirty = false;
    boolean readOnly = false;
    private int flags;

    StyleFlags4(Workbook2 workbook, ContainerNode parent, int sibling) {
        super(workbook, parent, sibling);
    }

    /**
     * True when any bit of mask is set: flags 5 with mask 6 share the 4 bit, so the result is
     * true.
     */
    boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    /**
     * Bits are only added here; within this class only copyFrom replaces the whole set.
     */
    void addFlag(int mask) {
        this.flags |= mask;
    }

    @Override
    void copyFrom(ContainerNode source, CopyContext context) {
        StyleFlags4 other = (StyleFlags4)source;
        this.flags = other.flags;
        this.visible = other.visible;
        this.locked = other.locked;
        this.hidden = other.hidden;
        this.selected = other.selected;
        this.expanded = other.expanded;
        this.collapsed = other.collapsed;
        this.dirty = other.dirty;
        this.readOnly = other.readOnly;
        super.copyFrom(source, context);
    }

    @Override
    public boolean equals(Object obj) {
        // When tryCast yields null the objects are unequal; otherwise base-node equality is
        // checked before the bit set and the eight booleans.
        StyleFlags4 other = Casts.tryCast(obj, StyleFlags4.class);
        if (other == null) {
            return false;
        } else if (!super.equals((ContainerNode)obj)) {
            return false;
        } else if (this.flags != other.flags) {
            return false;
        } else if (this.visible != other.visible) {
            return false;
        } else if (this.locked != other.locked) {
            return false;
        } else if (this.hidden != other.hidden) {
            return false;
        } else if (this.selected != other.selected) {
            return false;
        } else if (this.expanded != other.expanded) {
            return false;
        } else if (this.collapsed != other.collapsed) {
            return false;
        } else if (this.dirty != other.dirty) {
            return false;
        } else {
            return this.readOnly == other.readOnly;
        }
    }
}
