/*
 * Reads a field declaration's three attributes, then gathers the text inside the element, and
 * writes both back out. The constructor maps attributes first; unless the element is empty, it
 * then walks the reader up to the end node named like the start element, appending text-like node
 * values to content and skipping nested elements whole. writeTo always sets text:name and adds the
 * description, the data style and the text only when they are not null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents a field declaration with name, description, data style and text content.
/// </summary>
public class FieldDeclaration2 extends XmlElementBase {
    private String name;
    private String description;
    private String dataStyleName;
    private String content;

    /**
     * Attribute names are matched together with their prefixes: index 0 is text:name, 1 is
     * text:description and 2 is style:data-style-name.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "text:name",
            "text:description",
            "style:data-style-name"
    );

    public FieldDeclaration2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String value) {
                switch (attributeKeys.indexOf(attrName)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                    case 1: {
                        description = value;
                        return true;
                    }
                    case 2: {
                        dataStyleName = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // An empty element has no inner nodes to read, so the content loop is skipped and content
        // stays null.
        if (reader.isEmpty()) return;

        // Saved so the loop can tell this element's own closing node from the closing nodes of
        // nested children.
        final String startName = reader.getName();

        // Collects text content up to the matching end element; child elements are skipped.
        boolean skip = false;
        // While skip is set, the loop goes on as long as reader.isEnd() is false, without calling
        // hasMore(); otherwise hasMore() decides. The loop stops on a node of type 15 whose name
        // equals startName.
        while (((skip && !reader.isEnd()) || reader.hasMore())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            skip = false;

            if (reader.getNodeType() == 1) {
                // The switch has only a default case, so every nested node of type 1 is skipped
                // along with its content, and the loop goes round again with skip set.
                switch (attributeKeys.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skip = true;
                        continue;
                }
            }

            // Values of node types 3, 13 and 14 are added to content through StringUtil.append in
            // the order they are met; other node types add nothing.
            if (reader.getNodeType() == 3 ||
                    reader.getNodeType() == 13 ||
                    reader.getNodeType() == 14)
                this.content = StringUtil.append(this.content, reader.getValue());
        }
    }

    public FieldDeclaration2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        writer.setAttribute("text:name", this.name);
        if (this.description != null)
            writer.setAttribute("text:description", this.description);
        if (this.dataStyleName != null)
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        if (this.content != null)
            writer.writeText(this.content);

        writer.endElement();
    }
}
