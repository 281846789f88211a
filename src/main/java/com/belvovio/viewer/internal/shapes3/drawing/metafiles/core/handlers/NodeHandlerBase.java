/*
 * Processor base that narrows each incoming record to a LayoutContext and passes it, with the copy
 * context, to the subclass's processNode.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers;

import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.emfrecords.LayoutContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

public abstract class NodeHandlerBase extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        // Records of any other type make this cast throw ClassCastException.
        processNode((LayoutContext)record, context);
    }

    protected abstract void processNode(LayoutContext node, CopyContext context);
}
