/*
 * Builds an AreaList from a node by collecting a GraphicState for each child node named "Area", in
 * the order the children are iterated, and storing them as an array. read creates the empty object
 * and readAreas fills it in one pass over the child nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

import java.util.Iterator;

public class AreaList {
    /**
     * Stays null until readAreas sets it; after read it holds one entry per matching child.
     */
    private GraphicState[] areas;

    final GraphicState[] getAreas() {
        return this.areas;
    }

    final void setAreas(GraphicState[] value) {
        this.areas = value;
    }

    public static AreaList read(Node3 node) {
        AreaList obj = new AreaList();
        readAreas(node, obj);
        return obj;
    }

    /**
     * Children with any other name are skipped, so a node without "Area" children yields an empty
     * array rather than null.
     */
    private static void readAreas(Node3 node, AreaList obj) {
        GenericList<GraphicState> list = new GenericList<GraphicState>();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node3 attribute = (Node3) iterator.next();
                if (StringHelper.equals(attribute.getName(), "Area", (short) 5)) {
                    list.addItem(GraphicState.read(attribute));
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when GraphicState.read
            // throws partway through.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        obj.setAreas(list.toArray(new GraphicState[0]));
    }
}
