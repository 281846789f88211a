/*
 * Represents a declaration record that carries a raw byte payload, built on
 * ObjectDeclaration2Record with a one-byte reference count and an existing hash. The constructor
 * hands the declaration fields to the superclass and keeps the payload and provider. write copies
 * the payload unchanged into the writer, at the start offset of the record's own reference.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;

public final class BytePayloadNodeObject extends ObjectDeclaration2Record
{
    private ResourceProvider header;
    private byte[] payload;

    public BytePayloadNodeObject(final CommandHeader context, final StoreRecord extRecord,
                                 final ObjectDeclaration2 guidRecord, final byte refCount,
                                 final ObjectSpaceObjectPropSet properties, final byte[] payload,
                                 final byte[] existingHash, final ResourceProvider header)
    {
        super(context, extRecord, guidRecord, refCount, properties, existingHash);
        this.setPayload(payload);
        this.setHeader(header);
    }

    private void setHeader(final ResourceProvider header)
    {
        this.header = header;
    }

    /**
     * Returns the array the record holds, not a copy, so changes made through it show up in the
     * next write.
     */
    public final byte[] getPayload()
    {
        return this.payload;
    }

    private void setPayload(final byte[] payload)
    {
        this.payload = payload;
    }

    @Override
    public final void write(final ObjectWriter context)
    {
        // The target position comes from the inherited reference, so that reference must be set
        // before write is called.
        context.writeBytes(this.getPayload(), this.getReference().getStart().getOffset());
    }
}
