/*
 * Keeps RelCubicBezierSegment rows under a node its owner supplies. addSegment reparents a segment
 * before storing it, while removeSegment only drops it from the list.
 */
package com.belvovio.viewer.internal.visio;

public class RelCubicBezierCollection  extends Collection {
    private NamedNode node = null;

    RelCubicBezierCollection(NamedNode node)
    {
        this.node = node;
    }

    int addSegment(RelCubicBezierSegment segment)
    {
        segment.getNode().setParent(node);
        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.addAndGetIndex(this.getItems(), segment);
    }

    void removeSegment(RelCubicBezierSegment segment)
    {
        this.getItems().remove(segment);
    }
}
