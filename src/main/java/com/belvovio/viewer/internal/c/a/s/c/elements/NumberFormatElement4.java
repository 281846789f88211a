package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with optional num-format and num-letter-sync attributes plus concatenated text content.
 */
public class NumberFormatElement4 extends XmlElementBase {
    private static final StringIndexMap attributeNames = new StringIndexMap("style:num-format", "style:num-letter-sync");
    private byte letterSync;
    private String textContent;
    private String numFormat;
    /**
     * Create new instance with default values.
     */
    public NumberFormatElement4() {
        this.initDefaults();
    }

    /**
     * Initialize members to their default values.
     */
    private void initDefaults() {

        // -1 means num-letter-sync was not given; writeTo then omits the attribute.
        this.letterSync = -1;
    }

    /**
     * Create new instance of NumberFormatElement4 and parse attributes and text content
     *
     * @param reader Reader that is used to parse the node.
     */
    public NumberFormatElement4(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:

                        numFormat = value;
                        return true;
                    case 1:

                        letterSync = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no text, so textContent stays null and writeTo writes none.
        if (reader.isEmptyElement()) return;
        String nodeName = reader.getLocalName();
        boolean readNext = false;
        // readNext is set after skip() so the condition does not call read() again and lose the
        // node skip() stopped on; the loop ends at a type 15 node whose local name is this
        // element's.
        while (((readNext && !reader.isEof()) || reader.read()) &&
                !(reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), nodeName))) {
            readNext = false;
            if (reader.getNodeType() == 1) {
                // attributeNames holds only attribute names, so every child element falls to the
                // default branch and is skipped whole.
                int index = attributeNames.indexOf(reader.getLocalName());
                switch (index) {
                    default:
                        reader.skip();
                        readNext = true;
                        break;
                }
                continue;
            }

            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Text from type 3, 13 and 14 nodes is appended in document order; textContent
                // stays null if no such node appears.
                this.textContent = StringUtil.append(textContent, reader.getText());
            }
        }
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (numFormat != null)
            writer.setAttribute("style:num-format", numFormat);
        if (letterSync != -1)
            writer.setAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
        if (textContent != null)
            writer.writeString(textContent);
        writer.endElement();
    }

}
