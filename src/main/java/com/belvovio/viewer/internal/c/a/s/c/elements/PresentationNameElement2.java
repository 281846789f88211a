/*
 * Reads and writes an element with a presentation:name attribute and text content. Parsing stores
 * the attribute, then, unless the element is empty, collects text and whitespace nodes up to the
 * matching end tag while skipping each child element. getText exposes the collected text, and
 * writeTo writes the attribute, the text if there is any, and the end tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents an element with a presentation:name attribute and text content.
 */
public class PresentationNameElement2 extends ElementBase {
    /**
     * Stays null when the attribute is absent or when the parameterless constructor is used.
     */
    private String name;

    /**
     * Null for an empty element, or when no text or whitespace node appears before the end tag.
     */
    private String text;

    private final static StringIndexMap nameKey = new StringIndexMap(
            "presentation:name");

    /**
     * Parses a element.
     *
     * @param reader The reader.
     */
    public PresentationNameElement2(XmlReader reader) {

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (nameKey.indexOf(attributeName)) {
                    case 0:
                        name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        if (reader.isEmptyElement())
            return;

        String startName = reader.getName();

        // Parse until we found the end element.
        // Node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element.
        boolean advanced = false;
        // The advanced flag lets the node that skip() moved to be examined before reading again;
        // the loop ends on the matching end element or when read() returns false.
        while ((advanced && !reader.isEof()) || reader.read()) {
            advanced = false;

            if (reader.getNodeType() == 1) {
                switch (nameKey.indexOf(reader.getName())) {
                    default:
                        // Skip any unknown element.
                        reader.skip();
                        advanced = true;
                        break;
                }
            } else if (reader.getNodeType() == 3
                    || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                this.text = StringUtil.concat(this.text, reader.getValue());
            } else if (reader.getNodeType() == 15
                    && StringUtil.equals(reader.getName(), startName)) {
                break;
            }

        }

    }

    /**
     * Creates a new element.
     */
    public PresentationNameElement2() {
    }

    /**
     * Writes the element.
     *
     * @param writer The writer.
     */
    @Override
    public void writeTo(final String elementName, final TransitionalUriWriter writer, final String nsPrefix) {

        writer.addRelationship(elementName, nsPrefix, null);

        writer.setAttribute("presentation:name", name);
        if (text != null)
            writer.writeText(text);
        writer.writeEndElement();
    }

    /**
     * Gets the element's value.
     */
    public final String getText() {
        // Returns null, not an empty string, when no text was collected.
        return text;
    }
}
