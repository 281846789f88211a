/*
 * Reads and writes an element whose only content is an r:id attribute. The constructor captures
 * that attribute and consumes the element with parseEmpty. writeTo starts the element again and
 * emits r:id every time.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference extends XmlElementBase {
    private String rId;

    private static final StringIndexMap attrKeys = new StringIndexMap("r:id");

    public RelationshipReference(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrKeys.indexOf(name)) {
                    case 0: {
                        RelationshipReference.this.rId = value;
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

    public RelationshipReference() {
        // default constructor
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        writer.addRelationship(nsUri, rootName, null);

        String relsUri = writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // When the writer resolves no URI for the relationships namespace, an xmlns pairing with
        // prefix r is written first, so the r:id attribute below has its prefix bound.
        if (relsUri == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Written even when rId was never set, for example after the no-argument constructor.
        writer.setAttribute("r:id", this.rId);
        writer.endElement();
    }
}
