/*
 * Wraps a single optional "chart:style-name" attribute: the reading constructor stores it and
 * consumes the empty element, and writeTo emits it only when it is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartStyleReference2 extends XmlElementBase {
    private String styleName;

    /**
     * Lookup uses the full prefixed name, so the handler matches only an attribute passed in as
     * "chart:style-name" and reports every other one as unhandled.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("chart:style-name");

    public ChartStyleReference2(XmlReader reader) {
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

    public ChartStyleReference2() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        if (styleName != null) uriWriter.setAttribute("chart:style-name", styleName);

        uriWriter.finish();
    }
}
