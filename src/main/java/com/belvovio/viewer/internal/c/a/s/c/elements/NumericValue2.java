/*
 * Wraps a single double taken from the val attribute of an empty element and writes it back as
 * that same attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumericValue2 extends XmlElementBase {
    private double value;
    private static final StringIndexMap attrNames = new StringIndexMap("val");

    public NumericValue2(XmlReader xmlReader) {
        resetDefaults();
        parseAttributes(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attrNames.indexOf(localName)) {
                    case 0:
                        // The outer class name is needed because the handler's parameter named
                        // value shadows the field.
                        NumericValue2.this.value = parseDouble(value);
                        return true;
                }
                return false;
            }
        });
        // Consumes the rest of the element after its attributes; no child content is kept.
        parseEmpty(xmlReader);
    }

    public NumericValue2() {
        resetDefaults();
    }

    private void resetDefaults() {
        // NaN marks the value as unset. Because writeTo emits val on every call, an unset value is
        // still passed to formatDouble as NaN.
        this.value = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Written on every call, with no default check, unlike classes in this package that skip
        // default values.
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.endElement();
    }
}
