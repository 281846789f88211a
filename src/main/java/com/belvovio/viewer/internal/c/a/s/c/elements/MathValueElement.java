/*
 * Reads and writes an element whose only data is the byte in its m:val attribute. The reading
 * constructor parses that attribute with ValueConverter.parseByte and consumes the element with
 * parseEmpty; the getter and setter expose the byte for code that builds the element itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValueElement extends XmlElementBase {
    private byte mathVal;

    public MathValueElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        mathVal = ValueConverter.parseByte(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public MathValueElement() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        // m:val is always written; an element that never received a value writes the byte's
        // default of 0.
        writer.setAttribute("m:val", ValueConverter.formatByte(this.mathVal));
        writer.writeEndElement();
    }

    public final byte getMathVal() {
        return mathVal;
    }

    public final void setMathVal(byte value) {
        this.mathVal = value;
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("m:val");
}
