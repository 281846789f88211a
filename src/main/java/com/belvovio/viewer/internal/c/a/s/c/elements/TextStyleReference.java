/*
 * Wraps a single optional "text:style-name" attribute: the reading constructor stores it and
 * consumes the empty element, and writeTo emits it only when it is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleReference extends XmlElementBase {
    private String styleName;

    /**
     * Matching uses the prefixed name as it reaches the handler, so only "text:style-name" is
     * recognized and every other attribute is returned as unhandled.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("text:style-name");

    public TextStyleReference(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String valueText) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        styleName = valueText;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public TextStyleReference() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        if (styleName != null) uriWriter.setAttribute("text:style-name", styleName);

        uriWriter.finish();
    }
}
