/*
 * Reads an object group node: a StoreRecord, then a RawData payload read through a
 * ChunkReferenceReader given that StoreRecord. The payload is kept in a field that getPayload
 * exposes and is wrapped with the view header in a RawDataRecord.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.RawDataRecord;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;

public class ObjectGroupParser extends AbstractRecordReader implements TrailerSource {
    /**
     * Holds the payload from the latest parseObjectGroup call; it is null until the first call and
     * replaced by each later one.
     */
    private RawData stateData;

    @Override
    public RawData getPayload() {
        return this.stateData;
    }

    private void setStateData(RawData value) {
        this.stateData = value;
    }

    public ObjectGroupParser(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    /**
     * The offset and size widths for the StoreRecord come from the view header; the payload is
     * stored before the record is built, so getPayload and the record carry the same RawData.
     */
    public Element2 parseObjectGroup(RecordStream reader, ChunkReference reference) {
        StoreRecord trailer = reader.readStoreRecord(this.getView().getOffsetFormat(), this.getView().getSizeFormat());
        this.setStateData((RawData) (new ChunkReferenceReader<RawData>(
                getProvider().parseObjectGroupNode())).parse(reader, trailer));
        return new RawDataRecord(getView(), trailer, this.getPayload());
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseObjectGroup(reader, reference);
    }
}
