/*
 * Reads an element with an optional text:fixed boolean attribute and character content, skipping
 * any nested elements, and writes the attribute and the collected text back out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextFixed extends XmlElementBase {
    // properties
    private byte fixed;
    /**
     * Stays null when the element has no text nodes; several text nodes are joined in reading
     * order.
     */
    private String text; // #pcdata


    private static final StringIndexMap attrNames = new StringIndexMap("text:fixed");


    // constructor
    public TextFixed(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: { //fixed
                        // Kept as a byte so that -1, set by initFields, can stand for a missing
                        // attribute.
                        fixed = parseBooleanByte(value);
                        return true;
                    }
                }
                return false;
            }
        });

        // An empty element has no content, so text stays null.
        if (reader.isEmptyElement()) return;

        // The loop stops at a node of type 15 whose name equals this element's own name.
        String parentElementName = reader.getName();
        boolean reading = false;

        // read until the closing tag of this element
        while (((reading && !reader.isEndOfElement()) || reader.hasMoreNodes())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), parentElementName))) {
            // After skipElement sets reading, the next test short-circuits on isEndOfElement
            // without calling hasMoreNodes; the flag is cleared at the start of every pass.
            reading = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default, so every nested element of node type 1 is skipped
                // whole.
                switch (attrNames.indexOf(reader.getName())) {
                    default: {
                        reader.skipElement();
                        reading = true;
                        continue;
                    }
                }
            }

            // Nodes of types 3, 13 and 14 all contribute their value to text.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.append(text, reader.getValue());
            }
        }
    }

    // constructor
    public TextFixed() {
        initFields();
    }


    private void initFields() {
        fixed = -1;
    }


    // methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Any stored value other than -1 and 1 is written as false.
        if (fixed != -1)
            writer.setAttribute("text:fixed", (fixed == 1) ? "true" : "false");

        if (text != null)
            writer.writeText(text);

        writer.endElement();
    }
}
