/*
 * Processor base for ContextFactory records that follows the same steps as the BitBlt command
 * base: it captures graphics state, clip, transform, page unit and page scale in a new CellType,
 * calls processRecord, then saves the state under the record's stack index.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.handlers;

import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.emfrecords.ContextFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.processing.CellType;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

public abstract class RecordHandlerBase extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        ContextFactory contextFactory = (ContextFactory)record;
        CellType contextState = new CellType();

        // All values are read before processRecord, so the subclass sees and may alter a state
        // matching the context at the moment the record arrived.
        contextState.setGraphicsState(context.getGraphics().getState());
        contextState.setClip(context.getClip().copy());
        contextState.setTransform(context.getTransform().copy());
        contextState.setPageUnit(context.getPageUnit());
        contextState.setPageScale(context.getPageScale());

        processRecord(contextFactory, contextState, context);

        // Clearing the snapshot after processRecord means any snapshot the subclass sets on this
        // state is not part of what gets saved.
        contextState.setSnapshot((GraphicsStateSnapshot) null);

        // The stack index, narrowed to int, keys the entry that saveState records.
        context.saveState((int)contextFactory.getStackIndex(), contextState);
    }

    protected abstract void processRecord(ContextFactory record, CellType contextState, CopyContext context);
}
