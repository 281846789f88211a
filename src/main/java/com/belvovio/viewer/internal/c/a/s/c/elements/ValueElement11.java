/*
 * Reads and writes an element with one unsigned 16-bit "val" attribute. Both constructors set the
 * default of 75 first, the reader constructor then overrides it from "val", and writeTo leaves the
 * attribute out whenever it still holds that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * This element holds a single unsigned 16-bit "val" attribute, which defaults
 * to 75.
 */
public class ValueElement11 extends XmlElementBase {
    private int value;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    public ValueElement11(XmlReader reader) {
        // Defaults must be set before parsing so that a missing "val" attribute leaves 75 rather
        // than 0.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String rawValue) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        value = ValueConverter.parseUnsignedShort(rawValue);
                        return true;
                }
                // Any name other than "val" is reported as not handled here.
                return false;
            }
        });

        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the ValueElement11 class.
     */
    public ValueElement11() {
        initDefaults();
    }

    private void initDefaults() {
        value = 75;
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(rootName, tagName, null);

        // Only the low 16 bits are compared, so 65611 (65536 + 75) also counts as the default and
        // no attribute is written.
        if ((value & 0xffff) != 75)
            writer.setAttribute("val", ValueConverter.formatUnsignedShort(value));
        writer.endElement();
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the value
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
