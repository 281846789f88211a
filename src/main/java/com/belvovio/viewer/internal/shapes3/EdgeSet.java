/*
 * Keeps eight edge values (inner and outer left, right, top and bottom), a border fill container
 * and a set of change flags for one ShapeGroup4 owner. All of them are created in the constructor
 * and never replaced, so callers edit the returned objects in place. hasChanges then reads all of
 * them to report whether any holds a non-default state.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds the edge properties (left, right, top, bottom and the outer edges) and the border format.
 *
 * @see ShapeGroup4
 */
class EdgeSet extends ChildObject<ShapeGroup4> {
    /**
     * Each edge value is built with this set as its owner, so edits made through the getters reach
     * the same objects that hasChanges later inspects.
     */
    private final PropertyValue leftEdge;
    private final PropertyValue rightEdge;
    private final PropertyValue topEdge;
    private final PropertyValue bottomEdge;
    private final PropertyValue outerLeftEdge;
    private final PropertyValue outerRightEdge;
    private final PropertyValue outerTopEdge;
    private final PropertyValue outerBottomEdge;
    private final FillContainer borderFormat;

    /**
     * Gets left edge value.
     */
    final PropertyValue getLeftEdge() {
        return leftEdge;
    }

    /**
     * Gets right edge value.
     */
    final PropertyValue getRightEdge() {
        return rightEdge;
    }

    /**
     * Gets top edge value.
     */
    final PropertyValue getTopEdge() {
        return topEdge;
    }

    /**
     * Gets bottom edge value.
     */
    final PropertyValue getBottomEdge() {
        return bottomEdge;
    }

    final PropertyValue getOuterLeftEdge() {
        return outerLeftEdge;
    }

    final PropertyValue getOuterRightEdge() {
        return outerRightEdge;
    }

    final PropertyValue getOuterTopEdge() {
        return outerTopEdge;
    }

    final PropertyValue getOuterBottomEdge() {
        return outerBottomEdge;
    }

    /**
     * Gets the border format.
     */
    final FillContainer getBorderFormat() {
        return borderFormat;
    }

    /**
     * Read by hasChanges through hasFill, next to the edge values; the constructor creates it
     * before them.
     */
    private final FillHolder changeFlags;

    final FillHolder getChangeFlags() {
        return changeFlags;
    }

    /**
     * Gets whether any of the edge properties were changed.
     */
    final boolean hasChanges() {
        // Stops at the first edge whose value kind is not 0. After the eight edges it checks
        // whether the border format mode is non-zero, and last whether the change flags hold a
        // fill.
        return (getLeftEdge().getValueKind() != 0) || (getRightEdge().getValueKind() != 0)
                || (getTopEdge().getValueKind() != 0) || (getBottomEdge().getValueKind() != 0)
                || (getOuterLeftEdge().getValueKind() != 0) || (getOuterRightEdge().getValueKind() != 0) || (getOuterTopEdge().getValueKind() != 0) || (getOuterBottomEdge().getValueKind() != 0)
                || (getBorderFormat().getMode() != 0)
                || (getChangeFlags().hasFill());
    }

    EdgeSet(final ShapeGroup4 owner) {
        super(owner);
        this.changeFlags = new FillHolder();
        this.leftEdge = new PropertyValue(this);
        this.rightEdge = new PropertyValue(this);
        this.topEdge = new PropertyValue(this);
        this.bottomEdge = new PropertyValue(this);
        this.outerLeftEdge = new PropertyValue(this);
        this.outerRightEdge = new PropertyValue(this);
        this.outerTopEdge = new PropertyValue(this);
        this.outerBottomEdge = new PropertyValue(this);
        this.borderFormat = new FillContainer(this);
    }
}
