/*
 * Keeps NURBSTo rows in a list under the parent node given at construction; add reparents each
 * row's node, removal goes by object equality, and findNURBSToByIx returns the first row whose IX
 * matches, or null.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

import java.util.ArrayList;

public class NURBSTos extends Collection {
    private NamedNode element;

    NURBSTos(NamedNode parent) {
        element = parent;
    }

    int add(NURBSTo item) {
        item.getElement().setParent(this.element);
        return IndexFinder.add(getList(), item);
    }

    void removeNURBSTo(NURBSTo item) {
        getList().remove(item);
    }

    NURBSTo findNURBSToByIx(int ix) {
        NURBSTo result = null;
        for (NURBSTo target : (ArrayList<NURBSTo>) getList()) {
            if (target.getIX() == ix) {
                result = target;
                break;
            }
        }
        return result;
    }
}
