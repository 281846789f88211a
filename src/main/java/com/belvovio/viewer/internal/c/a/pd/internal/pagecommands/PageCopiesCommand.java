/*
 * Carries an optional page-copies attribute and, when composed, converts it to an int and passes
 * it to the render context as the copy count. It serializes as the attribute followed by the
 * opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PageCopiesCommand extends PclCommand {
    public static final int OPCODE = 0x44;

    private Attribute2 pageCopies;

    @Override
    public void compose(PclComposer pclComposer) {
        // Without a PageCopies attribute the count passed on is 0, not 1.
        int copies = 0;
        if (this.pageCopies != null) {
            copies = toInt(this.pageCopies);
        }
        // Requires the composer itself to be a GraphicsRenderContext, otherwise a
        // ClassCastException is thrown.
        GraphicsRenderContext graphicsRenderContext = (GraphicsRenderContext) pclComposer;
        graphicsRenderContext.setPageCopies(copies);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // A repeated PageCopies replaces the earlier value; other ids are ignored.
        if (attribute2.getId().equals(AttributeId.PageCopies)) {
            this.pageCopies = attribute2;
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    public Attribute2 getPageCopies() {
        return pageCopies;
    }

    public void setPageCopies(Attribute2 pageCopies) {
        this.pageCopies = pageCopies;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        writeAttribute(pageCopies, out);
        out.writeByte(OPCODE);
    }
}
