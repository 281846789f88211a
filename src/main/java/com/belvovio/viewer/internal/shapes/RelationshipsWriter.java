/*
 * Writes a list of link records as a package relationships XML document. writeRelationships opens
 * the root element with its namespace and writes one child per link through writeRelationship. It
 * then flushes and closes the writer it was given.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.shapes.common.system.StringUtils;

class RelationshipsWriter {
    static void writeRelationships(XmlWriter writer, ArrayList relationships) throws Exception {
        writer.startDocument(true);
        writer.startElement("Relationships");
        writer.writeAttribute(null, "xmlns", null,
                "http://schemas.openxmlformats.org/package/2006/relationships");

        for (int i = 0; i < relationships.size(); i++) {
            // Each list item must be an ExternalLink, or the cast fails.
            writeRelationship(writer, (ExternalLink) relationships.get(i));
        }

        writer.endElement();
        writer.flush();
        writer.close();
    }

    static void writeRelationship(XmlWriter writer, ExternalLink relationship) throws Exception {
        writer.startElement("Relationship");
        writer.writeElement("Id", relationship.id);
        writer.writeElement("Type", relationship.type);
        writer.writeElement("Target", relationship.target);
        // TargetMode is written only when it holds a non-empty value.
        if (!StringUtils.isEmpty(relationship.targetMode)) {
            writer.writeElement("TargetMode", relationship.targetMode);
        }

        writer.endElement();
    }
}
