/*
 * Converts a TxMode attribute into a single FlagOperator text command through toCommandList
 * instead of changing the graphics state directly. writeTo writes the attribute back ahead of the
 * 0x78 opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.FlagOperator;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TxModeOperator extends PclCommand {
    public static final int OPCODE = 0x78;
    private Attribute2 txMode;

    @Override
    public List<TextElement2> toCommandList() {
        if (txMode != null) {
            int mode = toInt(txMode);
            FlagOperator command = new FlagOperator();
            // Mode 1 maps to flag code 0 and every other value maps to code 1, so modes 0 and 2
            // both give code 1.
            if (mode == 1) {
                command.setCode(0);
            } else {
                command.setCode(1);
            }
            // A new one-element list is built on each call.
            List<TextElement2> list = new ArrayList<>();
            list.add(command);
            return list;
        }
        // Callers get null, not an empty list, when no TxMode attribute was supplied.
        return null;
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(txMode, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        if (attribute.getId().equals(AttributeId.TxMode)) {
            txMode = attribute;
        }
    }

    public Attribute2 getTxMode() {
        return txMode;
    }

    public void setTxMode(Attribute2 txMode) {
        this.txMode = txMode;
    }
}
