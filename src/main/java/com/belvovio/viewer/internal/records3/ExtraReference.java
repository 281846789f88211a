/*
 * Wraps a file-data declaration that has a one-byte filename size and two stored strings, and
 * keeps an extra provider next to it. Visiting routes this record to the visitor's
 * visitFloatRecord method.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;

public final class ExtraReference extends ObjectDeclaration2RefCount3
{
    private ResourceProvider extra;

    public ExtraReference(final CommandHeader store, final CompactId object, final VersionedRecord extraField, final byte filenameSize, final StringInStorage extFilename, final StringInStorage extraFilename, final ResourceProvider extra)
    {
        // The superclass is given object.copy() rather than the caller's instance.
        super(store, object.copy(), extraField, filenameSize, extFilename, extraFilename);
        this.setExtra(extra);
    }

    /**
     * Returns the provider given to the constructor; its setter is private and is called only from
     * the constructor, so it is never replaced afterwards.
     */
    public final ResourceProvider getExtra()
    {
        return this.extra;
    }

    private void setExtra(final ResourceProvider extra)
    {
        this.extra = extra;
    }

    @Override
    public final void accept(final Visitor visitor)
    {
        visitor.visitFloatRecord(this);
    }
}
