/*
 * Writes a DataRecordSets collection as XML through a shared XmlWriter. write opens the root
 * element, and writeRecordSets then emits one DataRecordSet per index, each built in a fixed
 * order: attributes, a Rel element, DataColumns, PrimaryKey and RowMap elements. The output is
 * driven by nested start and end calls, so each write method must close exactly the elements it
 * opens.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.Iterator;

class DataRecordSetsWriter {
    private DataRecordSets recordSets;
    private XmlWriter writer;
    private ElementWriter xmlHelper;

    DataRecordSetsWriter(DataRecordSets recordSets, XmlWriter writer) {
        this.recordSets = recordSets;
        this.writer = writer;
        xmlHelper = new ElementWriter(writer);
    }

    void write() throws Exception {
        // Indentation is turned off for the whole part and not restored here, so later writes
        // through the same XmlWriter stay unindented.
        writer.setIndentation(false);
        writer.writeStartElement("DataRecordSets");
        writer.writeAttribute("NextID", recordSets.getRecordSetName());
        writer.writeAttribute("ActiveRecordsetID", recordSets.getRecordSetId());
        ElementWriter.writeNamespaces(writer);
        writeRecordSets();
        writer.writeEndElement();
    }

    private void writeRecordSets() throws Exception {
        for (int i = 0; i < recordSets.getCount(); i++) {
            DataRecordSet recordSet = recordSets.getRecordSetAt(i);
            // The loop index is passed on so that writeRelationship can derive a default
            // relationship id from the record set's position.
            writeRecordSet(recordSet, i);
        }
    }

    private void writeRecordSet(DataRecordSet recordSet, int index) throws Exception {
        writer.writeStartElement("DataRecordSet");
        writeRecordSetAttributes(recordSet);
        writeRelationship(recordSet, index);
        writeDataColumns(recordSet.getDataColumns());
        writePrimaryKey(recordSet.getPrimaryKey());
        writeRowMaps(recordSet.getRowMaps());
        writer.writeEndElement();
    }

    private void writeRecordSetAttributes(DataRecordSet recordSet) throws Exception {
        // Masking with 0xFFFFFFFFL keeps the low 32 bits as a non-negative long, so a stored -1 is
        // written as 4294967295 rather than as a negative number.
        writer.writeValue("ID", recordSet.getID() & 0xFFFFFFFFL);
        writer.writeValue("ConnectionID", recordSet.getConnectionID() & 0xFFFFFFFFL);
        writer.writeAttribute("TimeRefreshed", recordSet.getTimeRefreshed());
        writer.writeValue("NextRowID", recordSet.getNextRowID() & 0xFFFFFFFFL);
        writer.writeValue("Checksum", recordSet.getChecksum() & 0xFFFFFFFFL);
        writer.writeAttribute("Command", recordSet.getCommand());
    }

    private void writeRelationship(DataRecordSet recordSet, int index) throws Exception {
        writer.writeStartElement("Rel");
        if (recordSet.getRelationshipId() == null) {
            // A missing id is filled in on the record set itself, so it persists after this write.
            // The first record set (index 0) gets "rId1" and the third gets "rId3". An id that is
            // already set is kept as it is.
            recordSet.setRelationshipId("rId" + (index + 1));
        }
        writer.writeAttribute("r:id", recordSet.getRelationshipId());
        writer.writeEndElement();
    }

    void writeDataColumns(DataColumns columns) throws Exception {
        writer.writeStartElement("DataColumns");
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            writeDataColumn((DataColumn) iterator.next());
        }
        writer.writeEndElement();
    }

    void writeDataColumn(DataColumn column) throws Exception {
        writer.writeStartElement("DataColumn");
        writer.writeAttribute("ColumnNameID", column.getAlias());
        writer.writeAttribute("Name", column.getName());
        writer.writeAttribute("Label", column.getLabel());
        writer.writeAttribute("LangID", StringUtils.toCode((int) column.getMaxValue()));
        // The 0xFFFF masks write the low 16 bits as an unsigned value, so -1 becomes 65535.
        writer.writeAttribute("DataType", column.getDataType() & 0xFFFF);
        writer.writeAttribute("Currency", column.getLength() & 0xFFFF);
        writer.writeValue("DisplayWidth", column.getPrecision());
        writer.writeValue("DisplayOrder", column.getScale());
        writer.writeEndElement();
    }

    void writePrimaryKey(ArrayList<String> keys) throws Exception {
        writer.writeStartElement("PrimaryKey");
        for (String key : keys) {
            writer.writeAttribute("ColumnNameID", key);
        }
        writer.writeEndElement();
    }

    void writeRowMaps(RefreshConflictCollection rowMaps) throws Exception {
        // RowMap elements are written directly inside DataRecordSet with no wrapping element, so
        // an empty collection writes nothing.
        for (RefreshConflict rowMap : (Iterable<RefreshConflict>) rowMaps) {
            writer.writeStartElement("RowMap");
            writer.writeValue("RowID", rowMap.getTime1());
            writer.writeValue("PageID", rowMap.getTime3());
            writer.writeValue("ShapeID", rowMap.getTime2());
            writer.writeEndElement();
        }
    }
}
