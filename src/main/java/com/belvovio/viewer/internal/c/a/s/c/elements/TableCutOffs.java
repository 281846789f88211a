/*
 * Keeps an ordered list of "insertion-cut-off" and "movement-cut-off" children and writes them
 * back under the "table" prefix in the order they were read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableCutOffs extends XmlElementBase {
    /**
     * Both kinds of child share one list and are tagged with their element name, so their relative
     * order survives a round trip.
     */
    private ItemList<ElementHolder> items;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("insertion-cut-off", "movement-cut-off");

    public TableCutOffs(XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Insertion entries are read as TableCutOff and movement entries as TableRange2.
                // Any other child returns false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        TableCutOff insertionCutOff2 = new TableCutOff(reader);
                        items.addItem(new ElementHolder("insertion-cut-off", insertionCutOff2));
                        break;
                    case 1:
                        TableRange2 movementCutOff2 = new TableRange2(reader);
                        items.addItem(new ElementHolder("movement-cut-off", movementCutOff2));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableCutOffs()
    {
        initItems();
    }

    private void initItems() {
        items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        Iterator itemIterator = items.itemIterator();
        try {
            while (itemIterator.hasNext()) {
                ElementHolder item = (ElementHolder) itemIterator.next();
                // The stored name picks the cast that matches the type built during parsing, and
                // unknown names are skipped. The iterator is disposed in finally even if a write
                // throws.
                switch (ATTRIBUTES.indexOf(item.getName())) {
                    case 0:
                        ((TableCutOff) item.getTarget()).writeTo("table", writer, item.getName());
                        continue;
                    case 1:
                        ((TableRange2) item.getTarget()).writeTo("table", writer, item.getName());
                        continue;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(itemIterator, Disposable.class))
                ((Disposable) itemIterator).dispose();
        }
        writer.writeEndElement();
    }

}
