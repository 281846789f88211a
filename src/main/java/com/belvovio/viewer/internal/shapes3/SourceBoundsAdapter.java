/*
 * Binds a shape element to a tile renderer as an ElementVisitor2: visit hands the element and the
 * given callback to the sink.
 */
package com.belvovio.viewer.internal.shapes3;

final class SourceBoundsAdapter implements ElementVisitor2 {
    private final ShapeElement source;
    private final TileRenderer sink;

    public SourceBoundsAdapter(ShapeElement source, TileRenderer sink) {
        this.source = source;
        this.sink = sink;
    }

    @Override
    public final void visit(LayoutCallback strategy) {
        sink.putTileAction(source, strategy);
    }

    /**
     * Reads the position on each call, so the box follows the element's current transform.
     */
    public final BoundingBox getBounds() {
        ShapeTransform2 position = source.getPosition();
        return new BoundingBox(position.getX(), position.getY(), position.getWidth(), position.getHeight());
    }
}
