/*
 * Once the DrawShapeHandler copy step has run, this handler creates a new Shape3 and adds it under
 * the source node's parent. It gives the new node the source's transform and a border that
 * TiffParser.buildMetadata builds from the context data, then sets it as the context's output.
 */
package com.belvovio.viewer.internal.c.a.s.c.copy;

import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.DrawShapeHandler;

public class FillCopyHandler extends DrawShapeHandler {

    @Override
    protected void copyElement(RecordHeader recordType, CopyContext context) {
        super.copyElement(recordType, context);
        // The source and its parent must both be Shape3, or the casts throw ClassCastException.
        Shape3 path = (Shape3) context.getSource();
        Shape3 copy = new Shape3();
        ((Shape3) path.getParent()).addChild(copy);
        copy.setTransform(path.getTransform());
        copy.setBorder(TiffParser.buildMetadata(context.getData()));
        context.setOutput(copy);
    }
}
