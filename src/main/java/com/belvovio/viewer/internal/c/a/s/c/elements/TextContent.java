/*
 * Reads an element holding an optional f child, parsed into AutoShape2, and the text of an
 * optional v child. writeTo emits f and then v under the "cx" prefix, leaving out whichever is
 * null. Both constructors leave the fields null until parsing or the setters fill them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextContent extends XmlElementBase {
    private AutoShape2 autoShape;
    private String value;

    /**
     * Position 0 is f and position 1 is v, matching the cases in the child handler.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("f", "v");

    public TextContent(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getName())) {
                    case 0:
                        autoShape = new AutoShape2(reader);
                        break;

                    case 1:
                        // The first text piece comes from the start node. If the element is not
                        // empty, each following node's text is appended until the end-element
                        // node, so split text is joined in order.
                        value = reader.readText();

                        if (reader.isEmpty()) {
                            break;
                        }

                        // 15: end element
                        while (reader.nodeType() != 15) {
                            reader.next();
                            value = StringUtil.concat(value, reader.readText());
                        }
                        break;

                    // Unknown children return false. f and v return true after they are stored.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TextContent() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);

        if (autoShape != null) {
            autoShape.writeTo("cx", writer, "f");
        }

        // Unlike DiagramPoint, which always writes v, this class leaves v out when no text was
        // read or set.
        if (value != null) {
            writeText("cx", writer, "v", value, false);
        }

        writer.endElement();
    }

    public final void setAutoShape(AutoShape2 value) {
        this.autoShape = value;
    }

    public final AutoShape2 getAutoShape() {
        return autoShape;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
