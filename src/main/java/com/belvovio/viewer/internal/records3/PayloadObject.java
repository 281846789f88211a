/*
 * Combines a reference record, built from a declaration, a long length and a property set, with a
 * raw payload. The constructor passes those to ReferenceRecord and stores the payload under
 * payload2. write copies it to the writer at the inherited reference's start offset.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;

public final class PayloadObject extends ReferenceRecord
{
    private ResourceProvider header;
    private byte[] payload2;

    public PayloadObject(final CommandHeader context, final StoreRecord extRecord, final ObjectDeclaration2 guidRecord,
                         final long length, final ObjectSpaceObjectPropSet properties, final byte[] payload,
                         final ResourceProvider header)
    {
        super(context, extRecord, guidRecord, length, properties);
        this.setPayload(payload);
        this.setHeader(header);
    }

    private void setHeader(final ResourceProvider header)
    {
        this.header = header;
    }

    /**
     * Returns the stored array, not a copy, so edits through it change what write emits.
     */
    public final byte[] getPayload2()
    {
        return this.payload2;
    }

    private void setPayload(final byte[] payload2)
    {
        this.payload2 = payload2;
    }

    @Override
    public final void write(final ObjectWriter context)
    {
        context.writeBytes(this.getPayload2(), this.getReference().getStart().getOffset());
    }
}
