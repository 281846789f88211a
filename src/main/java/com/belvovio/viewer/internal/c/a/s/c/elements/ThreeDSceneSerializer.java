/*
 * Stores a pair of unsigned start and end values taken from the st and end attributes of an empty
 * element, writes both back, and lets callers read and change them. Parsing goes through
 * parseUnsignedLong and output through ValueConverter.formatLong.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThreeDSceneSerializer extends XmlElementBase {
    /**
     * 0 when no st attribute is present; writeTo still emits it.
     */
    private long start;
    private long end;
    private static final StringIndexMap attributeNames = new StringIndexMap("st", "end");

    public ThreeDSceneSerializer(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        start = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        end = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public ThreeDSceneSerializer() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Both attributes are written on every call, so a default instance produces st and end of
        // 0.
        writer.setAttribute("st", ValueConverter.formatLong(start));
        writer.setAttribute("end", ValueConverter.formatLong(end));
        writer.writeEndElement();
    }

    public final long getStart() {
        return start;
    }

    public final void setStart(long value) {
        start = value;
    }

    public final long getEnd() {
        return end;
    }

    public final void setEnd(long value) {
        end = value;
    }

}
