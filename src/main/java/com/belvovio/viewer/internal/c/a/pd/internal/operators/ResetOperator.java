/*
 * Resets the whole graphics state of a GraphicsRenderContext and raises the composer's dirty flag.
 * The operator takes no attributes, so applyAttribute ignores everything and writeTo emits only
 * the 0x74 opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class ResetOperator extends PclCommand {
    public static final int OPCODE = 0x74;

    @Override
    public void compose(PclComposer composer) {
        ((GraphicsRenderContext) composer).getGraphicsState().reset();
        // The flag is set after the reset on every call, whatever the state held before.
        composer.setDirty(true);
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}
