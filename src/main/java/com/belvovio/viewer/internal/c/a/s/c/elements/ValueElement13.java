/*
 * Holds one val attribute as a WrapSideMap code, with the code for "cross" as the default. The
 * reading constructor applies that default, overwrites it from val if present and reads no
 * children. writeTo writes val only when it differs from cross.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement13 extends XmlElementBase {
    private int value;
    public static final int crossValue = WrapSideMap.parseWrapSide("cross");
    private static final StringIndexMap valKey = new StringIndexMap("val");

    public ValueElement13(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valKey.indexOf(name)) {
                    case 0:
                        ValueElement13.this.value = WrapSideMap.parseWrapSide(value);
                        return true;
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    private void initDefaults() {
        this.value = crossValue;
    }

    public ValueElement13() {
        initDefaults();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // A value equal to cross is omitted whether it came from the default or was read
        // explicitly, so reading val="cross" and writing it back drops the attribute.
        if (this.value != crossValue)
            writer.setAttribute("val", WrapSideMap.formatWrapSide(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    /**
     * Stores the code as given, without checking it against WrapSideMap.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
