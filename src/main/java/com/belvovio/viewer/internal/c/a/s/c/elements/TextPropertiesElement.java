/*
 * Reads and writes an element that has an optional "text:fixed" flag and text content. The flag is
 * held as a byte where -1 means unset. The reading constructor parses the attribute first. Unless
 * the element is empty, it then walks the nodes until it reaches the end element whose name
 * matches the start element, joining the text it meets and skipping child elements. writeTo writes
 * the flag only if it was set, followed by the joined text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class TextPropertiesElement
        extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("text:fixed");
    /**
     * Three states: -1 when the attribute is absent, otherwise the result of parseBooleanByte.
     * writeTo writes "true" only for 1 and "false" for any other set value.
     */
    private byte fixedState;
    private String textValue;

    public TextPropertiesElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TextPropertiesElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        TextPropertiesElement.this.fixedState = XmlElementBase.parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        // For an empty element no content is read, so textValue stays null and writeTo writes no
        // text.
        if (reader.isEmptyElement()) {
            return;
        }
        // The start element's name is saved so the loop can recognise the end node with the same
        // name.
        String name = reader.readName();
        // Collect text content up to the matching end element; child elements are skipped.
        boolean skipped = false;
        // The loop stops at a node of type 15 whose name equals the saved name. The skipped flag
        // decides whether the hasMore check takes part in the condition.
        while (((skipped && !reader.hasMore()) || (reader.isEndOfElement())) && ((reader.getNodeType() != 15) || (!StringUtil.equals(reader.readName(), name)))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                switch (TextPropertiesElement.ATTRIBUTE_KEYS.indexOf(reader.readName())) {
                }
                reader.skipNode();
                // This records that skipNode has already moved past the child element, and the
                // next loop test uses that fact.
                skipped = true;
            } else if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14)) {
                // Each node of type 3, 13 or 14 adds its text to what has been gathered so far, so
                // text split by skipped children is joined into one string.
                this.textValue = StringUtil.append(this.textValue, reader.readText());
            }
        }
    }

    public TextPropertiesElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.fixedState = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // -1 means the attribute was never set, so the attribute is left out entirely.
        if (this.fixedState != -1) {
            writer.setAttribute("text:fixed", this.fixedState == 1 ? "true" : "false");
        }
        if (this.textValue != null) {
            writer.writeText(this.textValue);
        }
        writer.endElement();
    }
}
