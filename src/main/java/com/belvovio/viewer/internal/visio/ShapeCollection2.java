/*
 * Holds ArcTo rows under one owner node, setting each added row's parent to that owner and finding
 * rows by their IX value.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.base.lang.collections.IndexFinder;

import java.util.ArrayList;

public class ShapeCollection2 extends Collection {

    private NamedNode owner;

    ShapeCollection2(NamedNode owner)
    {
        this.owner = owner;
    }

    int addShape(ArcTo shape)
    {
        shape.getElement().setParent(owner);
        return IndexFinder.add(getItems(), shape);
    }

    void removeShape(ArcTo shape)
    {
        getItems().remove(shape);
    }

    ArcTo findShapeByIx(int ix) {
        ArcTo result = null;
        // Linear scan returning the first row with the IX, or null when none matches; with
        // duplicate IX values later rows are never found.
        for (ArcTo shape : (ArrayList<ArcTo>)getItems())
        {
            if (shape.getIX() == ix)
            {
                result = shape;
                break;
            }
        }
        return result;
    }
}
