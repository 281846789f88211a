/*
 * Reads and writes a text field element: attributes are stored by their index in attributeNames,
 * and the element's text content is gathered from its body. The reading constructor skips every
 * child element and appends the value of each text-bearing node to text until it reaches the
 * matching end tag. writeTo writes the attributes, leaving out unset optional ones, then the
 * gathered text, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFieldElement extends XmlElementBase {

    private String name;
    private String description;
    private String valueType;
    private int display;
    private String dataStyleName;
    private String text;

    public TextFieldElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        description = attrValue;
                        return true;
                    case 2:
                        valueType = attrValue;
                        return true;
                    case 3:
                        display = ValueNoneMode.parse(attrValue);
                        return true;
                    case 4:
                        dataStyleName = attrValue;
                        return true;
                    default:
                        return false;
                }
            }

        });

        // An empty element has no body to read, so the constructor stops after its attributes and
        // text stays null.
        if (reader.isEmpty()) {
            return;
        }

        // The element's own name is captured before the loop, so the end-tag test can recognise
        // this element's closing tag.
        String tagName = reader.getName();
        boolean skipNextRead = false;
        // After a skip, the loop examines the node that skip left the reader on, unless the reader
        // is at end of file. Otherwise it calls readNext and ends when that returns false. On the
        // first pass the flag is false, so readNext always runs.
        while (skipNextRead && !reader.isEof() || reader.readNext()) {
            // node type 15 is an end element, 1 a start element
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), tagName)) {
                break;
            }

            skipNextRead = false;
            if (reader.getNodeType() == 1) {
                // The switch has no cases, so every child element is skipped whatever its name,
                // and its content never reaches text.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipNextRead = true;
                        continue;
                }

            }

            // Only nodes of types 3, 13 and 14 contribute to text; every other node is passed
            // over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }

            // Values from several nodes are joined in order. text starts null and stays null when
            // no node reaches this line.
            this.text = StringUtil.append(this.text, reader.getValue());
        }

    }

    public TextFieldElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.display = 0;

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // name and valueType are written unconditionally, even when never set, while description,
        // display and dataStyleName are skipped when unset.
        writer.setAttribute("text:name", name);

        if (description != null) {
            writer.setAttribute("text:description", description);
        }

        writer.setAttribute("office:value-type", valueType);

        // display 0 is the default set by initDefaults and is left out.
        if (display != 0) {
            writer.setAttribute("text:display", ValueNoneMode.nameOf(display));
        }

        if (dataStyleName != null) {
            writer.setAttribute("style:data-style-name", dataStyleName);
        }

        if (text != null) {
            writer.writeString(text);
        }

        writer.endElement();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("text:name", "text:description", "office:value-type", "text:display", "style:data-style-name");

}
