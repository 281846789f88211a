/*
 * Holds a relationship id and an optional autoUpdate child, read from XML or built empty, and
 * writes them back. The reading constructor takes r:id from the attributes and builds the child
 * from the reader; addAutoUpdate creates the child in code and allows only one. writeTo makes sure
 * the r prefix is bound before writing r:id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.common.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationAutoUpdate extends XmlElementBase {
    private String relationshipId;
    private VaryColors autoUpdate;
    /**
     * Position 0 is the attribute name and 1 the child name; the handler case numbers follow this
     * order.
     */
    private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("r:id", "autoUpdate");

    public RelationAutoUpdate(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch ((RelationAutoUpdate.ATTRIBUTE_INDEX).indexOf(name)) {
                    case 0: {
                        relationshipId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch ((ATTRIBUTE_INDEX).indexOf(reader.getLocalName())) {
                    case 1: {
                        autoUpdate = new VaryColors(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Leaves both fields null; set the id with setRelationshipId and, if needed, add the child
     * with addAutoUpdate.
     */
    public RelationAutoUpdate() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // If the writer cannot resolve the relationships namespace URI, an xmlns:r declaration is
        // written on this element so the r:id attribute's prefix is bound.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:id", relationshipId);
        // The child is optional and written with prefix "c" only when present.
        if (autoUpdate != null) {
            autoUpdate.writeTo("c", writer, "autoUpdate");
        }
        writer.endElement();
    }

    public final VaryColors addAutoUpdate() {
        if (autoUpdate != null) {
            // Also fires when the child came from parsed XML, since the reading constructor fills
            // the same field.
            throw new InvalidStateException("Only one <autoUpdate> element can be added.");
        }
        autoUpdate = new VaryColors();
        return autoUpdate;
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public final VaryColors getAutoUpdate() {
        return autoUpdate;
    }
}
