package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Reference to external Chart part: <code>&lt;c:chart r:id="..."/&gt;</code>
 */
public final class ChartReference extends XmlElementBase {
    private String relationId;

    private static final StringIndexMap attributeNames = new StringIndexMap("id");

    /**
     * Only the relationship id is kept. Every child element is skipped, up to the end tag that
     * matches this element's name.
     */
    private void readContent(XmlReader reader) {
        // The name is captured so the loop can recognize this element's own end tag.
        String elementName = reader.getLocalName();

        // Parse element attributes.
        readAttributes(reader);

        // Return if the element is empty.
        if (reader.isEmptyElement()) {
            return;
        }
        boolean elementHandled = false;
        // After reader.skip() the reader already sits on the next node, so read() is not called
        // again unless the stream has ended. Otherwise read() advances.
        while ((elementHandled && !reader.isEof()) || reader.read()) {
            // Break if current item is an end tag of the current element.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName)) {
                break;
            }
            elementHandled = false;
            switch (reader.getNodeType()) {
                case 1: {
                    // The switch has only a default branch, so every child element is skipped,
                    // whatever its name.
                    switch (attributeNames.indexOf(reader.getLocalName())) {
                        default: {
                            // Skip the element.
                            reader.skip();
                            elementHandled = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void readAttributes(XmlReader reader) {
        while (reader.moveToNextAttribute()) {
            String attributeNamespace = reader.getPrefix();
            // Namespace declarations are not attributes of the chart reference.
            if ("xmlns".equals(attributeNamespace)) {
                continue;
            }
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0: {
                    // "id" counts only in the relationships namespace. An unprefixed id, or an id
                    // in another namespace, is ignored.
                    if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships".equals(
                        reader.getNamespaceUri())) {
                        this.relationId = reader.getValue();
                    }
                    break;
                }
            }
        }
        // This returns the reader from the last attribute to the element node, so isEmptyElement
        // and the content loop work on the element again.
        reader.moveToElement();
    }

    /**
     * Initializes a new instance of this class from the specified XML reader.
     * @param reader An <b>XmlReader</b> object from which elements can be read.
     */
    public ChartReference(XmlReader reader) {
        readContent(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public ChartReference() {
    }

    /**
     * Writes contents of this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   The name of the element containing the object.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        // The prefix is always "c", bound to the chart namespace; defaultPrefix is ignored.
        writer.addRelationship("c", elementName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // r:id is written even when no id was read or set.
        writer.setAttribute("r:id", this.relationId);
        writer.writeEndElement();
    }

    /**
     * Returns Id of an associated external chart part.
     */
    public final String getRelationId() {
        return relationId;
    }

    /**
     * Sets Id of an associated external chart part.
     * @param value A value of relation ship Id.
     */
    public final void setRelationId(String value) {
        relationId = value;
    }
}
