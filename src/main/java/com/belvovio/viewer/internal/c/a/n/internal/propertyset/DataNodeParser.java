/*
 * Reads one data node record in place from the stream's current position: a compact id, a
 * versioned record, a 32-bit count and two stored strings. It wraps them with the view header in
 * an ObjectDeclarationFileDataRef.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;

public class DataNodeParser extends AbstractRecordReader {
    public DataNodeParser(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    /**
     * Fields are read one after another from the current position, so their order must match the
     * record layout; the count here takes 4 bytes, unlike the one-byte count in
     * LargeDataNodeParser.
     */
    public Element2 parseDataNode(RecordStream reader, ChunkReference reference) {
        CompactId oid = reader.readCompactId().copy();
        VersionedRecord oidOfType = reader.readVersionedRecord();
        long count = reader.readUInt32();
        StringInStorage fileDataRef = reader.readStringInStorage();
        StringInStorage extension = reader.readStringInStorage();

        return new ObjectDeclarationFileDataRef(this.getView(), oid.copy(), oidOfType, count, fileDataRef, extension);
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseDataNode(reader, reference);
    }
}
