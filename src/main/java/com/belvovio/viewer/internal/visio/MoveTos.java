/*
 * Keeps MoveTo rows in a list under the parent node given at construction; add reparents each
 * row's node to it, and findMoveToByIx returns the first row whose IX matches, or null.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

import java.util.ArrayList;

public class MoveTos extends Collection {
    private NamedNode element;

    MoveTos(NamedNode parent) {
        element = parent;
    }

    int add(MoveTo item) {
        item.getElement().setParent(element);
        return IndexFinder.add(getList(), item);
    }

    void removeMoveTo(MoveTo item) {
        // Uses List.remove(Object), which drops the first element equal to item; the row's node
        // keeps its parent.
        getList().remove(item);
    }

    public MoveTo getMoveTo(int index) {
        return (MoveTo) getList().get(index);
    }

    MoveTo findMoveToByIx(int ix) {
        MoveTo result = null;
        for (MoveTo target : (ArrayList<MoveTo>) getList()) {
            if (target.getIX() == ix) {
                result = target;
                break;
            }
        }
        return result;
    }
}
