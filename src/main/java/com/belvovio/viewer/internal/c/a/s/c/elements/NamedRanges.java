/*
 * Holds an ordered, mixed list of named ranges and named expressions, and writes them back in the
 * order they were read or added. Each child is wrapped in an ElementHolder that pairs its element
 * name with the parsed object. writeTo uses that name both to choose the cast and as the element
 * name written under the "table" prefix. resetState creates the list in both constructors, so it
 * is never null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NamedRanges extends XmlElementBase {
    /**
     * Each holder's name is either "named-range" or "named-expression", matching the two entries
     * of namedRangeAttributes.
     */
    private ItemList<ElementHolder> namedRanges;

    public NamedRanges(XmlReader xmlReader) {
        // The list must exist before parsing, because the child handler appends to it.
        resetState();
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                switch (namedRangeAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        final TableCellRangeElement cellRange = new TableCellRangeElement(xmlReader);
                        // The holder name must equal the map entry, because writeTo looks it up
                        // again to choose the cast.
                        namedRanges.addItem(new ElementHolder("named-range", cellRange));
                        break;
                    case 1:
                        final TableSource2 expression = new TableSource2(xmlReader);
                        namedRanges.addItem(new ElementHolder("named-expression", expression));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NamedRanges() {
        resetState();
    }

    private void resetState() {
        this.namedRanges = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        Iterator<ElementHolder> iterator = namedRanges.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder child = iterator.next();
                // A holder whose name matches neither entry falls through the switch and is
                // skipped.
                switch (namedRangeAttributes.indexOf(child.getName())) {
                    case 0:
                        TableCellRangeElement cellRange = (TableCellRangeElement) child.getTarget();
                        cellRange.writeTo("table", xmlWriter, child.getName());
                        break;
                    case 1:
                        TableSource2 expression = (TableSource2) child.getTarget();
                        expression.writeTo("table", xmlWriter, child.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if a child's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }

    private static final StringIndexMap namedRangeAttributes;

    static {
        // This order fixes the case numbers used both when reading and when writing.
        namedRangeAttributes = new StringIndexMap("named-range", "named-expression");
    }
}
