/*
 * Reads and writes an element whose only attribute is number:style, stored as a code produced by
 * SizeModeMap2. The code starts at the default for "short". writeTo emits the attribute only when
 * the stored code differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains properties that specify the number.
 */
public class NumberParser extends ElementBase {
    private int numberStyle;

    /**
     * Default value for @numberStyle: short
     */
    public static final int DEFAULT_NUMBER_STYLE = SizeModeMap2.parse("short");

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("number:style");

    public NumberParser(XmlReader reader) {
        initFields();

        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: // number:style
                        // Any value is stored as whatever code SizeModeMap2.parse gives for it.
                        numberStyle = SizeModeMap2.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public NumberParser() {
        // With no reader, the style stays at the default, so writeTo emits no attribute.
        initFields();
    }

    private void initFields() {
        numberStyle = DEFAULT_NUMBER_STYLE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // An input that states "short" explicitly parses to the default code and is therefore not
        // written back.
        if (numberStyle != DEFAULT_NUMBER_STYLE)
            writer.setAttribute("number:style", SizeModeMap2.format(numberStyle));

        writer.endElement();
    }
}
