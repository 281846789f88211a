/*
 * Reads a BorderRecord followed by an OptionalRecord whose presence is decided by the reader, and
 * writes both back in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class StyleRecord extends AbstractMlWriter {
    private BorderRecord first = new BorderRecord();
    private OptionalRecord second = new OptionalRecord();

    public BorderRecord getFirst() {
        return first;
    }

    public void setFirst(BorderRecord first) {
        this.first = first;
    }

    public OptionalRecord getSecond() {
        return second;
    }

    public void setSecond(OptionalRecord second) {
        this.second = second;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        getFirst().visitText(reader);
        // The reader must be a Blend whose value is a Boolean, and a null value would throw
        // NullPointerException when unboxed; the presence flag must be set before the optional
        // part is read.
        Blend blend = TypeHelper.cast(reader, Blend.class);
        getSecond().setPresent(((Boolean)blend.getValue()));
        getSecond().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        getFirst().visitBinary(writer);
        // The presence flag is not recomputed here; it stays as it was set during reading or by
        // the caller.
        getSecond().visitBinary(writer);
    }
}
