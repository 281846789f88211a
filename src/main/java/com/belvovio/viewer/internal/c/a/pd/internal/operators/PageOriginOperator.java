/*
 * Moves the page origin. When composed, a PageOrigin attribute is decoded into an x, y float pair
 * and copied into the graphics state's existing origin point. writeTo writes the attribute back
 * ahead of the 0x75 opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;

public class PageOriginOperator extends PclCommand {
    public static final int OPCODE = 0x75;
    private Attribute2 pageOrigin;

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        if (pageOrigin != null) {
            // Index 0 of the pair is taken as x and index 1 as y.
            float[] xy = toFloatPair(pageOrigin);
            float x = xy[0];
            float y = xy[1];
            // setLocation updates the origin point the state already holds instead of replacing it
            // with a new object.
            context.getGraphicsState().getPageOrigin()
                .setLocation(new Point2D.Float(x, y));
            // The dirty flag is raised only when an origin was applied. With no attribute the
            // context is left untouched.
            context.setDirty(true);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(pageOrigin, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        if (attribute.getId().equals(AttributeId.PageOrigin))
        { pageOrigin = attribute;}
    }

    public Attribute2 getPageOrigin() {
        return pageOrigin;
    }

    public void setPageOrigin(Attribute2 pageOrigin) {
        this.pageOrigin = pageOrigin;
    }
}
