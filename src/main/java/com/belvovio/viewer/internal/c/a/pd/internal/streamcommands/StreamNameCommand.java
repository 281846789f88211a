/*
 * Represents a command that stores one stream-name attribute. applyAttribute keeps the matching
 * attribute in streamRef, and writeTo serializes it before the opcode byte 0x5b, so the attribute
 * precedes the opcode in the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streamcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StreamNameCommand extends PclCommand {
    public static final int opcode = 0x5b;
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
        output.writeByte(0x5b);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
        // Only an attribute with id StreamName is stored. Others are ignored, and a second
        // StreamName overwrites the first.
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
