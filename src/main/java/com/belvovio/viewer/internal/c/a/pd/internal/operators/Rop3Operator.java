/*
 * Holds a ROP3 attribute so that writeTo can serialize it again ahead of the 0x7b opcode byte.
 * Composing the operator changes nothing in the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class Rop3Operator extends PclCommand {
    public static final int OPCODE = 0x7b;
    private Attribute2 rop3;

    @Override
    public void compose(PclComposer composer) {}

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(rop3, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Only an attribute with the ROP3 id is kept. A later one replaces an earlier one, and
        // other ids are ignored.
        if (attribute.getId().equals(AttributeId.ROP3))
        { rop3 = attribute;}
    }

    public Attribute2 getRop3() {
        return rop3;
    }

    public void setRop3(Attribute2 rop3) {
        this.rop3 = rop3;
    }
}
