package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Specifies a collection of diagram constituent parts.
 * <p/>
 * A collection of diagram constituent parts, one for each
 * part contained within the diagram.
 */
public class DiagramRelationshipIds extends XmlElementBase {

    /**
     * Specifies the relationship ID of the diagramData part.
     * <p/>
     * This attribute specifies the relationship ID of the diagramData part
     */
    private String dataModelId;
    /**
     * Specifies the relationship ID of the diagramLayout part.
     * <p/>
     * This attribute specifies the relationship ID of the diagramLayout part.
     */
    private String layoutId;
    /**
     * Specifies the relationship ID of the diagramStyle part.
     * <p/>
     * This attribute specifies the relationship ID of the diagramStyle part.
     */
    private String quickStyleId;
    /**
     * Specifies the relationship ID of the diagramColors part.
     * <p/>
     * This attribute specifies the relationship ID of the diagramColors part.
     */
    private String colorsId;
    /**
     * Position in this list is the case number in the constructor: dm 0, lo 1, qs 2, cs 3.
     * Reordering the names changes which field each attribute fills.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "r:dm",
            "r:lo",
            "r:qs",
            "r:cs");

    /**
     * Initializes a new empty instance of the {@link DiagramRelationshipIds} class.
     */
    public DiagramRelationshipIds() {
    }

    /**
     * Initializes a new instance from XML data.
     */
    public DiagramRelationshipIds(XmlReader reader) {
        // Any attribute outside these four returns false and is not stored.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Table entries carry the r: prefix, so localName must match in that prefixed
                // form.
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        dataModelId = value;
                        return true;
                    case 1:
                        layoutId = value;
                        return true;
                    case 2:
                        quickStyleId = value;
                        return true;
                    case 3:
                        colorsId = value;
                        return true;
                }
                return false;
            }
        });
        // No child elements are kept; parseEmpty takes over the reader after the attributes.
        parseEmpty(reader);
    }

    /**
     * Writes the contents of the XML element to the specified XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The element always goes under the dgm prefix with the diagram namespace, whatever prefix
        // the caller passes.
        writer.addRelationship("dgm", localName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // All four attributes use the r prefix, so the relationships namespace is declared on this
        // element if the writer cannot yet resolve it.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // All four ids are written whether or not they were set; none has a default to skip.
        writer.setAttribute("r:dm", this.dataModelId);
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:lo", this.layoutId);
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:qs", this.quickStyleId);
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:cs", this.colorsId);
        // Closes the element opened at the start of this method.
        writer.endElement();
    }

    /**
     * Gets the value of the {@link #dataModelId} field.
     */
    public final String getDataModelId() {
        return this.dataModelId;
    }

    /**
     * Sets the value of the {@link #dataModelId} field.
     */
    public final void setDataModelId(String value) {
        this.dataModelId = value;
    }

    /**
     * Gets the value of the {@link #layoutId} field.
     */
    public final String getLayoutId() {
        return this.layoutId;
    }

    /**
     * Sets the value of the {@link #layoutId} field.
     */
    public final void setLayoutId(String value) {
        this.layoutId = value;
    }

    /**
     * Gets the value of the {@link #quickStyleId} field.
     */
    public final String getQuickStyleId() {
        return this.quickStyleId;
    }

    /**
     * Sets the value of the {@link #quickStyleId} field.
     */
    public final void setQuickStyleId(String value) {
        this.quickStyleId = value;
    }

    /**
     * Gets the value of the {@link #colorsId} field.
     */
    public final String getColorsId() {
        return this.colorsId;
    }

    /**
     * Sets the value of the {@link #colorsId} field.
     */
    public final void setColorsId(String value) {
        this.colorsId = value;
    }
}
