/*
 * Declares what a clip region answers: containment and overlap of expressions, its endpoints,
 * cached bounds and visibility.
 */
package com.belvovio.viewer.internal.shapes;

interface ClipRegion extends LayoutNode2 {
    boolean contains(Expression range);

    boolean overlaps(Expression range);

    Expression getStart();

    Expression getEnd(boolean lastCell);

    Expression getCachedBounds();

    boolean isVisible();
}
