/*
 * After the DrawPathHandler copy step, this handler adds a new Shape3 under the source node's
 * parent. It copies the source's transform onto that node and sets a border built by
 * TiffParser.buildMetadata from the context data, then makes the node the context output.
 */
package com.belvovio.viewer.internal.c.a.s.c.copy;

import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers5.DrawPathHandler;

public class TextCopyHandler extends DrawPathHandler {

    @Override
    protected void copyElement(RecordHeader recordType, CopyContext context) {
        super.copyElement(recordType, context);
        // The parent's addChild is reached through a Shape3 cast, so both nodes must be Shape3.
        Shape3 path = (Shape3) context.getSource();
        Shape3 copy = new Shape3();
        ((Shape3) path.getParent()).addChild(copy);
        copy.setTransform(path.getTransform());
        copy.setBorder(TiffParser.buildMetadata(context.getData()));
        context.setOutput(copy);
    }
}
