/*
 * Reads a compact property id followed by a long timestamp and wraps them, with the current view,
 * in a Timestamp record.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Timestamp;

/**
 * Extends AbstractRecordReader directly, so the record it builds carries only the view, the id and
 * the timestamp.
 */
public class StorageCommand extends AbstractRecordReader {
    ///#constructors

    public StorageCommand(FileNodeParserFactory provider, CommandHeader commandHeader) {
        super(provider, commandHeader);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createStorageCommand(StreamReader reader, ChunkReference header) {
        ///#region << propertyId >>

        // << propertyId >>
        CompactId propertyId = reader.readCompactId().copy();

        ///#endregion

        ///#region << timestamp >>

        // << timestamp >>
        long timestamp = reader.readLong();

        ///#endregion
        return new Timestamp(getView(), propertyId.copy(), timestamp);
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createStorageCommand. The property id has copy() called on it once when
        // read and once more when passed to the Timestamp, and the timestamp is read only after
        // the id.
        return createStorageCommand(reader, header);
    }

    ///#endregion
}
