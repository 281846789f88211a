/*
 * Holds one unsigned 16-bit count read from a val attribute and writes it back, leaving the
 * attribute out when it equals the default of 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CountElement extends XmlElementBase {
    private int value;

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("val");

    public CountElement(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        // Only val is taken; any other attribute returns false and is left to
                        // parseAttributes.
                        CountElement.this.value = ValueConverter.parseUnsignedShort(value);
                        return true;
                    }
                }

                return false;
            }
        });

        parseEmpty(reader);
    }

    public CountElement() {
        initDefaults();
    }

    private void initDefaults() {
        // Both constructors use this default, so an element read without val holds 0.
        this.value = 0;
    }


    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        // Example: a count of 0 writes no val, and reading that element back gives 0 again from
        // initDefaults, so the value survives the round trip; a count of 12 writes a val
        // attribute.
        writer.addRelationship(namespacePrefix, localName, null);

        // the value is compared as an unsigned 16-bit number
        if ((this.value & 0xffff) != 0)
            writer.setAttribute("val", ValueConverter.formatUnsignedShort(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }


}
