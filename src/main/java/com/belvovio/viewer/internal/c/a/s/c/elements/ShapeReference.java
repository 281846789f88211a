/*
 * Reads and writes an element that refers to a shape by an unsigned numeric shapeId, a
 * relationship id under the r prefix, and an optional name. When writing, the r prefix is declared
 * first if the writer cannot resolve the relationships namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeReference extends XmlElementBase {

    private long shapeId;
    private String relationshipId;
    private String name;

    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "shapeId",
            "r:id",
            "name"
    });

    public ShapeReference(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                switch (ShapeReference.keyTable.indexOf(key)) {
                    case 0: {
                        // Parsed as unsigned; a missing attribute leaves the field at 0, and 0 is
                        // still written.
                        ShapeReference.this.shapeId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        ShapeReference.this.relationshipId = value;
                        return true;
                    }
                    case 2: {
                        ShapeReference.this.name = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public ShapeReference() {
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        writer.setAttribute("shapeId", ValueConverter.formatLong(this.shapeId));

        // The r prefix must be bound before r:id is set; when resolveUri returns null,
        // writeRelationship adds the xmlns:r declaration for that namespace.
        String r = writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (r == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Written unconditionally, even when relationshipId is null.
        writer.setAttribute("r:id", this.relationshipId);

        // The name is optional and is skipped when null.
        if (this.name != null) {
            writer.setAttribute("name", this.name);
        }

        writer.endElement();
    }

}
