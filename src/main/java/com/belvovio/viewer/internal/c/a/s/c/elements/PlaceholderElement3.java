/*
 * Reads a placeholder type, an optional description and the element's text content, and writes
 * them back. The type is kept as an int index from ElementKindCodec and turned back into a name on
 * write. The text is gathered by walking the reader to the matching end tag, skipping child
 * elements and appending text nodes. The attributes are parsed before the content walk.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with text:placeholder-type and text:description attributes and text content.
*
*/
public class PlaceholderElement3 extends XmlElementBase
{
    private int placeholderType;

    private String description;

    private String text;

    private static final StringIndexMap attrNames = new StringIndexMap("text:placeholder-type", "text:description");

    public PlaceholderElement3(final XmlReader reader)
    {
        // placeholderType starts at 0, so an absent attribute leaves index 0, which writeTo still
        // turns into a name and writes.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attrNames.indexOf(name))
                {
                        case 0:
                            placeholderType = ElementKindCodec.indexOfName(value);
                            return true;
                        case 1:
                            description = value;
                            return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content, so text stays null.
        if (reader.isEmptyElement())
        {
            return;
        }

        String startName = reader.getLocalName();

        // Set after skipNode, which leaves the reader on the next node, so the loop test checks
        // isAtEnd instead of calling next() and losing that node.
        boolean hasParsedChild = false;

        // node types: 1 starts an element, 15 ends one; 3, 13 and 14 carry text
        while ((hasParsedChild && !reader.isAtEnd()) || reader.next())
        {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName))
            {
                break;
            }

            hasParsedChild = false;

            if (reader.getNodeType() == 1)
            {
                // Only a default branch exists, so every child element is skipped through
                // skipNode.
                switch (attrNames.indexOf(reader.getLocalName()))
                {
                    default:
                        reader.skipNode();
                        hasParsedChild = true;
                        break;
                }
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13
                || reader.getNodeType() == 14)
            {
                // Every text-carrying node is appended in order to the text gathered so far.
                text = StringUtil.appendText(text, reader.getTextValue());
            }
        }
    }

    public PlaceholderElement3()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        this.placeholderType = 0;
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        // The type is always written, even when it was never parsed.
        writer.setAttribute("text:placeholder-type", ElementKindCodec.nameAt(placeholderType));

        if (description != null)
        {
            writer.setAttribute("text:description", description);
        }

        if (text != null)
        {
            writer.writeCharacters(text);
        }

        writer.endElement();
    }

}
