/*
 * Reads and writes an element with a single dir attribute, stored as an integer index from
 * AlignmentMap2. Parsing maps the attribute text to that index after initDefaults sets the centre
 * default, and writeTo writes dir back only when the index differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDirectionElement  extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("dir");

    /**
     * The index AlignmentMap2 gives for "center"; both constructors start from it.
     */
    public static final int DEFAULT_ALIGNMENT = AlignmentMap2.parse("center");
    private int alignment;

    public TextDirectionElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        alignment = AlignmentMap2.parse(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public TextDirectionElement() {
        initDefaults();
    }

    private void initDefaults() {
        alignment = DEFAULT_ALIGNMENT;
    }

    @Override
    public void writeTo(String qname, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(qname, ns, null);
        // An element whose value equals the default is written without dir, so reading it back
        // yields the same index.
        if (alignment != DEFAULT_ALIGNMENT) {
            writer.setAttribute("dir", AlignmentMap2.format(alignment));
        }
        writer.writeEndElement();
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        this.alignment = value;
    }
}
