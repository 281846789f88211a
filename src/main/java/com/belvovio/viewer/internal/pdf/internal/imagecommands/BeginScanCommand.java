/*
 * Represents a scan-begin command that takes no attributes. writeTo emits only its opcode byte,
 * and applyAttribute discards every attribute. toCommandList prints a trace line to standard
 * output and returns null, so it adds no elements.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class BeginScanCommand extends PclCommand {
    public static final int OPCODE = 0xB6;

    @Override
    public List<TextElement2> toCommandList() {
        System.out.println("BeginScanCommand is executed");
        return null;
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writer.writeByte((byte) (0xB6 & 0x0000_00FF));
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}
