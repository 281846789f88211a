/*
 * Models a container element whose only recognised children are database-range elements, each
 * parsed into a DatabaseRange and added to an item list. Both constructors create the list first,
 * so it is not null when writeTo runs. writeTo opens the element, writes each child under the
 * table prefix, and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DatabaseRanges extends XmlElementBase {

    // children
    private ItemList<DatabaseRange> databaseRangeItems;

    // cached element name keys
    private static final StringIndexMap DATABASE_RANGE_KEYS = new StringIndexMap("database-range");

    // deserialization
    public DatabaseRanges(XmlReader reader) {
        initItems();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Children are matched by local name only. A database-range child is parsed from
                // the same reader and added to the list; any other child makes the handler return
                // false.
                switch (DATABASE_RANGE_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        DatabaseRange item = new DatabaseRange(reader);
                        databaseRangeItems.addItem(item);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    // initialization
    public DatabaseRanges() {
        initItems();
    }

    private void initItems() {
        this.databaseRangeItems = new ItemList<DatabaseRange>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        {
            // The iterator is released in the finally block, even if a child's writeTo throws, and
            // only when it implements Disposable.
            final Iterator<DatabaseRange> $elementIterator = this.databaseRangeItems.getItemIterator();
            try {
                while ($elementIterator.hasNext()) {
                    $elementIterator.next().writeTo("table", writer, "database-range");

                }
            } finally {
                if (TypeUtil.isAssignable($elementIterator, Disposable.class)) {
                    ((Disposable) $elementIterator).dispose();
                }
            }
        }

        // Closing happens after the loop, so an empty list still reaches addRelationship and
        // writeEndElement with nothing written between them.
        writer.writeEndElement();
    }
}
