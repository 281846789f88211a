/*
 * Wraps a container's content, which the constructor adds as a child; bounds come from the first
 * child after its children are transformed by the origin, or are empty.
 */
package com.belvovio.viewer.internal.shapes3;

final class ContentShapeNode
        extends ShapeNode {
    public ContentShapeNode(ContentContainer brush, DataProvider shape, BorderBox bounds) {
        super(brush, shape);
        this.createChild(brush.getContent(), bounds.duplicate());
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 gradientOrigin) {
        if (this.childrenView.size() == 0) {
            return new ShapeAdjust();
        }
        ShapeNode source = this.childrenView.get_Item(0);
        source.transformChildren(gradientOrigin.copy());
        return source.getBounds();
    }
}
