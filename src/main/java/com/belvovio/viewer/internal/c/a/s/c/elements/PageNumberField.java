/*
 * Reads and writes a page-number text field. It has two attributes, a select-page kind converted
 * through NavigationKind and an optional string value, plus the element's character content.
 * Reading collects each text node up to the matching end tag and skips child elements; writeTo
 * emits the attributes and then the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageNumberField extends XmlElementBase {

    private int selectPage;
    private String stringValue;
    private String content;
    private static final StringIndexMap KEYS = new StringIndexMap("text:select-page", "text:string-value");

    public PageNumberField(XmlReader reader) {
        initDefaults();
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            case 0: {
                                // Stored as an integer code, which writeTo turns back into a name
                                // with NavigationKind.nameOf.
                                selectPage = NavigationKind.indexOf(val);
                                return true;
                            }

                            case 1: {
                                stringValue = val;
                                return true;
                            }
                        }
                    }
                });
        // A self-closing element has no content, so content stays null and writeTo writes none.
        if (reader.isEmpty()) {
            return;
        }
        // The loop stops only on an end tag (node type 15) carrying this name, or when reading
        // ends.
        String closeName = reader.getName();
        // after skipping a child element the reader already stands on the next node
        boolean closeTag = false;
        while ((closeTag && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), closeName))) {
            closeTag = false;
            switch (reader.getNodeType()) {
                // character content
                case 3:
                case 13:
                case 14:
                    // Text is appended chunk by chunk, so content split over several nodes is
                    // joined into one string.
                    this.content = StringUtil.append(this.content, reader.getValue());
                    break;
                case 1:
                    // No child name is handled, so every child element takes the default branch
                    // and is skipped.
                    switch (KEYS.indexOf(reader.getName())) {
                        default:
                            reader.skip();
                            closeTag = true;
                            break;
                    }
                    break;
            }
        }
    }

    public PageNumberField() {
        initDefaults();
    }


    private void initDefaults() {
        selectPage = 0;
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        // select-page is always written; a field built with the default constructor gets the name
        // for code 0.
        writer.setAttribute("text:select-page", NavigationKind.nameOf(this.selectPage));

        if (this.stringValue != null) {
            writer.setAttribute("text:string-value", this.stringValue);
        }

        if (this.content != null) {
            writer.writeContent(this.content);
        }

        writer.endElement();

    }

}
