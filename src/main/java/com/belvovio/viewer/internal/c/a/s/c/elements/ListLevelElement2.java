/*
 * Reads a list level element's name, outline level and separation character from attributes, then
 * consumes the element as empty. writeTo emits the same three attributes, skipping the separation
 * character when it is unset.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ListLevelElement2 extends XmlElementBase {
    private String name;
    /**
     * Stays 0 when the attribute is absent, since initDefaults does not set it.
     */
    private long outlineLevel;
    /**
     * The null character '\0' marks that no separation character was given.
     */
    private char separationChar;

    private static final StringIndexMap TEXT_KEYS = new StringIndexMap("text:name",
            "text:display-outline-level", "text:separation-character");

    public ListLevelElement2(XmlReader reader) {
        // Defaults are set first so that parsed attributes can overwrite them.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (TEXT_KEYS.indexOf(key)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                    case 1: {
                        outlineLevel = parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        separationChar = ValueConverter.parseChar(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Attributes must be handled before the element is consumed, because parseEmpty moves past
        // it.
        parseEmpty(reader);
    }

    public ListLevelElement2() {
        initDefaults();
    }

    private void initDefaults() {
        separationChar = '\0';
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);
        writer.setAttribute("text:name", name);
        // The outline level is always written, as "0" when it was never set.
        writer.setAttribute("text:display-outline-level", ValueConverter.formatUnsignedInt(outlineLevel));
        // A character equal to '\0' cannot be written, because it is the unset marker.
        if (separationChar != '\0') {
            writer.setAttribute("text:separation-character", ValueConverter.formatChar(separationChar));
        }
        writer.writeEndElement();
    }
}
