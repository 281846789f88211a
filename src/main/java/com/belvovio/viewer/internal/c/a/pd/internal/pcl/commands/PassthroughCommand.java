/*
 * Represents a command with no attributes that expands into three path operators followed by
 * itself, resets the render context when composed, and serializes as one byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.operators.PathBeginOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PaintPath;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pathops.ClosePath2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/// This class represents commands to passthrough mode
public class PassthroughCommand extends PclCommand {
    /**
     * This is also the byte that writeTo emits, and getName renders it as "bf".
     */
    public static final int PASSTHROUGH_CODE = 0xbf;

    /**
     * There are no attributes to keep, so every attribute passed in is discarded.
     */
    @Override
    protected void applyAttribute(Attribute2 attr) {

    }

    @Override
    public List<TextElement2> toCommandList() {
        // The three path operators go before this command in this order, so a caller walking the
        // list front to back meets them first.
        List<TextElement2> commands = new ArrayList<TextElement2>();
        commands.add(new PaintPath());
        commands.add(new ClosePath2());
        commands.add(new PathBeginOperator());
        commands.add(this);
        return commands;
    }

    /**
     * The composer must be a GraphicsRenderContext, or the cast throws ClassCastException.
     */
    @Override
    public void compose(PclComposer composer) {
        System.out.println("Passthrough command is executed!!!");
        ((GraphicsRenderContext)composer).reset();
    }

    @Override
    public String getName() {
        return toHex(PASSTHROUGH_CODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        writer.writeByte(0xbf);
    }
}
