/*
 * Pairs a declaration record that carries a long length and an existing hash with a raw payload.
 * Construction passes the declaration fields to ObjectDeclarationRecord and keeps the payload and
 * provider. write places the payload bytes at the start offset of the inherited reference.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;

public final class NodePayloadObject extends ObjectDeclarationRecord
{
    private ResourceProvider header;
    private byte[] payload;

    public NodePayloadObject(final CommandHeader context, final StoreRecord extRecord,
                             final ObjectDeclaration2 guidRecord, final long length,
                             final ObjectSpaceObjectPropSet properties, final byte[] payload, final byte[] existingHash,
                             final ResourceProvider header)
    {
        super(context, extRecord, guidRecord, length, properties, existingHash);
        this.setPayload(payload);
        this.setHeader(header);
    }

    private void setHeader(final ResourceProvider header)
    {
        this.header = header;
    }

    /**
     * Returns the array held by the record, not a copy, so a caller's changes reach the next
     * write.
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
        // The offset comes from the inherited reference, not from the length passed to the
        // constructor.
        context.writeBytes(this.getPayload(), this.getReference().getStart().getOffset());
    }
}
