/*
 * Holds optional distT and distB distances and an optional effectExtent child, and writes them
 * back. Both distances default to the 0xFFFFFFFF marker, and writeTo leaves out any distance still
 * equal to it. The same name map serves attributes, at positions 0 and 1, and the child element,
 * at position 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawingWrapExtent extends XmlElementBase {

    private long distTop;

    private long distBottom;

    private PageInsets effectExtent;

    private static final StringIndexMap attributeNames;

    /**
     * Defaults are applied first so that absent distance attributes keep the marker and are not
     * written.
     */
    public DrawingWrapExtent(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                switch (attributeNames.indexOf(name)) {

                    case 0: {
                        distTop = parseUnsignedLong(value);
                        break;
                    }

                    case 1: {
                        distBottom = parseUnsignedLong(value);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }

        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Child names are looked up in the attribute map, so only "effectExtent", at
                // position 2, is accepted. A child named "distT" or "distB" reports false.
                switch (attributeNames.indexOf(reader.getLocalName())) {

                    case 2: {
                        effectExtent = new PageInsets(reader);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }

        });
    }

    public DrawingWrapExtent() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFF marks an unset optional value
        distTop = 0xFFFFFFFFL;

        distBottom = 0xFFFFFFFFL;

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The low 32 bits are compared with the marker. For example, a parsed distT of 0 is not
        // the marker and is written as "0", while an unset one is omitted.
        if ((distTop & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("distT", ValueConverter.toString(distTop));

        if ((distBottom & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("distB", ValueConverter.toString(distBottom));

        // The child is written with the fixed "wp" prefix, regardless of the prefix passed in.
        if (effectExtent != null)
            effectExtent.writeTo("wp", writer, "effectExtent");
        writer.endElement();
    }

    static {
        attributeNames = new StringIndexMap("distT", "distB", "effectExtent");
    }
}
