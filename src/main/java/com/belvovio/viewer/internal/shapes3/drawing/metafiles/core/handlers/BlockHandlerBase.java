/*
 * Processor base that narrows each incoming record to a RestoreDcRecord and passes it, with the
 * copy context, to the subclass's processBlock.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RestoreDcRecord;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

public abstract class BlockHandlerBase extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        // Any record that is not a RestoreDcRecord makes this cast throw ClassCastException.
        processBlock((RestoreDcRecord)record, context);
    }

    protected abstract void processBlock(RestoreDcRecord record, CopyContext context);
}
