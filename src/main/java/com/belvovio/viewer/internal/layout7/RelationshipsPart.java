/*
 * Filters and canonicalises a package relationships document. Parameters read from the transform
 * element name the relationship ids and types to keep, and transform parses every Relationship,
 * sorts them by id and writes back only those that match. Output goes to a fresh buffer as a
 * Relationships root in the package relationships namespace, with all four attributes on each kept
 * entry. The class is its own Comparator, so the sort order comes from compare.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.layout7.internal.StringComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.layout7.internal.XmlOutputWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class RelationshipsPart extends SignatureTransform implements Comparator {
    /**
     * Ids and types collected by readParameters or the add methods. A relationship is kept when
     * either list holds its value.
     */
    private ArrayList<String> sourceIds = new ArrayList<String>();
    private ArrayList<String> sourceTypes = new ArrayList<String>();

    /**
     * Index 0 is the element name and 1–4 are the attribute names, matching the cases in transform
     * and readRelationship.
     */
    private static final NameIndex RELATIONSHIP_TAGS = new NameIndex("Relationship", "Id", "Type",
            "Target", "TargetMode");

    private static int compareIds(RelationshipRef aRel, RelationshipRef bRel) {
        // Ordinal comparison, so ordering follows character codes; for example, rId10 sorts before
        // rId2.
        return StringComparer.compareOrdinal(aRel.getId(), bRel.getId());
    }

    @Override
    protected final void readParameters(XmlNodeReader reader) {
        // Children other than the two reference kinds are skipped without error.
        while (reader.moveToNextChild("Transform")) {
            if ("RelationshipReference".equals(reader.getLocalName())) {
                this.addSourceId(reader.getAttribute("SourceId", null));
                continue;
            }
            if ("RelationshipsGroupReference".equals(reader.getLocalName())) {
                this.addSourceType(reader.getAttribute("SourceType", null));
            }
        }
    }

    @Override
    final ByteBuffer2 transform(Document3 doc) throws Exception {
        XmlNodeReader reader = new XmlNodeReader(doc);
        ArrayList<RelationshipRef> relationships = new ArrayList<RelationshipRef>();

        while (reader.moveToNextChild("Relationships")) {
            // Any child other than Relationship aborts the transform with IllegalStateException.
            switch (RELATIONSHIP_TAGS.indexOf(reader.getLocalName())) {
                case 0:
                    readRelationship(reader, relationships);
                    break;
                default:
                    throw new IllegalStateException(StringUtil.format("Unexpected element '{0}'.", reader.getLocalName()));
            }
        }

        // Sorting before writing makes the output order independent of the input order.
        Collections.sort(relationships, this);

        ByteBuffer2 outputBuffer = new ByteBuffer2();
        XmlOutputWriter writer = new XmlOutputWriter(outputBuffer, false);
        writer.writeStartRoot("Relationships");
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

        for (RelationshipRef relationship : relationships) {
            if (this.sourceIds.contains(relationship.getId()) || this.sourceTypes.contains(relationship.getType())) {
                writer.writeStartElement("Relationship");
                writer.writeAttribute("Id", relationship.getId());
                writer.writeAttribute("Type", relationship.getType());
                writer.writeAttribute("Target", relationship.getTarget());
                // TargetMode is always written, as Internal when the source had none.
                writer.writeAttribute("TargetMode", relationship.isExternal() ? "External" : "Internal");
                writer.writeEndElement("Relationship");
            }
        }

        writer.writeEndDocument();
        return outputBuffer;
    }

    final void addSourceId(String sourceId) {
        ListUtil.add(this.sourceIds, sourceId);
    }

    final void addSourceType(String sourceType) {
        ListUtil.add(this.sourceTypes, sourceType);
    }

    private static void readRelationship(XmlNodeReader reader, ArrayList<RelationshipRef> relationships) {
        // Missing attributes fall back to empty strings and an internal target, and unknown
        // attribute names are ignored.
        String id = "";
        String type = "";
        String target = "";
        boolean isExternal = false;

        while (reader.moveToNextAttribute()) {
            switch (RELATIONSHIP_TAGS.indexOf(reader.getLocalName())) {
                case 1:
                    id = reader.getValue();
                    break;
                case 2:
                    type = reader.getValue();
                    break;
                case 3:
                    target = reader.getValue();
                    break;
                case 4:
                    isExternal = "External".equals(reader.getValue());
                    break;
            }
        }

        ListUtil.add(relationships, new RelationshipRef(id, type, target, isExternal));
    }

    @Override
    public final int compare(Object x, Object y) {
        return compareIds((RelationshipRef) x, (RelationshipRef) y);
    }
}
