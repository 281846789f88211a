/*
 * Represents a cached list of indexed points with a "ptCount" attribute, an optional "name"
 * attribute and "pt" children, each parsed into an IndexedValue. The reader constructor collects
 * attributes first and then children in document order. writeTo writes the attributes and then
 * every point under the "cx" prefix. addPoint, setPtCount and getPoints let callers build or read
 * the cache without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class StringCache2 extends XmlElementBase {
    /**
     * Stored as read or set; it is never derived from the number of points in the list.
     */
    private long ptCount;
    private String name;
    private ItemList<IndexedValue> points;
    /**
     * Indexes 0 and 1 are attribute names and index 2 is the only child element name; the same
     * table serves both parse passes.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("ptCount", "name", "pt");
    public StringCache2(final XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (elementNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        ptCount = parseUnsignedLong(value);
                        return true;
                    case 1:
                        name = value;
                        return true;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    default:
                        return false;
                    case 2: {
                        final IndexedValue point = new IndexedValue(reader);
                        points.addItem(point);
                        return true;
                    }
                }
            }
        });
    }
    public StringCache2() {
        initFields();
    }
    private void initFields() {
        points = new ItemList<IndexedValue>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Always written, so a cache built without a reader and never given setPtCount writes 0.
        writer.setAttribute("ptCount", ValueConverter.formatUInt32(ptCount));
        // this.name is the field, while the parameter name is the element name passed to
        // addRelationship above; the attribute is omitted when the field is null.
        if (this.name != null) {
            writer.setAttribute("name", this.name);
        }
        final Iterator<IndexedValue> iterator = points.createIterator();
        try {
            while (iterator.hasNext()) {
                final IndexedValue item = iterator.next();
                // Every point uses the fixed prefix "cx" and name "pt", whatever prefix this
                // element itself was written with.
                item.writeTo("cx", writer, "pt");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends a new empty point at the end and returns it for the caller to fill; ptCount is left
     * unchanged.
     */
    public final IndexedValue addPoint() {
        final IndexedValue result = new IndexedValue();
        points.addItem(result);
        return result;
    }

    public final long getPtCount() {
        return ptCount;
    }

    public final void setPtCount(final long value) {
        ptCount = value;
    }

    public final IndexedValue[] getPoints() {
        return points.toArray(new IndexedValue[0]);
    }
}
