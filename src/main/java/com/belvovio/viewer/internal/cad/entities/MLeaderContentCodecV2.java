/*
 * Adds the fields of a later multi-leader layout to the content codec. Each leader line gets type,
 * color, weight, arrow size and flags in one order for reading and writing. A zero short follows
 * each node, the top and bottom style attachments are read after the plane data, and two zero
 * shorts close a written record. writeLeaderLinePoints and writeLeaderBranch read from the stream
 * rather than write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MLeaderContentCodecV2 extends MLeaderContentCodec {
    public MLeaderContentCodecV2(CadMLeaderContextData leader, DrawingHeader header)
    {
        super(leader, header);
    }

    @Override
    protected void writeLeaderLinePoints()
    {
        // Fills the leader line from the stream as type, color, weight, arrow size and flags, the
        // same order writeLeaderLineExtras writes them.
        this.getContextData().getLeaderNode().getLeaderLine().setLeaderType(this.readBitShort());
        this.getContextData().getLeaderNode().getLeaderLine().setColor(this.readShort());
        this.getContextData().getLeaderNode().getLeaderLine().setWeight(this.readBitLong());
        this.getContextData().getLeaderNode().getLeaderLine().setArrowSize(this.readDouble());
        this.getContextData().getLeaderNode().getLeaderLine().setFlags(this.readBitLong());
    }

    @Override
    protected void writeLeaderBranch()
    {
        // Reads one bit short and drops it.
        this.readBitShort();
    }

    @Override
    protected void writeLeaderLineExtras()
    {
        // Writes the five leader-line fields right after the line index, in the same order they
        // are read.
        builder.writeShort(
                this.getContextData().getLeaderNode().getLeaderLine().getLeaderType());
        builder.writeColor(this.getContextData().getLeaderNode().getLeaderLine().getColor());
        builder.writeInt(this.getContextData().getLeaderNode().getLeaderLine().getWeight());
        builder.writeDouble(
                this.getContextData().getLeaderNode().getLeaderLine().getArrowSize());
        builder.writeInt(this.getContextData().getLeaderNode().getLeaderLine().getFlags());
    }

    @Override
    protected void writeLeaderTrailer()
    {
        // Emits a zero short after each node's lines.
        builder.writeShort((short) 0);
    }

    @Override
    protected void readStyleAttachments() {
        // Runs after the normal-reversed flag, because the base read calls this hook last.
        this.getContextData().setStyleTopAttachment(this.readBitShort());
        this.getContextData().setStyleBottomAttachment(this.readBitShort());
    }

    @Override
    protected void writeTrailer()
    {
        // Two zero shorts close the written record after the plane data.
        builder.writeShort((short) 0);
        builder.writeShort((short) 0);
    }
}
