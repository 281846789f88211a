/*
 * Holds a relationship id that is written as the "r:id" attribute. The reading constructor takes
 * it from an attribute of an empty element, and setRelationId sets it for code-built elements. On
 * write, the element declares the relationships namespace itself when no prefix is bound to it
 * yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference5 extends XmlElementBase {
    private String relationId;

    private static final StringIndexMap attributeNames = new StringIndexMap("r:id");

    public RelationshipReference5(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relationId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public RelationshipReference5() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        // When no prefix resolves for the relationships namespace, xmlns:r is declared on this
        // element, so the "r:id" attribute that follows has a bound prefix.
        if (uriWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            uriWriter.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // The attribute is written even when relationId is null; what that produces is decided by
        // setAttribute.
        uriWriter.setAttribute("r:id", relationId);

        uriWriter.finish();
    }

    public final String getRelationId() {
        return relationId;
    }

    public final void setRelationId(String value) {
        relationId = value;
    }
}
