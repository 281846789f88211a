/*
 * Reads and writes a table index element made of four text attributes, including a protected flag,
 * and two child parts. Attributes are matched by their full prefixed names and children by local
 * name against one key table, and each child builds its own part. writeTo writes text:name always
 * and the other attributes only when set, then the table-index-source and index-body parts in that
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a table index element.
 */
public class TextIndexElement2 extends ElementBase {

    private String styleName;

    private String name;

    /**
     * Tri-state: -1 means unset and is not written, 1 is written as true, and any other value as
     * false.
     */
    private byte protectedFlag;

    private String protectionKey;

    /**
     * Written unconditionally along with indexBody; the parameterless constructor creates both,
     * while the parsing constructor sets them only when the matching child appears.
     */
    private IndexProperties tableIndexSource;

    private BodyContent indexBody;

    private static final StringIndexMap keys = new StringIndexMap(
            "text:style-name",
            "text:name",
            "text:protected",
            "text:protection-key",
            "table-index-source",
            "index-body");

    /**
     * Parses a table index element.
     *
     * @param reader The reader.
     */
    public TextIndexElement2(XmlReader reader) {
        resetDefaults();

        // Parse all attributes.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {

                // Only indices 0 to 3 are attributes; for example, text:protected maps to index 2
                // and goes through parseBooleanByte.
                switch (keys.indexOf(attributeName)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        name = value;
                        return true;
                    case 2:
                        protectedFlag = parseBooleanByte(value);
                        return true;
                    case 3:
                        protectionKey = value;
                        return true;
                    default:
                        return false;
                }

            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Indices 4 and 5 are matched by local name, so the child table-index-source maps
                // to 4 and index-body to 5; a repeated child replaces the earlier one.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 4:
                        tableIndexSource = new IndexProperties(
                                reader);
                        break;
                    case 5:
                        indexBody = new BodyContent(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates a new table index element.
     */
    public TextIndexElement2() {
        resetDefaults();

        tableIndexSource = new IndexProperties();
        indexBody = new BodyContent();
    }

    private void resetDefaults() {
        // Runs before attribute parsing, so the flag stays -1, and text:protected stays out of the
        // output, unless the attribute is present.
        protectedFlag = -1;
    }

    /**
     * Writes the table index element.
     *
     * @param writer The writer.
     */
    @Override
    public void writeTo(final String elementName, final TransitionalUriWriter writer, final String nsPrefix) {
        writer.addRelationship(elementName, nsPrefix, null);
        if (styleName != null)
            writer.setAttribute("text:style-name", styleName);
        writer.setAttribute("text:name", name);
        if (protectedFlag != -1)
            writer.setAttribute("text:protected",
                    protectedFlag == 1 ? "true" : "false");
        if (protectionKey != null)
            writer.setAttribute("text:protection-key", protectionKey);

        tableIndexSource.writeTo("text", writer, "table-index-source");
        indexBody.writeTo("text", writer, "index-body");
        writer.writeEndElement();
    }

}
