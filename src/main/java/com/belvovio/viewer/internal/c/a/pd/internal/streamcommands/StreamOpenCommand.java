/*
 * Represents a command that carries no attributes. applyAttribute discards everything it is given,
 * and writeTo emits only the opcode byte 0x5d, so the serialized form is that single byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streamcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StreamOpenCommand extends PclCommand {
    public static final int opcode = 0x5d;

    @Override
    public List<TextElement2> toCommandList() {
        return null;
    }

    @Override
    public String getName() {
        return toHex(opcode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // No attribute precedes the opcode, because this command stores none.
        output.writeByte(0x5d);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
            }

}
