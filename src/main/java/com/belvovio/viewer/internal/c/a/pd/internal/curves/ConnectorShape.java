/*
 * An element for a named anchor point that passes itself to a visitor; TransformVisitor adds the
 * anchor to its bounds as a zero-size rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ConnectorShape extends Element2 {
    private final String name;
    private PointF2 anchor = PointF2.ShapingMode.copy();

    /**
     * The anchor field keeps its own PointF2 object: the constructor and setAnchor write the given
     * point into it through copyTo, and getAnchor returns that object itself.
     */
    public ConnectorShape(PointF2 anchorPoint, String connectorName) {
        anchorPoint.copyTo(this.anchor);
        this.name = connectorName;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public PointF2 getAnchor() {
        return this.anchor;
    }

    public void setAnchor(PointF2 value) {
        value.copyTo(this.anchor);
    }

    public String getName() {
        return this.name;
    }

    // Names ending with an underscore mark hidden anchors
    public boolean isHidden() {
        return StringHelper.endsWith(this.name, "_");
    }
}
