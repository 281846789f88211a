/*
 * Lays out a ring chart shape for one series as a child node and keeps that shape square within
 * the area this node is given.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeTransform2 extends LayoutNode2 {
    private final RingShape shape;

    public ShapeTransform2(ChartSeries2 series) {
        series.getModel().getType();
        // The model's type code is masked to its low 16 bits.
        shape = new RingShape(series.getModel().getTypeCode() & 65535, series.getModel(), series.getPoints().toArray(new ChartPoint2[0]));
        addChild(shape);
    }

    @Override
    protected void beforeUpdate(FloatSize pair) {
        PointWithOffset pairWithOffset = (PointWithOffset) pair;
        shape.update(pairWithOffset.toSquare());
    }

    @Override
    protected void onUpdate(FloatSize pair) {
        PointWithOffset pairWithOffset = (PointWithOffset) pair;
        PointWithOffset newPair = pairWithOffset.toSquare();
        // The shape shifts by how far squaring moved the offset. For example, an offset moving
        // from (0, 0) to (50, 0) gives offsets 50 and 0. Both hooks require a PointWithOffset.
        shape.setOffsetX(newPair.getOffsetX() - pairWithOffset.getOffsetX());
        shape.setOffsetY(newPair.getOffsetY() - pairWithOffset.getOffsetY());
        shape.markPending();
    }
}
