/*
 * Element with a single xlink:href attribute, kept exactly as read and written back unchanged; any
 * child content is consumed and ignored.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement2 extends XmlElementBase {
    private String href;

    /**
     * This is matched against the qualified attribute name, which parseAttributes tries first. The
     * xlink namespace is not in the resolveNamespace table, so an href under another prefix is not
     * recognised.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("xlink:href");

    public HyperlinkElement2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                case 0: {
                    href = attributeValue;
                    return true;
                }

                default:
                    return false;
                }
            }

        });

        parseEmpty(reader);
    }

    public HyperlinkElement2() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // This is written even when no href was read, in which case href is null.
        w.setAttribute("xlink:href", href);
        w.writeEndElement();
    }

}
