/*
 * Holds a cache of indexed text points with a point count and optional format code and name, read
 * from an element's attributes and its "pt" children and written back in that same shape.
 * Attributes are read before children. writeTo always emits ptCount, emits formatCode and name
 * only when they are set, and then writes each point as a child. The point list can also be built
 * in code through addPoint, with the count set separately through setPtCount.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

import java.util.Iterator;

public class StringCache extends XmlElementBase {
    /**
     * Read as unsigned and kept in a long, so counts above the int range still fit.
     */
    private long ptCount;
    private String formatCode;
    private String name;
    private ItemList<IndexedText> points;

    /**
     * Indexes 0 to 2 are attribute names; index 3 is the child element name "pt".
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("ptCount", "formatCode", "name", "pt");

    public StringCache(XmlInputReader reader) {
        this.initPoints();


        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ptCount = parseUnsignedLong(value);
                        return true;
                    case 1:
                        formatCode = value;
                        return true;
                    case 2:
                        // The qualified form is needed because the handler's parameter "name"
                        // hides the field.
                        StringCache.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlInputReader element) {
                // Each "pt" child becomes an IndexedText appended to the list; other children
                // return false and are not stored.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 3:
                        IndexedText indexedText = new IndexedText(reader);
                        points.addItem(indexedText);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public StringCache() {
        this.initPoints();
    }

    private void initPoints() {
        this.points = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String namespace) {
        writer.addRelationship(prefix, namespace, null);


        // Written as stored, even 0 when never set, and not derived from the number of points, so
        // a caller using addPoint must keep it in step with setPtCount.
        writer.setAttribute("ptCount", ValueConverter.formatUnsignedLong(this.ptCount));


        // A null formatCode or name leaves that attribute out.
        if (this.formatCode != null) {
            writer.setAttribute("formatCode", this.formatCode);
        }

        if (this.name != null) {
            writer.setAttribute("name", this.name);
        }

        // Each point is written as a "pt" child with prefix "cx", in list order.
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                ((IndexedText) iterator.next()).writeTo("cx", writer, "pt");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends a new empty point and returns it for the caller to fill; ptCount is not changed
     * here.
     */
    public final IndexedText addPoint() {
        IndexedText indexedText = new IndexedText();
        points.addItem(indexedText);
        return indexedText;
    }

    /**
     * Returns the stored count, which can differ from the length of getPoints.
     */
    public final long getPtCount() {
        return ptCount;
    }

    public final void setPtCount(long ptCount) {
        this.ptCount = ptCount;
    }

    public final String getFormatCode() {
        return formatCode;
    }

    public final void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    /**
     * Returns the points as an array typed for IndexedText.
     */
    public final IndexedText[] getPoints() {
        return points.toArray(new IndexedText[0]);
    }
}
