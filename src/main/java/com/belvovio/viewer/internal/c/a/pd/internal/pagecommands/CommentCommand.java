/*
 * Keeps a CommentData attribute, contributes no text elements, and serializes as that attribute
 * followed by the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class CommentCommand extends PclCommand {
    public static final int OPCODE = 0x47;

    private Attribute2 commentData;

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<TextElement2> toCommandList() {
        return null;
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // Only CommentData is stored; a later one replaces an earlier one, and other ids are
        // ignored.
        if (attribute2.getId().equals(AttributeId.CommentData)) {
            this.commentData = attribute2;
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    public Attribute2 getCommentData() {
        return commentData;
    }

    public void setCommentData(Attribute2 commentData) {
        this.commentData = commentData;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // The stored attribute is written ahead of the opcode byte, mirroring the
        // operand-then-operator layout of the other commands.
        writeAttribute(commentData, out);
        out.writeByte(OPCODE);
    }
}
