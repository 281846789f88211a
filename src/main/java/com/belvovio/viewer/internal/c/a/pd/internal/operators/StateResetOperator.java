/*
 * Takes no attributes and, when composed, resets the clip region of the graphics state. writeTo
 * emits the single opcode byte 0x80.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class StateResetOperator extends PclCommand {
    public static final int OPCODE = 0x80;

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // With no clip region set, nothing happens. Otherwise a region that still has paths is
        // cleared first. The state then receives a copy of whatever region getClipRegion returns
        // at that point.
        if (context.getGraphicsState().getClipRegion() != null) {
            if (context.getGraphicsState().getClipRegion().getPaths().size() != 0) {
                context.getGraphicsState().clearClipRegion();
            }
            context.getGraphicsState().setClipRegion(context.getGraphicsState().getClipRegion().copy());
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeByte(0xff & OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}
