/*
 * Holds one optional integer in the val attribute of an empty element. -1 marks the value as
 * absent: it is the starting value, and writeTo skips val while the value is -1. An input val of
 * -1 is therefore also dropped on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OptionalValueElement extends XmlElementBase {
    public OptionalValueElement(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKey.indexOf(name)) {
                    case 0:
                        // The qualified name is needed because the handler's value parameter
                        // shadows the field.
                        OptionalValueElement.this.value = ValueConverter.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public OptionalValueElement() {
        initFields();
    }

    private void initFields() {
        value = -1;
    }

    private static final StringIndexMap valueKey = new StringIndexMap("val");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (value != -1)
            writer.setAttribute("val", ValueConverter.formatInt(value));

        writer.endElement();
    }

    /**
     * Declared after its uses; initFields gives it -1 before any attribute is parsed.
     */
    private int value;
}
