/*
 * Represents a chart repetition element that holds only two attributes, an unsigned repeat count
 * and a style name, and has no child content. The reading constructor resets the count to its
 * not-set marker, fills fields from recognised attributes, then consumes the rest of the element
 * with parseEmpty. writeTo writes back only the attributes that were set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.engine.core.formats.system.runtime.base.Converter;

public class ChartRepetition extends XmlElementBase {
    private long repeated;
    private String styleName;
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public ChartRepetition(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (ChartRepetition.ATTRIBUTE_KEYS.indexOf(key)) {
                    case 0:
                        // The value goes through parseUnsignedLong and is stored in a long, so
                        // counts up to the 32-bit marker fit without going negative.
                        ChartRepetition.this.repeated = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        ChartRepetition.this.styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // parseEmpty is used instead of parseChildren, so no child elements are stored.
        this.parseEmpty(reader);
    }

    public ChartRepetition() {
        this.resetDefaults();
    }

    // 4294967295 marks the attribute as not set
    private void resetDefaults() {
        this.repeated = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Only the low 32 bits are compared: repeated = 5 gives 5 != 4294967295 and writes
        // chart:repeated="5", while the marker itself, or any value whose low 32 bits are all
        // ones, is left out.
        if ((this.repeated & 4294967295L) != 4294967295L) {
            writer.setAttribute("chart:repeated", Converter.toString(this.repeated));
        }

        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }

        writer.writeEndElement();
    }

    static {
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"chart:repeated", "chart:style-name"});
    }
}
