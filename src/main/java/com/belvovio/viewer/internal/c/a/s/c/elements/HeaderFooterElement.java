/*
 * Wraps an optional header-footer properties child. The reading constructor builds a
 * BorderPaddingStyle from that child, and writeTo writes the element with that child nested under
 * the "style" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HeaderFooterElement extends XmlElementBase {

    private BorderPaddingStyle headerFooter;

    private static final StringIndexMap KEYS = new StringIndexMap(
            "header-footer-properties");

    public HeaderFooterElement(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only a child named header-footer-properties is taken; any other name returns
                // false.
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        HeaderFooterElement.this.headerFooter = new BorderPaddingStyle(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Leaves headerFooter null, so writeTo emits an element with no child.
     */
    public HeaderFooterElement() {

    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        if (this.headerFooter != null) {
            this.headerFooter.writeTo("style", writer, "header-footer-properties");
        }
        writer.writeEndElement();
    }

}
