/*
 * Holds a number format code and an optional source-linked flag read from an element's attributes,
 * and writes them back as an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatCodeElement extends XmlElementBase {
    private static final StringIndexMap attributeNames = new StringIndexMap("formatCode", "sourceLinked");
    private String formatCode;
    private byte sourceLinked;

    public NumberFormatCodeElement(XmlReader reader) {
        // Defaults are set before parsing so that an absent sourceLinked attribute stays at the -1
        // unset marker.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberFormatCodeElement.attributeNames.indexOf(name)) {
                    case 0:
                        NumberFormatCodeElement.this.formatCode = value;
                        return true;
                    case 1:
                        NumberFormatCodeElement.this.sourceLinked = XmlElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public NumberFormatCodeElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.sourceLinked = (byte) -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // formatCode is written on every call with no null check, unlike sourceLinked, which is
        // skipped when unset.
        writer.addRelationship(prefix, tagName, null);
        writer.setAttribute("formatCode", this.formatCode);
        if (this.sourceLinked != (byte) -1) {
            // Only the byte 1 writes "1"; any other value except the -1 marker, such as 0 or 5,
            // writes "0".
            writer.setAttribute("sourceLinked", this.sourceLinked == (byte) 1 ? "1" : "0");
        }
        writer.endElement();
    }

    public final String getFormatCode() {
        return this.formatCode;
    }

    public final void setFormatCode(String value) {
        this.formatCode = value;
    }

    public final byte getSourceLinked() {
        return this.sourceLinked;
    }

    /**
     * Passing -1 drops the attribute from the written output.
     */
    public final void setSourceLinked(byte value) {
        this.sourceLinked = value;
    }
}
