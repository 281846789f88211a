/*
 * Parses and writes a text element with an optional text:increment attribute and accumulated text
 * content. The reader constructor sets the increment default, reads the attribute, then walks the
 * element's nodes itself, skipping child elements and joining text nodes. writeTo emits the
 * increment only when it was set and the text only when any was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SequenceField2 extends XmlElementBase
{

    /**
     * 0xffffffff means not given; writeTo compares the low 32 bits against it.
     */
    private long increment;

    private String text;

    private static final StringIndexMap SEQUENCE_ATTRIBUTES = new StringIndexMap("text:increment");

    public SequenceField2(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (SEQUENCE_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        increment = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }
                
                return false;
            }
        });

        // An empty element has no content and no end node, so the reading loop must not run.
        if (reader.isEmptyElement())
            return;

        String start = reader.getLocalName();
        // Set after skip(), which already leaves the reader on the next node. The loop test then
        // uses that node instead of calling read() and stepping past it.
        boolean hasNodeToRead = false;
        
        // Reads until the end node (type 15) of the starting element
        while ((hasNodeToRead && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), start)))
        {
            hasNodeToRead = false;
            switch (reader.getNodeType())
            {
                case 1:
                    // Child elements are skipped
                    switch (SEQUENCE_ATTRIBUTES.indexOf(reader.getLocalName()))
                    {
                        default:
                            reader.skip();
                            hasNodeToRead = true;
                            break;
                    }
                    break;
                case 3:
                case 13:
                case 14:
                    // Node types 3, 13 and 14 are all joined through StringUtil.append, so text
                    // split across several nodes ends up as one string.
                    text = StringUtil.append(text, reader.getValue());
                    break;
            }
        }
    }

    public SequenceField2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        increment = 0xffffffffL;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        if ((increment & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("text:increment", ValueConverter.formatLong(increment));

        if (text != null)
            writer.writeText(text);

        writer.writeEndElement();
    }
}
