/*
 * Parses one payload record into a PayloadObject by reading, in this fixed order, a store record,
 * a metadata declaration, a long linked-object value, a property-set schema and a raw data block.
 * The schema and the data are both read through ChunkReferenceReader wrappers pointed at the store
 * record read first. The metadata is parsed from a reference built at the current stream position.
 * Apart from the long read where ByteFlagCommand reads one flag byte, and the different result
 * type, the steps match ByteFlagCommand.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.PayloadObject;

public class ListCommand extends ContextualCommand {

    ///#constructors

    public ListCommand(FileNodeParserFactory provider, CommandHeader commandHeader, ResourceProvider state) {
        super(provider, commandHeader, state);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createListCommand(StreamReader reader, ChunkReference header) {
        ///#region << record >>

        // << record >>
        StoreRecord storeEntryRef = reader.readStoreRecord(getView().getSlotSize(), getView().getSlotCount());

        // << meta >>
        int metaSize = 9;
        // The metadata reference starts at reader.position(), so it depends on the store record
        // already having been consumed. Its size comes from TypeCast.sizedLong rather than from
        // the stream.
        ObjectDeclaration2 meta = (ObjectDeclaration2) getProvider().parsePropertyNode().parse(reader,
                new ChunkReferenceByOffset(reader.position(), TypeCast.sizedLong((byte) 9, 6)));

        ///#endregion

        ///#region << linkedObject >>

        // << linkedObject >>
        long linkedObject = reader.readLong();

        ///#endregion

        ///#region << schema >>

        // << schema >>
        RecordParser<ObjectSpaceObjectPropSet> schemaParser = getProvider().createVariantParser(getContextState());
        // The schema parser is created from the inherited context state, so it shares the state
        // the PayloadObject receives.
        ChunkReferenceReader<ObjectSpaceObjectPropSet> schemaChunkParser = new ChunkReferenceReader<ObjectSpaceObjectPropSet>(schemaParser, 1);
        // The schema is located through the store record rather than the header argument, and is
        // read only after the linked-object value.
        ObjectSpaceObjectPropSet schema = (ObjectSpaceObjectPropSet) schemaChunkParser.parse(reader, storeEntryRef);

        ///#endregion

        ///#region << data >>

        // << data >>
        ChunkReferenceReader<byte[]> parser = new ChunkReferenceReader<byte[]>(getProvider().parseRawBytes(), 1);
        // The data bytes are read through the same store record as the schema, using the
        // provider's raw-byte parser.
        byte[] data = (byte[]) parser.parse(reader, storeEntryRef);

        ///#endregion

        return new PayloadObject(getView(), storeEntryRef, meta, linkedObject, schema, data, getContextState());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createListCommand and returns its PayloadObject as an Object.
        return createListCommand(reader, header);
    }

    ///#endregion
}
