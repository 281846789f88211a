package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ConnectionTypeParser;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAttributes;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueIndexPoint;

/**
 * Represents properties of a connector, read from its shape attributes.
 */
class ConnectorInfo extends ChartElement {

    private boolean connected;
    private int typeCode;

    /**
     * Gets the parsed connection type. It is -1 when the connection type is
     * "conn" or "none".
     */
    public final int getTypeCode() {
        return typeCode;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isDocked() {
        return getSource().isHideGeometry();
    }

    /**
     * Gets the rotation of the source attributes.
     */
    public final double getRatio() {
        return getSource().getRotation();
    }

    public final int getCount() {
        return getSource().getZOrderOffset();
    }

    public final boolean isHidden() {
        return getSource().isBlipPlaceholder();
    }

    /**
     * Gets the points of the adjust list, or null when there is no adjust list.
     */
    public final ValueIndexPoint[] getItems() {
        return getSource().getAdjustList() != null
                ? getSource().getAdjustList().getPoints()
                : null;
    }


    /**
     * Initializes a new instance of the ConnectorInfo class.
     */
    public ConnectorInfo(final ShapeAttributes pNode) {
        // For "conn" the site is connected and the type code is -1. "none" also gives -1 but stays
        // unconnected, so use isConnected to tell them apart.
        if ("conn".equals(pNode.getType()))
        //When type of connection site is "conn"
        //the site is taken as connected.
        {
            this.connected = true;
            this.typeCode = -1;
        } else {
            //Otherwise the type is parsed, "none" gives -1
            this.typeCode = ("none".equals(pNode.getType()))
                    ? -1
                    : ConnectionTypeParser.parseType(pNode.getType());
        }
    }

    /**
     * All getters read the model, not the constructor argument. A model that is not
     * ShapeAttributes throws ClassCastException.
     */
    private ShapeAttributes getSource() {
        return (ShapeAttributes) this.getModel();
    }
}
