/*
 * Reads an element with a text:kind attribute and text content, converting the kind through
 * ValueUnitGap and gathering the text pieces into one string. Nested elements are skipped with
 * skipNode rather than read. writeTo always writes the kind, then the text if any was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class TextKind extends XmlElementBase {

    private int kind;

    private String value;

    private static final StringIndexMap kindKey = new StringIndexMap(
            "text:kind");

    public TextKind(XmlReader optReader)
    {
        // Kind starts at 0, so an element without text:kind still writes a kind code.
        this.resetKind();
        this.parseAttributes(optReader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String key, String value)
            {
                switch (kindKey.indexOf(key))
                {
                    case 0:
                        kind = ValueUnitGap.parse(value);
                        return true;
                }
                return false;
            }
        }
        );

        // An empty element has no text, so value stays null and writeTo writes no text.
        if (optReader.isEmpty())
        {
            return;
        }

        /* when cursor is at start tag */
        String tag = optReader.getName();
        boolean skipNodes = false;
        // After skipNode the flag is true; while the reader is not at end of element, the ||
        // short-circuits, so hasNext is not called and the node the reader now rests on is
        // examined directly.
        while (skipNodes && !optReader.isEndOfElement() || optReader.hasNext())
        {
            /* check if cursor at end of tag */
            if (optReader.getNodeType() == 15 && StringUtil.equals(optReader.getName(), tag))
            {
                break;
            }

            skipNodes = false;

            /* check node type */
            switch (optReader.getNodeType())
            {
                case 1:
                    switch (kindKey.indexOf(optReader.getName()))
                    {
                        default:
                            optReader.skipNode();
                            skipNodes = true;
                            break;
                    }
                    break;

                case 3:
                case 14:
                case 13:
                    // Text from node types 3, 13 and 14 is concatenated in reading order, so split
                    // pieces end up as one value.
                    value = StringUtil.appendText(value, optReader.getText());
                    break;
            }
        }
    }

    public TextKind()
    {
        this.resetKind();
    }

    private void resetKind()
    {
        kind = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute(
                "text:kind",
                ValueUnitGap.format(kind));
        if (value != null)
        {
            writer.writeValue(value);
        }
        writer.endElement();
    }
}
