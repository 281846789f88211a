/*
 * Operator with code 0x84 that takes no attributes and is not drawn directly. Instead,
 * toCommandList translates it into a one-element list holding a PolygonMode set to mode 1. writeTo
 * writes only the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.PolygonMode;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewPath extends PclCommand {
    public static final int operatorCode = 0x84;

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }

    @Override
    public List<TextElement2> toCommandList() {
        // Each call builds a new list and a new PolygonMode, so a caller that changes the result
        // does not affect later calls.
        List<TextElement2> commands = new ArrayList<>();
        PolygonMode mode = new PolygonMode();
        mode.setMode(1);
        commands.add(mode);
        return commands;
    }

    @Override
    public String getName() {
        return toHex(operatorCode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeByte(operatorCode);
    }
}
