/*
 * Variant of the MLeader style loader that fills the base class's hooks with extra fields: a bit
 * short read and discarded before the line type (written back as a zero short), and three text
 * attachment direction shorts at the end. Strings go through readString2 and writeString, and
 * stream positioning is adjusted around the inherited read and write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class CadMLeaderAttachment extends CadMLeaderBase {
    public CadMLeaderAttachment(CadMLeaderStyleObject obj, int offset, DrawingHeader dh) {
        super(obj, offset, dh);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        this.writeOwnerReferences();
        super.write(bitBuffer);
        this.syncStreamState();
    }

    @Override
    protected void writeTextAttachments() {
        // Called at the end of read() despite its name; the three shorts are read in the order
        // writeAttachmentData emits them.
        this.getLeaderObject().setTextAttachmentDirection(this.readBitShort());
        this.getLeaderObject().setTopTextAttachmentDirection(this.readBitShort());
        this.getLeaderObject().setBottomTextAttachmentDirection(this.readBitShort());
    }

    @Override
    protected void writeAttachmentData() {
        // Null directions are written as 0.
        this.streamHelper.writeShort(Coalescer.coalesce(this.getLeaderObject().getTextAttachmentDirection(), (short) 0));
        this.streamHelper.writeShort(Coalescer.coalesce(this.getLeaderObject().getTopTextAttachmentDirection(), (short) 0));
        this.streamHelper.writeShort(Coalescer.coalesce(this.getLeaderObject().getBottomTextAttachmentDirection(), (short) 0));
    }

    @Override
    protected boolean lacksMLeaderVersion() {
        // Always true, so the text alignment type and the extra bit are read and written whatever
        // the xdata holds.
        return true;
    }

    @Override
    protected void writeStyleHeader() {
        this.readBitShort();
    }

    @Override
    protected void writeBlockHeader() {
        this.streamHelper.writeShort((short) 0);
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void setName4(String value) {
        this.writeString(value);
    }
}
