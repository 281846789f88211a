/*
 * Holds a 16-bit unsigned gap width with a default of 150, read from and written to a "val"
 * attribute on an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GapWidthElement extends XmlElementBase {
    private int value;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("val");

    public GapWidthElement(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String prefix, String localName) {
                switch (ATTRIBUTES.indexOf(prefix)) {
                    case 0:
                        // parseUInt16 bounds the parsed value, but setValue accepts any int.
                        value = ValueConverter.parseUInt16(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public GapWidthElement()
    {
        resetDefaults();
    }

    private void resetDefaults() {
        value = 150;
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // Only the low 16 bits are compared, so 150 and 65686 (65536 + 150) are both treated as
        // the default and no attribute is written. Any other value is formatted as UInt16.
        if ((value & 0xFFFF) != 150)
            writer.setAttribute("val", ValueConverter.formatUInt16(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value1) {
        value = value1;
    }

}
