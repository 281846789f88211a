/*
 * Reads and writes an element whose only recognised attribute is chart:style-name. The reading
 * constructor stores that attribute, returns false for any other, and then passes the reader to
 * parseEmpty without handling children. writeTo emits the style name only when one was set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartStyleProps extends XmlElementBase {
    private String styleName;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "chart:style-name");

    public ChartStyleProps(final XmlReader reader) {

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ChartStyleProps.this.styleName = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseEmpty(reader);
    }

    public ChartStyleProps() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // A null name, as after the no-argument constructor, leaves the element with no attributes
        // at all.
        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }

        writer.endElement();
    }
}
