/*
 * Parses one payload record into a BytePayloadObject by reading, in this fixed order, a store
 * record, a metadata declaration, a single flag byte, a property-set schema and a raw data block.
 * The store record is read first with the view's slot size and slot count. The schema and the data
 * are both read through ChunkReferenceReader wrappers pointed at that same store record. The
 * metadata parser is instead given a reference built from the current stream position. The context
 * state inherited from ContextualCommand goes both to the schema parser and to the finished
 * object.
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
import com.belvovio.viewer.internal.records3.BytePayloadObject;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;

public class ByteFlagCommand extends ContextualCommand {

    ///#constructors

    public ByteFlagCommand(FileNodeParserFactory provider, CommandHeader commandHeader, ResourceProvider state) {
        super(provider, commandHeader, state);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createByteFlagCommand(StreamReader reader, ChunkReference header) {
        ///#region << record >>

        // << record >>
        StoreRecord storeEntryRef = reader.readStoreRecord(getView().getSlotSize(), getView().getSlotCount());

        // << meta >>
        int metaSize = 9;
        // The metadata reference starts at reader.position(), so it has to be built after the
        // store record has been read. Its size comes from TypeCast.sizedLong rather than from the
        // stream.
        ObjectDeclaration2 meta = (ObjectDeclaration2) getProvider().parsePropertyNode().parse(reader,
                new ChunkReferenceByOffset(reader.position(), TypeCast.sizedLong((byte) 9, 6)));

        ///#endregion

        ///#region << flag >>

        // << flag >>
        byte flag = reader.readFlagByte();

        ///#endregion

        ///#region << schema >>

        // << schema >>
        RecordParser<ObjectSpaceObjectPropSet> schemaParser = getProvider().createVariantParser(getContextState());
        // The schema parser is built from this command's context state, so schemas read here see
        // the same state that the result object receives.
        ChunkReferenceReader<ObjectSpaceObjectPropSet> schemaChunkParser = new ChunkReferenceReader<ObjectSpaceObjectPropSet>(schemaParser, 1);
        // The schema is read against the store record read at the start, not against the header
        // argument.
        ObjectSpaceObjectPropSet schema = (ObjectSpaceObjectPropSet) schemaChunkParser.parse(reader, storeEntryRef);

        ///#endregion

        ///#region << data >>

        // << data >>
        ChunkReferenceReader<byte[]> parser = new ChunkReferenceReader<byte[]>(getProvider().parseRawBytes(), 1);
        // Raw bytes come from the provider's parseRawBytes reader using the same store record as
        // the schema. Each value is read from where the previous one ended, so the flag byte has
        // to stay between the metadata and these two reads.
        byte[] data = (byte[]) parser.parse(reader, storeEntryRef);

        ///#endregion

        return new BytePayloadObject(getView(), storeEntryRef, meta, flag, schema, data, getContextState());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createByteFlagCommand; its result is returned as a plain Object to fit the
        // RecordParser contract.
        return createByteFlagCommand(reader, header);
    }

    ///#endregion
}
