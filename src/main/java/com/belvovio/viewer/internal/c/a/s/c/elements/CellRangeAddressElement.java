/*
 * Holds the single optional "table:cell-range-address" string, reading it from the start tag and
 * writing it back on an otherwise empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellRangeAddressElement extends XmlElementBase {
    private String cellRangeAddress;

    private static final StringIndexMap attributeKeys = new StringIndexMap("table:cell-range-address");

    public CellRangeAddressElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeKeys.indexOf(attrName)) {
                    case 0: cellRangeAddress = attrValue; return true;
                    default: return false;
                }
            }
        });

        // After its one attribute the element is read as empty, so any child content is not kept.
        parseEmpty(reader);
    }

    public CellRangeAddressElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // When the attribute was absent or never set, the field is null and the element is written
        // with no attributes.
        if (cellRangeAddress != null) writer.setAttribute("table:cell-range-address", cellRangeAddress);
        writer.endElement();
    }
}
