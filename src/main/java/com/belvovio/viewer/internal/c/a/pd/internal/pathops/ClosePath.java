/*
 * Operator with code 0x86 that takes no attributes. applyAttribute ignores whatever it is given,
 * compose asks the canvas's ClipOperations to endClip, and writeTo writes only the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathops;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class ClosePath extends PclCommand {
    public static final int operatorCode = 0x86;

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }

    @Override
    public void compose(PclComposer composer) {
        // The canvas must implement ClipOperations, or this cast throws ClassCastException.
        ClipOperations clipOperations = (ClipOperations) composer.getCanvas();
        clipOperations.endClip();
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
