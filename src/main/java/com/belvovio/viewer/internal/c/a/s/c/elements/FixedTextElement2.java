/*
 * Parses an element with an optional text:fixed boolean attribute and text content, and writes
 * both back. Attributes go through the base class callback, but the content is gathered by a
 * hand-written read loop because it is text rather than child elements. writeTo repeats the
 * attribute only when it was given and the text only when some was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

@SuppressWarnings("WeakerAccess")
public class FixedTextElement2 extends XmlElementBase {

    /**
     * -1 means unset; otherwise the byte from parseBooleanByte, where writeTo treats 1 as true and
     * any other value as false.
     */
    private byte fixedFlag;
    private String text;


    public FixedTextElement2(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (FixedTextElement2.textKeys.indexOf(name)) {
                    case 0:
                        fixedFlag = XmlElementBase.parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });

        // A self-closing element has no content and no end tag, so reading on would walk past it
        // into the parent's content.
        if (reader.isEmptyElement()) return;
        String startName = reader.getName();
        // Set after reader.skip(), which already leaves the reader on the next node; the loop
        // condition then tests that node without calling read(), so no node is passed over.
        boolean skipped = false;
        // Collect text content until the matching end element; child elements are skipped
        while (((skipped && !reader.isEof()) || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // textKeys holds only the attribute name, so every child element falls into
                // default and is skipped whole.
                switch (FixedTextElement2.textKeys.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipped = true;
                        continue;
                }
            }
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
                continue;
            // Pieces are appended in order, so text split across several nodes ends up as one
            // string.
            text = StringUtil.concat(text, reader.getValue());
        }
    }

    public FixedTextElement2() {
        this.initFields();
    }

    private static final StringIndexMap textKeys = new StringIndexMap("text:fixed");

    private void initFields() {
        this.fixedFlag = -1;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (this.fixedFlag != -1)
            writer.setAttribute("text:fixed", this.fixedFlag == 1 ? "true" : "false");
        if (this.text != null)
            writer.writeText(this.text);
        writer.writeEndElement();
    }
}
