/*
 * Reads and writes an element carrying a display mode, an outline level and text content. Parsing
 * first handles the text:display and text:outline-level attributes. Then, unless the element is
 * empty, it reads nodes up to the matching end tag, gathering text and whitespace and skipping
 * every child element. writeTo emits both attributes, the gathered text when there is any, and the
 * end tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a text element with a display format and an outline level.
 */
public class OutlineElement extends ElementBase {

    /**
     * Holds an index produced by PageNumberFormat2.parse and turned back into a string by
     * PageNumberFormat2.format; it stays 0 unless the attribute is read.
     */
    private int displayMode;

    private long outlineLevel;

    /**
     * Stays null until a text or whitespace node is read, and writeTo omits the text while it is
     * null.
     */
    private String text;

    private static final StringIndexMap keys = new StringIndexMap(
            "text:display",
            "text:outline-level");

    /**
     * Parses the element from a given reader.
     *
     * @param reader The reader.
     */
    public OutlineElement(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (keys.indexOf(attributeName)) {
                    case 0:
                        displayMode = PageNumberFormat2.parse(value);
                        return true;
                    case 1:
                        outlineLevel = parseUnsignedLong(value);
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
        // When skip() has already moved the reader to the next node, that node is handled without
        // another read(); otherwise read() advances, and the loop stops once read() returns false.
        while ((advanced && !reader.isEof()) || reader.read()) {
            advanced = false;

            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch (keys.indexOf(reader.getName())) {
                    default:
                        // Skip any unknown element.
                        reader.skip();
                        advanced = true;
                        break;
                }
            } else if (reader.getNodeType() == 3
                    || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                // Text pieces split by a skipped child are appended in document order, so "ab",
                // then a skipped child, then "cd" leaves "cd" after "ab".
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
    public OutlineElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        displayMode = 0;
    }

    /**
     * Writes the element to a given writer.
     *
     * @param writer The writer.
     */
    @Override
    public void writeTo(final String elementName, final TransitionalUriWriter writer, final String nsPrefix) {
        writer.addRelationship(elementName, nsPrefix, null);
        writer.setAttribute("text:display", PageNumberFormat2.format(displayMode));
        writer.setAttribute("text:outline-level", ValueConverter.toString(outlineLevel));
        if (text != null)
            writer.writeText(text);
        writer.writeEndElement();
    }

}
