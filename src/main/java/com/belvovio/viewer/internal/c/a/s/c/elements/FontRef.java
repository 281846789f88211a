/*
 * Holds a font reference with a font id, a kana conversion type and a phonetic alignment, parsed
 * from element attributes and written back as a childless element. Defaults for type and alignment
 * come from the same parse methods used on input, so writeTo can compare a stored value with its
 * default and leave matching attributes out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

public class FontRef extends XmlElementBase {
    private long fontId;
    private int type;
    private int alignment;

    /**
     * Computed once through the parsers, so the values compare equal to anything parsed from the
     * same names.
     */
    public static final int defaultType = KanaConversion.parse("fullwidthKatakana");
    public static final int defaultAlignment = PhoneticAlignment.parseValue("left");

    private static final StringSwitchMap attributeNames = new StringSwitchMap("fontId", "type", "alignment");

    public FontRef(XmlInputReader reader) {
        this.resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Parsed as unsigned and kept in a long so values above the int range
                        // still fit.
                        fontId = parseUnsignedLong(value);
                        return true;
                    case 1:
                        type = KanaConversion.parse(value);
                        return true;
                    case 2:
                        alignment = PhoneticAlignment.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public FontRef() {
        this.resetDefaults();
    }

    /**
     * fontId is not reset here and keeps the Java default of 0 until an attribute sets it.
     */
    private void resetDefaults() {
        this.type = defaultType;
        this.alignment = defaultAlignment;
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String namespace) {
        writer.addRelationship(prefix, namespace, null);


        // Written unconditionally, so an element built with the no-argument constructor gets
        // fontId 0.
        writer.setAttribute("fontId", ValueConverter.formatUnsignedLong(this.fontId));


        // A type equal to the default is omitted, so an explicit "fullwidthKatakana" in the input
        // is not written back.
        if (this.type != defaultType) {
            writer.setAttribute("type", KanaConversion.format(this.type));
        }

        if (this.alignment != defaultAlignment) {
            writer.setAttribute("alignment", PhoneticAlignment.formatValue(this.alignment));
        }

        writer.endElement();
    }
}
