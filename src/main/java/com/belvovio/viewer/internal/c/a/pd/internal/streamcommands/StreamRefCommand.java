/*
 * Represents a command that references a stream by name. applyAttribute stores the StreamName
 * attribute in streamRef, and writeTo writes that attribute and then the opcode byte 0x5f, in that
 * order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streamcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StreamRefCommand extends PclCommand {
    public static final int opcode = 0x5f;
    private Attribute2 streamRef;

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
        writeAttribute(streamRef, output);
        output.writeByte(0x5f);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
        // Only an attribute with id StreamName is kept. Others are ignored, and a later match
        // replaces an earlier one.
        if (attr.getId().equals(AttributeId.StreamName)) {
            streamRef = attr;
        }
    }

    public Attribute2 getStreamRef() {
        return streamRef;
    }

    public void setStreamRef(Attribute2 streamRef) {
        this.streamRef = streamRef;
    }
}
