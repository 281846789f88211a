/*
 * Parses and writes an element holding a text:id and an optional unsigned text:outline-level. The
 * level starts at 4294967295 in both constructors and keeps it unless the attribute is read, so
 * writeTo emits the level only when a real value was parsed or kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextUserIndexMarkEnd extends XmlElementBase {

    private String id;
    private long outlineLevel;
    private static final StringIndexMap attributeIndex = new StringIndexMap(
            "text:id",
            "text:outline-level");

    public TextUserIndexMarkEnd(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeIndex.indexOf(name)) {
                    case 0: {
                        id = value;
                        return true;
                    }

                    case 1: {
                        // Replaces the unset marker; parsing exactly 4294967295 would look unset
                        // again.
                        outlineLevel = parseUnsignedLong(value);
                        return true;
                    }

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TextUserIndexMarkEnd() {
        initDefaults();
    }

    /**
     * Runs first in both constructors, so a parsed attribute can still replace the marker.
     */
    private void initDefaults() {
        // 0xFFFFFFFF marks the outline level as unset
        outlineLevel = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("text:id", id);
        // Only the low 32 bits are compared: 3 is written, while 4294967295 and 8589934591, whose
        // low 32 bits are all ones, are skipped.
        if ((outlineLevel & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:outline-level", ValueConverter.formatNumber(outlineLevel));
        }
        writer.writeEndElement();
    }

}
