/*
 * Reads and writes an element whose only data is the chart:style-name attribute. The reading
 * constructor stores that attribute when present and then consumes the element with parseEmpty;
 * writeTo opens the element under the given names, adds the attribute only if it was set, and
 * closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartStyleElement extends XmlElementBase {
    private String styleName;

    public ChartStyleElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                }
                // Any attribute name other than chart:style-name falls through the switch to here.
                return false;
            }
        });
        parseEmpty(reader);
    }

    public ChartStyleElement() {

    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String nm) {
        writer.addRelationship(ns, nm, null);
        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("chart:style-name");
}
