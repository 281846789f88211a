package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a text reference element with the text:ref-name and text:reference-format attributes.
 */
public class ReferenceText extends XmlElementBase {
    private String refName;
    private int referenceFormat;
    // Text content
    private String text;

    private static final StringIndexMap attributeNames = new StringIndexMap("text:ref-name", "text:reference-format");

    /**
     * Initializes a new instance by the specified XML reader.
     * @param reader The XML reader on the element to read.
     */
    public ReferenceText(XmlReader reader) {
        resetFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        refName = value;
                        return true;
                    }
                    case 1: {
                        // Names are mapped through FieldKindType. A value that maps to 0 is not
                        // written back, because writeTo treats 0 as absent.
                        referenceFormat = FieldKindType.toIndex(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }            
        });
        // For an empty element, text stays null and no content is written back.
        if (reader.isEmptyElement()) {
            return;
        }
        String elementName = reader.getLocalName();
        boolean elementHandled = false;
        // After reader.skip() the reader already sits on the next node, so read() is skipped
        // unless the stream has ended.
        while ((elementHandled && !reader.isEof()) || reader.read()) {
            // Break if current item is an end tag of the current element.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName)) {
                break;
            }
            elementHandled = false;
            switch (reader.getNodeType()) {
                case 1: {
                    // Every child element is skipped along with its content, so text nested inside
                    // child elements is not collected.
                    switch (attributeNames.indexOf(reader.getLocalName())) {
                        default: {
                            // Skip the element.
                            reader.skip();
                            elementHandled = true;
                            break;
                        }
                    }
                    break;
                }
                case 3:
                case 13:
                case 14: {
                    // Node types 3, 13 and 14 are concatenated into text in document order. For
                    // example, "a" followed by " b" gives "a b".
                    text = StringUtil.append(text, reader.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Initializes a new instance.
     */
    public ReferenceText() {
        resetFields();
    }

    private void resetFields() {
        // 0 is the default reference format, and writeTo omits it.
        referenceFormat = 0;
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        if (this.refName != null) {
            writer.setAttribute("text:ref-name", refName);
        }
        if (this.referenceFormat != 0) {
            writer.setAttribute("text:reference-format", FieldKindType.toName(referenceFormat));
        }
        if (this.text != null) {
            // Text is written after all attributes and before the end element.
            writer.writeString(text);
        }
        writer.writeEndElement();
    }
}
