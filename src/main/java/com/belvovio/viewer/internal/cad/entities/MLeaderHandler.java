/*
 * Hooks into the multileader reader at fixed points to handle three text attachment directions as
 * bit shorts. onAfterProperties reads the general, top and bottom directions into the CadMLeader,
 * and onAfterRead writes the same three in the same order, so the two sequences must stay aligned.
 * applyArrowheads is left empty.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MLeaderHandler extends MLeaderReader
{
    public MLeaderHandler(CadMLeader mleader, int iBits, DrawingHeader fileHeader)
    {
        super(mleader, iBits, fileHeader);
    }

    @Override
    protected void applyArrowheads() { }

    @Override
    protected void onAfterProperties()
    {
        getMLeader().setTextAttachmentDirection(this.readBitShort());
        getMLeader().setTopTextAttachmentDirection(this.readBitShort());
        getMLeader().setBottomTextAttachmentDirection(this.readBitShort());
    }

    @Override
    protected void onAfterRead()
    {
        writer.writeBitShort(this.getMLeader().getTextAttachmentDirection());
        writer.writeBitShort(this.getMLeader().getTopTextAttachmentDirection());
        writer.writeBitShort(this.getMLeader().getBottomTextAttachmentDirection());
    }

    @Override
    protected void onBeforeWrite()
    {
        // The bit short read here is discarded; the call only moves the stream past a value this
        // handler does not keep.
        this.readBitShort();
    }

    @Override
    protected void onBeforeRead()
    {
        // Emits a constant zero bit short; no model value is involved.
        writer.writeBitShort((short)0);
    }

    @Override
    protected void writeColor()
    {
        // The leading zero bit long is a constant; the text direction, alignment, attachment point
        // and height that follow come from the model.
        writer.writeBitLong(0);
        writer.writeBit(getMLeader().getTextDirectionNegative());
        writer.writeBitShort(getMLeader().getTextAlignInIpe());
        writer.writeBitShort(getMLeader().getTextAttachmentPoint());
        writer.writeBitDouble(getMLeader().getTextHeight());
    }
}
