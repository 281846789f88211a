/*
 * Wraps one optional header-footer-properties child element. The reading constructor stores the
 * child when one with that local name appears. writeTo emits it, if present, between this
 * element's start and end.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HeaderFooter2 extends XmlElementBase {
    private BorderPaddingStyle headerFooterProperties;
    /**
     * Despite the name, this table is matched against child element names, not attributes.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("header-footer-properties");

    public HeaderFooter2(XmlReader reader)
    {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        headerFooterProperties = new BorderPaddingStyle(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public HeaderFooter2()
    {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (headerFooterProperties != null)
        {
            // The prefix is fixed to "style", regardless of the prefix passed for this element.
            headerFooterProperties.writeTo("style", writer, "header-footer-properties");
        }
        writer.writeEndElement();
    }
}
