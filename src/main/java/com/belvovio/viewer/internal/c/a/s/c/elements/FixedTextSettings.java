/*
 * Reads and writes an element that has an optional text:fixed boolean attribute and text content.
 * The reading constructor first resets the attribute to unset. It then parses the attribute into a
 * tri-state byte and walks the child nodes up to the matching end tag. Along the way it skips
 * child elements and appends text and whitespace nodes. writeTo emits the attribute only when set,
 * followed by the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FixedTextSettings extends XmlElementBase {
    // <summary>
    // Text:fixed attribute.
    // </summary>
    private byte fixedText;
    // <summary>
    // Text content
    // </summary>
    private String text;

    /**
     * Holds a single name at index 0. It serves for attribute lookup and also for child element
     * names, where no case matches.
     */
    private static final StringIndexMap knownNames = new StringIndexMap("text:fixed");

    public FixedTextSettings(XmlReader reader) {
        // Must run before parsing, so that a missing text:fixed attribute stays at -1.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (knownNames.indexOf(name)) {
                    case 0:
                        // text:fixed
                        fixedText = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content or end tag to scan for, so text stays null.
        if (reader.isEmpty()) {
            return;
        }

        String outerName = reader.getName();

        // Set after skipNode, so the loop re-examines the current node without calling hasNext
        // first, unless that node is an end element.
        boolean ignoreEndElement = false;

        while ((ignoreEndElement && !reader.isEndElement()) || reader.hasNext()) {
            // node type 15: end element
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), outerName)) {
                break;
            } else {
                ignoreEndElement = false;
            }

            // node type 1: element
            if (reader.getNodeType() == 1) {
                // Every child element goes to default and is skipped, including one named
                // text:fixed.
                switch (knownNames.indexOf(reader.getName())) {
                    default:
                        reader.skipNode();
                        ignoreEndElement = true;
                        continue;
                }
            }
            // node types 3, 13, 14: text and whitespace
            if ((reader.getNodeType() == 3) ||
                (reader.getNodeType() == 13) ||
                (reader.getNodeType() == 14)) {
                // Text accumulates across several nodes, for example a text node, then whitespace,
                // then more text.
                text = StringUtil.appendText(text, reader.getText());
            }
        }
    }

    public FixedTextSettings() {
        resetDefaults();
    }
    
    private void resetDefaults() {
        fixedText = -1;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // A value of 1 writes "true" and any other set value writes "false".
        if (fixedText != -1) {
            writer.setAttribute("text:fixed", (fixedText == 1) ? "true" : "false");
        }
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }
}
