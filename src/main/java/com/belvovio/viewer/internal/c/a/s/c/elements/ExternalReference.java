/*
 * Carries four optional string attributes, ref, name, sheet and r:id. Each one present is read
 * into its field, and only the non-null ones are written back. The r namespace prefix is declared
 * only when an r:id value is actually written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExternalReference extends XmlElementBase {
    private String ref;
    private String name;
    private String sheet;
    private String relId;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"ref", "name", "sheet", "r:id"});

    public ExternalReference(XmlReader input) {
        final XmlReader reader = input;
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                // The relationship id is matched only by the name string r:id; false leaves any
                // other name to parseAttributes.
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        ExternalReference.this.ref = value;
                        return true;
                    }

                    case 1: {
                        ExternalReference.this.name = value;
                        return true;
                    }

                    case 2: {
                        ExternalReference.this.sheet = value;
                        return true;
                    }

                    case 3: {
                        ExternalReference.this.relId = value;
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Leaves all four fields null, so writeTo on a fresh object writes an element with no
     * attributes.
     */
    public ExternalReference() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, (String) null);
        if (this.ref != null) {
            writer.setAttribute("ref", this.ref);
        }

        if (this.name != null) {
            writer.setAttribute("name", this.name);
        }

        if (this.sheet != null) {
            writer.setAttribute("sheet", this.sheet);
        }

        // Declaring r inside this check keeps elements without a relationship id free of the extra
        // namespace declaration.
        if (this.relId != null) {
            // The declaration is skipped when the writer already resolves the URI, for example
            // from an enclosing element.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }

            writer.setAttribute("r:id", this.relId);
        }

        writer.writeEndElement();
    }
}
