/*
 * Copies width and height from the first node of type 18 among the stored sources onto the first
 * node of type 18 in each range it receives; if either side has none, nothing changes.
 */
package com.belvovio.viewer.internal.layout7;

final class SizeCopier implements ElementAction {
    private Iterable<Node2> sources;

    SizeCopier(final Iterable<Node2> sources) {
        this.sources = sources;
    }

    @Override
    public final void accept(final ContentRange2 contentRange2) {
        final ShapeNode5 source = findDimensions(this.sources);
        final ShapeNode5 target = findDimensions(contentRange2);
        if (source != null && target != null) {
            target.setWidth(source.getWidth());
            target.setHeight(source.getHeight());
        }
    }

    /**
     * Returns the first match in iteration order, cast to ShapeNode5, or null.
     */
    private static ShapeNode5 findDimensions(final Iterable<Node2> iterable) {
        for (final Node2 node : iterable) {
            final Node2 node2;
            if ((node2 = node).getNodeType() == 18) {
                return (ShapeNode5) node2;
            }
        }
        return null;
    }
}
