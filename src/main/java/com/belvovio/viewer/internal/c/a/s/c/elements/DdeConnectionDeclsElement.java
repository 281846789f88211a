/*
 * Collects dde-connection-decl children into an ordered list of DdeLink items and writes them back
 * out. Each matching child is parsed into a DdeLink and appended in document order. writeTo wraps
 * the items in this element and writes each one, in the same order, with the prefix "text".
 * Children with any other name are reported as not handled.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DdeConnectionDeclsElement extends XmlElementBase {
    private ItemList<DdeLink> connections;
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "dde-connection-decl");

    public DdeConnectionDeclsElement(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        DdeLink ddeLink = new DdeLink(reader);
                        // Duplicates are kept, and each occurrence adds a separate item.
                        connections.addItem(ddeLink);
                        return true;
                }
                return false;
            }
        });
    }

    public DdeConnectionDeclsElement() {
        initDefaults();
    }

    private void initDefaults() {
        // Both constructors start with an empty list, so a parse with no matching children writes
        // an empty wrapper element.
        connections = new ItemList<DdeLink>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        {
            Iterator<DdeLink> intermediateIterator = connections.getIterator();
            try {
                while (intermediateIterator.hasNext()) {
                    DdeLink next = (DdeLink) intermediateIterator.next();
                    next.writeTo("text", writer, "dde-connection-decl");
                }
            } finally {
                // The finally block runs even when an item's writeTo throws, and it disposes the
                // iterator if the iterator implements Disposable.
                if (TypeUtil.isAssignable(intermediateIterator, Disposable.class))
                    ((Disposable) intermediateIterator).dispose();
            }
        }
        writer.endElement();

    }
}
