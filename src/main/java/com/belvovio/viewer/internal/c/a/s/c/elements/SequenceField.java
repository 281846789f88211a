/*
 * Reads and writes a sequence text field made of five attributes (name, formula, number format,
 * number-letter sync and reference name) plus its character content. Reading stores each
 * recognised attribute, then gathers every text node up to the matching end tag and skips any
 * child element. writeTo emits the attributes in key order, leaving out optional ones that are
 * unset, and then the collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SequenceField extends XmlElementBase {

    private String name;
    private String formula;
    private String numFormat;
    /**
     * -1 unspecified, 0 False, 1 True
     */
    private byte numLetterSync;
    private String refName;
    private String content;
    /**
     * Indices 0 to 4 match the case labels in the attribute handler. The same map is also checked
     * for child element names, where no index is handled.
     */
    private static final StringIndexMap KEYS = new StringIndexMap("text:name", "text:formula", "style:num-format", "style:num-letter-sync", "text:ref-name");

    public SequenceField(XmlReader reader) {
        initDefaults();
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            case 0: {
                                // Qualified with SequenceField.this because the handler's
                                // parameter name shadows the field.
                                SequenceField.this.name = val;
                                return true;
                            }

                            case 1: {
                                SequenceField.this.formula = val;
                                return true;
                            }

                            case 2: {
                                SequenceField.this.numFormat = val;
                                return true;
                            }

                            case 3: {
                                // Kept as a three-state byte so that writeTo can tell an absent
                                // attribute (-1 from initDefaults) from an explicit false.
                                numLetterSync = XmlElementBase.parseBooleanByte(val);
                                return true;
                            }

                            case 4: {
                                SequenceField.this.refName = val;
                                return true;
                            }
                        }
                    }
                });
        if (reader.isEmpty()) {
            return;
        }
        String closeName = reader.getName();
        // after skipping a child element the reader already stands on the next node
        boolean closeTag = false;
        // Besides the matching end tag, the loop also stops when read() returns false or, right
        // after a skip, when the reader reports end of file.
        while ((closeTag && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), closeName))) {
            closeTag = false;
            switch (reader.getNodeType()) {
                // character content
                case 3:
                case 13:
                case 14:
                    // Text chunks are joined in order, and content stays null when the element
                    // holds no text, so writeTo then writes no content.
                    this.content = StringUtil.append(this.content, reader.getValue());
                    break;
                case 1:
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

    public SequenceField() {
        initDefaults();
    }


    private void initDefaults() {
        numLetterSync = -1;
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        // text:name is the only attribute written without a null check.
        writer.setAttribute("text:name", this.name);

        if (this.formula != null) {
            writer.setAttribute("text:formula", this.formula);
        }

        if (this.numFormat != null) {
            writer.setAttribute("style:num-format", this.numFormat);
        }

        if (this.numLetterSync != -1) {
            // Any stored value other than -1 and 1 is written as false.
            writer.setAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");
        }

        if (this.refName != null) {
            writer.setAttribute("text:ref-name", this.refName);
        }

        if (this.content != null) {
            writer.writeContent(this.content);
        }

        writer.endElement();

    }

}
