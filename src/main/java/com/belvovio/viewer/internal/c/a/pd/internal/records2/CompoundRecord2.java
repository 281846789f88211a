/*
 * Reads a SystemArray followed by a FlagSet from one stream, in that order. Writing is not
 * supported and throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class CompoundRecord2 extends AbstractMlWriter {
    private SystemArray first = new SystemArray();
    private FlagSet second = new FlagSet();

    public SystemArray getFirst()
    {
        return first;
    }

    public void setFirst(SystemArray value)
    {
        first = value;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        // The array is read before the flag set, so the flags start right where the SystemArray
        // read stops.
        this.getFirst().read(reader);
        second.read(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        throw new NotSupportedException4();
    }

}
