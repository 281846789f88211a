/*
 * Reads and writes an element with an active flag, a page adjustment number and free text content.
 * The constructor sets defaults and applies the two attributes. Unless the element is empty, it
 * then walks child nodes up to the matching end node, joining the values of nodes of types 3, 13
 * and 14 into text and skipping nodes of type 1. writeTo emits the attributes that differ from
 * their defaults, followed by the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextPageAdjust extends XmlElementBase
{

    public TextPageAdjust(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        textActive = parseBooleanByte(value);
                        return true;

                    case 1:
                        pageAdjust = ValueConverter.parseInt(value);
                        return true;

                }
                return false;
            }
        });

        // An empty element has no content to read, so text stays null.
        if (reader.isEmptyElement())
            return;

        String localName = reader.getName();
        boolean skipped = false;

        // After a skip the reader already stands on the next node, so no extra read is needed.
        while ((skipped && !reader.isEof()) || reader.read())
        {
            // The loop ends at a type 15 node carrying this element's name, captured before the
            // loop.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), localName))
                break;

            skipped = false;

            switch (reader.getNodeType())
            {
                case 1:
                    // The switch has only a default branch, so every such node is skipped whole
                    // and flagged so that the next pass does not call read again.
                    switch (ATTRIBUTES.indexOf(reader.getName()))
                    {
                        default:
                            reader.skip();
                            skipped = true;
                            break;
                    }
                    break;

                case 3:
                case 13:
                case 14:
                    this.text = StringUtil.concat(this.text, reader.getValue());
                    break;
            }
        }
    }

    // Attributes
    private byte textActive;

    private int pageAdjust;

    // Text content
    private String text;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "text:active",
        "text:page-adjust"

    );

    // Constructors


    public TextPageAdjust()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // -1 means the active flag was not given. writeTo omits text:active in that case, writes
        // "true" for 1, and writes "false" for any other value.
        this.textActive = -1;
        this.pageAdjust = 0;
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        if (this.textActive != -1)
            writer.setAttribute("text:active", this.textActive == 1 ? "true" : "false");

        if (this.pageAdjust != 0)
            writer.setAttribute("text:page-adjust", ValueConverter.formatInt(this.pageAdjust));

        if (this.text != null)
            writer.writeString(this.text);

        writer.writeEndElement();
    }
}
