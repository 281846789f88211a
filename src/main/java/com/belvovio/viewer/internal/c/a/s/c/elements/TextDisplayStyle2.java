/*
 * Reads one XML element's text:display attribute, decoded by PathModeCodec, together with its text
 * content, and writes both back. After the attributes, the constructor walks the element's nodes
 * itself. Nested elements are skipped, the values of node types 3, 13 and 14 are appended to text,
 * and the loop stops at a node of type 15 carrying the element's own name. writeTo emits display
 * only when nonzero and text only when some was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDisplayStyle2 extends XmlElementBase
{
    private int display;
    private String text;
    private static final StringIndexMap attributeNames = new StringIndexMap(
    	"text:display"
    );

    public TextDisplayStyle2(XmlReader _reader)
    {
        super();
        initDefaults();
        final XmlReader reader = _reader;
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
	                case 0: // Display
	                    display = PathModeCodec.parse(value);
	                    return true;
	                default:
	            }
	            return false;
            }
        });
        // An empty element has no content to walk, so text stays null and writeTo writes no text
        // for it.
        if (reader.isEmptyElement())
        {
            return;
        }
        // Captured so the loop can recognize the matching end node.
        final String name = reader.readName();
        boolean skipRead = false;
        // After skip(), skipRead is set; while it is set the condition checks only isComplete and
        // does not call hasMore, so the loop examines the node that skip() left the reader on.
        while ((skipRead && !reader.isComplete()) || reader.hasMore())
        {
            skipRead = false;
            if (reader.nodeType() == 1)
            {
                // The table holds only the attribute name and the switch has only a default, so
                // every node of type 1 is skipped.
                switch (attributeNames.indexOf(reader.readName()))
                {

                default:
                    reader.skip();
                    skipRead = true;
                    continue;
                }
            }
            else if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14)
            {
                // Each such node appends its value, so text split across several nodes is joined
                // in order.
                text = StringUtil.append(text, reader.readValue());
                continue;
            }
            else if (reader.nodeType() == 15 && StringUtil.equals(reader.readName(), name))
            {
                break;
            }
        }
    }

    public TextDisplayStyle2()
    {
        super();
        initDefaults();
    }

    private void initDefaults()
    {
        display = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (display != 0)
        {
            // A display of 0 is the default and is omitted.
            writer.setAttribute("text:display", PathModeCodec.format(display));
        }
        if (text != null)
        {
            writer.writeText(text);
        }
        writer.endElement();
    }
}
