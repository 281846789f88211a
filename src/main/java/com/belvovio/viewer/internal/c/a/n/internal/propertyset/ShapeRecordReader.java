/*
 * Reads a node payload object whose record id is one byte. It reads, in order, a fixed-size object
 * declaration parsed at the current position, the id byte and a blob. Two chunk references follow,
 * to a property set and to raw bytes, both resolved against a store made from the command header's
 * ids. It mirrors ImageRecordReader step for step, except for the width of the id and the result
 * type, BytePayloadNodeObject. Every field comes from the same context, so the reads must keep
 * this order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.engine.notes.internal.layout.ChunkSizes;
import com.belvovio.viewer.internal.records3.BytePayloadNodeObject;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

/**
 * Reads node payload objects that carry a one-byte record id.
 */
public class ShapeRecordReader extends ContextualCommand {

    private CryptoTransform handle;

    public ShapeRecordReader(final FileNodeParserFactory factory,
                             final CommandHeader view,
                             final ResourceProvider source,
                             final CryptoTransform handle) {
        super(factory, view, source);
        this.setHandle(handle);
    }

    private void setHandle(final CryptoTransform value) {
        handle = value;
    }

    public Element2 read(final RecordContext metatable,
                         final ChunkReference bookmark) {
        // The store is created before any read, because both chunk readers below resolve their
        // references against it.
        final StoreRecord store = metatable.createStore(this.getView().getFirstId(),
                this.getView().getSecondId());

        // The declaration's extent comes from ChunkSizes.compute and starts at the current
        // position, instead of being read from a stored reference.
        final ObjectDeclaration2 blockDef = getProvider().parsePropertyNode()
                .parse(metatable, new ChunkReferenceByOffset(metatable.getPosition(), ChunkSizes.compute((byte) 9, 6)));
        // Java bytes are signed, so an id byte of 128 to 255 arrives here as a negative value
        // unless a caller masks it with 0xFF.
        final byte recordId = metatable.readByte();
        final byte[] checksum = metatable.readBlob();

        // The inherited context state goes to the property-set parser and is also stored in the
        // result.
        final ObjectSpaceObjectPropSet propSet = new ChunkReferenceReader<ObjectSpaceObjectPropSet>(getProvider()
                .parsePropertySet(this.getContextState()), 1)
                .parse(metatable, store);
        // The raw-bytes parser returns the referenced data as a plain array, with no further
        // decoding.
        final byte[] unknown = new ChunkReferenceReader<byte[]>(getProvider().parseRawBytes(), 1)
                .parse(metatable, store);

        return new BytePayloadNodeObject(this.getView(), store, blockDef, recordId, propSet, unknown, checksum, this.getContextState());
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
