/*
 * Holds an outline numbering entry with a string value and an optional 32-bit unsigned outline
 * level, read from and written to attributes of an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OutlineNumbering extends XmlElementBase {
    private String stringValue;
    private long outlineLevel;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("text:string-value", "text:outline-level");

    public OutlineNumbering(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String prefix, String localName) {
                switch (ATTRIBUTES.indexOf(prefix)) {
                    case 0:
                        stringValue = localName;
                        return true;
                    case 1:
                        // The level is parsed as an unsigned long, so "3" stores 3.
                        outlineLevel = XmlElementBase.parseUnsignedLong(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public OutlineNumbering()
    {
        resetDefaults();
    }

    private void resetDefaults() {
        // 4294967295 marks an outline level that is not set
        outlineLevel = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // The string value is written on every call, while the level is written only when it
        // differs from the unset marker.
        writer.setAttribute("text:string-value", stringValue);
        // Only the low 32 bits are compared, so -1L also masks to 4294967295 and is omitted like
        // an unset level. A stored 3 is written as "3".
        if ((outlineLevel & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("text:outline-level", ValueConverter.formatUInt32(outlineLevel));
        writer.writeEndElement();
    }

}
