/*
 * A PCL XL command with opcode 133 that carries no attributes. toCommandList turns it into a
 * single polygon-mode command set to mode 0, and writeTo emits just the opcode byte.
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

public class ClosePath2 extends PclCommand {
    public ClosePath2() {
    }

    public static final int OPCODE = 133;

    /**
     * Every attribute is ignored, because the command has no fields to fill.
     */
    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }

    /**
     * Returns a single command that sets the polygon mode to 0.
     */
    @Override
    public List<TextElement2> toCommandList() {
        List<TextElement2> commands = new ArrayList<TextElement2>();
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setMode(0);
        commands.add(polygonMode);
        return commands;
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        // -123 writes the same byte as OPCODE 133 (133 - 256 = -123).
        writer.writeByte(-123);
    }
}
