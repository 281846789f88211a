/*
 * Holds the owner element, index, depth and payload handed to DeferredAction.invoke as args. The
 * constructor fixes all four, and only setName can change the name afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;

/// Carries the data passed to a DeferredAction.
public class NodeRecord extends ChangeEvent {
    private XmlElement2 ownerElement;
    private int index;
    private int depth;
    private Object data;
    /**
     * Stays null until setName is called, because the constructor never sets it.
     */
    private String name;

    /**
     * Package-private, so only code in this package can create records.
     */
    NodeRecord(XmlElement2 ownerElement, int index, int depth, Object eventData) {
        this.ownerElement = ownerElement;
        this.index = index;
        this.depth = depth;
        this.data = eventData;
    }

    public XmlElement2 getOwnerElement() {
        return ownerElement;
    }

    public int getIndex() {
        return index;
    }

    public int getDepth() {
        return depth;
    }

    public Object getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }
}
