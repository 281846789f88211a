/*
 * Reads an element with an integer number:position attribute and text content, and writes both
 * back. The constructor reads the attribute through the name table, then walks the reader to the
 * matching end tag, skipping each child element and concatenating text nodes. writeTo declares the
 * namespace when the writer cannot resolve it, then writes the attribute and the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberPosition extends XmlElementBase
{
    public NumberPosition(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (NumberPosition.attributeNames.indexOf(key)) {
                case 0:
                    NumberPosition.this.position = ValueConverter.toInt32(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        // An empty element has no content, so text stays null and no end tag is searched for.
        if (reader.isEmptyElement()) {
            return;
        }
        String elementName = reader.getLocalName();
        // Set after a child is skipped, so the next pass tests the node that skip() left current
        // instead of calling read() and passing over it. At EOF the loop falls back to read().
        boolean skipContent = false;
        // read up to the matching end tag, skipping child elements and collecting text
        while ((skipContent && !reader.isEof()) || reader.read()) {
            // Node type 15 with the same local name ends the loop. Nested elements are skipped
            // whole before this point is reached.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName)) {
                break;
            }
            skipContent = false;
            if (reader.getNodeType() == 1) {
                // The table has no child entries, so every child element takes the default branch
                // and is skipped.
                switch (NumberPosition.attributeNames.indexOf(reader.getLocalName())) {
                default:
                    reader.skip();
                    skipContent = true;
                    continue;
                }
            }
            else {
                // Only node types 3, 13 and 14 add to the text; other node types are ignored.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                this.text = StringUtil.append(this.text, reader.getValue());
            }
        }
    }
    
    public NumberPosition() {
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }
        // position is written every time, as 0 when it was never set.
        writer.setAttribute("number:position", ValueConverter.formatInt(this.position));
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.endElement();
    }
    
    private int position;
    private String text;
    private static final StringIndexMap attributeNames;
    
    static {
        attributeNames = new StringIndexMap(new String[] { "number:position" });
    }
}
