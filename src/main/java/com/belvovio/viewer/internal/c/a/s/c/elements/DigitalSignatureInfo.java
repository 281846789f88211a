/*
 * Reads an element's SourceId attribute and its text content, then writes them back as an mdssi
 * element in the package digital-signature namespace. The text is captured only when parsing; this
 * class has no setter for it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DigitalSignatureInfo extends XmlElementBase {

    private String sourceId;

    private String signatureValue;

    private static final StringIndexMap attributeNames;

    public DigitalSignatureInfo(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                // Only "SourceId", at position 0, is stored; any other attribute name reports
                // false.
                switch (attributeNames.indexOf(name)) {

                    case 0: {
                        sourceId = value;
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // An empty element carries no text, so signatureValue stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // One read() moves to the first node inside the element, and only that node's value is
        // kept as the signature text.
        reader.read();
        signatureValue = reader.getValue();
    }

    public DigitalSignatureInfo() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored and "mdssi" is always used.
        writer.addRelationship("mdssi", localName, "http://schemas.openxmlformats.org/package/2006/digital-signature");
        writer.setAttribute("SourceId", sourceId);
        writer.writeString(signatureValue);
        writer.endElement();
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final void setSourceId(String value) {
        sourceId = value;
    }

    static {
        attributeNames = new StringIndexMap("SourceId");
    }
}
