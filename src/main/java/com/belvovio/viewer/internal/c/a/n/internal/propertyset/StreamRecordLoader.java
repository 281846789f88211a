/*
 * Reads one object id at the reader's current position and wraps it with the loader's
 * CommandHeader in a RefCountRecord; the chunk reference argument is not consulted.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.lib.office.notes.internal.readers.AdaptiveResampler;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.RefCountRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class StreamRecordLoader extends AbstractRecordReader {
    public StreamRecordLoader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 loadRecord(AdaptiveResampler reader, ChunkReference chunk) {
        ObjectId refContext = reader.readObjectId();
        return new RefCountRecord(this.getView(), refContext);
    }

    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference offset) {
        // Routes the generic parse call to loadRecord, ignoring the offset.
        return this.loadRecord(reader, offset);
    }
}
