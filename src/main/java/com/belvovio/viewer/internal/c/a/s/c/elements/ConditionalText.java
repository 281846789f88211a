/*
 * Reads and writes one element that carries a condition, two alternative strings and an optional
 * current value as attributes, plus its text content. The reading constructor fills the fields
 * from the attributes, then walks the element's content, skipping every child element and joining
 * text and whitespace nodes into text. writeTo emits the same attributes and the joined text back
 * out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConditionalText extends XmlElementBase {
    private String condition;
    private String stringValueIfTrue;
    private String stringValueIfFalse;
    /**
     * Tri-state: -1, set by initDefaults, means the attribute was absent and is not written; 1 is
     * written as true, and any other value as false.
     */
    private byte currentValue;
    /**
     * Stays null when the element is empty or has no text nodes, and then no content is written.
     */
    private String text;

    /**
     * Maps attribute qualified names to the case numbers in handleAttribute, so the order of these
     * names must match those cases.
     */
    private final static StringIndexMap childNames = new StringIndexMap(
            "text:condition",
            "text:string-value-if-true",
            "text:string-value-if-false",
            "text:current-value"
    );

    /**
     * Initializes a new instance of the {@link ConditionalText} class
     *
     * @param reader {@link XmlReader}
     */
    public ConditionalText(XmlReader reader) {

        //Reading attributes

        initDefaults();
        // initDefaults runs first so that currentValue keeps -1 when the current-value attribute
        // is missing.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String value, String data) {
                switch (childNames.indexOf(value)) {
                    case 0:
                        condition = data;
                        return true;

                    case 1:
                        stringValueIfTrue = data;
                        return true;

                    case 2:
                        stringValueIfFalse = data;
                        return true;

                    case 3:
                        currentValue = parseBooleanByte(data);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // An empty element has no content and no end tag, so the content loop must not run; it
        // would otherwise read nodes that lie past this element.
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before the loop so that the end tag of this element can be recognized.
        String endName = reader.getLocalName();
        boolean skip = false;

        // Node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        while ((skip && !reader.isEof()) || reader.read()) {
            skip = false;

            if (reader.getNodeType() == 1) {
                // No child name has a case, so every child element, whatever its name, falls to
                // default and is skipped whole, and its text never reaches text.
                switch (childNames.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        // reader.skip() already leaves the reader on the next node, so this flag
                        // makes the loop condition process that node instead of calling read() and
                        // passing over it; at EOF, read() is called instead.
                        skip = true;
                        break;
                }
            } else if (reader.getNodeType() == 3
                    || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                // Text, whitespace and significant whitespace nodes are appended in document
                // order.
                text = StringUtil.concat(text, reader.getValue());
            } else if (reader.getNodeType() == 15
                    && StringUtil.equals(reader.getLocalName(), endName)) {
                // Only an end tag with this element's local name stops reading.
                break;
            }
        }
    }

    /**
     * Initializes a new instance of the {@link ConditionalText} class
     */
    public ConditionalText() {
        initDefaults();
    }

    /**
     * Initialize default properties
     */
    private void initDefaults() {
        // -1 marks current-value as unset.
        this.currentValue = -1;
    }

    /**
     * Writes {@link ConditionalText} element
     *
     * @param ns        Namespace prefix
     * @param uriWriter Uri writer <see cref="TransitionalUriWriter" />
     * @param name      Element name
     */
    @Override
    public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name) {
        uriWriter.addRelationship(ns, name, null);

        uriWriter.setAttribute("text:condition", this.condition);
        uriWriter.setAttribute("text:string-value-if-true", this.stringValueIfTrue);
        uriWriter.setAttribute("text:string-value-if-false", this.stringValueIfFalse);

        // Omits current-value when it was never read or set.
        if (this.currentValue != -1) {
            uriWriter.setAttribute("text:current-value", this.currentValue == 1 ? "true" : "false");
        }

        if (this.text != null) {
            uriWriter.writeString(this.text);
        }

        uriWriter.writeEndElement();
    }

}
