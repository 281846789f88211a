/*
 * Extends ObjectDeclarationWithEntries with a provider kept next to the declaration. The store,
 * reference, object id and body block are handled by the superclass.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ObjectHeader extends ObjectDeclarationWithEntries
{
    private ResourceProvider header;

    public ObjectHeader(final CommandHeader store, final StoreRecord extRecord, final ObjectId object, final BodyBlock contents2, final ResourceProvider header)
    {
        super(store, extRecord, object, contents2);
        this.setHeader(header);
    }

    private void setHeader(final ResourceProvider header)
    {
        this.header = header;
    }
}
