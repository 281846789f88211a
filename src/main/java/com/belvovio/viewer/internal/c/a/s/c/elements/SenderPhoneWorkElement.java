/*
 * Holds one element carrying an optional text:fixed flag and its text content, parsed from an
 * XmlReader and serialised through a TransitionalUriWriter. Reading takes the attribute first,
 * then consumes content until the end node whose name matches the start, skipping any nested nodes
 * and collecting text values. writeTo emits the flag only when it was given, then the text, then
 * closes the element. It follows the same parse and write pattern as SenderFaxElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SenderPhoneWorkElement extends XmlElementBase {
    /**
     * -1 marks the attribute as absent; otherwise 1 is written as true and every other value as
     * false.
     */
    private byte textFixed;
    private String text;

    public SenderPhoneWorkElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TEXT_FIXED_KEYS.indexOf(name)) {
                    case 0:
                        textFixed = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element carries no text, so parsing stops after the attributes.
        if (reader.isEmptyElement())
            return;
        boolean finishedReading = false;
        String startName = reader.getLocalName();
        // After a skip the reader already stands on the next node, so no read is needed
        while (finishedReading && !reader.isEof() || reader.read()) {
            finishedReading = false;
            // With only a default branch, every type 1 node is skipped together with its content,
            // and finishedReading makes the next loop test reuse the node the skip left the reader
            // on.
            if (reader.getNodeType() == 1) {
                switch (TEXT_FIXED_KEYS.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        finishedReading = true;
                        continue;
                }
            } else {
                // The loop ends at a type 15 node named like the start element.
                if (reader.getNodeType() == 15)
                    if (StringUtil.equals(reader.getLocalName(), startName))
                        break;
            }
            // Type 3, 13 and 14 values are appended in the order read, so several text pieces
            // become a single string.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                text = StringUtil.append(text, reader.getValue());
        }
    }

    public SenderPhoneWorkElement() {
        initDefaults();
    }

    private void initDefaults() {
        // Starting at -1 lets writeTo tell an unset flag from an explicit false.
        this.textFixed = -1;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String namespace) {
        writer.addRelationship(elementName, namespace, null);
        if (textFixed != -1)
            writer.setAttribute("text:fixed", textFixed == 1 ? "true" : "false");
        if (text != null)
            writer.writeText(text);
        writer.endElement();
    }


    /**
     * Index 0 is text:fixed; the same map is consulted for attribute names and for child node
     * names.
     */
    private static final StringIndexMap TEXT_FIXED_KEYS = new StringIndexMap("text:fixed");
}
