/*
 * Models a reference element with a text:ref-name attribute, a coded text:reference-format
 * attribute and character content. It reads the same way as the other text-bearing elements here:
 * attributes first, then a manual loop that skips every child element and appends text node values
 * in order. writeTo writes back only what was read or differs from the default, followed by the
 * collected text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextReference extends XmlElementBase {
    private String refName;
    /**
     * Code from TextFieldMapper.indexOf; 0 is the default and is left out when writing.
     */
    private int referenceFormat;
    private String referenceText;

    private static final StringIndexMap referenceNames =
            new StringIndexMap("text:ref-name", "text:reference-format");

    public TextReference(XmlReader reader) {
        super();
        resetFields();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TextReference.referenceNames.indexOf(name)) {
                    case 0:
                        TextReference.this.refName = value;
                        return true;
                    case 1:
                        TextReference.this.referenceFormat = TextFieldMapper.indexOf(value);
                        return true;
                }
                return false;
            }
        });

        // With an empty element only the attributes are kept and referenceText stays null, so
        // writeTo writes no text.
        if (reader.isEmptyElement()) {
            return;
        }

        String elementName = reader.getName();
        boolean isSkipping = false;
        // child elements are skipped, text content is collected
        while ((isSkipping && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
            isSkipping = false;

            if (reader.getNodeType() == 1) {
                // Every child element goes to the default branch whatever its name, since the
                // switch has no other labels.
                switch (TextReference.referenceNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        isSkipping = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                this.referenceText = StringUtil.append(referenceText, reader.getValue());
            }
        }
    }

    public TextReference() {
        resetFields();
    }

    private void resetFields() {
        this.referenceFormat = 0;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        // refName is optional here, unlike text:id in TextIdentifier, so a reference read without
        // a name is written without one.
        if (this.refName != null) {
            writer.setAttribute("text:ref-name", this.refName);
        }
        if (this.referenceFormat != 0) {
            writer.setAttribute("text:reference-format",
                    TextFieldMapper.nameOf(this.referenceFormat));
        }
        if (this.referenceText != null) {
            writer.writeString(this.referenceText);
        }

        writer.writeEndElement();
    }
}
