/*
 * Holds a font description made of typeface, panose, pitchFamily and charset, parsed from an
 * XmlReader and written back through a TransitionalUriWriter, with a getter and setter for each
 * field. Defaults are set before parsing, so attributes missing from the input keep them. writeTo
 * leaves out each optional attribute that still equals its default, so writing does not add
 * attributes the input lacked.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FontFace2 extends XmlElementBase {
    private String typeface;
    private String panose;
    private byte pitchFamily;
    private byte charset;
    private static final StringIndexMap attributeNames = new StringIndexMap("typeface", "panose", "pitchFamily", "charset");

    public FontFace2(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The position in attributeNames picks the field; an unmatched name returns false.
                switch (FontFace2.attributeNames.indexOf(name)) {
                    case 0:
                        FontFace2.this.typeface = value;
                        return true;
                    case 1:
                        FontFace2.this.panose = value;
                        return true;
                    case 2:
                        // Numeric attributes go through ValueConverter.parseByte into byte fields.
                        FontFace2.this.pitchFamily = ValueConverter.parseByte(value);
                        return true;
                    case 3:
                        FontFace2.this.charset = ValueConverter.parseByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public FontFace2() {
        this.initDefaults();
    }

    /**
     * pitchFamily 0 and charset 1 are the values writeTo compares against, so changing a default
     * here means changing the matching test there.
     */
    private void initDefaults() {
        this.pitchFamily = 0;
        this.charset = 1;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        writer.setAttribute("typeface", this.typeface);
        // panose is optional and written only when set, while typeface is written on every call.
        if (this.panose != null) {
            writer.setAttribute("panose", this.panose);
        }

        if (this.pitchFamily != 0) {
            writer.setAttribute("pitchFamily", ValueConverter.formatByte(this.pitchFamily));
        }

        // Example: a charset parsed as 1 is left out on output, while a charset of 0 is written
        // through formatByte.
        if (this.charset != 1) {
            writer.setAttribute("charset", ValueConverter.formatByte(this.charset));
        }

        writer.endElement();
    }

    public final String getTypeface() {
        return this.typeface;
    }

    public final void setTypeface(String value) {
        this.typeface = value;
    }

    public final String getPanose() {
        return this.panose;
    }

    public final void setPanose(String value) {
        this.panose = value;
    }

    public final byte getPitchFamily() {
        return this.pitchFamily;
    }

    public final void setPitchFamily(byte value) {
        this.pitchFamily = value;
    }

    public final byte getCharset() {
        return this.charset;
    }

    public final void setCharset(byte value) {
        this.charset = value;
    }
}
