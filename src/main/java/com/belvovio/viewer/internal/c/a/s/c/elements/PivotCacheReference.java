/*
 * Reads and writes an empty element that links a numeric cache id to a relationship id. cacheId is
 * parsed as an unsigned number into a long, and writeTo declares the "r" namespace prefix only
 * when the writer cannot already resolve the relationships namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PivotCacheReference extends XmlElementBase {
    private long cacheId;

    private String relId;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "cacheId",
            "r:id"
    );

    public PivotCacheReference(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // A long holds the parsed unsigned value; a cacheId that is never read
                        // stays 0 and is still written as "0".
                        cacheId = parseUnsignedLong(value);
                        return true;

                    case 1:
                        relId = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public PivotCacheReference() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("cacheId", ValueConverter.formatLong(cacheId));

        // Declares the "r" prefix only when resolveUri returns null for the relationships
        // namespace, so an enclosing element's declaration is reused and not repeated on this
        // element.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:id", relId);
        writer.endElement();
    }
}
