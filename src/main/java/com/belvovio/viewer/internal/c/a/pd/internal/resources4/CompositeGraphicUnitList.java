/*
 * Collects every CompositeGraphicUnit child of an XML element into an array, parsing each one with
 * CompositeGraphicUnit.read in document order and skipping children with other names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class CompositeGraphicUnitList {

    private CompositeGraphicUnit[] units;

    final CompositeGraphicUnit[] getUnits() {
        return units;
    }

    final void setUnits(CompositeGraphicUnit[] value) {
        units = value;
    }

    static CompositeGraphicUnitList read(XmlNode2 node) {
        CompositeGraphicUnitList cgul = new CompositeGraphicUnitList();
        readChildren(node, cgul);
        return cgul;
    }

    private static void readChildren(XmlNode2 node, CompositeGraphicUnitList cgul) {
        // The growable list gathers units while the child count is still unknown; it becomes a
        // fixed array once the loop ends.
        GenericList<CompositeGraphicUnit> aggregator = new GenericList();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 cn = (XmlNode2) iterator.next();
                if (StringHelper.equals(cn.getName(), "CompositeGraphicUnit", (short) 5)) {
                    aggregator.addItem(CompositeGraphicUnit.read(cn));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // An element with no matching children yields a zero-length array rather than null.
        cgul.setUnits(aggregator.toArray(new CompositeGraphicUnit[0]));
    }
}
