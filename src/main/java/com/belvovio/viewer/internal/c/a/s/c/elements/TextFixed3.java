/*
 * Reads and writes a text element with an optional text:fixed flag and character content. The
 * reader constructor parses the flag, then walks the element's nodes, appending text-bearing nodes
 * to text and skipping child elements. writeTo emits the flag only when it was set, then the
 * collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFixed3 extends XmlElementBase
{
    /**
     * -1 means unset; writeTo writes "true" only for 1 and "false" for any other value.
     */
    private byte fixed;
    private String text;
    
    public TextFixed3(XmlReader reader)
    {
        resetFixed();
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // An empty element has no content to read, so text stays null and writeTo writes no text
        // for it.
        if (reader.isEmptyElement())
        {
            return;
        }
        // The loop ends at the end element whose name equals this start name.
        String startName = reader.getName();
        boolean readNext = false;
        // Collect text content up to the matching end element, skipping child elements
        while ((readNext && !reader.isEof() || reader.read()) &&
                !(reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName)))
        {
            readNext = false;
            if (reader.getNodeType() == 1)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    default:
                        reader.skip();
                        // readNext makes the next loop test use the node where skip left the
                        // reader instead of calling read() again, unless the reader is at end of
                        // file.
                        readNext = true;
                        break;
                }
                continue;
            }
            if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14))
            {
                // Text nodes separated by a skipped child element are joined into one string.
                text = StringUtil.append(text, reader.getValue());
            }
        }    
    }
    
    public TextFixed3()
    {
        resetFixed();
    }
    
    private void resetFixed()
    {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (fixed != -1)
        {
            writer.setAttribute("text:fixed", (fixed == 1 ? "true" : "false"));
        }
        
        if (text != null)
            writer.writeString(text);
        
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:fixed");

}
