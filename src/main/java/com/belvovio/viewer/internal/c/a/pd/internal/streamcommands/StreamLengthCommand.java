/*
 * Holds the stream data length attribute of a command and writes it back out. applyAttribute picks
 * the StreamDataLength attribute from whatever is applied, and writeTo emits that attribute
 * followed by the opcode byte 0x5c.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streamcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class StreamLengthCommand extends PclCommand {
    public static final int opcode = 0x5c;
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
        output.writeByte(0x5c);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
        // The field streamRef here holds the attribute with id StreamDataLength. Other ids are
        // dropped, and a repeated match overwrites the earlier value.
        if (attr.getId().equals(AttributeId.StreamDataLength)) {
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
