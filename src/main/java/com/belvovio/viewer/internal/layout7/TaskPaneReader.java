/*
 * Reads task pane definitions from a part into the custom property collection of the document
 * returned by getStyles2. readTaskPanes is the only entry point: it opens the root part, turns
 * each taskpane child into a Column built from its attributes, and hands each webextensionref
 * child to WebExtensionReader to fill that column's border info.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;

final class TaskPaneReader {
    /**
     * Indexes follow argument order: taskpane is 0, row through dockstate are 1 to 5, and
     * webextensionref is 6; the switches below depend on these numbers.
     */
    private static final NameIndex attributeNames = new NameIndex("taskpane", "row", "width", "locked", "visibility", "dockstate", "webextensionref");
    private DocumentParser source;
    private Document2 relations;

    private TaskPaneReader(DocumentParser source) {
        this.relations = source.getStyles2();
        this.source = source;
    }

    static void readTaskPanes(DocumentParser source) throws Exception {
        final TaskPaneReader reader = new TaskPaneReader(source);
        reader.parseTaskPanes();
    }

    private void parseTaskPanes() throws Exception {

        StyledValue reader = source.openReader(null, source.getReaderContext().getRootName());
        // With no reader, nothing is added and endReader is not called.
        if (reader == null) {
            return;
        }

        ColumnCollection2 panes = relations.getCustomProperties();
        while (reader.seekElement("taskpanes")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    panes.add(readTaskPane(reader));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        // endReader is reached only when the loop completes without an exception.
        source.endReader();
    }

    private Column readTaskPane(StyledValue reader) throws Exception {
        Column column = new Column();
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 1:
                    column.setRow(reader.getValueAsInt());
                    break;
                case 2:
                    column.setWidth(reader.getValueAsDouble());
                    break;
                case 3:
                    column.setLocked(reader.getValueAsBoolean());
                    break;
                case 4:
                    // The visibility value goes to isVisible.
                    column.isVisible(reader.getValueAsBoolean());
                    break;
                case 5:
                    // The value is lowercased before parsing, so dockstate matches regardless of
                    // case.
                    column.setColumn(PresenceUtil.parseDockState(reader.getValue().toLowerCase()));
                    break;
                default:
                    break;
            }
        }

        while (reader.seekElement("taskpane")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 6:
                    // A missing id attribute is passed on as an empty string.
                    final String relationshipId = reader.getAttributeValue("id", "");
                    loadReference(relationshipId, reader.getOwner(), column.getBorder());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return column;
    }

    private void loadReference(String id, PartRef ownerPart, ElementInfo info)
            throws Exception {
        RelationshipRef r = ownerPart.getRelationships().getRelationship(id);
        // An external relationship is reported and skipped; only internal parts are read.
        if (r.isExternal()) {
            source.reportMessage("Reference to web extension can not be external.");
            return;
        }
        WebExtensionReader.read(id, source, info);
    }
}
