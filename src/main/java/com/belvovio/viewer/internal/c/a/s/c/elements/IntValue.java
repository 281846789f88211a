/*
 * Holds one "val" attribute as an index into TableWidthTypes, defaulting to the index of "auto".
 * Both constructors set that default through initDefaults first. writeTo leaves "val" out while
 * the value still equals the default, so an element read without "val" is written back without it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValue extends XmlElementBase {
    // Fields
    private int value;
    // Constants
    public static final int DEFAULT_VALUE = TableWidthTypes.indexOf("auto");
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap("val");
    }

    public IntValue(XmlReader reader) {
        // Must run before parseAttributes so that a "val" in the input overrides the default
        // rather than the reverse.
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        IntValue.this.value = TableWidthTypes.indexOf(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public IntValue() {
        initDefaults();
    }

    private void initDefaults() {
        value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        if (this.value != DEFAULT_VALUE)
            writer.setAttribute("val", TableWidthTypes.nameAt(this.value));
        writer.endElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
