/*
 * Holds an element with an optional unsigned numeric id, a relationship id and an optional
 * extension list, read from XML and written back. The reading constructor first sets the id to its
 * unset marker, then fills fields from attributes and a child element. When writing, the id is
 * skipped while it holds the marker, and the relationship namespace is declared before r:id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ObjectReference extends XmlElementBase {

    /**
     * Unsigned 32-bit value kept in a long; 0xFFFFFFFFL marks it as not set.
     */
    private long id;
    private String relationshipId;
    private ExtensionList7 extensionList;
    /**
     * One table serves both passes: indices 0 and 1 are attributes, and index 2 is the only child
     * element name matched.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "id",
            "r:id",
            "extLst"
    );


    public ObjectReference() {
        initDefaults();
    }

    /**
     * Initializes a new instance from XML data.
     */
    public ObjectReference(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        // Parsed as unsigned so values above the int range are kept.
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        relationshipId = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // An unmatched child returns false, so its handling is left to parseChildren.
                switch (attributeNames.indexOf(reader.localName())) {
                    case 2:
                        extensionList = new ExtensionList7(reader);
                        return true;
                }
                return false;
            }
        });
    }

    private void initDefaults() {
        // The marker must be set before parsing so that an element without an id attribute stays
        // unset.
        this.id = 0xFFFFFFFFL;
    }

    /**
     * Writes the element to the specified XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Only the low 32 bits are compared, so 0x1FFFFFFFFL masks to 0xFFFFFFFF and is omitted
        // just like the default.
        if ((id & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("id", ValueConverter.formatUnsignedLong(id));
        }
        // Declares the r prefix only when the writer cannot yet resolve it, so the r:id attribute
        // below is bound to a namespace.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:id", this.relationshipId);
        if (extensionList != null) {
            // The extension list is always written with the p prefix, whatever prefix was passed
            // in.
            extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    public final void setExtensionList(DrawingContainer value) {
        // A value that is not an ExtensionList7 causes a ClassCastException here.
        this.extensionList = (ExtensionList7) value;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long value) {
        this.id = value;
    }

    public final String getRelationshipId() {
        return this.relationshipId;
    }

    public final void setRelationshipId(String value) {
        this.relationshipId = value;
    }

    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
