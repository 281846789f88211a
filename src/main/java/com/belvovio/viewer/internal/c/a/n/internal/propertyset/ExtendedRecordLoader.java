/*
 * Reads a file chunk reference and then an object id. When the reference is neither nil nor zero,
 * it parses the file node list at the referenced location and wraps the list, the reference and
 * the id in an ObjectRecord. Otherwise it returns null, with the reader already past both fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.lib.office.notes.internal.readers.AdaptiveResampler;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ExtendedRecordLoader extends AbstractRecordReader {
    public ExtendedRecordLoader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 loadRecord(AdaptiveResampler reader, ChunkReference chunk) {
        StoreRecord fileContext = reader.readFileChunkReference(this.getView().getOffsetFormat(), this.getView().getSizeFormat());
        ObjectId filedataId = reader.readObjectId();

        if (!fileContext.isNil() && !fileContext.isZero()) {
            // ChunkReferenceReader seeks to the node list and restores the position afterwards, so
            // the reader stays just after the object id.
            BodyBlock nodeList = (BodyBlock) (new ChunkReferenceReader<>(this.getProvider().parseFileNodeList(), 2)).parse(reader, fileContext);
            return new ObjectRecord(this.getView(), fileContext, filedataId, nodeList);
        }
        // Callers must handle null here; both fields have still been consumed.
        return null;
    }

    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference offset) {
        return this.loadRecord(reader, offset);
    }
}
