/*
 * Holds a dxfId and a cellColor flag read from an empty element, with the defaults 0xFFFFFFFF and
 * true set before parsing. writeTo writes each attribute only when it differs from its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DxfRef extends XmlElementBase {

    // attributes
    private long dxfId;
    private boolean cellColor;

    // cached attribute names keys
    private static final StringIndexMap DXF_KEYS = new StringIndexMap("dxfId", "cellColor");

    // deserialization
    public DxfRef(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (DXF_KEYS.indexOf(attrName)) {
                    case 0: {
                        dxfId = parseUnsignedLong(attrValue);
                        return true;
                    }
                    case 1: {
                        cellColor = ValueConverter.parseBoolean(attrValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

        });

        parseEmpty(reader);
    }

    // initialization
    public DxfRef() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFFL is the largest unsigned 32-bit value and serves as the unset marker that
        // writeTo compares against.
        this.dxfId = 0xFFFFFFFFL;
        this.cellColor = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Only the low 32 bits are compared. For example, a dxfId of 5 masks to 5 and is written
        // as 5, while the default masks to 0xFFFFFFFF and is skipped.
        if ((dxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("dxfId", ValueConverter.formatUnsigned(dxfId));
        }
        if (!cellColor) {
            // This line is reached only when cellColor is false, so the written value is always 0.
            writer.setAttribute("cellColor", cellColor ? "1" : "0");
        }

        writer.writeEndElement();
    }

}
