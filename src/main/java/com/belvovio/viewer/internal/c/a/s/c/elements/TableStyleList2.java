/*
 * Reads and writes a list of table styles, with an optional count and identifiers for the default
 * table style and default pivot style. The reading constructor fills the three attributes. It then
 * builds a TableStyle from each tableStyle child and appends it in document order, while other
 * children are declined. writeTo writes only the attributes that are set, then each stored style
 * as an ssml tableStyle element, then closes the element.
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

public class TableStyleList2 extends XmlElementBase {

    // <summary>
    // Count
    // </summary>
    private long count;
    // <summary>
    // Default Table Style Identifier
    // </summary>
    private String defaultTableStyle;
    // <summary>
    // Default Pivot Table Style Identifier
    // </summary>
    private String defaultPivotStyle;
    // <summary>
    // Table Styles
    // </summary>
    private ItemList<TableStyle> tableStyles;

    /**
     * Indices 0 to 2 are attribute names and index 3 is the child name. The switch cases depend on
     * this order.
     */
    private static final StringIndexMap knownNames = new StringIndexMap("count", "defaultTableStyle", "defaultPivotStyle", "tableStyle");

    public TableStyleList2(XmlReader reader) {
        // Must run first, so the tableStyles list exists before any child is added to it.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (knownNames.indexOf(name)) {
                    case 0:
                        // count
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        // defaultTableStyle
                        defaultTableStyle = value;
                        return true;
                    case 2:
                        // defaultPivotStyle
                        defaultPivotStyle = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The name comes from the constructor's reader and its local name, so a prefixed
                // tableStyle also matches.
                switch (knownNames.indexOf(reader.getLocalName())) {
                    case 3: // tableStyle
                        TableStyle tableStyle = new TableStyle(reader);
                        tableStyles.addItem(tableStyle);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableStyleList2() {
        resetDefaults();
    }

    private void resetDefaults() {
        // 0xffffffff marks the count as absent, and writeTo omits the attribute for it.
        count = 0xffffffffL;
        tableStyles = new ItemList<TableStyle>();
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Only the low 32 bits are compared. A count of 4294967295 is omitted, a count of 5 is
        // written, and 0x1FFFFFFFF is also omitted.
        if ((count & 0xffffffffL) != 0xffffffffL) {
            writer.setAttribute("count", ValueConverter.longToString(count));
        }
        if (defaultTableStyle != null) {
            writer.setAttribute("defaultTableStyle", defaultTableStyle);
        }
        if (defaultPivotStyle != null) {
            writer.setAttribute("defaultPivotStyle", defaultPivotStyle);
        }
        // Styles are written in list order, which is their read order when parsed.
        Iterator iterator = tableStyles.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((TableStyle) iterator.next()).writeTo("ssml", writer, "tableStyle");
            }
        } finally {
            // The finally block disposes the iterator even if a style's writeTo throws. This
            // happens only when the iterator implements Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The end tag closes after all tableStyle children, so they nest inside this element.
        writer.endElement();
    }
}
