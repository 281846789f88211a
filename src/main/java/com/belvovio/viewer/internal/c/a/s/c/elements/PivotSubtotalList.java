/*
 * Holds a list of subtotal function elements that is read from XML and written back. The reading
 * constructor walks the child elements and turns each data-pilot-subtotal child into a
 * TableFunction, appending them in the order they are met. writeTo starts with addRelationship,
 * writes each held function under the table prefix with the data-pilot-subtotal name, and finishes
 * with endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class PivotSubtotalList extends XmlElementBase {
    private ItemList<TableFunction> children;

    private static final StringIndexMap subtotalKey = new StringIndexMap("data-pilot-subtotal");

    public PivotSubtotalList(final XmlReader reader) {
        initChildren();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Matches the reader's current local name against the single key. Only
                // data-pilot-subtotal, at index 0, is consumed, and every other child gets false
                // from this handler.
                switch (subtotalKey.indexOf(reader.getLocalName())) {
                    case 0: {
                        TableFunction child = new TableFunction(reader);
                        children.addItem(child);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public PivotSubtotalList() {
        initChildren();
    }


    private void initChildren() {
        children = new ItemList<TableFunction>();
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        writer.addRelationship(nsUri, rootName, null);

        Iterator<TableFunction> i = children.getIterator();
        try {
            while (i.hasNext()) {
                TableFunction child = i.next();
                child.writeTo("table", writer, "data-pilot-subtotal");
            }
        } finally {
            // This is in a finally block, so a Disposable iterator is released both after a normal
            // loop and when a child's writeTo throws.
            if (TypeUtil.isAssignable(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        writer.endElement();
    }
}
