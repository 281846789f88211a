package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

/**
 * Represents a collection of PolylineTo elements.
 */
public class PathSegmentCollection extends Collection {
    
    private NamedNode owner;

    PathSegmentCollection(final NamedNode owner) {
        this.owner = owner;
    }

    /**
     * Adds {@link PathPolylineTo} object to the collection.
     * 
     * @param pp The element to add.
     * @return The index at which the element was added.
     */
    int add(final PathPolylineTo pp) {
        // The parent is assigned before insertion, and the element is not detached from any other
        // collection.
        pp.getNode().setParent(owner);

        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.add(this.getList(), pp);
    }

    /**
     * Removes a specified {@link PathPolylineTo} from this collection. 
     * 
     * @param pp {@link PathPolylineTo} to be removed from the collection.
     */
    void removeItem(final PathPolylineTo pp) {
        // Uses List.remove(Object), so only the first element equal to pp is removed and nothing
        // happens if it is absent. The node's parent is left unchanged.
        this.getList().remove(pp);
    }

    /**
     * Finds an element by IX.
     * 
     * @param ix Value of IX.
     * @return The first matching element, or null if none matches.
     */
    PathPolylineTo findByIx(final int ix) {
        PathPolylineTo result = null;

        // The earliest element wins when IX values repeat; null comes back when none matches.
        for (PathPolylineTo pp : (ArrayList<PathPolylineTo>) this.getList()) {
            if (pp.getIX() == ix) {
                result = pp;
                break;
            }
        }

        return result;
    }
}
