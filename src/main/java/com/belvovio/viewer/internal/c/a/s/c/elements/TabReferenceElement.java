/*
 * Reads the text:tab-ref attribute as an unsigned 32-bit value and writes it back only when it
 * differs from the unset marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//referenced tab stop on the style for positioning characters
public class TabReferenceElement extends XmlElementBase {
    /**
     * Held in a long so that the full unsigned 32-bit range fits without going negative.
     */
    private long tabRef;

    private static final StringIndexMap TAB_REF_KEY = new StringIndexMap("text:tab-ref");

    public TabReferenceElement(XmlReader reader) {
        // The marker is set first, so a missing attribute leaves the value unset.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TAB_REF_KEY.indexOf(name)) {
                    case 0: {
                        tabRef = parseUnsignedLong(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TabReferenceElement() {
        initDefaults();
    }

    private void initDefaults() {
        // all 32 bits set marks an unset tab reference
        tabRef = 4294967295L;
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);
        // Only the low 32 bits are compared. The default is omitted, while a value such as 3 is
        // written as "3". Any value whose low 32 bits are all set is also omitted.
        if ((tabRef & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("text:tab-ref", ValueConverter.formatUnsignedInt(tabRef));
        }
        writer.writeEndElement();
    }
}
