/*
 * Holds an ordered list of data-pilot-member child elements, each parsed into a TableElement3, and
 * writes them back as table:data-pilot-member children. The reading constructor fills the list
 * from the reader, and the no-argument constructor leaves it empty for building in code. Both
 * constructors call initItems first, so the list exists before parsing or writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataPilotMembers extends XmlElementBase {
    private ItemList<TableElement3> members;
    private static final StringIndexMap NAMES;

    public DataPilotMembers(final XmlReader xmlReader) {
        super();
        this.initItems();
        // Each child whose local name matches index 0 of NAMES becomes a TableElement3, appended
        // in document order. Returning false reports any other child as not handled.
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (DataPilotMembers.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0: {
                        final TableElement3 tableElement3 = new TableElement3(xmlReader);
                        DataPilotMembers.this.members.addItem(tableElement3);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public DataPilotMembers() {
        super();
        this.initItems();
    }

    private void initItems() {
        this.members = new ItemList<TableElement3>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        final Iterator<TableElement3> iterator = this.members.createIterator();
        // The finally block disposes the iterator when it implements Disposable, so it is released
        // even if a member's writeTo throws.
        try {
            while (iterator.hasNext()) {
                final TableElement3 tableElement3 = iterator.next();
                tableElement3.writeTo("table", writer, "data-pilot-member");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    static {
        NAMES = new StringIndexMap("data-pilot-member");
    }
}
