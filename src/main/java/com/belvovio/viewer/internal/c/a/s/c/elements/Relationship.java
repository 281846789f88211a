/*
 * Reads and writes an element that carries a numeric id attribute, an r:id reference and an
 * optional extLst child of extensions. The constructor reads the attributes first and then the
 * children, and both handlers look names up in the same key table. writeTo emits id, declares the
 * r namespace prefix only when the writer cannot yet resolve its URI, then writes r:id and any
 * extensions under the p prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class Relationship extends XmlElementBase {

    private long id;

    private String relationId;

    private ExtensionList7 extensions;

    /**
     * One table serves both attributes and children: indexes 0 and 1 are attribute names and index
     * 2 is the only child name, so an attribute called extLst is not accepted.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "id",
            "r:id",
            "extLst");

    public Relationship(XmlReader optReader)
    {
        this.parseAttributes(optReader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String key, String value)
            {
                switch (attributeKeys.indexOf(key))
                {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;

                    case 1:
                        relationId = value;
                        return true;
                }
                return false;
            }
        }
        );

        this.parseChildren(optReader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader nestedReader)
            {
                switch (attributeKeys.indexOf(optReader.getName()))
                {
                    case 2:
                        extensions = new ExtensionList7(optReader);
                        return true;
                }

                return false;
            }
        }
        );
    }

    public Relationship()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute(
                "id",
                ValueConverter.formatLong(id));
        // The declaration is added only when the URI has no prefix in scope yet, so nested
        // elements do not repeat it.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute(
                "r:id",
                relationId);
        if (extensions != null)
        {
            extensions.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * The value must be an ExtensionList7 or null, because any other DrawingContainer makes the
     * cast throw ClassCastException.
     */
    public final void setExtensions(DrawingContainer value)
    {
        extensions = (ExtensionList7) value;
    }

    public final long getId()
    {
        return id;
    }

    public final void setId(long value)
    {
        id = value;
    }

    public final String getRelationId()
    {
        return relationId;
    }

    public final void setRelationId(String value)
    {
        relationId = value;
    }

    public final DrawingContainer getExtensions()
    {
        return extensions;
    }
}
