/*
 * Reads an element with a text:style-name attribute and text content, and writes both back. The
 * constructor takes the style name from the attributes, then, unless the element is empty, walks
 * its content to the matching end tag, skipping child elements and joining the text nodes; writeTo
 * writes the name and text when present and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleElement2 extends XmlElementBase
{
    private String styleName;
    /**
     * Null until a text node is read; pieces are appended in document order.
     */
    private String text;

    public TextStyleElement2(final XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String qName, String value)
            {
                // Only position 0, text:style-name, is handled; any other attribute returns false.
                switch (styleNameKey.indexOf(qName))
                {
                case 0:
                    styleName = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        // An empty element has no content to read, so the constructor returns with text still
        // null.
        if (reader.isEmptyElement())
            return;

        String localName = reader.getName();
        boolean proceed = false;
        // after a skipped child the reader already stands on the next node, so no read is needed then
        while ((proceed && !reader.isEof()) || reader.hasNext())
        {
            // node type 15 closes the element that was opened above
            if (reader.getNodeType() == 15)
                if (StringUtil.equals(reader.getName(), localName))
                    break;
            proceed = false;
            // node type 1 is a child element, which is skipped
            if (reader.getNodeType() == 1)
            {
                // The lookup result does not matter here: the only branch skips each child, so
                // nested elements add nothing to text.
                switch (styleNameKey.indexOf(reader.getName()))
                {
                default:
                    reader.skipElement();
                    proceed = true;
                    continue;
                }
            }
            // node types 3, 13 and 14 carry the text content
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
            {
                text = StringUtil.concat(text, reader.getValue());
                continue;
            }
        }
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespace, localName, null);
        if (styleName != null)
            writer.setAttribute("text:style-name", styleName);
        if (text != null)
            writer.writeText(text);
        writer.endElement();
    }

    public TextStyleElement2()
    {
    }

    private static final StringIndexMap styleNameKey = new StringIndexMap("text:style-name");
}
