/*
 * Keeps RelEllipticalArcSegment rows under an owner-supplied node. Adding a segment reparents it
 * first, while removing one only takes it out of the list.
 */
package com.belvovio.viewer.internal.visio;

public class RelEllipticalArcCollection  extends Collection {

    private NamedNode node = null;

    RelEllipticalArcCollection(NamedNode node)
    {
        this.node = node;
    }


    int addSegment(RelEllipticalArcSegment segment)
    {
        segment.getNode().setParent(this.node);
        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.addAndGetIndex(this.getItems(), segment);
    }

    void removeSegment(RelEllipticalArcSegment segment)
    {
        this.getItems().remove(segment);
    }
}
