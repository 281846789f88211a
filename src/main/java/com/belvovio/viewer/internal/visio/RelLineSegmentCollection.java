/*
 * Keeps RelLineSegment rows under a node passed in by its owner. Adding a segment reparents it.
 * Removing one only drops it from the list and leaves its node's parent as it was.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

public class RelLineSegmentCollection extends Collection {

    private NamedNode node = null;

    RelLineSegmentCollection(NamedNode node)
    {
        this.node = node;
    }


    int addSegment(RelLineSegment segment)
    {
        segment.getNode().setParent(this.node);
        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.addAndGetIndex(this.getItems(), segment);
    }

    void removeSegment(RelLineSegment segment)
    {
        this.getItems().remove(segment);
    }


    public RelLineSegment getSegment(int index)
    {
        return (RelLineSegment) this.getItems().get(index);
    }


    /**
     * Scans the items in order and returns the first segment whose IX equals ix, or null when none
     * matches, including when the list is empty.
     */
    RelLineSegment findSegmentByIx(int ix)
    {
        RelLineSegment segment = null;
        for (RelLineSegment relLineSeg : (ArrayList<RelLineSegment>) this.getItems())
        {
            if (relLineSeg.getIX() == ix) {
                segment = relLineSeg;
                break;
            }
        }
        return segment;
    }
}
