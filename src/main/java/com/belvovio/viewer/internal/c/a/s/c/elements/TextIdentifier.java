/*
 * Round-trips an element whose only content is a text:id attribute. The reading constructor stores
 * the raw attribute value and hands the rest to parseEmpty. writeTo passes textId to setAttribute
 * even when no attribute was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIdentifier extends XmlElementBase {
    /**
     * Stays null unless the reader supplied text:id; there is no default to reset, so this class
     * has no resetFields.
     */
    private String textId;

    private static final StringIndexMap textIdNames =
            new StringIndexMap("text:id");

    public TextIdentifier(XmlReader reader) {
        super();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TextIdentifier.textIdNames.indexOf(name)) {
                    case 0:
                        TextIdentifier.this.textId = value;
                        return true;
                }
                return false;
            }
        });

        this.parseEmpty(reader);
    }

    public TextIdentifier() {
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        writer.setAttribute("text:id", this.textId);

        writer.writeEndElement();
    }
}
