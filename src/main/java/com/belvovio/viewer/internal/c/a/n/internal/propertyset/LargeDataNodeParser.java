/*
 * Reads one large data node record in place: a compact id, a versioned record, a one-byte count
 * and two stored strings. It builds an ObjectDeclarationFileData3RefCount from them and the view
 * header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;

public class LargeDataNodeParser extends AbstractRecordReader {
    public LargeDataNodeParser(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    /**
     * Same layout as DataNodeParser except for the count, which is one byte here, so each later
     * field starts 3 bytes earlier than in that record.
     */
    public Element2 parseLargeDataNode(RecordStream reader, ChunkReference reference) {
        CompactId oid = reader.readCompactId().copy();
        VersionedRecord oidOfType = reader.readVersionedRecord();
        byte count = reader.readByte();
        StringInStorage fileDataRef = reader.readStringInStorage();
        StringInStorage extension = reader.readStringInStorage();

        return new ObjectDeclarationFileData3RefCount(this.getView(), oid.copy(), oidOfType, count, fileDataRef,
                extension);
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseLargeDataNode(reader, reference);
    }
}
