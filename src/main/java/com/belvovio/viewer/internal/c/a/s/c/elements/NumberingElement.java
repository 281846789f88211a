/*
 * Reads and writes an empty element with a numbering type code and a start number, taken from the
 * "type" and "startAt" attributes. Defaults are set first, so absent attributes leave the type at
 * 3 and the start at 1. The type is converted through NumberingTypeValues in both directions,
 * while the start number goes through ValueConverter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class NumberingElement
        extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("type", "startAt");
    /**
     * Holds a byte code from NumberingTypeValues rather than the attribute text.
     */
    private byte numberingType;
    private int startAt;

    public NumberingElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberingElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        NumberingElement.this.numberingType = NumberingTypeValues.parse(value);
                        return true;
                    case 1:
                        // Parsed as a plain int, with no lower bound applied here.
                        NumberingElement.this.startAt = ValueConverter.parseInt(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public NumberingElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.numberingType = 3;
        this.startAt = 1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // The type is written unconditionally, unlike startAt, so even the default code 3 appears
        // in the output.
        writer.setAttribute("type", NumberingTypeValues.format(this.numberingType));
        // The default is 1, so the attribute appears only otherwise: startAt=5 writes startAt="5",
        // while 1 writes nothing.
        if (this.startAt != 1) {
            writer.setAttribute("startAt", ValueConverter.format(this.startAt));
        }
        writer.endElement();
    }

    public final byte getNumberingType() {
        return this.numberingType;
    }

    public final void setNumberingType(byte value) {
        this.numberingType = value;
    }

    public final int getStartAt() {
        return this.startAt;
    }

    public final void setStartAt(int value) {
        this.startAt = value;
    }
}
