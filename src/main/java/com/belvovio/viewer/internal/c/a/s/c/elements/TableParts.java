/*
 * Keeps an optional count attribute and an ordered list of RelationshipReference7 children read
 * from "tablePart" elements, writing them back under the "ssml" prefix. count starts at
 * 4294967295, the largest unsigned 32-bit value, which writeTo treats as not set. It is stored
 * apart from the list, so addPart does not change it. getParts returns the current list as an
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableParts extends XmlElementBase {
    private long count;
    private ItemList<RelationshipReference7> parts;
    private static final StringIndexMap NAMES = new StringIndexMap("count", "tablePart");

    public TableParts(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (TableParts.NAMES.indexOf(name)) {
                    case 0: {
                        // The count is held in a long, so an unsigned 32-bit value such as
                        // 3000000000 stays positive.
                        TableParts.this.count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // A child named "count" maps to index 0 and falls through to default, so only
                // "tablePart" children are appended, duplicates included.
                switch (TableParts.NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        final RelationshipReference7 relationshipReference7 = new RelationshipReference7(reader);
                        TableParts.this.parts.addItem(relationshipReference7);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public TableParts() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.count = 4294967295L;
        this.parts = new ItemList<RelationshipReference7>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // Masking keeps only the low 32 bits before the comparison. A count of 2 is written as
        // "2", while 4294967295, or any value with those 32 bits all set, is omitted.
        if ((this.count & 0xFFFFFFFFL) != 4294967295L) {
            transitionalUriWriter.setAttribute("count", ValueConverter.toString(this.count));
        }
        // Parts are written in list order. The finally block disposes the iterator when it is
        // Disposable, even if a part fails to write.
        final Iterator iterator = this.parts.getIterator();
        try {
            while (iterator.hasNext()) {
                ((RelationshipReference7) iterator.next()).writeTo("ssml", transitionalUriWriter, "tablePart");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final RelationshipReference7 addPart() {
        final RelationshipReference7 item = new RelationshipReference7();
        this.parts.addItem(item);
        return item;
    }

    public final RelationshipReference7[] getParts() {
        return this.parts.toArray(new RelationshipReference7[0]);
    }
}
