/*
 * Holds a rule with a type string and an unsigned priority, read from the type and pri attributes
 * and written back with both always present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConditionalRule extends XmlElementBase {
    private String type;
    private long priority;

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        xw.setAttribute("type", type);
        // The priority is written even when it is still 0.
        xw.setAttribute("pri", ValueConverter.formatLong(priority));
        xw.endElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "pri");

    public ConditionalRule(XmlReader xr) {
        parseAttributes(xr, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        type = value;
                        return true;
                    case 1:
                        // parseUnsignedLong fills a long field, so values above the int range
                        // still fit.
                        priority = parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });
        // No child names are mapped, so after the attributes the element body is handed to
        // parseEmpty.
        parseEmpty(xr);
    }

    public ConditionalRule() {
    }
}
