package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents reference to external relationship.
 */
public class ExternalRelationship extends XmlElementBase {

    private String relationshipId;
    private byte autoUpdate;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "r:id",
            "autoUpdate"
    );

    /**
     * Initializes a new instance of the {@link ExternalRelationship} class from XML.
     *
     * @param reader The XML reader.
     */
    public ExternalRelationship(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String namespaceUri, String localName) {
                // The first argument is matched against the names in the map, and the second is
                // the value stored.
                switch (attributeNames.indexOf(namespaceUri)) {
                    case 0:
                        relationshipId = localName;
                        return true;
                    case 1:
                        autoUpdate = XmlElementBase.parseBooleanByte(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Children are not read; the reader is only moved past this element.
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link ExternalRelationship} class.
     */
    public ExternalRelationship() {
        initFields();
    }

    private void initFields() {
        // -1 means autoUpdate was neither read nor set, and writeTo then leaves it out.
        autoUpdate = -1;
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);

        // The "r" prefix is declared only when the writer has no binding for this namespace yet.
        // It must come before r:id, which uses the prefix.
        if (uriWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            uriWriter.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        uriWriter.setAttribute("r:id", relationshipId);
        if (autoUpdate != -1) {
            // Written as "1" or "0", not true or false. Any value other than -1 and 1 becomes "0".
            uriWriter.setAttribute("autoUpdate", autoUpdate == 1 ? "1" : "0");
        }

        // Closes the element
        uriWriter.endElement();
    }

    /**
     * Sets the relationship id attribute.
     *
     * @param value The relationship id attribute.
     */
    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    /**
     * Sets the update automatically attribute.
     */
    public final void setAutoUpdate(byte value) {
        // Passing -1 makes writeTo leave the attribute out again.
        autoUpdate = value;
    }
}
