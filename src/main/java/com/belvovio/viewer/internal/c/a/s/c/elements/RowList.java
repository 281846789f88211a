/*
 * Holds row format children in an ItemList. The reading constructor collects each row child,
 * writeTo writes them back inside the list element, and addRow and getRows give code access to the
 * entries. The iterator used for writing is disposed afterwards when it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RowList extends XmlElementBase {

    /**
     * Both constructors set this through initEntries; the reading constructor needs it set before
     * parseChildren runs.
     */
    private ItemList<RowFormat> entries;
    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "row"
    });

    public RowList(final XmlReader reader) {
        this.initEntries();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Matches on the local name, so a row child is accepted whatever its prefix.
                switch (RowList.keyTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        RowFormat entry = new RowFormat(reader);
                        RowList.this.entries.addItem(entry);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RowList() {
        this.initEntries();
    }

    private void initEntries() {
        this.entries = new ItemList<RowFormat>();
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        Iterator<RowFormat> it = this.entries.getIterator();
        try {
            while (it.hasNext()) {
                RowFormat item = (RowFormat) it.next();
                // Rows are written with the fixed prefix ssml, not with the defaultPrefix passed
                // in.
                item.writeTo("ssml", writer, "row");
            }
        } finally {
            // Sits in finally, so disposal happens even when writing a row throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends an empty RowFormat and returns it for the caller to populate.
     */
    public final RowFormat addRow() {
        RowFormat entry = new RowFormat();
        this.entries.addItem(entry);
        return entry;
    }

    public final RowFormat[] getRows() {
        return this.entries.toArray(new RowFormat[0]);
    }

}
