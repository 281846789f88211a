/*
 * Runs the ResetTransformHandler copy step, then creates a new Shape3 and adds it as a sibling of
 * the source node under the same Shape3 parent. The sibling takes the source's transform and gets
 * a border built by TiffParser.buildMetadata from the context data before it becomes the context
 * output.
 */
package com.belvovio.viewer.internal.c.a.s.c.copy;

import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.ResetTransformHandler;

public class ImageCopyHandler extends ResetTransformHandler {

    @Override
    protected void copyElement(RecordHeader recordType, CopyContext context) {
        super.copyElement(recordType, context);
        Shape3 node = (Shape3) context.getSource();
        Shape3 copy = new Shape3();
        ((Shape3) node.getParent()).addChild(copy);
        copy.setTransform(node.getTransform());
        copy.setBorder(TiffParser.buildMetadata(context.getData()));
        context.setOutput(copy);
    }
}
