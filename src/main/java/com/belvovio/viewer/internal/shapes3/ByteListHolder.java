/*
 * Holds a nullable byte value for a shape, and each time setBytes changes it, asks the owner to
 * resolve again when that owner is a FormatNode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ByteListHolder extends BaseShape
{
    private Nullable<Byte> bytes = new Nullable<Byte>();

    public final Nullable<Byte> getBytes()
    {
        return bytes;
    }

    public final void setBytes(Nullable<Byte> value)
    {
        // Equal values cause no notification; a changed value is copied into the existing holder,
        // so objects returned by getBytes keep seeing it.
        if (!CommonUtil.objectEquals(bytes.copy(), value.copy()))
        {
            value.copyTo(bytes);
            notifyOwner();
        }
    }

    private ContextLookup owner;
    public ByteListHolder(ContextLookup owner) {

        this.owner = owner;
    }

    private void notifyOwner()
    {
        if (TypeUtil.isInstance(owner, FormatNode.class))
        {
            ((FormatNode)owner).resolve();
        }
    }

}
