/*
 * Reads an element that keeps one attribute plus the text inside it, then writes both back out.
 * The constructor takes the attribute through the shared handler and then walks the reader by hand
 * up to the element's own end tag. On the way it skips nested elements and joins every text-like
 * node into description. writeTo writes the attribute and the collected text inside a single
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DescriptionElement extends XmlElementBase
{
    private String name;
    private String description;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public DescriptionElement(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (DescriptionElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        DescriptionElement.this.name = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no content, so the walk is skipped and description stays
        // null.
        if (reader.isEmpty()) {
            return;
        }
        // The tag name is captured so that the loop ends only at the end tag carrying this same
        // name.
        final String tagName = reader.getName();
        boolean skipRead = false;
        // stops at the matching end tag (15), skips child elements (1) and collects text nodes (3, 13, 14)
        while ((skipRead && !reader.isClosed()) || reader.hasNext()) {
            // After a pass that skipped a child, the loop goes on without calling hasNext as long
            // as the reader is not closed; clearing the flag here limits that to one pass.
            skipRead = false;
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), tagName)) {
                break;
            }
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole
                // and none of its text reaches description.
                final int indexOf = DescriptionElement.ATTRIBUTE_NAMES.indexOf(reader.getName());
                switch (indexOf) {
                    default: {
                        reader.skip();
                        skipRead = true;
                    }
                    continue;
                }
            }
            else {
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    // Text pieces are joined one after another through appendText, starting from
                    // null for the first piece.
                    this.description = StringUtil.appendText(this.description, reader.getText());
                    continue;
                }
                continue;
            }
        }
    }
    
    public DescriptionElement() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.name != null) {
            // The name field is written back under the same attribute name that it was read from.
            writer.setAttribute("text:description", this.name);
        }
        if (this.description != null) {
            writer.writeText(this.description);
        }
        writer.endElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "text:description" });
    }
}
