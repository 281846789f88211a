/*
 * Represents a list of page breaks with count and manualBreakCount attributes plus brk children,
 * each parsed into a PointRangeElement. Parsing starts from zero counters and an empty list, reads
 * the two counters, then appends each brk child in order. writeTo emits a counter only when its
 * low 32 bits are nonzero, then writes every break under the ssml prefix.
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

public class PageBreakList extends XmlElementBase {
    private long count;
    private long manualBreakCount;
    private ItemList<PointRangeElement> breaks;
    /**
     * Indexes 0 and 1 are attribute names matched by the attribute handler; index 2 is the child
     * name matched by the child handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("count", "manualBreakCount", "brk");

    public PageBreakList(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                int localIndex = PageBreakList.attributeNames.indexOf(name);
                switch (localIndex) {
                    case 0:
                        // Both counters go through parseUnsignedLong and are held in long fields.
                        PageBreakList.this.count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        PageBreakList.this.manualBreakCount = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only index 2, brk, is accepted as a child; each one is appended, so repeats
                // accumulate in document order.
                int localIndex = PageBreakList.attributeNames.indexOf(reader.getLocalName());
                switch (localIndex) {
                    case 2:
                        PointRangeElement pageBreak = new PointRangeElement(reader);
                        PageBreakList.this.breaks.addItem(pageBreak);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PageBreakList() {
        initDefaults();
    }

    /**
     * Zero counters match the tests in writeTo, so an element built without input writes neither
     * attribute.
     */
    private void initDefaults() {
        this.count = 0;
        this.manualBreakCount = 0;
        this.breaks = new ItemList<>();
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        // The mask keeps the low 32 bits, and only those decide whether the attribute is written;
        // for example a count of 4294967296 masks to 0 and is omitted, while 5 masks to 5 and is
        // written.
        if ((this.count & 4294967295L) != 0)
            writer.setAttribute("count", ValueConverter.formatLong(this.count));
        if ((this.manualBreakCount & 4294967295L) != 0)
            writer.setAttribute("manualBreakCount", ValueConverter.formatLong(this.manualBreakCount));
        // Breaks are written in the order they were added; the iterator is disposed in finally
        // when it implements Disposable.
        Iterator iterator = this.breaks.itemIterator();
        try {
            while (iterator.hasNext()) {
                PointRangeElement item = (PointRangeElement) iterator.next();
                item.writeTo("ssml", writer, "brk");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }
}
