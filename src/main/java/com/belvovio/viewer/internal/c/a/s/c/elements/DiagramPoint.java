/*
 * Holds one chart data point: an idx number taken from an attribute and the text of a v child
 * element. The XML constructor reads attributes first and then children, and both dispatch on
 * positions in the shared NAMES table. writeTo writes the same two parts back. The no-argument
 * constructor leaves index at 0 and value null, so callers fill them through the setters before
 * writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramPoint extends XmlElementBase {
    private long index;
    private String value;

    /**
     * Positions matter: case 0 in the attribute handler means idx and case 1 in the child handler
     * means v, so reordering this table changes what each handler matches.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("idx", "v");

    public DiagramPoint(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attribute_localName, String localName) {
                switch (NAMES.indexOf(attribute_localName)) {
                    case 0:
                        index = parseUnsignedLong(localName);
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getName())) {
                    case 1:
                        // Text is read in pieces. The first piece comes from the start node, and
                        // if the element is not empty each following node's text is appended until
                        // the end-element node, so the pieces join in document order.
                        value = reader.readText();

                        if (reader.isEmpty()) {
                            return true;
                        }

                        // 15: end element
                        while (reader.nodeType() != 15) {
                            reader.next();
                            value = StringUtil.concat(value, reader.readText());
                        }
                        return true;
                }

                return false;
            }
        });
    }

    public DiagramPoint() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);
        // idx is written even when it was never set, in which case it is 0.
        writer.setAttribute("idx", ValueConverter.toString(index));

        writeText("c", writer, "v", value, false);

        writer.endElement();
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
