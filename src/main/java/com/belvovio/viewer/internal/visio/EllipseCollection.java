/*
 * Holds ellipses for one owner node. add reparents the ellipse's node to that owner and returns
 * the position IndexFinder reports in the inherited list, remove drops the ellipse from that list,
 * and findByIx returns the first ellipse whose index matches, or null.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.lang.collections.IndexFinder;

public class EllipseCollection extends Collection {

    EllipseCollection(NamedNode owner)  {
        this.owner = owner;
    }

    int add(Ellipse ellipse)    {
        ellipse.getNode().setParent(owner);
        return IndexFinder.find(getItems(), ellipse);
    }

    void remove(Ellipse ellipse)    {
        getItems().remove(ellipse);
    }

    public Ellipse get(int i)  {
        return (Ellipse) getItems().get(i);
    }

    Ellipse findByIx(int ix)  {
        Ellipse res = null;
        for(Object obj : getItems()) {
            Ellipse ellipse = (Ellipse) obj;
            if(ellipse.getIX() == ix) {
                res = ellipse;
                break;
            }
        }
        return res;
    }

    private NamedNode owner;
}
