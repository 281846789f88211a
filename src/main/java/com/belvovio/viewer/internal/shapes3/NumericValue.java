/*
 * Represents a tab stop with a position value and an alignment, kept in an owning TabCollection.
 * Changing the value or the owner bumps a version counter and calls markChanged on the owner;
 * getShapeId returns that counter. The style is found lazily by an ancestor search starting from
 * the owner, and copy returns the owner itself.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class NumericValue implements ShapeInfo, TabStop {

    private double Value;

    @Override
    public final double getValue() {
        return Value;
    }

    @Override
    public final void setValue(double value) {
        Value = value;
        incrementVersion();
    }

    private int Alignment;

    @Override
    public final int getAlignment() {
        return Alignment;
    }

    /**
     * Sets the fields directly without bumping the version, so a new stop starts at version 0 and
     * no collection is notified.
     */
    NumericValue(double position, int alignment) {
        Value = position;
        Alignment = alignment;
    }

    /**
     * Compares this stop's value with the other object's position, so the argument must be a Tab.
     * Any other type causes a ClassCastException.
     */
    @Override
    public final int compareTo(Object other) {
        return DoubleHelper.compare(getValue(), ((Tab) other).getPosition());
    }

    private TabCollection Parent;

    /**
     * Reparenting also counts as a change. The new owner is notified, but the old owner is not.
     */
    final void setOwner(TabCollection value) {
        Parent = value;
        incrementVersion();
    }

    private long Version;

    @Override
    public final long getShapeId() {
        return Version;
    }

    /**
     * The collection is notified after the counter changes. Stops with no owner only bump the
     * counter.
     */
    private void incrementVersion() {
        Version++;
        if (Parent != null) {
            Parent.markChanged();
        }
    }

    @Override
    public final Copyable copy() {
        return Parent;
    }

    private ColorSchemeInfo Style;

    @Override
    public final ColorSchemeInfo getStyle() {
        // The result is cached only once the search finds a style. A null result means the search
        // runs again on the next call.
        if (Style == null) {
            ColorSchemeInfo[] _Style = new ColorSchemeInfo[]{Style};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, Parent, _Style);
            Style = _Style[0];
        }

        return Style;
    }
}
