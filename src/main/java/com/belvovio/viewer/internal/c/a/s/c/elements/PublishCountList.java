/*
 * Reads and writes an element with an unsigned count attribute and a list of webPublishItem
 * children, each parsed as a ChartSourceElement. The count starts at 4294967295, and writeTo only
 * writes it when its low 32 bits differ from that value. The items are written back in the order
 * the list iterator returns them, all under the "ssml" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Element holding a count attribute and a list of web publishing items.
 */
public class PublishCountList extends ElementBase {
    /**
     * Number of web publishing items; the default 4294967295 is not written out.
     */
    private long count;
    /**
     * Child webPublishItem elements.
     */
    private ItemList<ChartSourceElement> items;

    public PublishCountList(XmlReader reader) {
        // Sets the default count and creates the list before parsing, because the child handler
        // adds to items.
        initFields();
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String attributeValue) {
                switch (attributeNames.indexOf(attributeName)) {
                    case 0:
                        // The value is parsed as unsigned into a long, so "4294967295" fits and
                        // equals the default.
                        count = ElementBase.parseUnsignedLong(attributeValue);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only index 1, "webPublishItem", is accepted as a child. Index 0 is the attribute
                // name and never occurs as a local child name here.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // Every matching child is appended, so repeated webPublishItem elements
                        // are all kept.
                        ChartSourceElement webPublishItem = new ChartSourceElement(reader);
                        items.addItem(webPublishItem);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public PublishCountList() {
        initFields();
    }

    private void initFields() {
        count = 4294967295L;
        items = new ItemList<ChartSourceElement>();
    }

    @Override
    public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
        writer.addRelationship(outerPrefix, outerName, null);
        // Masking compares only the low 32 bits. For example, count = 5 gives 5, which differs
        // from the default, so "5" is written. With count = 4294967295 the attribute is left out,
        // and any value whose low 32 bits are all ones is treated the same way.
        if ((count & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("count", ValueConverter.formatLong(count));
        }
        Iterator<ChartSourceElement> itemIterator = items.iterator();
        try {
            while (itemIterator.hasNext()) {
                ChartSourceElement item = itemIterator.next();
                item.writeTo("ssml", writer, "webPublishItem");
            }
        } finally {
            // Runs in a finally block, so a disposable iterator is released even when an item's
            // writeTo throws.
            if (TypeUtil.isAssignable(itemIterator, Disposable.class)) {
                ((Disposable) itemIterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * The order fixes the indices: 0 is the count attribute and 1 is the child element name.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("count", "webPublishItem");
}
