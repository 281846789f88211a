/*
 * Marks the end of a raster image. toCommandList returns a single ImageEndChunk, writeTo emits
 * only the opcode byte, and applyAttribute ignores every attribute because the command stores
 * none.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.pdf.internal.chunks.ImageEndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RasterEndCommand extends PclCommand {
    public static final int OPCODE = 0xB2;

    @Override
    public List<TextElement2> toCommandList() {
        // A new list is built on each call, so no two callers share one instance.
        List commands = new ArrayList<>();
        commands.add(new ImageEndChunk());
        return commands;
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writer.writeByte((byte) (0xB2 & 0x0000_00FF));
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}
