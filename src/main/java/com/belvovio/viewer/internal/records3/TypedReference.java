/*
 * Extends a file-data declaration reference with a provider kept alongside it. The constructor
 * hands ObjectDeclarationFileDataRef a copy of the compact id, together with the version record,
 * the chunk size and two stored strings.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;

public final class TypedReference extends ObjectDeclarationFileDataRef
{
    private ResourceProvider extra;

    public TypedReference(final CommandHeader store, final CompactId object, final VersionedRecord extraField, final long chunkSize, final StringInStorage extFilename, final StringInStorage extDataFilename, final ResourceProvider extra)
    {
        super(store, object.copy(), extraField, chunkSize, extFilename, extDataFilename);
        this.setExtra(extra);
    }

    private void setExtra(final ResourceProvider extra)
    {
        this.extra = extra;
    }
}
