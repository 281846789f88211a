/*
 * Reads four form attributes and the text content of an element from an XmlReader, and writes them
 * back. The constructor parses the attributes first. Unless the element is empty, it then walks
 * the reader to the matching end tag, skipping every child element and joining the text nodes into
 * text. writeTo emits the attributes and then the text, between the opening tag and endElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with form:current-selected, form:selected, form:label and form:value attributes and text content.
*
*/
public class FormField extends XmlElementBase
{
    private String text;

    /**
     * False unless the attribute parses as true; only true is written back.
     */
    private boolean currentSelected;

    private boolean selected;

    private String label;

    private String value;

    /**
     * Positions 0 to 3 select the cases in the attribute handler.
     */
    private static final StringIndexMap formAttrNames = new StringIndexMap("form:current-selected", "form:selected",
        "form:label", "form:value");

    public FormField(final XmlReader reader)
    {
        // Resetting before parsing leaves both flags false when their attributes are absent.
        resetFlags();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (formAttrNames.indexOf(name))
                {
                        case 0:
                            currentSelected = ValueConverter.parseBoolean(value);
                            return true;
                        case 1:
                            selected = ValueConverter.parseBoolean(value);
                            return true;
                        case 2:
                            label = value;
                            return true;
                        case 3:
                            FormField.this.value = value;
                            return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content to read, so text stays null.
        if (reader.isEmptyElement())
        {
            return;
        }

        // Kept so that the loop stops at this element's own end tag.
        String startName = reader.getLocalName();

        // After skipNode the reader already sits on the following node, so this flag makes the
        // loop test check isAtEnd instead of calling next() and passing over that node.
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
                // The switch has only a default branch, so every child element is skipped and none
                // is parsed.
                switch (formAttrNames.indexOf(reader.getLocalName()))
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
                // Each text piece is appended to what came before, so text that is split by a
                // skipped child ends up as both pieces joined.
                text = StringUtil.appendText(text, reader.getTextValue());
            }
        }
    }

    public FormField()
    {
        resetFlags();
    }

    private void resetFlags()
    {
        this.currentSelected = false;

        this.selected = false;
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        // The booleans are written only when true, so a false flag is left out rather than written
        // as "false".
        if (currentSelected)
        {
            writer.setAttribute("form:current-selected", (currentSelected) ? "true" : "false");
        }

        if (selected)
        {
            writer.setAttribute("form:selected", (selected) ? "true" : "false");
        }

        if (label != null)
        {
            writer.setAttribute("form:label", label);
        }

        writer.setAttribute("form:value", value);

        // The text is written after all attributes, as character content of the element.
        if (text != null)
        {
            writer.writeCharacters(text);
        }

        writer.endElement();
    }

}
