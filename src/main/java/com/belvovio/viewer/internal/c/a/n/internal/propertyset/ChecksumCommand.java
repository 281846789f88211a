/*
 * Reads a store record followed by a GUID and returns a NodeRecord for them. Before returning, it
 * writes the GUID's bytes against that store record into a CryptoTransform. That transform is
 * supplied once at construction, so every parse made by one instance writes into the same object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.NodeRecord;

public class ChecksumCommand extends AbstractRecordReader {
    ///#fields

    private CryptoTransform checksum;

    ///#endregion


    ///#constructors

    public ChecksumCommand(FileNodeParserFactory provider, CommandHeader commandHeader, CryptoTransform checksum) {
        super(provider, commandHeader);

        // The transform is stored only through the private setter, and nothing shown here replaces
        // it after construction.
        setChecksum(checksum);
    }

    ///#endregion


    ///#privateproperties

    private CryptoTransform getChecksum() {
        return this.checksum;
    }

    private void setChecksum(CryptoTransform value) {
        checksum = value;
    }

    ///#endregion


    ///#privatemethods

    public Element2 createChecksumCommand(StreamReader reader, ChunkReference header) {
        ///#region << record >>

        // << record >>
        StoreRecord guidEntryRef = reader.readStoreRecord(getView().getSlotSize(), getView().getSlotCount());

        ///#endregion

        ///#region << guid >>

        // << guid >>
        Guid3 guid = reader.readGuidValue().getValue();

        ///#endregion
        getChecksum().writeTo(guidEntryRef, guid.getBytes());
        // writeTo runs before the NodeRecord is built, so the transform already holds this GUID's
        // bytes by the time the caller gets the record. If writeTo throws, no record is returned.
        return new NodeRecord(getView(), guidEntryRef, guid.getValue());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        return createChecksumCommand(reader, header);
    }

    ///#endregion
}
