/*
 * Chooses a handler: a connector type other than "conn" gets ValueWriter2; "conn" with a
 * dimension-zero shape gets ConnectorShapeHandler; otherwise NullSink.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ShapeHandler {
    public abstract boolean isEnabled();

    public abstract void apply(HyperlinkRef shape);

    public static ShapeHandler create(ConnectorProperties shapeType, ConnectorInfo connectorInfo) {
        if (!"conn".equals(connectorInfo.getType())) {
            return new ValueWriter2(connectorInfo);
        }

        if (shapeType.isDimensionZero()) {
            return new ConnectorShapeHandler(shapeType);
        }

        return new NullSink();
    }
}
